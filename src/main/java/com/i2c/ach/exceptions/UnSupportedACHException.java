/*
 * Checked exception for an unsupported ACH case; its constructors pass message and cause unchanged
 * to Exception.
 */
package com.i2c.ach.exceptions;

/**
 * UnSupportedACHException.
 */
public class UnSupportedACHException extends Exception {
	public UnSupportedACHException(Throwable cause) {
		super(cause);
	}
	public UnSupportedACHException(String message, Throwable cause) {
		super(message, cause);
	}	
	public UnSupportedACHException(String message) {
		super(message);
	}
}
