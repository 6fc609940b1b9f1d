/*
 * General checked ACH exception whose constructors only pass message and cause on to Exception.
 */
package com.i2c.ach.exceptions;

/**
 * Main ACH exception.
 */
public class ACHException extends Exception {
	public ACHException(Throwable e) {
		super(e);
	}
	public ACHException(String message, Throwable cause) {
		super(message, cause);
	}
	public ACHException(String message) {
		super(message);
	}
}
