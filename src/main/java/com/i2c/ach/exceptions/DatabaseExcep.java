package com.i2c.ach.exceptions;

public class DatabaseExcep extends BaseExcep {
	public DatabaseExcep(int error_code, Throwable exception, final String message, final String method,
			final String classname) {
		super(error_code, exception, message, method, classname);
	}

	public DatabaseExcep(Throwable exception, final String message, final String method, final String classname) {
		super(exception, message, method, classname);
	}

	public DatabaseExcep(int error_code, Throwable exception, final String message, final String method) {
		super(error_code, exception, message, method);
	}

	public DatabaseExcep(Throwable exception, final String message, final String method) {
		super(exception, message, method);
	}

	public DatabaseExcep(int error_code, Throwable exception, final String message) {
		super(error_code, exception, message);
	}

	public DatabaseExcep(Throwable exception) {
		super(exception);
	}

	public DatabaseExcep(int error_code, Throwable exception) {
		super(error_code, exception);
	}

	public DatabaseExcep(Throwable exception, final String message) {
		super(exception, message);
	}

	public DatabaseExcep(int error_code, String message) {
		super(error_code, message);
	}

	public DatabaseExcep(int error_code) {
		super(error_code);
	}

}
