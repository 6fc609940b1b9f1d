/*
 * Turns a SEC code, matched without regard to case, into a new empty batch of the matching
 * subclass. Any other code raises UnSupportedBatchTypeException naming that code.
 */
package com.i2c.ach.framework;

import com.i2c.ach.exceptions.UnSupportedBatchTypeException;
import com.i2c.ach.formats.ccd.CCDBatch;
import com.i2c.ach.formats.ppd.PPDBatch;
import com.i2c.ach.formats.tel.TELBatch;
import com.i2c.ach.formats.web.WEBBatch;

public class BatchFactory {

	/**
	 * A null secCode fails on the first comparison rather than reaching the unsupported-type
	 * exception.
	 */
	public static Batch getFactory(String secCode) throws UnSupportedBatchTypeException {
		if (secCode.equalsIgnoreCase("PPD")) {
			return new PPDBatch();
		} else if (secCode.equalsIgnoreCase("CCD")) {
			return new CCDBatch();
		} else if (secCode.equalsIgnoreCase("TEL")) {
			return new TELBatch();
		} else if (secCode.equalsIgnoreCase("WEB")) {
			return new WEBBatch();
		} else {
			throw new UnSupportedBatchTypeException("Requested Batch Format not supported :" + secCode);
		}
	}
}
