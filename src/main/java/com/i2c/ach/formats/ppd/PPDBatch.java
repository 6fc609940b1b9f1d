package com.i2c.ach.formats.ppd;

import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.Entry;

/**
 * This class provides methods for creation of a PPD batch. The PPD batch is a group of Debit and/or Credit transactions.
 */
public class PPDBatch extends Batch{
	
	/***
	 * Creates a new PPDEntry.
	 */
	public Entry createEntry() {
		// The base Batch calls this factory method, so a PPD batch only ever holds PPDEntry
		// objects.
		return (new PPDEntry());
	}
}
