/*
 * Exception for an invalid field value that extends DatabaseException rather than Exception, so
 * code catching DatabaseException also catches it. Every constructor only forwards its arguments,
 * in the same order, to the DatabaseException constructor with the same parameter list, and adds
 * no state of its own.
 */
package com.i2c.ach.exceptions;

public class InvalidFieldValueExcep extends DatabaseException
{
	/**
	 * The fullest form takes error code, cause, message, method name and class name; the other
	 * constructors take subsets of these, with or without the leading error code.
	 */
	public InvalidFieldValueExcep (int error_code, Throwable exception, final String message,
					final String method, final String classname)
	{
		super (error_code, exception, message, method, classname);
	}

	public InvalidFieldValueExcep (Throwable exception, final String message,
					final String method, final String classname)
	{
		super (exception, message, method, classname);
	}

	public InvalidFieldValueExcep (int error_code, Throwable exception,
					final String message, final String method)
	{
		super (error_code, exception, message, method);
	}

	public InvalidFieldValueExcep (Throwable exception, final String message,
					final String method)
	{
		super (exception, message, method);
	}

	public InvalidFieldValueExcep (int error_code, Throwable exception,
					final String message)
	{
		super (error_code, exception, message);
	}

	public InvalidFieldValueExcep (Throwable exception)
	{
		super (exception);
	}

	public InvalidFieldValueExcep (int error_code, Throwable exception)
	{
		super (error_code, exception);
	}

	public InvalidFieldValueExcep (Throwable exception, final String message)
	{
		super (exception, message);
	}

	public InvalidFieldValueExcep (int error_code, String message)
	{
		super (error_code, message);
	}

	public InvalidFieldValueExcep (int error_code)
	{
		super (error_code);
	}

}
