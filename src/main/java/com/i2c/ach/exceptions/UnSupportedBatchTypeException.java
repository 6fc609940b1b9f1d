package com.i2c.ach.exceptions;

/**
 * The UnSupportedBatchTypeException class is a class to wrap all exception while creating
 * the batch.
 */
public class UnSupportedBatchTypeException extends RuntimeException {
	/**
	 * Extends RuntimeException, so unlike the other exceptions in this package it is unchecked and
	 * needs no throws clause.
	 */
	public UnSupportedBatchTypeException(Throwable cause) {
		super(cause);
	}
	public UnSupportedBatchTypeException(String message, Throwable cause) {
		super(message, cause);
	}	
	public UnSupportedBatchTypeException(String message) {
		super(message);
	}
}
