package com.i2c.ach.exceptions;

/**
 * Raised when a batch can't be generated.
 */
public class BatchException extends Exception {
	public BatchException(String message) {
		super(message);
	}

	public BatchException(Throwable e) {
		super(e);
	}
}
