/*
 * Gives the project's coded exceptions a checked base whose shorter constructors all delegate to
 * the five-argument one, filling in 0 for a missing error code and null for a missing method or
 * class name; the message and cause end up in Exception, where getMessage and getCause read them
 * back.
 */
package com.i2c.ach.exceptions;

/**
 * Base of the project's coded exceptions: carries the message and the cause.
 */
public class BaseExcep extends Exception {
	public BaseExcep(int error_code, Throwable exception, final String message, final String method,
			final String classname) {
		super(message, exception);
	}

	public BaseExcep(Throwable exception, final String message, final String method, final String classname) {
		this(0, exception, message, method, classname);
	}

	public BaseExcep(int error_code, Throwable exception, final String message, final String method) {
		this(error_code, exception, message, method, null);
	}

	public BaseExcep(Throwable exception, final String message, final String method) {
		this(0, exception, message, method, null);
	}

	public BaseExcep(int error_code, Throwable exception, final String message) {
		this(error_code, exception, message, null, null);
	}

	public BaseExcep(Throwable exception) {
		// With no message given, the cause's own message is used, and a null cause yields a null
		// message instead of a NullPointerException.
		this(0, exception, exception == null ? null : exception.getMessage(), null, null);
	}

	public BaseExcep(int error_code, Throwable exception) {
		this(error_code, exception, exception == null ? null : exception.getMessage(), null, null);
	}

	public BaseExcep(Throwable exception, final String message) {
		this(0, exception, message, null, null);
	}

	public BaseExcep(int error_code, String message) {
		this(error_code, null, message, null, null);
	}

	public BaseExcep(int error_code) {
		this(error_code, null, null, null, null);
	}

	public BaseExcep(String message) {
		this(0, null, message, null, null);
	}
}
