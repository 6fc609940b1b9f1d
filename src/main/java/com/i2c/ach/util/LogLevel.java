package com.i2c.ach.util;

import java.util.logging.Level;

/**
 * Maps the log levels of Constants (LOG_SEVERE..LOG_FINEST) to java.util.logging levels.
 */
public class LogLevel {

	private static final Level[] LEVELS = { Level.SEVERE, Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE,
			Level.FINER, Level.FINEST };

	public static Level getLevel(int level) {
		if (level < Constants.LOG_SEVERE)
			return Level.SEVERE;
		if (level > Constants.LOG_FINEST)
			return Level.FINEST;
		return LEVELS[level - Constants.LOG_SEVERE];
	}
}
