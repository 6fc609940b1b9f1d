/*
 * Checked exception for ACH amount limits; each constructor passes its message and cause straight
 * to Exception.
 */
package com.i2c.ach.exceptions;

/**
 * ACH Amount Limit Exception.
 */
public class ACHAmountLimitException extends Exception {
	public ACHAmountLimitException(Throwable cause) {
		super(cause);
	}

	public ACHAmountLimitException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ACHAmountLimitException(String msg) {
		super(msg);
	}

}
