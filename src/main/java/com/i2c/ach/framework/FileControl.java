package com.i2c.ach.framework;

import com.i2c.ach.util.ACHUtil;

/**
 * This class represent the file control record which is at the last of the ACH file format.
 *
 */
public class FileControl {

	// --------------------------------------------------------- Class Variables

	private String batchCount="";// 6(assign field number of batch directly)
	/**
	 * Record type code of the file control record. It is final.
	 */
	private final String recTypeCode = "9";
	private String blockCount="";// 6(number of blocks content in the file)
	private String entryCount="";// 8(total number of record)
	private String entryHash="";//10(total number of ABA)
	private String totalDebit="";//12
	private String totalCredit="";//12
	private String reserved="";//39
	
	// ----------------------------------------------------------- Constructors
	
	/**
	 * Constructs an empty <code>FileControl</code> object.
	 */
	public FileControl() {
	}
	
	// --------------------------------------------------------- Public Methods
	
	/**
	 * Returns a String representation of this <code>FileControl</code>.
	 * This String is formatted to be written directly to the ach text file,
	 * followed by the "9" filler lines that complete the last block.
	 * 
	 * @return A String representation of this
	 *         <code>FileControl</code>.
	 */
	public String buildMessage() {
	    // Each field is padded to its fixed width and written back, so after this call the getters
	    // return the padded form. The widths 1+6+6+8+10+12+12+39 add up to 94, the same length as
	    // each filler line.
	    batchCount=ACHUtil.addPadding(ACHUtil.Padding.LEFT,6,getBatchCount(),"0");
	    // blockCount must hold a number, which may be fractional. The empty default makes
	    // Double.parseDouble throw NumberFormatException.
	    double bc = Double.parseDouble(getBlockCount());
	    double newbc = Math.ceil(bc);
	    // The count is rounded up to a whole block, so "2.5" is written as 000003.
	    blockCount=ACHUtil.addPadding(ACHUtil.Padding.LEFT,6,String.valueOf((int)newbc),"0");
	    entryCount=ACHUtil.addPadding(ACHUtil.Padding.LEFT,8,getEntryCount(),"0");
	    entryHash=ACHUtil.addPadding(ACHUtil.Padding.LEFT,10,getEntryHash(),"0");
	    totalDebit=ACHUtil.addPadding(ACHUtil.Padding.LEFT,12,ACHUtil.formatCurrency(getTotalDebit()),"0");
	    totalCredit=ACHUtil.addPadding(ACHUtil.Padding.LEFT,12,ACHUtil.formatCurrency(getTotalCredit()),"0");
	    reserved=ACHUtil.addPadding(ACHUtil.Padding.LEFT,39,getReserved()," ");
	    
	    StringBuffer buffer=new StringBuffer();
	    buffer.append(getRecTypeCode()).append(getBatchCount()).append(getBlockCount())
		.append(getEntryCount()).append(getEntryHash()).append(getTotalDebit())
		.append(getTotalCredit()).append(getReserved());
	    buffer.append("\n");
	    
	    // Adds one line of 94 nines for each unfilled record slot in the last block, counted in
	    // tenths of a block. For example, "2.5" gives 30 - 25 = 5 lines, and a whole number gives
	    // none. A repeated call reads the already rounded blockCount and so adds no filler.
	    for (int i = 0; i < (newbc * 10 - bc * 10) ; i++) {
			for (int j = 0; j < 94; j++) {
				buffer.append("9");
			}
			buffer.append("\n");
		}
	    
	    return buffer.toString();
	}
	
	/**
	 * @return Returns the batchCount field of this <code>FileControl</code>.
	 */
	public String getBatchCount() {
		return batchCount;
	}
	
	/**
	 * @return Returns the blockCount field of this <code>FileControl</code>.
	 */
	public String getBlockCount() {
		return blockCount;
	}
	
	/**
	 * @return Returns the entryCount field of this <code>FileControl</code>.
	 */
	public String getEntryCount() {
		return entryCount;
	}
	
	/**
	 * @return Returns the entryHash field of this <code>FileControl</code>.
	 */
	public String getEntryHash() {
		return entryHash;
	}
	
	/**
	 * @return Returns the recTypeCode field of this <code>FileControl</code>.
	 */
	public String getRecTypeCode() {
		return recTypeCode;
	}
	
	/**
	 * @return Returns the reserved field of this <code>FileControl</code>.
	 */
	public String getReserved() {
		return reserved;
	}
	
	/**
	 * @return Returns the totalCredit field of this <code>FileControl</code>.
	 */
	public String getTotalCredit() {
		return totalCredit;
	}
	
	/**
	 * @return Returns the totalDebit field of this <code>FileControl</code>.
	 */
	public String getTotalDebit() {
		return totalDebit;
	}
	
	/**
	 * Sets the batchCount field of this <code>FileControl</code>.
	 * 
	 * @param count
	 *            The total batch count. A null value is ignored.
	 */
	public void setBatchCount(String count) {
		if (count != null)
			this.batchCount = count.trim();
	}
	
	/**
	 * Sets the blockCount field of this <code>FileControl</code>.
	 * 
	 * @param count
	 *            The total block of records within the file. A null value is ignored.
	 */
	public void setBlockCount(String count) {
		if (count != null)
			this.blockCount = count.trim();
	}
	
	/**
	 * Sets the entryCount field of this <code>FileControl</code>.
	 * 
	 * @param count
	 *            The total number of record within the file. A null value is ignored.
	 */
	public void setEntryCount(String count) {
		if (count != null)
			this.entryCount = count.trim();
	}
	
	/**
	 * Sets the entryHash field of this <code>FileControl</code>.
	 * 
	 * @param hash
	 *            The hash object of entries. A null value is ignored.
	 */
	public void setEntryHash(String hash) {
		if (hash != null)
			this.entryHash = hash.trim();
	}
	
	/**
	 * Sets the reserved field of this <code>FileControl</code>.
	 * 
	 * @param reserved
	 *            The reserved.
	 */
	public void setReserved(String reserved) {
		// Unlike the other setters, this one keeps null and untrimmed text as given.
		this.reserved = reserved;
	}
	
	/**
	 * Sets the totalCredit field of this <code>FileControl</code>.
	 * 
	 * @param addAmount
	 *            The total credit amount. A null value is ignored.
	 */
	public void setTotalCredit(String addAmount) {
		if (addAmount != null)
			this.totalCredit = addAmount.trim();
	}
	
	/**
	 * Sets the totalDebit field of this <code>FileControl</code>.
	 * 
	 * @param debitAmount
	 *            The total debit amount. A null value is ignored.
	 */
	public void setTotalDebit(String debitAmount) {
		if (debitAmount != null)
			this.totalDebit = debitAmount.trim();
	}
	
	/**
	 * Returns a String representation of this <code>FileControl</code>.
	 * 
	 * @return A String representation of this <code>FileControl</code>.
	 */
	public String toString() {
		return new StringBuffer().append("Record Type Code= ").append(
				getRecTypeCode()).append(" Batch Count=").append(
				getBatchCount()).append(" Block Count=").append(
				getBlockCount()).append(" Entry/Addenda Count=").append(
				getEntryCount()).append(" Entry Hash").append(
				getEntryHash()).append(" Total Debit=").append(
				getTotalDebit()).append(" Total Credit=").append(
				getTotalCredit()).append("\n").toString();
	}
}
