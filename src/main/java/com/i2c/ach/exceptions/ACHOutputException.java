/*
 * Checked exception for ACH output problems; its constructors forward message and cause to
 * Exception unchanged.
 */
package com.i2c.ach.exceptions;

/**
 * ACH Output Exception.
 */
public class ACHOutputException extends Exception {
	public ACHOutputException(Throwable cause) {
		super(cause);
	}
	public ACHOutputException(String msg, Throwable cause) {
		super(msg, cause);
	}	
	public ACHOutputException(String msg) {
		super(msg);
	}
}
