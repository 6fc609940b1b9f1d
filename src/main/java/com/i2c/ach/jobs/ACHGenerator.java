/*
 * Builds ACH files, writes them under an outgoing folder and returns one FileStatisticsObj per
 * file. Both generate overloads take the same path: set the static log paths in Constants, read
 * use_ach from system_variables and stop early on N, build with ACHBuilder, write with ACHOutput,
 * then load each file's statistics by serial number. One overload passes an ODFI routing number to
 * ACHBuilder and the other does not. Both are static synchronized, so calls into this class run
 * one at a time.
 */
package com.i2c.ach.jobs;

import com.i2c.ach.builders.ACHBuilder;
import com.i2c.ach.database.ConnectionManager;
import com.i2c.ach.database.FileEntryDAO;
import com.i2c.ach.exceptions.ACHException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.framework.ACH;
import com.i2c.ach.framework.FileStatisticsObj;
import com.i2c.ach.output.ACHOutput;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ACHGenerator
{

	/**
	 * The result holds one statistics object per built ACH, in list order, or is empty when ACH is
	 * off. Any DatabaseException or other Throwable is wrapped in an ACHException that keeps it as
	 * the cause.
	 */
	public static synchronized Vector generate(Connection con, String odfiRoutingNo, String userID, String outputpath, String logPath) throws ACHException
	{
		// These static paths are overwritten on every call and stay set after return, for any
		// class that reads Constants.
		Constants.LOG_FILE_PATH = logPath;
		Constants.TRANSFERAPI_LOG_PATH = logPath + File.separator + "transferapi";
		// For example, an outputpath of /data/ach gives /data/ach/outgoing where the separator is
		// a slash.
		String outputfilepath = outputpath + File.separator + "outgoing";
		try
		{
			FileEntryDAO fileEntryDAO = new FileEntryDAO(con);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Checking whether ACH is enable or not....");
			String use_ach = fileEntryDAO.getValue("select use_ach from system_variables");
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Got the value of USE_ACH -- > " + use_ach);
			// Only an explicit N, trimmed and in either case, turns generation off. " n " returns
			// an empty Vector, while null or Y carries on.
			if (use_ach != null && use_ach.trim().equalsIgnoreCase("N"))
				return new Vector();

			ArrayList achList = (ArrayList) ACHBuilder.buildACH(con, odfiRoutingNo);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "File Information logged in database... Going to write Files on Disk.....");
			ACHOutput.outputToFile(con, achList, userID, outputfilepath);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "File has been written successfully at disk....");
			Iterator it = achList.iterator();
			Vector fileList = new Vector();
			while (it.hasNext())
			{
				ACH ach = (ACH) it.next();
				// The serial number in each file header is the key for loading that file's totals,
				// routing number and origin id.
				FileStatisticsObj fileStatObj = fileEntryDAO.populateFileInfo(ach.getFileHeader().getFileSerialNo());
				
				fileStatObj.setFileName(ach.getFileHeader().getFileName());
				// In this overload the file name and the folder are kept in separate fields.
				fileStatObj.setFilePath(outputfilepath);
				fileList.add(fileStatObj);
			}
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Returning the File Statistics Object... Size -- > " + fileList.size());
			return fileList;
		}
		catch (DatabaseException dbex)
		{

			throw new ACHException(dbex);
		}
		catch (Throwable ex)
		{
			throw new ACHException(ex);
		}
	}

	/**
	 * Same flow as the routing overload, but ACHBuilder gets no routing number. The file name goes
	 * into the path rather than into its own field.
	 */
	public static synchronized Vector generate(Connection con, String userID, String outputpath, String logPath) throws ACHException
	{
		Constants.LOG_FILE_PATH = logPath;
		Constants.TRANSFERAPI_LOG_PATH = logPath + File.separator + "transferapi";
		String outputfilepath = outputpath + File.separator + "outgoing";
		
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHGenerator------>Beginning File Generation.......");
		try
		{
			ArrayList achList = new ArrayList();
			FileEntryDAO fileEntryDAO = new FileEntryDAO(con);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Checking whether ACH is enable or not....");
			String use_ach = fileEntryDAO.getValue("select use_ach from system_variables");
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Got the value of USE_ACH -- > " + use_ach);
			if (use_ach != null && use_ach.trim().equalsIgnoreCase("N"))
				return new Vector();

			achList = (ArrayList) ACHBuilder.buildACH(con);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHGenerator------>File generation process has been ended..... Going to write File....");
			ACHOutput.outputToFile(con, achList, userID, outputfilepath);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHGenerator-----> File has been written to disk......");
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHGenerator---->Going to populate FileStatistics Object...");
			Iterator it = achList.iterator();
			Vector fileList = new Vector();
			while (it.hasNext())
			{
				ACH ach = (ACH) it.next();
				FileStatisticsObj fileStatObj = fileEntryDAO.populateFileInfo(ach.getFileHeader().getFileSerialNo());
				// For example, the folder /data/ach/outgoing and the name X.txt give
				// /data/ach/outgoing/X.txt.
				fileStatObj.setFilePath(outputfilepath + File.separator + ach.getFileHeader().getFileName());

				fileList.add(fileStatObj);
			}
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHGenerator--->Returning the list of File Statics Objects... Size -- > " + fileList.size());
			return fileList;
		}
		catch (DatabaseException dbex)
		{
			throw new ACHException(dbex);
		}
		catch (Throwable ex)
		{
			throw new ACHException(ex);
		}
	}

	/**
	 * Opens a connection from the ach.db.driver, url, user and password system properties. It runs
	 * the routing overload with the args as routing number, user id, output path and log path.
	 * With fewer than four args, or on any failure, it prints only the exception message.
	 */
	public static void main(String[] args) throws SQLException, ClassNotFoundException, ACHException
	{
		try
		{

			Connection testcon = ConnectionManager.getConnection(System.getProperty("ach.db.driver"), System.getProperty("ach.db.url"), System.getProperty("ach.db.user"), System.getProperty("ach.db.password"));

			List list = ACHGenerator.generate(testcon, args[0], args[1], args[2], args[3]);

			for (int i = 0; i < list.size(); i++)
			{
				System.out.println("------------------------------------------------");
				FileStatisticsObj fileStats = (FileStatisticsObj) list.get(i);
				System.out.println("File Name : " + fileStats.getFileName());
				System.out.println("File Name: " + fileStats.getFilePath());
				System.out.println("Total Batches : " + fileStats.getTotalBatches());
				System.out.println("Total Cr Amount: " + fileStats.getTotalCrAmount());
				System.out.println("Total Dr Amount : " + fileStats.getTotalDrAmount());
				System.out.println("ODFI Routing No : " + fileStats.getOdfiRoutingNo());
				System.out.println("Origin Id : " + fileStats.getOriginId());
				System.out.println("------------------------------------------------");
			}
			return;

		}
		catch (Exception ex)
		{
			System.out.println("Exception --> " + ex.getMessage());
		}
	}

}
