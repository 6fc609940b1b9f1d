package com.i2c.ach.exceptions;

/**
 * The UnSupportedAddendaException class is a class to wrap all exception while creating Addenda.
 */
public class UnSupportedAddendaException extends Exception {
	/**
	 * Checked exception, so callers must catch or declare it. With only a cause, the message is
	 * the cause's toString.
	 */
	public UnSupportedAddendaException(Throwable cause) {
		super(cause);
	}
	public UnSupportedAddendaException(String message, Throwable cause) {
		super(message, cause);
	}	
	public UnSupportedAddendaException(String message) {
		super(message);
	}
}
