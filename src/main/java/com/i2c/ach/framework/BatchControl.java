package com.i2c.ach.framework;

import com.i2c.ach.util.ACHUtil;

/**
 * Builds the batch control record, which has record type "8".
 */
public class BatchControl {
	private String batchNumber;
	private String companyID;
	private String entryCount;

	private String entryHash;

	private String mac;
	private String origDFIid;
	
	private String recTypeCode = "8"; // record Type Code
	private String reserved;
	private String serviceClassCode = "";
	
	private String totalCredit;
	private String totalDebit;

	public BatchControl() {
		entryCount = "";
		entryHash = "";
		totalDebit = "";
		totalCredit = "";
		companyID = "";
		mac = "";
		origDFIid = "";
		batchNumber = "";
		reserved = "";
	}

	/**
	 * Each field is overwritten with its padded form, so afterwards the getters and toString
	 * return padded values. The service class code is not padded, so the caller must supply it at
	 * full length. With a three-character code and no field over its width, the line is 94
	 * characters plus a newline.
	 */
	public String buildBatchControl() {
		entryCount = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 6, getEntryCount(),
				"0");
		entryHash = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 10, getEntryHash(),
				"0");
		// The totals pass through ACHUtil.formatCurrency first and are then zero-padded on the
		// left to 12 characters.
		totalDebit = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 12,
				ACHUtil.formatCurrency(getTotalDebit()), "0");
		totalCredit = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 12,
				ACHUtil.formatCurrency(getTotalCredit()), "0");
		companyID = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 10, getCompanyID(),
				" ");
		origDFIid = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 8,
				getOrigDFIid(), " ");
		batchNumber = ACHUtil.addPadding(ACHUtil.Padding.LEFT, 7,
				getBatchNumber(), "0");
		mac = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 19,
				getMac(), " ");

		reserved = ACHUtil.addPadding(ACHUtil.Padding.RIGHT, 6, getReserved(),
				" ");

		// The concatenation order is the field order of the record. Moving a term shifts every
		// field after it.
		return getRecTypeCode() + getServiceClassCode() + getEntryCount() + getEntryHash() + getTotalDebit() + getTotalCredit() + getCompanyID() + getMac()
				+ getReserved() + getOrigDFIid() + getBatchNumber() + "\n";

	}

	/**
	 * @return Returns the batchNumber.
	 */
	public String getBatchNumber() {
		return batchNumber;
	}

	/**
	 * @return Returns the companyID.
	 */
	public String getCompanyID() {
		return companyID;
	}

	/**
	 * @return Returns the entryCount.
	 */
	public String getEntryCount() {
		return entryCount;
	}
	

	/**
	 * @return Returns the entryHash.
	 */
	public String getEntryHash() {
		return entryHash;
	}

	/**
	 * @return Returns the mac.
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * @return Returns the origDFIid.
	 */
	public String getOrigDFIid() {
		return origDFIid;
	}

	/**
	 * @return Returns the recTypeCode.
	 */
	public String getRecTypeCode() {
		return recTypeCode;
	}

	/**
	 * @return Returns the reserved.
	 */
	public String getReserved() {
		return reserved;
	}

	/**
	 * @return Returns the serviceClassCode.
	 */
	public String getServiceClassCode() {
		return serviceClassCode;
	}

	/**
	 * @return Returns the totalCredit.
	 */
	public String getTotalCredit() {
		return totalCredit;
	}

	/**
	 * @return Returns the totalDebit.
	 */
	public String getTotalDebit() {
		return totalDebit;
	}

	/**
	 * @param batchNumber
	 *            The batchNumber to set.
	 */
	public void setBatchNumber(String batchNumber) {
		// Every setter ignores null and trims its input. A null leaves the previous value, which
		// starts as the empty string.
		if (batchNumber != null)
			this.batchNumber = batchNumber.trim();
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
	 * @param entryCount
	 *            The entryCount to set.
	 */
	public void setEntryCount(String entryCount) {
		if (entryCount != null)
			this.entryCount = entryCount.trim();
	}

	/**
	 * @param entryHash
	 *            The entryHash to set.
	 */
	public void setEntryHash(String entryHash) {
		if (entryHash != null)
			this.entryHash = entryHash.trim();
	}

	/**
	 * @param mac
	 *            The mac to set.
	 */
	public void setMac(String mac) {
		if (mac != null)
			this.mac = mac.trim();
	}

	/**
	 * @param origDFIid
	 *            The origDFIid to set.
	 */
	public void setOrigDFIid(String origDFIid) {
		if (origDFIid != null)
			this.origDFIid = origDFIid.trim();
	}

	/**
	 * @param recTypeCode
	 *            The recTypeCode to set.
	 */
	public void setRecTypeCode(String recTypeCode) {
		if (recTypeCode != null)
			this.recTypeCode = recTypeCode.trim();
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
	 * @param totalCredit
	 *            The totalCredit to set.
	 */
	public void setTotalCredit(String totalCredit) {
		if (totalCredit != null)
			this.totalCredit = totalCredit.trim();
	}

	/**
	 * @param totalDebit
	 *            The totalDebit to set.
	 */
	public void setTotalDebit(String totalDebit) {
		if (totalDebit != null)
			this.totalDebit = totalDebit.trim();
	}

	public String toString() {
		return "Return Type Code=" + getRecTypeCode() + " SEC Code=" + getServiceClassCode() + " Entry/Addenda Count=" + getEntryCount() + " Entry Hash="
				+ getEntryHash() + " Total Debit=" + getTotalDebit() + " Total Credit=" + getTotalCredit() + " Company ID=" + getCompanyID() + " MAC="
				+ getMac() + " ODFI=" + getOrigDFIid() + " Batch Number=" + getBatchNumber() + "\n";
	}
}
