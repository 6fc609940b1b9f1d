/*
 * Checked exception for ACH batch limits; each constructor hands its message and cause unchanged
 * to Exception.
 */
package com.i2c.ach.exceptions;

/**
 * ACH Batch Limit Exception.
 */
public class ACHBatchLimitException extends Exception {
	public ACHBatchLimitException(Throwable cause) {
		super(cause);
	}

	public ACHBatchLimitException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ACHBatchLimitException(String msg) {
		super(msg);
	}

}
