/*
 * Checked exception for a transaction that does not match; each constructor forwards its message
 * and cause to Exception.
 */
package com.i2c.ach.exceptions;

/**
 * Transaction not matched Exception.
 */
public class TransactionNotMatchedException extends Exception {
	public TransactionNotMatchedException(Throwable cause) {
		super(cause);
	}

	public TransactionNotMatchedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public TransactionNotMatchedException(String msg) {
		super(msg);
	}

}
