package com.i2c.ach.util;

import com.i2c.sftp.SecureFileTransfer;

import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Logger;

public class CommonUtilities {
	

	public static Logger getLogger(){
		Logger l = null;
		try{
			Log log = Log.getLogObj();
			l = log.getLogger();
		}
		catch(Exception e){
			System.out.println("Exception in Logging information --->"+e);
		}
		return l;
	}
	
	public static void downloadCsvFilesFromSFTP(String host, String userId, String password, String remoteLocation, String regExp, String localLocation) throws Exception {
		Vector v = SecureFileTransfer.getFileList(host, 22, userId, password, remoteLocation, regExp);
		for(int i = 0; i<v.size(); i++){
			String file = (String) v.get(i);
			String name = file.substring(0, file.lastIndexOf("."));
			SecureFileTransfer.getFile(host, 22, userId, password, remoteLocation, ""+v.get(i), localLocation, name+".csv");
		}
	}
	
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
