/*
 * Static settings for the ACH utilities: numeric log levels, date and time patterns, log file
 * settings and path values, all non-final so other code may overwrite them.
 */
package com.i2c.ach.util;

public class Constants {
	
	/**
	 * Levels rise in verbosity from 1 for severe to 7 for finest, in the same order as the
	 * java.util.logging levels.
	 */
	public static int LOG_SEVERE = 1;
	
	public static int LOG_WARNING = 2;

	public static int LOG_INFO = 3;
	
	public static int LOG_CONFIG = 4;
	
	public static int LOG_FINE = 5;
	
	public static int LOG_FINER = 6;
	
	public static int LOG_FINEST = 7;

	public static String DATE_FORMAT = "yyyy-MM-dd";
	
	public static String DATE_FORMAT_DISPLAY = "yyyy-mm-dd";
	
	public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public static String TIME_FORMAT = "HH:mm:ss";

	public static String TIME_FORMAT_DISPLAY = "hh:mm:ss";
	
	public static String EOD_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
	
	public static String EOD_TIME_FORMAT = "HH:mm";
	
	public static String FILE_DATE_TIME_FORMAT = "MMddyyyy_hhmmss";
	
	public static String TRANSFERAPI_LOG_PATH = "";
	
	public static String LOG_FILE_PATH = "";
	
	public static String LOG_FILE_NAME = "ach-log";
	
	public static String LOG_CONTEXT_NAME = "com.i2c.ach";
	
	public static int LOG_FILE_SIZE = 1000000;
	
	public static int LOG_FILE_NO = 10;
	
	/**
	 * Defaults to the most verbose level, 7.
	 */
	public static int LOG_DEBUG_LEVEL = Constants.LOG_FINEST;
	
	public static String INVALID_INT_BATCHES = "";
	
	public static String INVALID_CONFIG_IDS = "";
	
	public static String INVALID_INT_CONFIGS = "";

	/**
	 * The backslash is escaped, so the value is D:\mcp.
	 */
	public static String CARDS_PATH = "D:\\mcp";
}
