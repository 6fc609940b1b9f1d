package com.i2c.ach.formats.web;

import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.Entry;

/**
 * This class provides methods for creation of a WEB batch. WEB uses the Standard Entry Class Web.
 */
public class WEBBatch extends Batch{
	
	/***
	 * Creates a new WEBEntry.
	 */
	public Entry createEntry() {
		// The base Batch calls this, so a WEB batch only ever holds WEBEntry objects.
		return (new WEBEntry());
	}
}
