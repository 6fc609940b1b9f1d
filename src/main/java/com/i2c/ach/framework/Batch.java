/*
 * Collects the entries of one payment batch, holds its header and control records, and carries
 * per-batch settlement status for callers. Subclasses supply the entry type through createEntry,
 * while addEntry appends entries to one shared list. The record count, entry hash and credit and
 * debit totals are recomputed from that list on every call, so they reflect only the entries added
 * so far. Nothing in this class copies those values into the control record; the failure lists and
 * flags are simply stored and returned.
 */
package com.i2c.ach.framework;

import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Batch {

	protected boolean batchLimitExceeded;
	/**
	 * Entries in insertion order; null entries are never added, so the loops below can dereference
	 * each element.
	 */
	private ArrayList entriesCollection = new ArrayList();
	private BatchControl bcontrol;
	private BatchHeader bheader;
	protected ArrayList failedTransIds; // stores unique transaction Ids of
										// records for a particular batch whose
										// settlement is failed
	protected ArrayList failedAccNos; // stores account Nos of records for a
										// particular batch
	// whose settlement is failed
	protected ArrayList failedIntlTransfers;
	protected boolean isNoc = false;
	protected String batchType;
	protected boolean settlementFailed;
	protected String batchSerialNo;
	protected String intBatchType; // "E" by default

	/**
	 * Starts with empty failure lists and serial number, batch type "MCP" and both flags false;
	 * header and control stay null until their setters run.
	 */
	public Batch() {
		batchSerialNo = "";
		failedTransIds = new ArrayList();
		failedAccNos = new ArrayList();
		failedIntlTransfers = new ArrayList();
		batchType = "MCP";
		batchLimitExceeded = false;
		intBatchType = "E";
		settlementFailed = false;
	}

	public void addEntry(Entry entry) {
		if (entry != null)
			entriesCollection.add(entry);
	}

	/**
	 * Implemented by each subclass to supply its own entry type.
	 */
	public abstract Entry createEntry();

	public BatchControl getBatchControl() {
		return bcontrol;
	}

	public BatchHeader getBatchHeader() {
		return bheader;
	}

	public String getBatchSerialNo() {
		return batchSerialNo;
	}

	public String getBatchType() {
		return batchType;
	}

	/**
	 * Returns the backing list itself, so changes made through it alter the counts and totals
	 * computed below.
	 */
	public List getEntries() {
		return entriesCollection;
	}

	/**
	 * Counts each entry once, plus once more when its addenda flag is "Y" in any case. For
	 * example, three entries with one flagged give "4", and an empty batch gives "0".
	 */
	public String getEntriesSize() {
		Iterator iterator = entriesCollection.iterator();
		int addendacount = 0;

		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			if (entry.getAddendaRecordFlag().equalsIgnoreCase("Y")) {
				addendacount = addendacount + 1;
			}
		}
		return String.valueOf(entriesCollection.size() + addendacount);

	}

	public String getEntryHash() {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"Batch:getEntryHash -- > Start...");
		Iterator iterator = entriesCollection.iterator();
		long entryhash = 0;
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			CommonUtilities.getLogger()
					.log(LogLevel.getLevel(Constants.LOG_FINEST), "Batch:getEntryHash -- > RDFI Routing No of Entry -- > " +entry.getRecDFIId());
			// Uses only the first eight characters when the routing number is longer, e.g.
			// "123456789" adds 12345678. A value that fails to parse is logged and adds nothing.
			if (entry.getRecDFIId().length() > 8) {
				try {
					entryhash = entryhash + Long.parseLong(entry.getRecDFIId().substring(0, 8));
				} catch (Exception exp) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Exception while parsing RDFI Routing No -- > "+exp.getMessage());
				}

			} else {
				try {
					entryhash = entryhash + Long.parseLong(entry.getRecDFIId());
				} catch (Exception ex) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Exception while parsing RDFI Routing No -- > "+ex.getMessage());
				}

			}
			CommonUtilities.getLogger()
			.log(LogLevel.getLevel(Constants.LOG_FINEST), "Batch:getEntryHash -- > Entry Hash Till Now -- > "+entryhash);
		}
		
		// For example, a sum of 12345678901 is reported as 2345678901 after the modulo below.
		CommonUtilities.getLogger()
		.log(LogLevel.getLevel(Constants.LOG_FINEST), "Batch:getEntryHash -- > Returning Entry Hash : "+entryhash);

		// the entry hash is the sum's low-order ten digits
		return String.valueOf(entryhash % 10000000000L);

	}

	public ArrayList getFailedAccNos() {
		return failedAccNos;
	}

	public ArrayList getFailedIntlTransfers() {
		return failedIntlTransfers;
	}

	public ArrayList getFailedTransIds() {
		return failedTransIds;
	}

	public String getIntBatchType() {
		return intBatchType;
	}

	public boolean getIsNoc() {
		return isNoc;
	}

	/**
	 * This method calculate total credit amount for the batch ( sum of all entries of credit type within the batch )
	 * @return String total credit amount
	 */
	public String getTotalCreditAmount() {

		// Entries with other codes are ignored. Amounts are parsed as doubles, so a non-numeric
		// amount throws NumberFormatException. The result uses Double formatting, e.g. amounts 100
		// and 50.25 give "150.25", and no credits give "0.0".
		Iterator iterator = entriesCollection.iterator();
		double totalcredit = 0;
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			if (entry.getTransactionCode().equalsIgnoreCase("22")
					|| entry.getTransactionCode().equalsIgnoreCase("32")) { // credit transaction codes
				totalcredit = totalcredit + Double.parseDouble(entry.getAmount());

			}
		}
		return String.valueOf(totalcredit);
	}

	/**
	 * This method calculate total debit amount for the batch ( sum of all
	 * entries of debit type within the batch )
	 * 
	 * @return String total debit amount
	 */
	public String getTotalDebitAmount() {

		// Works like the credit total but for codes 27 and 37, e.g. a single debit of 40 yields
		// "40.0".
		Iterator iterator = entriesCollection.iterator();
		double totaldebit = 0;
		while (iterator.hasNext()) {
			Entry entry = (Entry) iterator.next();
			if (entry.getTransactionCode().equalsIgnoreCase("27")
					|| entry.getTransactionCode().equalsIgnoreCase("37")) { // debit transaction codes
				totaldebit = totaldebit + Double.parseDouble(entry.getAmount());

			}
		}
		return String.valueOf(totaldebit);
	}

	public boolean isBatchLimitExceeded() {
		return batchLimitExceeded;
	}

	public boolean
	isSettlementFailed() {
		return settlementFailed;
	}

	public void setBatchControl(BatchControl bcontrol) {
		this.bcontrol = bcontrol;

	}

	public void setBatchHeader(BatchHeader bheader) {
		this.bheader = bheader;
	}

	public void setBatchLimitExceeded(boolean batchLimitExceeded) {
		this.batchLimitExceeded = batchLimitExceeded;
	}

	public void setBatchSerialNo(String batchSerialNo) {
		this.batchSerialNo = batchSerialNo;
	}

	public void setBatchType(String batchType) {
		this.batchType = batchType;
	}

	/**
	 * Stores the caller's list as is, replacing the one the constructor created.
	 */
	public void setFailedAccNos(ArrayList failedAccNos) {
		this.failedAccNos = failedAccNos;
	}

	public void setFailedIntlTransfers(ArrayList failedIntlTransfers) {
		this.failedIntlTransfers = failedIntlTransfers;
	}

	public void setFailedTransIds(ArrayList failedTransIds) {
		this.failedTransIds = failedTransIds;
	}

	public void setIntBatchType(String intBatchType) {
		this.intBatchType = intBatchType;
	}

	public void setIsNoc(boolean noc) {
		this.isNoc = noc;
	}

	/**
	 * @param settlementFailed
	 *            the settlementFailed to set
	 */
	public void setSettlementFailed(boolean settlementFailed) {
		this.settlementFailed = settlementFailed;
	}

}
