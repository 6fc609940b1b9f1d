/*
 * Builds ACH batches from external systems by calling a stored procedure on each system's database
 * and turning each returned row into a validated entry with one addenda record. buildAllExtBatches
 * opens one connection per interface and passes it to buildExternalBatch for each configured
 * batch; that method checks each row and reports rejected rows back through the confirm procedure
 * via reportErrorTransToExtSystem. getTransactionCode maps the type and account pair to an entry
 * code. Failed interface and batch ids are appended to the shared static strings
 * Constants.INVALID_INT_CONFIGS and Constants.INVALID_CONFIG_IDS, which persist across calls.
 */
package com.i2c.ach.builders;

import com.i2c.ach.database.ConnectionManager;
import com.i2c.ach.exceptions.ACHAmountLimitException;
import com.i2c.ach.exceptions.ACHBatchLimitException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.exceptions.MandatoryFieldException;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.BatchControl;
import com.i2c.ach.framework.BatchFactory;
import com.i2c.ach.framework.BatchHeader;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.ExtBatchConfigObj;
import com.i2c.ach.framework.InterfaceConfigObj;
import com.i2c.ach.util.ACHUtil;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.DateUtil;
import com.i2c.ach.util.LogLevel;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * <p> This Class is used to build the External System Batches
 */
public class ExternalBatchBuilder {

	/**
	 * Checked by getInstance but not assigned anywhere in this class.
	 */
	private static ExternalBatchBuilder builder = null;

	/**
	 * Private so instances come only from getInstance.
	 */
	private ExternalBatchBuilder() {
	}

