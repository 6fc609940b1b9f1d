/*
 * Holds the fields of one entry detail record as strings, for concrete subclasses that render the
 * record through buildEntryDetail and make addenda through createAddenda. Callers fill it through
 * setters, and most of those trim the value and ignore null, so those fields start as empty
 * strings and never become null through a setter. Addenda passed to addAddenda go into a list
 * created per instance, which getAddendaList hands out directly and setAddendaList can replace.
 * The batch and return-trace fields start as null and are stored exactly as given.
 */
package com.i2c.ach.framework;

import com.i2c.ach.exceptions.UnSupportedAddendaException;

import java.util.ArrayList;

/**
 * This class is abstract and its concrete subclasses represent 
 * an entry detail record in the ACH form. The entry has a financial transaction 
 * and is identified by its transactionCode.
 * 
 */
public abstract class Entry implements Cloneable {
	
	/**
	 * Final, so every entry reports record type "6" and neither subclasses nor setters can change
	 * it.
	 */
	protected final String recordType = "6";
	protected String transactionCode = "";
	protected String recDFIId = "";
    protected String immDestination = "";
    protected String checkDigit = "";
    protected String accountNumber = "";
    protected String amount = "";
    protected String individualID = "";
    protected String individualName = "";
    protected String dsyData = "";

    protected String addendaRecordFlag = "";
    protected String recCompanyName = "";
    protected String paymentTypeCode ="";
	protected String traceNumber ="";
	protected String failCode = "";
	/**
	 * Has no initializer, so it stays null until setBatchSerialNo is called, and that setter also
	 * accepts null.
	 */
	private String batchSerialNo;
	/**
	 * Defaults to "N", which the constructor assigns again; setIs_intl_settl stores its argument
	 * untrimmed and may set null.
	 */
	protected String is_intl_settl="N";
	/**
	 * These two are public, so code can assign them directly and skip the trimming and null check
	 * in their setters.
	 */
	public String cardTransactionCode;
	public String transID;
    
    /**
     * Raw list; addAddenda only puts Addenda objects in it, but setAddendaList can install any
     * list.
     */
    private ArrayList addendaList;
    /**
     * Defaults to false until setMainEntry(true) is called.
     */
    private boolean mainEntry;
	private String batchId;
	private String batchRecNo;
	private String retTraceNo;
	/**
	 * @return the retTraceNo
	 */
	public String getRetTraceNo() {
		return retTraceNo;
	}

	/**
	 * @param retTraceNo the retTraceNo to set
	 */
	public void setRetTraceNo(String retTraceNo) {
		this.retTraceNo = retTraceNo;
	}

	private String transType;
	private String transSource;



	public Entry() {
    	addendaList = new ArrayList();
	    is_intl_settl = "N";
	    cardTransactionCode = "";
	    transID = "";
	    transType = "";
	    // Every new entry starts with transSource "T" and an empty transType, while batchId,
	    // batchRecNo and retTraceNo stay null.
	    transSource = "T";
	    
    }
    

    
    /**
     * Appends in call order with no null or duplicate check, to whatever list is installed at the
     * time.
     */
    public void addAddenda(Addenda adden) {
 	  addendaList.add(adden);
    }
    
    public abstract String buildEntryDetail();
    
    /**
     * Object.clone copies fields shallowly, so a clone shares the same addendaList object;
     * addAddenda on either copy changes both unless one is given a new list through
     * setAddendaList. Because Entry implements Cloneable the exception is not expected here, and
     * the catch only rethrows it unchanged.
     */
    public Object clone() throws CloneNotSupportedException {
  		try{
  		return super.clone();
  		}catch(CloneNotSupportedException exp){
			throw exp;
		}
    }
    
    /**
     * Each subclass decides which addenda it can build and throws UnSupportedAddendaException for
     * the rest.
     */
    public abstract Addenda createAddenda() throws UnSupportedAddendaException; 
    
    public String getAccountNumber() {
 	  return accountNumber;
    }
    
    /**
     * Returns the live list rather than a copy, so changes made by the caller show up in this
     * entry.
     */
    public ArrayList getAddendaList(){
    	return addendaList;
    }
    
    public String getAddendaRecordFlag() {
 	  return addendaRecordFlag;
    }
    
