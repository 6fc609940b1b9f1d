package com.i2c.ach.formats.ppd;

import com.i2c.ach.framework.Addenda;
import com.i2c.ach.util.ACHUtil;

/**
 * Addenda record for PPD entries. The type code starts empty, so it must be set before building or
 * the record has no type code between the record type and payment info.
 */
public class PPDAddenda extends Addenda{
	public String addendaTypeCode = "";
	 

	/***
	 * Returns a string describing an addenda record based on the ACH format.
	 * It pads the payment info, addenda sequence number and trace number and
	 * concatenates them with the record type and addenda type codes.
	 */
	public String buildAddenda() {
		String addenda = "";
		
		// The padded values are written back into the fields, so building changes this object and
		// later getters return the padded forms.
		paymentInfo = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 80, getPaymentInfo()," ");
		addSeqNo = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 4, getAddSeqNo(),"0");
		traceNumber = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 7, getTraceNumber(),"0");
		
		// The fields are joined in record order: record type, addenda type code, 80 characters of
		// payment info, 4-digit sequence number, 7-digit trace number, then a newline.
		addenda = getRecordTypeCode()+getAddendaTypeCode()+getPaymentInfo()+
		getAddSeqNo()+getTraceNumber()+"\n";
		
		return addenda;
	}

	public String getAddendaTypeCode() {
		return addendaTypeCode;
	}

	public void setAddendaTypeCode(String code) {
		addendaTypeCode = code;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "Record Type Code="+ getRecordTypeCode()+
		"Addenda Type Code="+getAddendaTypeCode()+
		" Payment Info="+getPaymentInfo()+
		" Addenda Sequence Number="+getAddSeqNo()+
		" Entry Sequence Number="+getTraceNumber();
	}
}
