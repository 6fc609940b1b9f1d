/*
 * Shared helpers: fetch the logger, download SFTP files matching a pattern and save each as .csv,
 * and join strings with commas.
 */
package com.i2c.ach.util;

import com.i2c.sftp.SecureFileTransfer;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

public class CommonUtilities {
	

	/**
	 * Yields null, after printing the exception, if the Log lookup fails.
	 */
	public static Logger getLogger(){
		Logger logger = null;
		try{
			Log log = Log.getLogObj();
			logger = log.getLogger();
		}
		catch(Exception e){
			System.out.println("Exception in Logging information --->"+e);
		}
		return logger;
	}
	
	public static void downloadCsvFilesFromSFTP(String host, String userId, String password, String remoteLocation, String regExp, String localLocation) throws Exception {
		Vector files = SecureFileTransfer.getFileList(host, 22, userId, password, remoteLocation, regExp);
		for(int i = 0; i<files.size(); i++){
			String file = (String) files.get(i);
			// Only the part after the last dot changes: data.v1.txt is saved as data.v1.csv.
			String name = file.substring(0, file.lastIndexOf("."));
			SecureFileTransfer.getFile(host, 22, userId, password, remoteLocation, file, localLocation, name+".csv");
		}
	}
	
	/**
	 * Items must be Strings; [a, b, c] gives "a, b, c", and an empty list gives an empty string.
	 */
	public static String getCommaSeperatedList(ArrayList list){
		String commaSepList = "";
		for(int i=0; i<list.size(); i++){
			String item = (String) list.get(i);
			commaSepList += item;
			if(i+1<list.size())
				commaSepList += ", ";
		}
		return commaSepList;
	}
	
}
