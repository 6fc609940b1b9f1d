/*
 * Builds one CCD addenda record line. buildAddenda pads the inherited payment info, sequence
 * number and trace number in place, then joins them after the record type code and addenda type
 * code and ends the line with a newline. The addenda type code is the one field this class adds.
 */
package com.i2c.ach.formats.ccd;

import com.i2c.ach.framework.Addenda;
import com.i2c.ach.util.ACHUtil;

/**
 * CCDAddenda class is to wrap the CCD addenda related information.
 */
public class CCDAddenda extends Addenda {

    /**
     * Starts empty, so an unset code adds nothing to the record line.
     */
    private String addendaTypeCode = "";

    public String buildAddenda() {
        // The fields are overwritten with their padded forms, so getters and toString return
        // padded values after this call.
        paymentInfo = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 80, getPaymentInfo(), " ");
        addSeqNo = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 4, getAddSeqNo(), "0");
        traceNumber = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 7, getTraceNumber(), "0");

        return new StringBuffer().append(getRecordTypeCode()).append(getAddendaTypeCode()).append(
                getPaymentInfo()).append(getAddSeqNo()).append(getTraceNumber()).append("\n").toString();

    }

    public String getAddendaTypeCode() {
        return addendaTypeCode;
    }

    public void setAddendaTypeCode(String code) {
        this.addendaTypeCode = code;

    }

    public String toString() {
        return new StringBuffer().append("Record Type Code=").append(getRecordTypeCode())
                .append("Addenda Type Code=").append(getAddendaTypeCode()).append(" Payment Info=")
                .append(getPaymentInfo()).append(" Addenda Sequence Number=").append(getAddSeqNo())
                .append(" Entry Sequence Number=").append(getTraceNumber()).toString();
    }
}
