package com.i2c.ach.exceptions;

/**
 * Raised when an external system's configuration can't be used.
 */
public class InvalidConfigException extends Exception {
	public InvalidConfigException(Throwable e) {
		super(e);
	}
}
