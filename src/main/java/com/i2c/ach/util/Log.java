/*
 * Holds one shared logger, created lazily, and reapplies the configured level on every getLogObj
 * call, while the file handler is swapped only when the configured folder changes; synchronization
 * keeps creation and reconfiguration from overlapping across threads.
 */
package com.i2c.ach.util;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The ACH logger: writes to the rotating file Constants.LOG_FILE_NAME in the folder
 * Constants.LOG_FILE_PATH at level Constants.LOG_DEBUG_LEVEL, following the values
 * in force each time it is asked for.
 */
public class Log {
	private static Log logObj;

	private Logger logger;

	private String filePath;

	private Handler handler;

	private Log() {
		logger = Logger.getLogger(Constants.LOG_CONTEXT_NAME);
	}

	public static synchronized Log getLogObj() {
		if (logObj == null)
			logObj = new Log();
		logObj.configure();
		return logObj;
	}

	public Logger getLogger() {
		return logger;
	}

	private void configure() {
		logger.setLevel(LogLevel.getLevel(Constants.LOG_DEBUG_LEVEL));
		// A new file name, size or count alone is ignored while the folder is unchanged.
		if (Constants.LOG_FILE_PATH.equals(filePath))
			return;
		if (handler != null) {
			logger.removeHandler(handler);
			handler.close();
			handler = null;
		}
		filePath = Constants.LOG_FILE_PATH;
		// filePath is stored before this check and before opening, so a blank path or a failed
		// open is not retried until the folder changes.
		if (filePath == null || filePath.trim().length() == 0)
			return;
		try {
			new File(filePath).mkdirs();
			handler = new FileHandler(filePath + File.separator + Constants.LOG_FILE_NAME, Constants.LOG_FILE_SIZE,
					Constants.LOG_FILE_NO, true);
			handler.setFormatter(new SimpleFormatter());
			handler.setLevel(java.util.logging.Level.ALL);
			logger.addHandler(handler);
		} catch (Exception e) {
			System.out.println("Log file can't be opened in " + filePath + " --->" + e);
		}
	}
}
