package com.i2c.ach.framework;

import com.i2c.ach.util.ACHUtil;
import com.i2c.ach.util.DateUtil;

import java.text.ParseException;

/**
 * Builds the batch header record, which has record type "5".
 */
public class BatchHeader {
	/**
	 * achOriginID, batchSerialNo and batchTime are carried with the header but do not appear in
	 * the record line.
	 */
	private String achOriginID;
	private String batchNumber;
	private String batchSerialNo;
	private String batchTime;
	private String cmpyDescDate;
	private String cmpyDsyData;
	private String cmpyentryDescription;
	private String companyID;
	private String companyName;
	private String effectiveDate;
	
	private String origDFI;
	private String origStatusCode;
	/**
	 * The record type "5" and settlement date "000" are final, so every header line has them.
	 */
	private final String recordTypeCode = "5"; // record Type Code
	private String secCode;
	private String serviceClassCode = "";
	private final String settlementDate = "000";

	public BatchHeader() {
		companyName = "";
		cmpyDsyData = "";
		companyID = "";
		secCode = "";
		cmpyentryDescription = "";
		cmpyDescDate = "";
		effectiveDate = "";
		// The originator status code defaults to "1" and goes into the line unpadded.
		origStatusCode = "1";
		origDFI = "";
		batchNumber = "";
		batchSerialNo = "";
		achOriginID = "";
		batchTime = "";
	}

