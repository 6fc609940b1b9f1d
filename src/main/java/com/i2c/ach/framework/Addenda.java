package com.i2c.ach.framework;

/**
 * This is an abstract class to be extended by subclasses for
 * specific ACH Formats.
 * This class implements the Seven Record as per the NACHA Formats.
 * This component creates a string with all the Addenda Information.
 * The access modifier is taken as public for most variables
 * as they will be used directly while parsing and creating 
 * the different Addenda Objects
 */
public abstract class Addenda {
	
	 /* Record Type Code
	 * Addenda records use record type 7.
	 */
	 public String recordTypeCode = "7";
	 
	 /* Payment Related Information
	 * Payment related information may be communicated in free form text for human readable data.
	 */
	 public String paymentInfo = "";
	 
	 /* Addenda Sequence Number
	 * Sequences the attached Addenda Record to the Entry Detail Record.
	 */
	 public String addSeqNo="";
	 
	 /* Entry Detail Sequence Number
	 */
	 public String traceNumber = "";
	
	/* Reference Information #1
	 * Shared discretionary data elements between the sender and receiver
	 */
	public String refInfo1 = "";
	
	/* Reference Information #2
	 * Shared discretionary data elements between the sender and receiver
	 */
	public String refInfo2 = "";
	
	/* Terminal ID Code
	 * Uniquely identifies the terminal
	 */
	public String terminalIDCode = "";
	
	/* Transaction Serial Number
	 */
	public String transSrNo = "";
	
	/* Transaction Date
	 * Date on which the Transaction takes place
	 */
	public String transDate = "";
	
	/* AC Or Ced
	 */
	public String acORced = "";
	
	/* Terminal Location
	 * Name of location where terminal is located
	 */
	public String terminalLocation = "";
	
	/* Terminal City
	 * City of the location transaction is occuring
	 */
	public String terminalCity = "";
	
	/* Terminal State
	 * State where the terminal is located
	 */
	public String terminalSte = "";
	
	/**
	 * Unlike the public fields, these three have no default and their setters keep null and
	 * untrimmed input.
	 */
	private String  correctedData;
	private String  retReasonCode;
	private String  dateOfDeath;
	
	/**
	 * The text fields start empty rather than null, so subclasses can concatenate and pad them
	 * without null checks.
	 */
	public Addenda(){
		 transDate = "";
		 acORced="";
		 terminalLocation="";
		 terminalCity = "";
		 terminalSte = "";
		 traceNumber = "";
		 paymentInfo = "";
	}
	
	
	/**
	 * To be implemented in the inherited class.
	 */
	public abstract String buildAddenda();
	
	
	public String getAcORced() {
		return acORced;
	}

	public String getAddSeqNo() {
		return addSeqNo;
	}

	/***
	 * To be implemented in the inherited class.
	 */
	public abstract String getAddendaTypeCode();

	public String getCorrectedData() {
		return correctedData;
	}

	public String getDateOfDeath() {
		return dateOfDeath;
	}

	public String getPaymentInfo() {
		return paymentInfo;
	}

	public String getRecordTypeCode() {
		return recordTypeCode;
	}

	public String getRefInfo1() {
		return refInfo1;
	}

	public String getRefInfo2() {
		return refInfo2;
	}

	public String getRetReasonCode() {
		return retReasonCode;
	}

	public String getTerminalCity() {
		return terminalCity;
	}

	public String getTerminalIDCode() {
		return terminalIDCode;
	}

	public String getTerminalLocation() {
		return terminalLocation;
	}

	public String getTerminalSte() {
		return terminalSte;
	}

	/**
	 * Trimmed by the setter. The builders left-pad it with zeros to 7 digits.
	 */
	public String getTraceNumber() {
		return traceNumber;
	}

	public String getTransDate() {
		return transDate;
	}

	public String getTransSrNo() {
		return transSrNo;
	}

	/**
	 * The setters below ignore null and keep the previous value. Non-null input is trimmed, so
	 * padding counts only significant characters.
	 */
	public void setAcORced(String value) {
		if(value != null)
			acORced = value.trim();
	}

	/**
	 * The builders left-pad this with zeros to 4 digits.
	 */
	public void setAddSeqNo(String value) {
		if(value != null)
			addSeqNo = value.trim();
	}

	/**
	 * To be implemented in the inherited class.
	 */
	public abstract void setAddendaTypeCode(String string);

	/**
	 * Stored as given, null included, unlike the trimmed setters.
	 */
	public void setCorrectedData(String value) {
		correctedData = value;
	}

	public void setDateOfDeath(String value) {
		dateOfDeath = value;
	}

	/**
	 * Payment info is trimmed here and later right-padded to 80 characters.
	 */
	public void setPaymentInfo(String value) {
		if(value != null)
			paymentInfo = value.trim();
	}

	/**
	 * Overrides the default "7". Null leaves "7" in place.
	 */
	public void setRecordTypeCode(String value) {
		if(value != null)
			recordTypeCode = value.trim();
	}

	public void setRefInfo1(String value) {
		if(value != null)
			refInfo1 = value.trim();
	}

	public void setRefInfo2(String value) {
		if(value != null)
			refInfo2 = value.trim();
	}

	/**
	 * Stored as given, null included.
	 */
	public void setRetReasonCode(String value) {
		retReasonCode = value;
	}

	public void setTerminalCity(String value) {
		if(value != null)
			terminalCity = value.trim();
	}

	public void setTerminalIDCode(String value) {
		if(value != null)
			terminalIDCode = value.trim();
	}

	public void setTerminalLocation(String value) {
		if(value != null)
			terminalLocation = value.trim();
	}

	public void setTerminalSte(String value) {
		if(value != null)
			terminalSte = value.trim();
	}

	public void setTraceNumber(String value) {
		if(value != null)
			traceNumber = value.trim();
	}

	public void setTransDate(String value) {
		if(value != null)
			transDate = value.trim();
	}

	public void setTransSrNo(String value) {
		if(value != null)
			transSrNo = value.trim();
	}
	
	

}
