package com.i2c.ach.framework;

import com.i2c.ach.exceptions.UnSupportedACHException;
import com.i2c.ach.formats.ccd.CCD;
import com.i2c.ach.formats.ppd.PPD;
import com.i2c.ach.formats.tel.TEL;
import com.i2c.ach.formats.web.WEB;

/***
 * The ACHFactory class creates different format object based on the <code>SecCode</code>.
 * It uses a class <code>ACH</code> to create the appropriate ACH documents.
 */
public class ACHFactory {

	/**
	 * This method creates an object of an ACH format for a given <code>secCode</code>.
	 */
	public static ACH getFactory(String secCode) throws UnSupportedACHException {
		// A null secCode throws NullPointerException here, because equalsIgnoreCase is called on
		// it. Matching ignores case, so "ppd" also gives a PPD.
		if(secCode.equalsIgnoreCase("PPD"))
			return new PPD();
		else if(secCode.equalsIgnoreCase("CCD"))
		    return new CCD();
		else if(secCode.equalsIgnoreCase("TEL"))
			return new TEL();
		else if(secCode.equalsIgnoreCase("WEB"))
			return new WEB();
		else throw new UnSupportedACHException("Requested ACH Format not supported.");
			
		}
}
