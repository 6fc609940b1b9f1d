package com.i2c.ach.formats.tel;

import com.i2c.ach.framework.ACH;

/**
 * This class provides implementation for TEL SEC_Code. TEL batch is used by a ODFI
 *  to transmit a single tansaction or series of transactions to a customers
 *  DDA or Saving account at a RDFI.  
 *
 */
public class TEL extends ACH{
	
	

}