	/**
	 * Fields are padded in place, as in BatchControl. The service class code, SEC code and status
	 * code are not padded, so their lengths must already be right. With 3, 3 and 1 characters the
	 * line totals 94 plus a newline.
	 */
	public String buildBatchHeader() throws ParseException {
		companyName = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 16, getCompanyName(),
				" ");
		cmpyDsyData = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 20, getCmpyDsyData(),
				" ");

		companyID = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 10, getCompanyID(),
				" ");

		cmpyentryDescription = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 10, getCmpyEntryDescription(),
				" ");
		// A date that DateUtil cannot parse throws ParseException out of this method. By then the
		// company fields before it are already padded.
		cmpyDescDate = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 6, DateUtil
				.formatDate(getCmpyDescDate()), " ");
		effectiveDate = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 6, DateUtil.formatDate(getEffectiveDate()),
				" ");
		batchNumber = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 7, getBatchNumber(),
				"0");		
		// Here the ODFI is zero-padded on the left, whereas BatchControl space-pads its ODFI on
		// the right.
		origDFI = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 8, getOrigDFI(), "0");
		return getRecordTypeCode() + getServiceClassCode() + getCompanyName() + getCmpyDsyData() + getCompanyID() + getSecCode()
				+ getCmpyEntryDescription() + getCmpyDescDate() + getEffectiveDate() + getSettlementDate() + getOrigStatusCode() + getOrigDFI()
				+ getBatchNumber() + "\n";

	}

	/**
	 * @return Returns the achOriginID.
	 */
	public String getAchOriginID() {
		return achOriginID;
	}

	/**
	 * @return Returns the batchNumber.
	 */
	public String getBatchNumber() {
		return batchNumber;
	}

	/**
	 * @return Returns the batchSerialNo.
	 */
	public String getBatchSerialNo() {
		return batchSerialNo;
	}

	/**
	 * @return Returns the batchTime.
	 */
	public String getBatchTime() {
		return batchTime;
	}

	/**
	 * @return Returns the cmpyDescDate.
	 */
	public String getCmpyDescDate() {
		return cmpyDescDate;
	}

	/**
	 * @return Returns the cmpyDsyData.
	 */
	public String getCmpyDsyData() {
		return cmpyDsyData;
	}

	/**
	 * @return Returns the cmpyentryDescription.
	 */
	public String getCmpyEntryDescription() {
		return cmpyentryDescription;
	}

	/**
	 * @return Returns the companyID.
	 */
	public String getCompanyID() {
		return companyID;
	}

	/**
	 * @return Returns the companyName.
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @return Returns the effectiveDate.
	 */
	public String getEffectiveDate() {
		return effectiveDate;
	}

	/**
	 * @return Returns the origDFI.
	 */
	public String getOrigDFI() {
		return origDFI;
	}

	/**
	 * @return Returns the origStatusCode.
	 */
	public String getOrigStatusCode() {
		return origStatusCode;
	}

	public String getRecordTypeCode() {

		return recordTypeCode;
	}

	/**
	 * @return Returns the secCode.
	 */
	public String getSecCode() {
		return secCode;
	}

	/**
	 * @return Returns the serviceClassCode.
	 */
	public String getServiceClassCode() {
		return serviceClassCode;
	}

	/**
	 * @return Returns the settlementDate.
	 */
	public String getSettlementDate() {
		return settlementDate;
	}
	
	/**
	 * @param achOriginID
	 *            The achOriginID to set.
	 */
	public void setAchOriginID(String achOriginID) {
		if (achOriginID != null)
			this.achOriginID = achOriginID.trim();
	}

	/**
	 * @param batchNumber
	 *            The batchNumber to set.
	 */
	public void setBatchNumber(String batchNumber) {
		if (batchNumber != null)
			this.batchNumber = batchNumber.trim();
	}

	/**
	 * @param batchSerialNo
	 *            The batchSerialNo to set.
	 */
	public void setBatchSerialNo(String batchSerialNo) {
		if (batchSerialNo != null)
			this.batchSerialNo = batchSerialNo.trim();
	}

	/**
	 * @param batchTime
	 *            The batchTime to set.
	 */
	public void setBatchTime(String batchTime) {
		if (batchTime != null)
			this.batchTime = batchTime.trim();
	}

	/**
	 * @param cmpyDescDate
	 *            The cmpyDescDate to set.
	 */
	public void setCmpyDescDate(String cmpyDescDate) {
		if (cmpyDescDate != null)
			this.cmpyDescDate = cmpyDescDate.trim();
	}

	/**
	 * @param cmpyDsyData
	 *            The cmpyDsyData to set.
	 */
	public void setCmpyDsyData(String cmpyDsyData) {
		if (cmpyDsyData != null)
			this.cmpyDsyData = cmpyDsyData.trim();
	}

	/**
	 * @param cmpyentryDescription
	 *            The cmpyentryDescription to set.
	 */
	public void setCmpyEntryDescription(String cmpyentryDescription) {
		if (cmpyentryDescription != null)
			this.cmpyentryDescription = cmpyentryDescription.trim();
	}

	/**
	 * @param companyID
	 *            The companyID to set.
	 */
	public void setCompanyID(String companyID) {
		if (companyID != null)
			this.companyID = companyID.trim();
	}

	/**
	 * @param companyName
	 *            The companyName to set.
	 */
	public void setCompanyName(String companyName) {
		if (companyName != null)
			this.companyName = companyName.trim();
	}

	/**
	 * @param effectiveDate
	 *            The effectiveDate to set.
	 */
	public void setEffectiveDate(String effectiveDate) {
		if (effectiveDate != null)
			this.effectiveDate = effectiveDate.trim();
	}

	/**
	 * @param origDFI
	 *            The origDFI to set.
	 */
	public void setOrigDFI(String origDFI) {
		if (origDFI != null)
			this.origDFI = origDFI.trim();
	}

	/**
	 * @param origStatusCode
	 *            The origStatusCode to set.
	 */
	public void setOrigStatusCode(String origStatusCode) {
		if (origStatusCode != null)
			this.origStatusCode = origStatusCode.trim();
	}

	/**
	 * @param secCode
	 *            The secCode to set.
	 */
	public void setSecCode(String secCode) {
		if (secCode != null)
			this.secCode = secCode.trim();
	}

	/**
	 * @param serviceClassCode
	 *            The serviceClassCode to set.
	 */
	public void setServiceClassCode(String serviceClassCode) {
		if (serviceClassCode != null)
			this.serviceClassCode = serviceClassCode.trim();
	}

	/**
	 * The settlement date is left out of this text.
	 */
	public String toString() {
		return "Record Type Code=" + getRecordTypeCode() + " Service Class Code=" + getServiceClassCode() + " Company Name=" + getCompanyName()
				+ " Company Disc. Data=" + getCmpyDsyData() + " Company ID=" + getCompanyID() + " SEC Code=" + getSecCode() + " Company Entry Desc="
				+ getCmpyEntryDescription() + " Company Desc. Date=" + getCmpyDescDate() + " Effective Date=" + getEffectiveDate() + " Orig. Status Code="
				+ getOrigStatusCode() + " ODFI=" + getOrigDFI() + " Batch Number=" + getBatchNumber() + "\n";
	}
}
