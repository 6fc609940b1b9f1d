package com.i2c.ach.formats.ccd;

import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.Entry;

/**
 * CCDBatch class is to wrap the CCD batch related information.
 */
public class CCDBatch extends Batch {

    /**
     * Returns a new CCDEntry on every call.
     */
    public Entry createEntry() {
        return new CCDEntry();
    }

}
