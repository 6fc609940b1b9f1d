package com.i2c.ach.util;

/**
 * Values run 1 to 10 without gaps and must stay distinct.
 */
public interface SECCodes {
	int PPD =1; // Prearranged Payment and Deposit Entry
	int POP =2; // Point of Purchase Entry
	int WEB =3; // Internet/Mobile Initiated Entry
	int CCD =4; // Corporate Credit or Debit Entry
	int PBR =5;
	int RCK =6; // Re-presented Check Entry
	int TEL =7; // Telephone Initiated Entry
	int ARC =8; // Accounts Receivable Entry
	int CBR =9;
	int CTX =10; // Corporate Trade Exchange
}
