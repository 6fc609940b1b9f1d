/*
 * Checked exception for a missing mandatory field; its constructors only forward message and cause
 * to Exception.
 */
package com.i2c.ach.exceptions;

/**
 * Exception for mandatory field.
 */
public class MandatoryFieldException extends Exception {
	public MandatoryFieldException(Throwable cause) {
		super(cause);
	}	
	
	public MandatoryFieldException(String message, Throwable cause) {
		super(message, cause);
	}

	public MandatoryFieldException(String message) {
		super(message);
	}
}
