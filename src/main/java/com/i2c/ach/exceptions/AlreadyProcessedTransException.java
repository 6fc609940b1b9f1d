/*
 * Checked exception for a transaction that was already processed; each constructor forwards its
 * message and cause to Exception as given.
 */
package com.i2c.ach.exceptions;

/**
 * Transaction already processed exception.
 */
public class AlreadyProcessedTransException extends Exception {
	public AlreadyProcessedTransException(Throwable cause) {
		super(cause);
	}

	public AlreadyProcessedTransException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public AlreadyProcessedTransException(String msg) {
		super(msg);
	}

}
