/*
 * Checked exception for an invalid return file; each constructor passes message and cause
 * unchanged to Exception.
 */
package com.i2c.ach.exceptions;

/**
 * Invalid Return File Exception.
 */
public class InvalidReturnFileException extends Exception {
	public InvalidReturnFileException(Throwable cause) {
		super(cause);
	}

	public InvalidReturnFileException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public InvalidReturnFileException(String msg) {
		super(msg);
	}
}
