package com.i2c.ach.framework;

import com.i2c.ach.util.ACHUtil;
import com.i2c.ach.util.DateUtil;

import java.text.ParseException;

/**
 * This class represents the File Header Record in the ACH file.
 *
 */
public class FileHeader {

	
	private final String recordType = "1";
	private final String priorityCode = "01";
	private String immDestination = "";
	private String immOrigin = "";
	private String fileDate = "";
	private String fileTime = "";
	private String fileIDModifier = "";
	/**
	 * Each record line is 94 characters long, not counting the newline.
	 */
	private final String recordSize = "094";
	/**
	 * Ten records make a block. FileControl.buildMessage fills the last block with lines of nines
	 * up to this count.
	 */
	private final String blockingFactor = "10";
	private final String formatCode = "1";
	private String immDestinationName = "";
	private String immOriginName = "";
	private String refCode = "";
	private String filePrefix = "";
	private String fileSerialNo = "";
	private String fileName = "";
	/**
	 * filePostfix and userId start as null, while the other text fields start empty.
	 */
	private String filePostfix;
	private String totalFailRecords = "0";
	private boolean nullFile = false;
	private String originId = "";
	private String userId;
	/**
	 * Defaults to "Y". setGenNullFile stores any value, including null.
	 */
	private String genNullFile = "Y";

    
	// ----------------------------------------------------------- Constructors
	
	/**
	 * Constructs an empty <code>FileHeader</code> object.
	 */
	public FileHeader() {
	}
	
	// --------------------------------------------------------- Public Methods
	
	/**
	 * Returns a String representation of this <code>FileHeader</code>.
	 * This String is formatted to be written directly to the ach text file.
	 * 
	 * @return A String representation of this
	 *         <code>FileHeader</code>.
	 */
	public String buildMessage() throws ParseException {
		// Formats the fields in place, so after this call the getters return the padded values and
		// the formatted date and time. Destination and origin are right-aligned in 10 characters,
		// and their names are left-aligned in 23.
		immDestination=ACHUtil.addPadding(ACHUtil.Padding.LEFT,10,getImmDestination()," ");
		immDestinationName=ACHUtil.addPadding(ACHUtil.Padding.RIGHT,23,getImmDestinationName()," ");
		immOrigin=ACHUtil.addPadding(ACHUtil.Padding.LEFT,10,getImmOrigin()," ");
		immOriginName=ACHUtil.addPadding(ACHUtil.Padding.RIGHT,23,getImmOriginName()," ");
		// The ParseException declared by this method can come from these date and time
		// conversions.
		fileDate=DateUtil.formatDate(getFileDate());
		fileTime=DateUtil.formatTime(getFileTime());
		// This must run before the padding below so that "NULL" is padded to 8 characters. A null
		// file always gets this reference code, which replaces any value set through
		// setRefCodeName.
		if(isNullFile()) refCode="NULL";
		refCode=ACHUtil.addPadding(ACHUtil.Padding.RIGHT,8,getRefCode()," ");
		// The fixed widths here add up to 83 (1+2+10+10+3+2+1+23+23+8). The date, the time and the
		// unpadded file ID modifier must supply the other 11 characters to reach the 94 given in
		// recordSize.
		return new StringBuffer().append(getRecordType()).append(
				getPriorityCode()).append(getImmDestination()).append(
				getImmOrigin()).append(getFileDate()).append(getFileTime()).append(
				getFileIDModifier()).append(getRecordSize()).append(getBlockingFactor())
				.append(getFormatCode()).append(getImmDestinationName()).append(
						getImmOriginName()).append(getRefCode())
				.append("\n").toString();
	}
	
	/**
	 * @return Returns the blockingFactor field of this
	 *         <code>FileHeader</code>.
	 */
	public String getBlockingFactor() {
		return blockingFactor;
	}
	
	/**
	 * @return Returns the fileDate field of this <code>FileHeader</code>.
	 */
	public String getFileDate() {
		return fileDate;
	}
	
	/**
	 * @return Returns the fileIDModifier field of this
	 *         <code>FileHeader</code>.
	 */
	public String getFileIDModifier() {
		return fileIDModifier;
	}

	public String getFileName() {
		return fileName;
	}
	
	public String getFilePostfix() {
		return filePostfix;
	}
	
	public String getFilePrefix() {
		return filePrefix;
	}

	public String getFileSerialNo() {
		return fileSerialNo;
	}

	/**
	 * @return Returns the fileTime field of this <code>FileHeader</code>.
	 */
	public String getFileTime() {
		return fileTime;
	}
	
	/**
	 * @return Returns the formatCode field of this <code>FileHeader</code>.
	 */
	public String getFormatCode() {
		return formatCode;
	}
	
	public String getGenNullFile() {
		return genNullFile;
	}
	
	/**
	 * @return Returns the immDestination field of this <code>FileHeader</code>.
	 */
	public String getImmDestination() {
		return immDestination;
	}
	
	/**
	 * @return Returns the immDestinationName field of this
	 *         <code>FileHeader</code>.
	 */
	public String getImmDestinationName() {
		return immDestinationName;
	}
	
	/**
	 * @return Returns the immOrigin field of this <code>FileHeader</code>.
	 */
	public String getImmOrigin() {
		return immOrigin;
	}


