/*
 * Makes a TEL batch produce TELEntry objects when it creates entries.
 */
package com.i2c.ach.formats.tel;

import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.Entry;

public class TELBatch extends Batch{
	
	/***
	 * Creates a new TELEntry.
	 */
	public Entry createEntry() {
		return (new TELEntry());
	}

}
