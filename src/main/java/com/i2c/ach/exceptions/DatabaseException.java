/*
 * Gives database failures a checked type of their own, so callers can catch them apart from other
 * BaseExcep subclasses; each constructor passes its arguments unchanged to the BaseExcep
 * constructor of the same shape, so the defaults there apply here too.
 */
package com.i2c.ach.exceptions;

public class DatabaseException extends BaseExcep {
	public DatabaseException(int error_code, Throwable exception, final String message, final String method,
			final String classname) {
		super(error_code, exception, message, method, classname);
	}

	public DatabaseException(Throwable exception, final String message, final String method, final String classname) {
		super(exception, message, method, classname);
	}

	public DatabaseException(int error_code, Throwable exception, final String message, final String method) {
		super(error_code, exception, message, method);
	}

	public DatabaseException(Throwable exception, final String message, final String method) {
		super(exception, message, method);
	}

	public DatabaseException(int error_code, Throwable exception, final String message) {
		super(error_code, exception, message);
	}

	/**
	 * The message comes from the cause, or is null when the cause is null, e.g. wrapping a driver
	 * error reading "timeout" gives getMessage "timeout".
	 */
	public DatabaseException(Throwable exception) {
		super(exception);
	}

	public DatabaseException(int error_code, Throwable exception) {
		super(error_code, exception);
	}

	public DatabaseException(Throwable exception, final String message) {
		super(exception, message);
	}

	public DatabaseException(int error_code, String message) {
		super(error_code, message);
	}

	public DatabaseException(int error_code) {
		super(error_code);
	}

	public DatabaseException(String message) {
		super(message);
	}

}
