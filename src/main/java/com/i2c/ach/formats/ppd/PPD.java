package com.i2c.ach.formats.ppd;

import com.i2c.ach.framework.ACH;

/**
 * This class provides implementation for PPD SEC_Code. PPD is used for the transfer of funds against or to a receiver's 
 * account.
 */
public class PPD extends ACH{
		
}
