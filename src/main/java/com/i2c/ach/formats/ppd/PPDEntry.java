/*
 * Builds the text of one PPD entry detail record from the fields inherited from Entry, and
 * supplies PPDAddenda objects for its addenda. buildEntryDetail normalises each field in place
 * before joining them, so after it runs the getters and toString show the padded values.
 */
package com.i2c.ach.formats.ppd;

import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.util.ACHUtil;

public class PPDEntry extends Entry{
	
	/****
	 * Returns a 95 byte string describing an entry detail based on the ACH format.
	 * It pads the entry fields and concatenates them in record order.
	 */
	public String buildEntryDetail() {
		String detailEntry="";
		
		// Each field is overwritten with its padded form, so the entry keeps the padded values
		// after this method returns.
		recDFIId = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 9, getRecDFIId()," ");
		amount = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 10, ACHUtil.formatCurrency(getAmount()),"0");

		// Special characters are removed before padding so the width is filled around only the
		// kept characters; the getter on the next line reads the stripped value.
		individualID = ACHUtil.stripSpecialCharacters(getIndividualID());
		individualID = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 15, getIndividualID()," ");
		individualName = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 22, getIndividualName()," ");
		traceNumber = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 7, getTraceNumber(),"0");
		accountNumber = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 17, ACHUtil.stripSpecialCharacters(getAccountNumber())," ");
		dsyData = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 2, getDsyData()," ");
		immDestination = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 8, getImmDestination(),"0");

		// Y in any case is stored back as 1, and every other value is stored as 0.
		if(getAddendaRecordFlag().equalsIgnoreCase("Y"))
			setAddendaRecordFlag("1");
		else
			setAddendaRecordFlag("0");

		detailEntry = getRecordType()+getTransactionCode()+getRecDFIId()+getAccountNumber()+
					getAmount()+getIndividualID()+getIndividualName()+getDsyData()+getAddendaRecordFlag()+
					getImmDestination()+getTraceNumber()+"\n";

		return detailEntry;
	}

	/***
	 * Creates a new PPDAddenda.
	 */
	public Addenda createAddenda() {
		// The addenda type code of a new PPDAddenda starts empty, so callers set it before
		// building the record.
		return (new PPDAddenda());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "Record Type Code="+ getRecordType() + 
			   " Transaction Code="+ getCardTransactionCode()+
			   " RDFI="+getRecDFIId()+ 
			   " Account No.="+getAccountNumber()+
			   " Amount="+getAmount()+ 
			   " Individual ID#.="+getIndividualID()+ 
			   " Individual Name="+ getIndividualName()+ 
			   " Disc. Data="+getDsyData()+ 
			   " Addenda Record Indicator="+getAddendaRecordFlag()+
			   " Trace Number"+getTraceNumber();
		
	}
}