	/**
	 * Method to build batches for all External Systems
	 * 
	 * @param extIntList
	 *            ArrayList of external interface objects
	 * @param batches
	 *            ArrayList to fill with built batches
	 */
	public void buildAllExtBatches(ArrayList extIntList, ArrayList batches) {
		//Iterate through all interfaces one by one
		for (int i = 0; i < extIntList.size(); i++) {
			// Declared outside the try so the finally block can close the connection whether or
			// not the batches were built.
			Connection con=null;
			//Get the interface object from list
			InterfaceConfigObj intface = (InterfaceConfigObj) extIntList.get(i);
			// Only a DatabaseException from this block is caught here; it skips every batch of
			// this interface, because the batch loop below is inside the same try.
			try {
				CommonUtilities
						.getLogger()
						.log(
								LogLevel.getLevel(Constants.LOG_FINEST),
								new StringBuffer(
										"Getting the Connection for Interface -- > ")
										.append(intface.getInterfaceId())
										.toString());
				//Get connection from ConnectionManager
				con = ConnectionManager.getConnection(
						intface.getDriverName(), intface.getConnString(),
						intface.getUserId(), intface.getPassword());

				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						"Connection Got successfully....");

				//Once Connection is got successfully then this method will iterate through the batches one by one
				// for each interface. 
				for (int l = 0; l < intface.getExtBatchList().size(); l++) {
					//Get the object for Ext Batch
					ExtBatchConfigObj batchConfig = (ExtBatchConfigObj) intface
							.getExtBatchList().get(l);
					// Each batch has its own try, so one failing batch is only logged and the next
					// batch still runs on the same connection.
					try {
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_FINEST),
										new StringBuffer(
												"Building the Batch for Ext Batch Id -- > ")
												.append(
														batchConfig
																.getExtBatchId())
												.toString());
						//Build the External Batch
						Batch batch = buildExternalBatch(con, batchConfig);
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_FINEST),
										new StringBuffer(
												"Batch is built for External Batch Id -- > ")
												.append(
														batchConfig
																.getExtBatchId())
												.toString());
						//Ad the batch to list batches
						batches.add(batch);
					} catch (Exception ex) {
						// A batch that throws is left out of batches; buildExternalBatch may
						// already have added its id to INVALID_CONFIG_IDS before rethrowing.
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_FINEST),
										new StringBuffer("Exception -- > ")
												.append(ex.getMessage())
												.toString());
					}
				}
			} catch (DatabaseException dbex) {
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_SEVERE),
						new StringBuffer("Exception -- > ").append(
								dbex.getMessage()).toString());
				// Builds a comma-separated list: starting from "", interface A gives "A", and a
				// later failure of B gives "A, B".
				if (!Constants.INVALID_INT_CONFIGS.equals("")) {
					Constants.INVALID_INT_CONFIGS = new StringBuffer(
							Constants.INVALID_INT_CONFIGS).append(", ")
							.toString();
				}
				Constants.INVALID_INT_CONFIGS = new StringBuffer(
						Constants.INVALID_INT_CONFIGS).append(
						intface.getInterfaceId()).toString();
			}finally {
				// Errors while closing are ignored so the loop can move on to the next interface.
				try {
					if(con != null) {
						con.close();
					}
				}catch(Exception ex){
					//do nothing
				}
			}
		}

	}

	/**
	 * Method to build a batch for an External System
	 * 
	 * @param extCon
	 *            database connection for external system
	 * @param batchConfig
	 *            configuration of External Batch
	 * @return built batch
	 * @throws Exception
	 *             if any error occurs
	 */
	public Batch buildExternalBatch(Connection extCon,
			ExtBatchConfigObj batchConfig) throws Exception {
		//This variable will store the name of Get Data API
		String apiCallQry = new StringBuffer("{call ").append(
				batchConfig.getApi1Name()).append("()}").toString();
		//Check if the connection object is not null
		if (extCon == null) {
			// This throw comes before the try below, so it reaches the caller without adding the
			// batch id to INVALID_CONFIG_IDS.
			throw new DatabaseException("Invalid connection provided");
		}

		CommonUtilities.getLogger().log(
				LogLevel.getLevel(Constants.LOG_FINEST),
				"ExternalBatchBuilder:buildExternalBatch---->Starting execution...");
		CommonUtilities.getLogger()
				.log(LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer("Query -- > ").append(apiCallQry)
								.toString());
		//Initialize various required variables
		CallableStatement cstmt = null;
		ResultSet rs = null;
		// Collects one text line per rejected row, in the form "extBatchId<-->transId (Reason:
		// message)".
		ArrayList failedTrans = new ArrayList();
		Batch batch = null;
		String transId = null;
		// Running total of the amounts of every entry added so far; compared against the total
		// batch limit after each row.
		BigDecimal batchAmount = new BigDecimal(0);
		// A failure in the call, in the header setup, or escaping from the row loop is handled by
		// the catches at the end, which log and rethrow.
		try {
			//Reference to Statement object
			cstmt = extCon.prepareCall(apiCallQry);
			//Execute the stored procedure and store the return results in result set
			rs = cstmt.executeQuery();

			//Get Current date, time and effective date
			String date = DateUtil.getCurrentDate();
			// The 24-hour time and today's date go into the header; the effective date is the
			// following day.
			String time = DateUtil.getCurrentTime("HH:mm:ss");
			String effectiveDate = DateUtil.getDateAfter1Day(date);

			//Build the Batch Header and Batch Control Objects		
			BatchHeader bheader = new BatchHeader();
			BatchControl bcontrol = new BatchControl();
			// The Batch object is obtained from BatchFactory keyed by the SEC code, and the same
			// code is also written into the header.
			batch = BatchFactory.getFactory(batchConfig.getSecCode());

			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),
					new StringBuffer("Forming batch of Type -- > ").append(
							batchConfig.getSecCode()).toString());

			//Set the batch header fields...
			bheader.setCompanyID(batchConfig.getBatchCompId());
			bheader.setCompanyName(batchConfig.getBatchCompName());
			bheader.setServiceClassCode(batchConfig.getServiceClassCode());
			bheader.setSecCode(batchConfig.getSecCode());
			bheader.setCmpyEntryDescription(batchConfig.getBatchDesc());
			bheader.setOrigStatusCode("1");//Always set to 1
			bheader.setCmpyDescDate(date);
			bheader.setBatchTime(time);
			bheader.setEffectiveDate(effectiveDate);
			bheader.setOrigDFI(batchConfig.getOdfiRoutingNo());
			bheader.setAchOriginID(batchConfig.getAchOriginId());
			bheader.setCmpyDsyData(batchConfig.getDiscretionaryData());

			//Set the service Class code in batch control
			bcontrol.setServiceClassCode(batchConfig.getServiceClassCode());

			//Add the batch header, control and other fields in the Batch Object
			batch.setBatchType(batchConfig.getExtBatchId());
			// The external batch id becomes the batch type, and the configured batch type is
			// stored separately as the internal type.
			batch.setIntBatchType(batchConfig.getBatchType());
			batch.setBatchControl(bcontrol);
			batch.setBatchHeader(bheader);

			//Iterate through the result set obtained from calling stored procedure and build the batch
			while (rs.next()) {
				// Reset for each row; it stays "" when the row fails before a coded check, for
				// example a missing transaction id.
				String errorCode = "";
				try {

					//Get all the fields from result set and check for their validity. In case the provided data is invalid
					//then it will be reported back to external system
					transId = rs.getString(1);
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Transaction Id -- > ").append(
									transId).toString());
					//Checking for Trans ID
					if (null == transId || transId.trim().equals("")) {
						// Thrown before errorCode is set, so the row is reported with an empty
						// error code.
						throw new MandatoryFieldException(
								"Transaction ID cannot be null or empty");
					}

					//Get Current time and date
					date = DateUtil.getCurrentDate("yyyy-MM-dd");
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Current Date -- > ").append(date)
									.toString());

					time = DateUtil.getCurrentTime("hh:mm:ss");
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Current Time -- > ").append(time)
									.toString());

					//Getting the value for Transaction Type
					String transType = rs.getString(2);
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Transaction Type -- > ").append(
									transType).toString());

					// Error code E01 covers both a missing type and a value that is not C or D.
					if (transType == null || transType.trim().equals("")) {
						errorCode = "E01";
						throw new MandatoryFieldException(
								"Transaction Type cannot be null or empty");
					}
					// After trimming, only an exact upper-case "C" or "D" passes; "c" is rejected
					// here, even though later comparisons ignore case.
					if (!transType.trim().equals("D")
							&& !transType.trim().equals("C")) {
						errorCode = "E01";
						throw new MandatoryFieldException(
								"Invalid Transaction Type provided. It should be C or D");
					} // Checking Transaction Type ends here
					String accountType = rs.getString(3);
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Account Type -- > ").append(
									accountType).toString());

					if (accountType == null || accountType.trim().equals("")) {
						errorCode = "E02";
						throw new MandatoryFieldException(
								"Account Type cannot be null or empty");
					}
					// Only "11" and "01" pass, and any other value gets E02; these are the only
					// account types getTransactionCode maps.
					if (!accountType.trim().equals("11")
							&& !accountType.equals("01")) {
						errorCode = "E02";
						throw new MandatoryFieldException(
								"Invalid Account type provided. It should be 11 or 01");
					}// Checking Account Type ends here

					String routingNo = rs.getString(4);
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("RDFI Routing No -- > ").append(
									routingNo).toString());
					// The length test uses the untrimmed string, so the value must be exactly nine
					// characters as returned.
					if (routingNo == null || routingNo.trim().equals("")
							|| routingNo.length() != 9) {
						errorCode = "E03";
						throw new MandatoryFieldException(
								"RDFI Routing No cannot be null or empty. Its length should be equal to 9.");
					}
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							"Parsing the Routing no to check its validity...."); //Checking Routing No  starts here
					try {
						// Parsing as a long only confirms that the nine characters form a number;
						// the parsed value is discarded.
						Long.parseLong(routingNo);
					} catch (NumberFormatException nfex) {
						CommonUtilities
								.getLogger()
								.log(
										LogLevel
												.getLevel(Constants.LOG_FINEST),
										new StringBuffer(
												"NumberFormatException -- > ")
												.append(nfex.getMessage())
												.toString());
						errorCode = "E03";
						throw new MandatoryFieldException(
								"Invalid RDFI Routing No supplied");
					}
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer(
											"Computing Check digit for routing no -- > ")
											.append(routingNo).toString());
					// The first eight characters go to ACHUtil.computeCheckDigit, and the ninth
					// character must equal the string form of the result.
					Integer chkDigit = ACHUtil.computeCheckDigit(routingNo
							.substring(0, routingNo.length() - 1));
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer(
											"Computed check digit -- > ")
											.append(chkDigit.intValue())
											.toString());
					if (!routingNo.substring(routingNo.length() - 1,
							routingNo.length()).equals(chkDigit.toString())) {
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_FINEST),
										"Invalid RDFI Routing No. Check digit is not according to rules...");
						errorCode = "E03";
						throw new MandatoryFieldException(
								"Invalid RDFI Routing No. Check digit is not according to rules");
					}
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"Routing no is valid........."); //Checking Routing No Ends here

					//Checking for Account No

					String accountNo = rs.getString(5);
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Account No -- > ").append(
									accountNo).toString());
					// Error code E04 is used only for a missing or blank account number; no other
					// format check is applied.
					if (accountNo == null || accountNo.trim().equals("")) {
						errorCode = "E04";
						throw new MandatoryFieldException(
								"Account No cannot be null or empty");
					} //Checking Account No ends here

					//getting and checking the value for Amount
					String amount = rs.getString(6);
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Amount -- > ").append(amount)
									.toString());
					// Rejects any minus sign and any text longer than 11 characters, so
					// "12345678.99" passes the length test while "123456789.99" fails with E05.
					if (null == amount || amount.trim().equals("")
							|| amount.indexOf("-") != -1
							|| amount.length() > 11) {
						errorCode = "E05";
						throw new MandatoryFieldException(
								"Amount cannot be null, empty or -ive and it should be less than 99999999.99");
					}

					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							"Parsing amount for validation..........");
					BigDecimal transAmount = null;
					try {
						transAmount = new BigDecimal(amount.trim());
						// This MandatoryFieldException is not a NumberFormatException, so it
						// passes the catch below and reaches the row handler with E05; "0.00" ends
						// here.
						if (transAmount.signum() <= 0) {
							errorCode = "E05";
							throw new MandatoryFieldException(
									"Invalid amount supplied. Amount cannot be less than or equal to zero");
						}
					} catch (NumberFormatException nfex) {
						CommonUtilities.getLogger().log(
								LogLevel.getLevel(Constants.LOG_SEVERE),
								new StringBuffer("NumberFormatException -- > ")
										.append(nfex.getMessage()).toString());
						errorCode = "E05";
						throw new MandatoryFieldException(
								"Invalid Amount supplied");
					} //Checking Amount ends here

					//Transaction Amount Check
					if ((batchConfig.getEachTransLimit() == null)
							|| (batchConfig.getEachTransLimit().trim()
									.equals(""))) {
						//do nothing
					} else {
						// Checking the transaction amount has not passed the
						// limit

						BigDecimal eachTransLimit = new BigDecimal(batchConfig
								.getEachTransLimit().trim());
						// The limit is inclusive: with a limit of "500.00", an amount of 500.00
						// passes and 500.01 gets E06.
						if (eachTransLimit.compareTo(transAmount) < 0) {
							errorCode = "E06";
							CommonUtilities
									.getLogger()
									.log(
											LogLevel
													.getLevel(Constants.LOG_FINEST),
											"Transaction amount has passed the maximum allowed limit.....");
							throw new ACHAmountLimitException(
									new StringBuffer(
											"Transaction amount has passed the maximum allowed limit (")
											.append(
													batchConfig
															.getEachTransLimit())
											.append(")").toString());
						} //trans amount limit check  ends here
					} //Transaction limit check ends here

					// Can only throw when the earlier checks let an unmapped pair through; that
					// exception carries no error code.
					String transCode = getTransactionCode(transType,
							accountType);
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer("Transaction Code -> ")
											.append(transCode).toString());

					String individualId = rs.getString(7);
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Merchant Id -- > ").append(
									individualId).toString());

					String individualName = rs.getString(8);
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer("Merchant Name -- > ").append(
									individualName).toString());

					// The entry keeps the original amount text from the result set, not the parsed
					// BigDecimal.
					Entry entry = batch.createEntry();
					entry.setTransID(transId);
					entry.setTransactionCode(transCode);
					entry.setRecDFIId(routingNo);
					entry.setAccountNumber(accountNo);
					entry.setAmount(amount);
					
					// Credit maps to type code 47 and debit to 46; the earlier checks ensure that
					// one of these branches runs.
					if (transType.trim().equalsIgnoreCase("C")) {
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_FINEST),
										"Transaction is Credit....Using Trans Type Code as 47.");
						entry.setTransType("47");
					}
					else if(transType.trim().equalsIgnoreCase("D")) {
						CommonUtilities
						.getLogger()
						.log(
								LogLevel.getLevel(Constants.LOG_FINEST),
								"Transaction is Credit....Using Trans Type Code as 46.");
						entry.setTransType("46");
					}
					entry.setTransSource(batchConfig.getExtBatchId());

					// Payment info is the trimmed id, a space and the trimmed name, with null
					// replaced by "": id " M1 " and a null name give "M1 ".
					Addenda addenda = entry.createAddenda();
					addenda
							.setPaymentInfo(new StringBuffer(individualId != null ? individualId
									.trim()
									: "").append(" ").append(
									individualName != null ? individualName
											.trim() : "").toString());

					entry.addAddenda(addenda); //getting addenda ends here
					entry.setAddendaRecordFlag("Y");
					entry.setTransID(transId);

					// Individual id and name are set only when non-blank; the addenda text above
					// is built either way.
					if (individualId != null && !individualId.trim().equals("")) {
						entry.setIndividualID(individualId);
					}
					if (individualName != null
							&& !individualName.trim().equals("")) {
						entry.setIndividualName(individualName);
					}
					// The entry is added before the batch limit test, so the entry that pushes the
					// total over the limit stays in the batch.
					batch.addEntry(entry);

					//check for the batch limit

					CommonUtilities
							.getLogger()
							.log(LogLevel.getLevel(Constants.LOG_FINEST),
									"Checking for Batch Limit .....");
					// The total keeps growing after the limit is passed, and every amount is
					// positive, so each later row also exceeds it.
					batchAmount = batchAmount.add(transAmount);

					if ((batchConfig.getTotalBatchLimit() == null)
							|| (batchConfig.getTotalBatchLimit().trim()
									.equals(""))) {
						//do nothing
					} else {
						BigDecimal batchLimit = new BigDecimal(batchConfig
								.getTotalBatchLimit().trim());
						// The limit is inclusive: with a limit of 100, a running total of exactly
						// 100 is allowed.
						if (batchAmount.compareTo(batchLimit) > 0) {
							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"Batch amount has been exceeded to the allowed limit......");
							throw new ACHBatchLimitException(new StringBuffer(
									"Batch Amount has passed the maximum allowed limit (")
									.append(batchConfig.getTotalBatchLimit())
									.append(")").toString());
						}
					}
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							"Batch Limit Not Reached Yet....");

				} catch (SQLException sqlex) {
					// A read failure on a row is recorded in failedTrans but not reported back,
					// since no trusted id or code is available.
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_SEVERE),
							new StringBuffer("SQLException -- > ").append(
									sqlex.getMessage()).toString());
					failedTrans.add(new StringBuffer(batchConfig
							.getExtBatchId()).append("<-->").append(transId)
							.append(" (Reason: ").append(sqlex.getMessage())
							.append(")").toString());
				} catch (MandatoryFieldException mdfex) {
					// The first validation failure of the row is recorded and then reported with
					// the error code set just before the throw.
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_SEVERE),
							new StringBuffer("MandatoryFieldException -- > ")
									.append(mdfex.getMessage()).toString());
					failedTrans.add(new StringBuffer(batchConfig
							.getExtBatchId()).append("<-->").append(transId)
							.append(" (Reason: ").append(mdfex.getMessage())
							.append(")").toString());

					//calling the API to update the status of transaction to the error code
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"Going to report the invalid transaction to the external system");
					// If this reporting call fails, its exception leaves the row loop and the
					// outer catch rethrows it, so no batch is returned.
					reportErrorTransToExtSystem(extCon, transId, errorCode,
							batchConfig.getConfirmAPIName());
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"process for reporting bad transaction completed....");
				} catch (ACHAmountLimitException amlex) {
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_SEVERE),
							new StringBuffer("ACHAmountLimitException -- > ")
									.append(amlex.getMessage()).toString());
					// Recorded without the reason text; the report call below sends the E06 code
					// set before the throw.
					failedTrans.add(new StringBuffer(batchConfig
							.getExtBatchId()).append("<-->").append(transId)
							.append("(Limit Exceeded)").toString());
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"Going to report the invalid transaction to the external system");
					//calling the API to update the status of transaction to ERROR E06
					reportErrorTransToExtSystem(extCon, transId, errorCode,
							batchConfig.getConfirmAPIName());
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"process for reporting bad transaction completed....");
				} catch (ACHBatchLimitException blex) {
					// Reports entries as E07 without adding them to failedTrans; they stay in the
					// batch's entry list.
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer(
											"Batch Limit Exception -- > ")
											.append(blex.getMessage())
											.toString());
					// On the first breach every entry in the batch is reported; after that only
					// the newest entry is. With a limit of 100 and amounts 60, 50 and 20, entries
					// 0 and 1 are reported on the second row and entry 2 on the third.
					CommonUtilities
							.getLogger()
							.log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"Going to report all the transactions as invalid to External System....");
					// entries reported when the limit was first passed are not reported again
					for (int i = batch.isBatchLimitExceeded() ? batch.getEntries().size() - 1 : 0; i < batch.getEntries().size(); i++) {
						Entry entry = (Entry) batch.getEntries().get(i);
						CommonUtilities.getLogger().log(
								LogLevel.getLevel(Constants.LOG_FINEST),
								new StringBuffer(
										"Reporting error for trans Id -- > ")
										.append(entry.getTransID()).toString());
						// Uses the fixed code E07 for every entry, whatever errorCode holds for
						// the current row.
						reportErrorTransToExtSystem(extCon, entry
								.getTransID(), "E07", batchConfig
								.getConfirmAPIName());
						CommonUtilities.getLogger().log(
								LogLevel.getLevel(Constants.LOG_FINEST),
								"Transaction marked error successfully....");
					}
					// Set after the reports so the next breach starts from the last entry only.
					batch.setBatchLimitExceeded(true);
				} catch (Exception exp) {
					// Any other exception, such as a bad limit string in the configuration, is
					// recorded but not reported to the external system.
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_SEVERE),
							new StringBuffer("Exception --> ").append(
									exp.getMessage()).toString());
					failedTrans.add(new StringBuffer(batchConfig
							.getExtBatchId()).append("<-->").append(transId)
							.append(" (Reason: ").append(exp.getMessage())
							.append(")").toString());

				} catch (Throwable ta) {
					// Errors outside Exception are also recorded per row, so the loop continues
					// with the next row.
					CommonUtilities.getLogger().log(
							LogLevel.getLevel(Constants.LOG_SEVERE),
							new StringBuffer("Throwable -- > ").append(
									ta.getMessage()).toString());
					failedTrans.add(new StringBuffer(batchConfig
							.getExtBatchId()).append("<-->").append(transId)
							.append(" (Reason: ").append(ta.getMessage())
							.append(")").toString());
				}
			}
			// Reached only when the row loop finishes; an exception that escapes the loop leaves
			// the failures unattached.
			batch.setFailedTransIds(failedTrans);
		} catch (SQLException sqlexp) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer("SQLException -- > ").append(
							sqlexp.getMessage()).toString());
			// Adds the batch id to the shared comma-separated list in the same way as
			// INVALID_INT_CONFIGS, then rethrows.
			if (!Constants.INVALID_CONFIG_IDS.equals("")) {
				Constants.INVALID_CONFIG_IDS = new StringBuffer(
						Constants.INVALID_CONFIG_IDS).append(", ").toString();
			}
			Constants.INVALID_CONFIG_IDS = new StringBuffer(
					Constants.INVALID_CONFIG_IDS).append(
					batchConfig.getExtBatchId()).toString();
			throw sqlexp;
		} catch (DatabaseException dbex) {
			// Reached when a DatabaseException is thrown inside the try; it is recorded like a SQL
			// failure and rethrown.
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),
					new StringBuffer("Database Exception -- > ").append(
							dbex.getMessage()).toString());
			if (!Constants.INVALID_CONFIG_IDS.equals("")) {
				Constants.INVALID_CONFIG_IDS = new StringBuffer(
						Constants.INVALID_CONFIG_IDS).append(", ").toString();
			}
			Constants.INVALID_CONFIG_IDS = new StringBuffer(
					Constants.INVALID_CONFIG_IDS).append(
					batchConfig.getExtBatchId()).toString();
			throw dbex;
		} catch (Exception exp) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),
					new StringBuffer("Exception -- > ").append(
							exp.getMessage()).toString());
			// Other exceptions are rethrown without touching the shared id lists.
			throw exp;
		} finally {
			// Both close calls share one try, so if closing the result set throws, the statement
			// is not closed.
			try {
				if (rs != null) {
					rs.close();
				}
				if (cstmt != null) {
					cstmt.close();
				}
			} catch (Exception exp) {
				//ignore this exception
			}
		}//finally block ends here
		// Only reached when no exception left the try; the batch may hold zero entries if the
		// procedure returned no rows.
		return batch;
	}//end of function buildExternalBatch

	/**
	 * Calls the named procedure with no arguments and returns column 1 of the first row, or ""
	 * when there is no row or the value is null; any failure is wrapped in a DatabaseException.
	 */
	public String getBatchNoOfTrans(Connection con, String apiName)
			throws DatabaseException {
		CommonUtilities.getLogger().log(
				LogLevel.getLevel(Constants.LOG_FINEST),
				"Inside ExternalBatchBuilder:getBatchNoOfTrans.......");
		CallableStatement cstmt = null;
		ResultSet rs = null;
		String qry = new StringBuffer("Execute procedure ").append(apiName)
				.append("()").toString();
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer("Query -- > ").append(qry).toString());
		try {
			cstmt = con.prepareCall(qry);
			rs = cstmt.executeQuery();
			String batchNo = "";
			// Only the first row is read; further rows are ignored.
			if (rs.next() && rs.getString(1) != null) {
				batchNo = rs.getString(1);
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer("Batch No Got -- > ").append(batchNo)
								.toString());
			}
			return batchNo;
		} catch (Exception ex) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer("Exception -- > ").append(
							ex.getMessage()).toString());
			throw new DatabaseException(ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (cstmt != null) {
					cstmt.close();
				}
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Returns the stored builder when it is set; otherwise it constructs a new instance for this
	 * call.
	 */
	public static ExternalBatchBuilder getInstance() {
		if (builder == null) {
			return new ExternalBatchBuilder();
		}
		return builder;
	}

	/**
	 * Function to determine the transaction code based on inputs
	 * 
	 * @param transType
	 *            Transaction Type (C or D)
	 * @param accountType
	 *            Account Type
	 * @return Complete Transaction Code including both ACH and Account Type
	 * @throws MandatoryFieldException
	 *             in case of not a valid combination
	 */
	public String getTransactionCode(String transType, String accountType)
			throws MandatoryFieldException {

		CommonUtilities.getLogger().log(
				LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer("BatchBuilder:getTransactionCode---->ACH Type: ").append(transType).append(" Account Type: ").append(accountType).toString());
		// Mapping: debit on 01 gives 27, debit on 11 gives 37, credit on 01 gives 22, credit on 11
		// gives 32. The type is trimmed and compared ignoring case, but the account type is not
		// trimmed.
		if(transType.trim().equalsIgnoreCase("D") && accountType.equalsIgnoreCase("01")) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),"BatchBuilder:getTransactionCode-->Account is Checking and Transaction is Debit...Returning Code 27");			
			return "27";
		}
		if(transType.trim().equalsIgnoreCase("D") && accountType.equalsIgnoreCase("11")) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),"BatchBuilder:getTransactionCode-->Account is Saving and Transaction is Debit...Returning Code 37");			
			return "37";
		}
		if(transType.trim().equalsIgnoreCase("C") && accountType.equalsIgnoreCase("01")) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),"BatchBuilder:getTransactionCode-->Account is Checking and Transaction is Credit...Returning Code 22");			
			return "22";
		}
		if(transType.trim().equalsIgnoreCase("C") && accountType.equalsIgnoreCase("11")) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),"BatchBuilder:getTransactionCode-->Account is Saving and Transaction is Credit...Returning Code 32");			
			return "32";
		}
				
		// Reached for any other pair, for example a type of "X" or an account type of "02".
		throw new MandatoryFieldException(
				"Transaction Code couldn't be determined from account type or ach type");
		
	}

	/**
	 * Method to update transaction status to error in External System
	 * 
	 * @param con
	 *            Database Connection for External System
	 * @param transId
	 *            The Transaction Id to update
	 * @param errorCode
	 *            Error Code to update against the transaction
	 * @param apiName
	 *            Name of the API to update the transaction status in External
	 *            System
	 * @throws Exception
	 *             if any error occurs.
	 */
	public void reportErrorTransToExtSystem(Connection con, String transId,
			String errorCode, String apiName) throws Exception {

		// Calls the named confirm procedure with the transaction id and error code as its two
		// parameters; failures are logged and rethrown to the caller.
		CommonUtilities.getLogger().log(
				LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer("Args Received:: ").append("transId -- > ")
						.append(transId).append("\n").append("Error Code -- > ")
						.append(errorCode).append("\n").append(
								"API Name -- > ").append(apiName).toString());

		String qry = new StringBuffer("{call ").append(apiName)
				.append(" (?,?)}").toString();
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer("Query -- > ").append(qry).toString());

		CallableStatement cstmt = null;

		try {
			//Create the statement and set all the values as arguments
			cstmt = con.prepareCall(qry);
			// Parameter 1 is the transaction id and parameter 2 the error code, matching the two
			// placeholders in the call text.
			cstmt.setString(1, transId);
			cstmt.setString(2, errorCode);

			//Execute the stored procedute
			cstmt.executeUpdate();
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),
					"API Call successfull.....");
		} catch (Exception ex) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer("Exception -- > ").append(
							ex.getMessage()).toString());
			// Rethrown after logging, so in buildExternalBatch a failed report ends the row loop.
			throw ex;
		} finally {
			try {
				if (cstmt != null) {
					cstmt.close();
				}
			} catch (Exception ex) {
				//do Nothing
			}
		}
	}

}
