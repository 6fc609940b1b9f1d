/*
 * Turns one CCD entry into a fixed-width detail line. buildEntryDetail first rewrites the
 * inherited fields in place to their padded widths, cleans the ID and account number, and converts
 * the addenda flag. It then joins everything in record order with a trailing newline.
 * createAddenda ties CCD entries to CCDAddenda records.
 */
package com.i2c.ach.formats.ccd;

import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.util.ACHUtil;

/**
 * CCDEntry class is to wrap the CCD entry related information.
 */
public class CCDEntry extends Entry {

    public String buildEntryDetail() {

        recDFIId = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 9, getRecDFIId(), " ");
        // The amount is formatted as currency first and only then zero-filled on the left to 10
        // characters.
        amount = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 10, ACHUtil.formatCurrency(getAmount()), "0");
        // Special characters are stripped before padding, so the width of 15 is measured on the
        // cleaned ID; the account number below follows the same order.
        individualID = ACHUtil.stripSpecialCharacters(getIndividualID());
        individualID = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 15, getIndividualID(), " ");
        individualName = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 22, getIndividualName(), " ");
        traceNumber = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 7, getTraceNumber(), "0");
        accountNumber = ACHUtil.stripSpecialCharacters(getAccountNumber());
        accountNumber = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 17, getAccountNumber(), " ");
        recCompanyName = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 22, getRecCompanyName(), " ");
        immDestination = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 8, getImmDestination(), "0");
        dsyData = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 2, getDsyData(), " ");

        // Only "Y", in any case, becomes "1"; anything else becomes "0". Because the flag is
        // overwritten, a second call finds "1" rather than "Y" and writes "0".
        if (getAddendaRecordFlag().equalsIgnoreCase("Y")) {
            setAddendaRecordFlag("1");
        } else {
            setAddendaRecordFlag("0");
        }

        // The 22-character name slot holds the company name unless it is blank after trimming. For
        // example, an empty company name pads to 22 spaces and trims to "", so the individual name
        // is used instead.
        return new StringBuffer().append(getRecordType()).append(getTransactionCode()).append(getRecDFIId())
                .append(getAccountNumber()).append(getAmount()).append(getIndividualID())
                .append(getRecCompanyName().trim().equals("") ? getIndividualName() : getRecCompanyName())
                .append(getDsyData()).append(getAddendaRecordFlag()).append(getImmDestination()).append(getTraceNumber())
                .append("\n").toString();
    }

    /**
     * Gives each CCD entry a CCDAddenda for its addenda records.
     */
    public Addenda createAddenda() {
        return new CCDAddenda();

    }

    public String toString() {
        return new StringBuffer().append("Record Type Code=").append(getRecordType()).append(" Transaction Code=")
                .append(getTransactionCode()).append(" RDFI=").append(getRecDFIId()).append(" Account Number=")
                .append(getAccountNumber()).append(" Amount=").append(getAmount()).append(" ID#=")
                .append(getIndividualID()).append(" Rec. Company Name=").append(getIndividualName())
                .append(" Disc. Data=").append(getDsyData()).append(" Addenda Record Indicator=")
                .append(getAddendaRecordFlag()).append(" Trace Number=").append(getTraceNumber()).toString();
    }

}
