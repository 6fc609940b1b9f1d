package com.i2c.ach.formats.ccd;

import com.i2c.ach.framework.ACH;

/**
 * CCD is a class that handles the ACH CCD records.
 */
public class CCD extends ACH {
}
