package com.i2c.ach.formats.web;

import com.i2c.ach.framework.ACH;

/**
 * This class provides implementation for WEB SEC_Code. WEB is used for the transfer of funds from a
 * consumer's account. 
 */
public class WEB extends ACH{

}