    public String getAmount() {
 	  return amount;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getBatchRecNo() {
        return batchRecNo;
    }

	public String getBatchSerialNo() {
		return batchSerialNo;
	}

	public String getCardTransactionCode() {
		return cardTransactionCode;
	}

	public String getCheckDigit() {
		return checkDigit;
	}

	public String getDsyData() {
		return dsyData;
	}

	public String getFailCode(){
		return failCode;
	}
	
	public String getImmDestination() {
		return immDestination;
	}

	public String getIndividualID() {
		return individualID;
	}

	public String getIndividualName() {
		return individualName;
	}

	public String getIs_intl_settl() {
		return is_intl_settl;
	}

	public String getPaymentTypeCode() {
        return paymentTypeCode;  
    }
    
	public String getRecCompanyName() {
		return recCompanyName;
	}

	public String getRecDFIId() {
		return recDFIId;
	}

	public String getRecordType() {
		return recordType;
	}

	public String getTraceNumber() {
        return traceNumber;
    }

    public String getTransID() {
        return transID;
    }

    public String getTransSource() {
		return transSource;
	}

	
	public String getTransType() {
		return transType;
	}

	/**
     * @return Returns the transactionCode field of this <code>Entry</code>.
     */
    public String getTransactionCode() {
   	 return transactionCode;
    }
    
    

	public boolean isMainEntry() {
return mainEntry;
}

    public void setAccountNumber(String accountNumber) {
if (accountNumber != null)
 	  this.accountNumber = accountNumber.trim();
}
    
    /**
     * Replaces the list reference; passing null makes a later addAddenda throw
     * NullPointerException.
     */
    public void setAddendaList(ArrayList list){
    	this.addendaList = list;
    }
    public void setAddendaRecordFlag(String addendaRecordFlag) {
if (addendaRecordFlag != null)
 	  this.addendaRecordFlag = addendaRecordFlag.trim();
}

 public void setAmount(String amount) {
if (amount != null)
 	  this.amount = amount.trim();
}


 public void setBatchId(String batchId) {
     this.batchId = batchId;
}

 public void setBatchRecNo(String batchRecNo) {
     this.batchRecNo = batchRecNo;
}



public void setBatchSerialNo(String text) {
		batchSerialNo = text;
	}

	public void setCardTransactionCode(String cardTransactionCode) {
		if (cardTransactionCode != null)
			this.cardTransactionCode = cardTransactionCode.trim();
	}

	public void setCheckDigit(String checkDigit) {
		if (checkDigit != null)
			this.checkDigit = checkDigit.trim();
	}
	
	public void setDsyData(String dsyData) {
		if (dsyData != null)
			this.dsyData = dsyData.trim();
	}
	
	public void setFailCode(String text){
		failCode = text;
	}

	public void setImmDestination(String immDestination) {
		if (immDestination != null)
			this.immDestination = immDestination.trim();
	}

	public void setIndividualID(String individualID) {
		if (individualID != null)
			this.individualID = individualID.trim();
	}
	
	public void setIndividualName(String individualName) {
		if (individualName != null)
			this.individualName = individualName.trim();
	}

	public void setIs_intl_settl(String is_intl_settl) {
		this.is_intl_settl = is_intl_settl;
	}

    public void setMainEntry(boolean mainEntry) {
    this.mainEntry = mainEntry;
}
    
    public void setPaymentTypeCode(String paymentTypeCode) {
       if (paymentTypeCode != null)
         this.paymentTypeCode = paymentTypeCode.trim();
   }   
    
    public void setRecCompanyName(String recCompanyName) {
		if (recCompanyName != null)
			this.recCompanyName = recCompanyName.trim();
	}

	public void setRecDFIId(String recDFIId) {
		if (recDFIId != null)
			this.recDFIId = recDFIId.trim();
	}
	
    public void setTraceNumber(String traceNumber) {
        if (traceNumber != null)
          this.traceNumber = traceNumber.trim();
    }
    
    public void setTransID(String transID) {
        if (transID != null)
          this.transID = transID.trim();
    }

    /**
     * Stored untrimmed and without a null check, unlike most other setters, so it overwrites the
     * "T" default even with null.
     */
    public void setTransSource(String transSource) {
		this.transSource = transSource;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

    /**
     * @param transactionCode The transactionCode to set.
     */
    public void setTransactionCode(String transactionCode) {
	if (transactionCode != null)
 	  this.transactionCode = transactionCode.trim();
    }
}