	/**
	 * @return Returns the immOriginName field of this <code>FileHeader</code>.
	 */
	public String getImmOriginName() {
		return immOriginName;
	}

	public String getOriginId() {
		return originId;
	}
	

	/**
	 * @return Returns the priorityCode field of this <code>FileHeader</code>.
	 */
	public String getPriorityCode() {
		return priorityCode;
	}
	
	/**
	 * @return Returns the recordSize field of this <code>FileHeader</code>.
	 */
	public String getRecordSize() {
		return recordSize;
	}
	
	/**
	 * @return Returns the recordType field of this <code>FileHeader</code>.
	 */
	public String getRecordType() {
		return recordType;
	}
	
	/**
	 * @return Returns the refCode field of this <code>FileHeader</code>.
	 */
	public String getRefCode() {
		return refCode;
	}
	
	/**
	 * Returns the same value as getRefCode. setRefCodeName is the only setter for refCode.
	 */
	public String getRefCodeName() {
		// Return the same refcode value
		return refCode;
	}

	public String getTotalFailRecords() {
		return totalFailRecords;
	}

	public String getUserId() {
		return userId;
	}
	
	public boolean isNullFile() {
		return nullFile;
	}
	
	/**
	 * Sets the fileDate field of this <code>FileHeader</code>.
	 * 
	 * @param date
	 *            The file creation date. A null value is ignored.
	 */
	public void setFileDate(String date) {
		if (date != null)
			this.fileDate = date.trim();
	}
	
	/**
	 * Sets the fileIDModifier field of this <code>FileHeader</code>.
	 * 
	 * @param modifier
	 *            The same day and destination file ID. A null value is ignored.
	 */
	public void setFileIDModifier(String modifier) {
		if (modifier != null)
			this.fileIDModifier = modifier.trim();
	}

	/**
	 * This and the other file naming setters store values as given, with no trimming or null
	 * check. setGenNullFile, setOriginId, setTotalFailRecords and setUserId behave the same way.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setFilePostfix(String filePostfix) {
		this.filePostfix = filePostfix;
	}
	
	public void setFilePrefix(String prefix) {
		filePrefix = prefix;
	}

	public void setFileSerialNo(String fileNo) {
		if (fileNo != null)
			this.fileSerialNo = fileNo.trim();
	}

	/**
	 * Sets the fileTime field of this <code>FileHeader</code>.
	 * 
	 * @param time
	 *            The file creation time. A null value is ignored.
	 */
	public void setFileTime(String time) {
		if (time != null)
			this.fileTime = time.trim();
	}

	public void setGenNullFile(String genNullFile) {
		this.genNullFile = genNullFile;
	}
	
	/**
	 * Sets the immDestination field of this <code>FileHeader</code>.
	 * 
	 * @param destination
	 *            The immediate destination. A null value is ignored.
	 */
	public void setImmDestination(String destination) {
		if (destination != null)
			this.immDestination = destination.trim();
	}
	
	/**
	 * Sets the immDestinationName field of this <code>FileHeader</code>.
	 * 
	 * @param name
	 *            The immediate destination name. A null value is ignored.
	 */
	public void setImmDestinationName(String name) {
		if (name != null)
			this.immDestinationName = name.trim();
	}
	
	/**
	 * Sets the immOrigin field of this <code>FileHeader</code>.
	 * 
	 * @param origin
	 *            The immediate origin. A null value is ignored.
	 */
	public void setImmOrigin(String origin) {
		if (origin != null)
			this.immOrigin = origin.trim();
	}
	
	/**
	 * Sets the immOriginName field of this <code>FileHeader</code>.
	 * 
	 * @param originName
	 *            The immediate origin name. A null value is ignored.
	 */
	public void setImmOriginName(String originName) {
		if (originName != null)
			this.immOriginName = originName.trim();
	}
	
	public void setNullFile(boolean value) {
		nullFile = value;
	}

	public void setOriginId(String value) {
		originId = value;
	}

	/**
	 * Sets the refCode field of this <code>FileHeader</code>.
	 * 
	 * @param name
	 *            The reference code. A null value is ignored.
	 */
	public void setRefCodeName(String name) {
		if (name != null)
			this.refCode = name.trim();
	}

	public void setTotalFailRecords(String totalFailRecords) {
		this.totalFailRecords = totalFailRecords;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Returns a String representation of this <code>FileHeader</code>.
	 * 
	 * @return A String representation of this <code>FileHeader</code>.
	 */
	public String toString() {
		// The reference code is not included in this description.
		return new StringBuffer().append("Record Type Code=").append(
				getRecordType()).append(" Priority Code=").append(
				getPriorityCode()).append(" Immediate Destination=").append(
				getImmDestination()).append(" Immediate Origin=").append(
				getImmOrigin()).append(" File Date=").append(getFileDate())
				.append(" File Time=").append(getFileTime()).append(" File ID=")
				.append(getFileIDModifier()).append(" Record Size=").append(
						getRecordSize()).append(" Blocking Factor=").append(
						getBlockingFactor()).append(" Format Code=").append(
						getFormatCode()).append(" Immediate Destination Name=")
				.append(getImmDestinationName()).append(
						" Immediate Origin Name=").append(getImmOriginName())
				.append("\n").toString();
	}
}
