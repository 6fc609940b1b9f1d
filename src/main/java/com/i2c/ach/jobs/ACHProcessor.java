/*
 * Runs the full ACH cycle: batch generation through BatchGenerator, then file generation through
 * ACHGenerator, returning the file statistics with one String appended at the end. If batch
 * generation throws BatchException, files are still generated and the batch error message becomes
 * that trailing String. If file generation then fails too, both messages go into one ACHException.
 * The routing and non-routing overloads mirror each other, and the logLevel overloads set the
 * static debug level before they delegate.
 */
package com.i2c.ach.jobs;

import com.i2c.ach.database.ConnectionManager;
import com.i2c.ach.exceptions.ACHException;
import com.i2c.ach.exceptions.BatchException;
import com.i2c.ach.framework.FileStatisticsObj;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

public class ACHProcessor
{

	/**
	 * Reads database settings from system properties and passes the args as routing number, user
	 * id, output path and log path. Every String entry prints as a batch error, so after a clean
	 * run the trailing empty marker prints as an empty Batch Errors line.
	 */
	public static void main(String[] args)
	{
		try

		{

			Connection testcon = ConnectionManager.getConnection(System.getProperty("ach.db.driver"), System.getProperty("ach.db.url"), System.getProperty("ach.db.user"), System.getProperty("ach.db.password"));
			Vector list = ACHProcessor.process(testcon, args[0], args[1], args[2], args[3]);
			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i) instanceof String)
				{
					System.out.println("Batch Errors : " + list.get(i));
					continue;
				}
				System.out.println("------------------------------------------------");
				FileStatisticsObj fileStats = (FileStatisticsObj) list.get(i);
				System.out.println("File Name : " + fileStats.getFileName());
				System.out.println("File Path: " + fileStats.getFilePath());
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

	/**
	 * Sets the static debug level, which stays in effect for later calls, then delegates. Any
	 * failure is rethrown as an ACHException that carries only the message, so the original
	 * exception and its stack trace are not kept.
	 */
	public static Vector process(Connection con, String userid, String outputpath, String logPath, int logLevel) throws ACHException
	{
		Constants.LOG_DEBUG_LEVEL = logLevel;
		try
		{
			return process(con, userid, outputpath, logPath);
		}
		catch (Exception ex)
		{
			throw new ACHException(ex.getMessage());
		}

	}

	/**
	 * Runs without a routing number. The batch serial number list is only logged by its size and
	 * is not passed to ACHGenerator.
	 */
	public static Vector process(Connection con, String userid, String outputpath, String logPath) throws ACHException
	{
		Constants.LOG_FILE_PATH = logPath;
		Constants.TRANSFERAPI_LOG_PATH = logPath + File.separator + "transferapi";
		
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------>Starting ACH Process........");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------>Arguments Received --> " + "User ID --> " + userid + "\n" + "Output Path --> " + outputpath + "\n" + "Log Path --->" + logPath);
		try
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------->Going to call BatchGenerator.generate.......");
			ArrayList batchSerialNos = (ArrayList) BatchGenerator.generate(con, logPath);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------->Batches Generated successfully....... Size -- > " + batchSerialNos.size());
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------->Going to call ACHGenerator.generate.......");
			Vector fileList = ACHGenerator.generate(con, userid, outputpath, logPath);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------->File Generated Successfully....... Size -- > " + fileList.size());
			// An empty String marks success. The last element is always a String, either empty
			// here or the batch error text below, so callers can tell files from status with
			// instanceof, as main does.
			fileList.add("");
			return fileList;
		}

		catch (BatchException bex)
		{
			// A batch failure does not stop file generation. Its message reaches the caller as the
			// last list element instead of as an exception.
			try
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING), "ACHProcessor---->Error occured while batch generation.....Exception -- > " + bex.getMessage());
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor---> Going to generate File......");
				Vector fileList = ACHGenerator.generate(con, userid, outputpath, logPath);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor----->File generated successfully.......Returning File Info Object ....");
				fileList.add(bex.getMessage());
				return fileList;
			}
			catch (Exception ex)
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "ACHProcessor------>Error occured while file Generation as well...... Exception--->" + ex.getMessage());
				// Both messages are joined with newlines, batch first, so the caller sees both
				// failures.
				throw new ACHException("Error occured while Batch Generation and File Generation processes-->Description -- >\n" + bex.getMessage() + "\n" + ex.getMessage());
			}
		}
		catch (Exception ex)
		{
			// Any other failure, including an ACHException thrown by ACHGenerator inside the try,
			// is logged at the finest level and rethrown with its message only.
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Processor------> Exception : " + ex.getMessage());
			throw new ACHException(ex.getMessage());
		}
	}
	
	
	/**
	 * Same flow as the overload above, but the ODFI routing number is passed to both
	 * BatchGenerator and ACHGenerator.
	 */
	public static Vector process(Connection con, String odfiRoutingNo, String userid, String outputpath, String logPath) throws ACHException
	{
		Constants.LOG_FILE_PATH = logPath;
		Constants.TRANSFERAPI_LOG_PATH = logPath + File.separator + "transferapi";
		
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------>Starting ACH Process........");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------>Arguments Received --> " + "ODFI Routing No--> "+ odfiRoutingNo + "\n" + "User ID --> " + userid + "\n" + "Output Path --> " + outputpath + "\n" + "Log Path --->" + logPath);
		try
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------->Going to call BatchGenerator.generate.......");
			ArrayList batchSerialNos = (ArrayList) BatchGenerator.generate(con, odfiRoutingNo, logPath);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------->Batches Generated successfully....... Size -- > " + batchSerialNos.size());
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------->Going to call ACHGenerator.generate.......");
			Vector fileList = ACHGenerator.generate(con, odfiRoutingNo, userid, outputpath, logPath);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor------->File Generated Successfully....... Size -- > " + fileList.size());
			fileList.add("");
			return fileList;
		}

		catch (BatchException bex)
		{
			try
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING), "ACHProcessor---->Error occured while batch generation.....Exception -- > " + bex.getMessage());
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor---> Going to generate File......");
				Vector fileList = ACHGenerator.generate(con, odfiRoutingNo, userid, outputpath, logPath);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACHProcessor----->File generated successfully.......Returning List of Files....");
				// Here too the batch error text becomes the final element, after all file
				// statistics.
				fileList.add(bex.getMessage());
				return fileList;
			}
			catch (Exception ex)
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "ACHProcessor------>Error occured while file Generation as well...... Exception--> " + ex.getMessage());
				throw new ACHException("Error occured while Batch Generation and File Generation processes-->Description -- >\n" + bex.getMessage() + "\n" + ex.getMessage());
			}
		}
		catch (Exception ex)
		{
			// Unlike the non-routing overload, this one also prints the stack trace to standard
			// error before rethrowing.
			ex.printStackTrace();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Processor------> Exception : " + ex.getMessage());
			throw new ACHException(ex.getMessage());
		}
	}
	
	/**
	 * Sets the shared debug level, then runs the routing flow. The level is not restored
	 * afterwards.
	 */
	public static Vector process(Connection con, String odfiRoutingNo, String userid, String outputpath, String logPath, int logLevel) throws ACHException
	{
		Constants.LOG_DEBUG_LEVEL = logLevel;
		try
		{
			return process(con, odfiRoutingNo, userid, outputpath, logPath);
		}
		catch (Exception ex)
		{
			throw new ACHException(ex.getMessage());
		}

	}
}
