/*
 * Builds one ACH batch from the configuration passed to buildBatch, reading each card program's
 * transfers through BatchEntryDAO on the caller's connection. Each transfer is validated, mapped
 * to a transaction code by getTransactionCode and pushed through TransferAPI. Only a transfer that
 * returns status "00" becomes an entry with one addenda; every rejection is recorded as a text
 * line in the batch's failed-transaction list and the run goes on. Programs flagged for settlement
 * then get one net settlement entry, which also folds in earlier pending settlements whose rows
 * are marked 'D'. Callers obtain the shared instance through getInstance.
 */
package com.i2c.ach.builders;

import com.i2c.ach.database.BatchEntryDAO;
import com.i2c.ach.exceptions.ACHAmountLimitException;
import com.i2c.ach.exceptions.BatchException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.exceptions.MandatoryFieldException;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.B2CAndC2BTransObj;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.BatchControl;
import com.i2c.ach.framework.BatchFactory;
import com.i2c.ach.framework.BatchHeader;
import com.i2c.ach.framework.CardProgramInfoObj;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.ExtBatchConfigObj;
import com.i2c.ach.util.ACHUtil;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.DateUtil;
import com.i2c.ach.util.LogLevel;
import com.i2c.transferapi.CardToCard;
import com.i2c.transferapi.TransferAPI;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This class is responsible for building a batch for 
 * ACH Transactions. It reads the card programs and their
 * bank to card and card to bank transfers from the database,
 * processes each transfer through the transfer API and
 * creates a batch object of appropriate type holding an
 * entry for each successful transfer, plus a settlement
 * entry per card program where settlement is enabled.
 */

public class BatchBuilder {


	/**
	 * Lazily created shared instance returned by getInstance. The builder keeps no other state, so
	 * all per-run data lives in locals of buildBatch.
	 */
	private static BatchBuilder builder = null;

	/**
	 * Private so that instances come only from getInstance.
	 */
	private BatchBuilder() {

	}

	/**
	 * This method is used to build a batch object. It build the basic batch
	 * object. It also make the entries in the batch.
	 * 
	 * @param conn
	 *            connection used for the database operations of the batch
	 * @param intBatchConfig
	 *            object passed from Batch Config Processor
	 * @return Batch
	 * @throws Exception
	 */

	public Batch buildBatch(Connection conn, ExtBatchConfigObj intBatchConfig)
			throws BatchException, Exception {

		// Reusing the same connection for the db opertions done
		// in the batch building....
		BatchEntryDAO dao = new BatchEntryDAO(conn);

		// The trimmed SEC code picks the concrete Batch type from BatchFactory. This and the
		// header setup below run before the null-connection check, which only fires inside the try
		// block.
		Batch batch = BatchFactory.getFactory(intBatchConfig.getSecCode()
				.trim());

		// Header and control are filled from the external config and attached to the batch before
		// any entry is added.
		BatchHeader bheader = new BatchHeader();
		BatchControl bcontrol = new BatchControl();

		bheader.setCompanyID(intBatchConfig.getBatchCompId());
		bheader.setCompanyName(intBatchConfig.getBatchCompName());
		bheader.setServiceClassCode(intBatchConfig.getServiceClassCode());
		bheader.setSecCode(intBatchConfig.getSecCode());
		bheader.setCmpyEntryDescription(intBatchConfig.getBatchDesc());
		// Originator status is fixed to "1" for every batch, whatever the config holds.
		bheader.setOrigStatusCode("1");

		// The effective entry date comes from DateUtil.getDateAfter1Day applied to today's date,
		// while the descriptive date and batch time below use today's date and time.
		String effectiveDate = DateUtil
				.getDateAfter1Day(DateUtil.getCurrentDate());

		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("Effective Date -> ").append(
						effectiveDate).toString());
		bheader.setEffectiveDate(effectiveDate);
		bheader.setOrigDFI(intBatchConfig.getOdfiRoutingNo());
		bheader.setAchOriginID(intBatchConfig.getAchOriginId());
		bheader.setCmpyDsyData(intBatchConfig.getDiscretionaryData());
		bcontrol.setServiceClassCode(intBatchConfig.getServiceClassCode());
		// Two type fields are set: the external batch id becomes the batch type, and the config's
		// business function becomes the internal batch type.
		batch.setBatchType(intBatchConfig.getExtBatchId());

		// Now Setting the business function from the ext batch config object
		// with the int batch config object.
		batch.setIntBatchType(intBatchConfig.getBatchType());
		bheader.setCmpyDescDate(DateUtil.getCurrentDate());
		bheader.setBatchTime(DateUtil.getCurrentTime());
		batch.setBatchControl(bcontrol);
		batch.setBatchHeader(bheader);

		// Running total of every successful transfer amount across all card programs in this run;
		// settlement entries are never added to it. It is compared with the total batch limit
		// after each entry.
		double totalBatchAmount = 0;

		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"Preparing the Batches from Transfer ACHs.....");

		// Only SQLException and DatabaseException are caught at this level and rewrapped as
		// BatchException. Any other exception escaping the program loop reaches the caller
		// unchanged and no batch is returned.
		try {

			// The DatabaseException thrown here is caught by the handler at the end of this try
			// and becomes a BatchException.
			if (conn == null)
				throw new DatabaseException("Invalid Connection");

			// A single TransferAPI, logging under the "transferapi" folder of the log path, serves
			// every transfer in the run.
			TransferAPI transAPI = new TransferAPI(
					new StringBuffer().append(Constants.LOG_FILE_PATH).append(
							File.separator).append("transferapi").toString());

			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"Getting the Card programs List...");

			// Card programs are processed one at a time; a program's transfers, settlement
			// accounting and settlement entry are all finished before the next program starts.
			ArrayList cardPrgList = dao.getCardProgramsList();

			for (int prgCounter = 0; prgCounter < cardPrgList.size(); prgCounter++) {

				CardProgramInfoObj cardPrgInfo = (CardProgramInfoObj) cardPrgList
						.get(prgCounter);

				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						"Getting the list of transfers...");

				// Transfers for one program. Failures are caught per transaction inside the inner
				// loop, so one bad record does not stop the others.
				ArrayList list = dao.getAllC2BAndB2CTransactions(cardPrgInfo
						.getCardPrgId());

				// Transaction ids that this program's net settlement will cover: successful
				// card-to-bank transfers from this run plus pending settlements read later. Reset
				// for each program.
				ArrayList settlementList = new ArrayList();

				// Net settlement value for this program: type "2" amounts add and other pending
				// amounts subtract. Reset for each program.
				double settlementAmount = 0;

				for (int i = 0; i < list.size(); i++) {
					B2CAndC2BTransObj transObj = (B2CAndC2BTransObj) list
							.get(i);

					try {

						// The checks below throw on the first missing or bad field, and the
						// matching catch records "<transId> (Reason: <message>)"; so the order of
						// checks decides which reason is recorded.
						if (transObj.getAchType() == null
								|| transObj.getAchType().trim().equals("")) {

							throw new MandatoryFieldException(
									"ACH Type cannot be null or empty");
						} else
							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append("ACH Type -> ")
											.append(transObj.getAchType())
											.toString());

						// An ACH type other than "1" or "2" leaves this empty, but
						// getTransactionCode rejects such a type before the transfer is attempted,
						// so no entry is made with an empty type.
						String transType = "";

						if (transObj.getAchType().trim().equalsIgnoreCase("1")) {

							// For B2C
							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"Transaction is Credit Trans and trans code using --> 47");
							
							transType = "47";

						} else if (transObj.getAchType().trim().equalsIgnoreCase(
								"2")) {

							// For C2B
							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"Transaction is Debit trans and trans code using --> 46");
							
							transType = "46";
						}

						if (transObj.getAccountType() == null
								|| transObj.getAccountType().trim().length() == 0) {

							throw new MandatoryFieldException(
									"Account Type cannot be null or empty");

						} else {

							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append("Account Type -> ")
											.append(transObj.getAccountType())
											.toString());
						}

						// Only the last four digits of the card number are logged
						String logCardNo = transObj.getCardNo();
						if (logCardNo != null && logCardNo.trim().length() > 4)
							logCardNo = "****" + logCardNo.trim().substring(logCardNo.trim().length() - 4);

						CommonUtilities.getLogger().log(
								LogLevel.getLevel(Constants.LOG_FINEST),
								new StringBuffer().append("Card No -> ").append(
										logCardNo).toString());

						CommonUtilities.getLogger().log(
								LogLevel.getLevel(Constants.LOG_FINEST),
								new StringBuffer().append("Account Title -> ")
										.append(transObj.getAccountTitle()).toString());

						if (transObj.getAccountNo() == null
								|| transObj.getAccountNo().trim().length() == 0) {

							throw new MandatoryFieldException(
									"Account No cannot be null or empty");

						} else {
							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append("Account No -> ")
											.append(transObj.getAccountNo()).toString());
						}

						if (transObj.getRoutingNo() == null
								|| transObj.getRoutingNo().trim().length() == 0) {

							throw new MandatoryFieldException(
									"Routing Number cannot be null or empty");
						} else {
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append("Routing No -> ")
											.append(transObj.getRoutingNo()).toString());
						}

						// Only an amount of exactly zero is rejected here; the fixed cap and the
						// configured limit below apply to the rest.
						if (transObj.getAmount() == 0) {

							throw new MandatoryFieldException(
									"Amount cannot be zero");

						} else
							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append("Amount -> ")
											.append(transObj.getAmount()).toString());

						// Checking that amount of a transaction shouldn't be
						// greater than 99999999.99
						if (transObj.getAmount() > 99999999.99) {

							throw new ACHAmountLimitException(
									"Amount cannot be greater than 99999999.99");

						}

						else if (intBatchConfig.getEachTransLimit() != null
								&& !intBatchConfig.getEachTransLimit().equals(
										"")) {

							// The per-transaction limit is parsed again for each transfer. An
							// unparseable value throws NumberFormatException, which the generic
							// handler records as a failure for that transfer. Example: limit "500"
							// and amount 750 is rejected, with the limit quoted in the reason.
							double transLimit = Double
									.parseDouble(intBatchConfig
											.getEachTransLimit());

							if (transObj.getAmount() > transLimit) {

								throw new ACHAmountLimitException(
										new StringBuffer()
												.append(
														"Allowed Amount limit(")
												.append(
														intBatchConfig
																.getEachTransLimit())
												.append(
														") exceeded for the transaction")
												.toString());

							}
						}

						CommonUtilities
								.getLogger()
								.log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Trans Id -- > ")
										.append(transObj.getTransId()).toString());

						CommonUtilities.getLogger().log(
								LogLevel.getLevel(Constants.LOG_FINEST),
								"----------->Before Calling Transfer API<-----------------");

						// The transaction code and the card's last four digits are taken before the
						// transfer API moves the funds, so an entry that can't be made fails first
						String transCode = getTransactionCode(transObj
								.getAchType(), transObj.getAccountType());

						CommonUtilities.getLogger().log(
								LogLevel.getLevel(Constants.LOG_FINEST),
								new StringBuffer().append(
										"Transaction Code -> ").append(transCode).toString());

						// Cut from the raw card number using its trimmed length. A null card
						// number, or one shorter than four characters, throws here; the generic
						// handler records it as a failure, still before the transfer call.
						String cardLastFour = transObj
								.getCardNo()
								.substring(
										transObj.getCardNo().trim().length() - 4,
										transObj.getCardNo().trim().length());

						// The transfer runs on the same connection as the DAO. Status "00" counts
						// as success; anything else, including a null status, is recorded as a
						// failure with the API's comments.
						CardToCard transferResult = transAPI.processAchTransfer(conn,
								transObj.getTransId());

						if (transferResult.getStatus() != null
								&& transferResult.getStatus().equals("00")) {

							CommonUtilities.getLogger().log(
											LogLevel.getLevel(Constants.LOG_FINEST),
											"----------->API Call Ended<--------------------------");

							CommonUtilities
									.getLogger()
									.log(LogLevel.getLevel(Constants.LOG_FINEST),
											"Forming PPD batch type");

							// The entry carries the transaction code from getTransactionCode and,
							// separately, the "47" or "46" transType chosen above.
							Entry entry = batch.createEntry();

							CommonUtilities
									.getLogger()
									.log(LogLevel.getLevel(Constants.LOG_FINEST),
											"Forming PPD batch type");

							entry.setTransactionCode(transCode);

							// Setting the B2C or C2B transaction type
							entry.setTransType(transType);

							// Entry Detail Record
							entry.setRecDFIId(transObj.getRoutingNo());

							entry.setAccountNumber(transObj.getAccountNo());

							entry.setAmount(String.valueOf(transObj.getAmount()));

							entry.setIndividualName(transObj.getAccountTitle());

							Addenda addenda = entry.createAddenda();

							// Addenda text names the direction and the card's last four digits.
							// For ACH type "1" and a card ending 1234 it reads "From Bank Account
							// To Card(1234)"; any other type gives "From Card(1234) To Bank
							// Account".
							String addendaDesc = new StringBuffer()
									.append("From")
									.append(
											transObj.getAchType().trim().equals(
													"1") ? new StringBuffer()
													.append(" Bank Account To Card(")
													.append(cardLastFour)
													.append(")").toString()
													: new StringBuffer()
															.append(" Card(")
															.append(
																	cardLastFour)
															.append(
																	") To Bank Account")
															.toString()).toString();

							addenda.setPaymentInfo(addendaDesc);

							entry.addAddenda(addenda);

							// Marks that this entry carries an addenda record.
							entry.setAddendaRecordFlag("Y");

							// The trans id links the entry back to its source transfer row.
							entry.setTransID(transObj.getTransId());

							batch.addEntry(entry);

							// With settlement enabled, only successful card-to-bank ("2")
							// transfers from this run feed the program's settlement. Example:
							// transfers of 100 and 50 leave settlementAmount at 150, with both ids
							// listed.
							if (cardPrgInfo.getDoSettlement() != null
									&& cardPrgInfo.getDoSettlement().trim()
											.equalsIgnoreCase("Y")) {

								CommonUtilities
										.getLogger()
										.log(LogLevel.getLevel(Constants.LOG_FINEST),
												"Settlement process is enabled....");

								if (transObj.getAchType() != null
										&& transObj.getAchType().trim()
												.equalsIgnoreCase("2")) {

									settlementAmount += transObj.getAmount();

									CommonUtilities
											.getLogger()
											.log(
													LogLevel
															.getLevel(Constants.LOG_FINEST),
													new StringBuffer()
															.append(
																	"Settlement Amount -- > ")
															.append(
																	settlementAmount)
															.toString());

									settlementList
											.add(transObj.getTransId());
								}

							}

							// Added after the entry is already in the batch, so an exceeded limit
							// flags the batch but does not remove or skip any entry.
							totalBatchAmount += transObj.getAmount();

							try {
								// Example: limit "1000" and successful transfers of 600 then 500
								// give 1100 after the second, so the flag is set; later transfers
								// are still added.
								if (intBatchConfig.getTotalBatchLimit() != null
										&& !intBatchConfig.getTotalBatchLimit()
												.equals("")) {

									CommonUtilities
											.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST),
													"Checking for the total Batch Limit....");

									double batchLimit = Double
											.parseDouble(intBatchConfig
													.getTotalBatchLimit());

									CommonUtilities
											.getLogger()
											.log(
													LogLevel
															.getLevel(Constants.LOG_FINEST),
													new StringBuffer()
															.append(
																	"Total Batch Limit -- > ")
															.append(batchLimit)
															.append(
																	" && Batch Amount so far -- > ")
															.append(
																	totalBatchAmount)
															.toString());

									if (totalBatchAmount > batchLimit)
										batch.setBatchLimitExceeded(true);
								}

							} catch (NumberFormatException ex) {

								// A bad total limit is only logged. Unlike a bad per-transaction
								// limit, it does not fail the transfer.
								CommonUtilities
										.getLogger()
										.log(
												LogLevel
														.getLevel(Constants.LOG_SEVERE),
												new StringBuffer()
														.append(
																"Exception while parsing total batch limit amount -- > ")
														.append(
																ex.getMessage())
														.toString());
							}

						} else {

							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									"Call is unsuccessful.........");

							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append(
											"Response Code : ").append(
											transferResult.getStatus()).toString());

							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append(
											"Response Desc : ").append(
											transferResult.getComments()).toString());

							// Failure line is "<transId> (Reason: <comments>)", with the comments
							// trimmed when present.
							String id = new StringBuffer().append(
									transObj.getTransId()).append(" (Reason: ")
									.append(
											transferResult.getComments() != null ? transferResult
													.getComments().trim() : transferResult
													.getComments()).append(")")
									.toString();
							// Failed transfers leave settlementAmount and totalBatchAmount
							// untouched.
							batch.getFailedTransIds().add(id);

						}

					} catch (MandatoryFieldException mdfex) {
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_WARNING),
										new StringBuffer()
												.append(
														"BatchBuilder--------->Mandatory Field Exception ---> ")
												.append(
														mdfex.getMessage())
												.toString());

						if (batch != null) {

							batch.getFailedTransIds().add(
									new StringBuffer().append(
											transObj.getTransId()).append(
											" (Reason: ")
											.append(
													mdfex
															.getMessage())
											.append(")").toString());
						}

					} catch (ACHAmountLimitException amex) {
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_WARNING),
										new StringBuffer()
												.append(
														"BatchBuilder--------->Amount Limit Exception --- > ")
												.append(
														amex.getMessage())
												.toString());

						if (batch != null)
							batch.getFailedTransIds().add(
									new StringBuffer().append(
											transObj.getTransId()).append(
											" (Reason: ").append(amex
											.getMessage()).append(")")
											.toString());

					} catch (Exception ex) {

						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_SEVERE),
										new StringBuffer()
												.append(
														"Batch Builder----->Exception in Generating Batches---->")
												.append(
														ex.getMessage())
												.toString());

						if (batch != null)

							batch.getFailedTransIds().add(
									new StringBuffer().append(
											transObj.getTransId()).append(
											" (Reason: ").append(
											ex.getMessage()).append(")")
											.toString());

					} catch (Throwable ta) {
						// Errors as well as exceptions from one transfer are recorded here, and
						// the loop moves on to the next transfer.
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_SEVERE),
										new StringBuffer()
												.append(
														"Batch Builder------->Exception occured while calling API-->")
												.append(
														ta.getMessage()).toString());

						if (batch != null) {
							batch.getFailedTransIds().add(
									new StringBuffer().append(
											transObj.getTransId()).append(
											" (Reason: ").append(
											ta.getMessage()).append(")")
											.toString());
						}
					}
				}

				// After making entry for each card program, check whether
				// the settlement process needs to be done for this card program ......

				// Settlement entry is made only if records for
				// settlements exist to be processed ...

				if (cardPrgInfo.getDoSettlement() != null
						&& cardPrgInfo.getDoSettlement().trim().equalsIgnoreCase(
								"Y")) {

					// Runs for every enabled program even when none of its transfers succeeded,
					// since pending settlements may still exist. Any exception here is recorded
					// against the program id and sets settlementFailed; other programs are not
					// affected.
					try {

						if (cardPrgInfo.getSettlementAccountType() == null
								|| cardPrgInfo.getSettlementAccountType().trim()
										.equals("")) {
							throw new MandatoryFieldException(
									"Invalid Account Type");
						} else if (cardPrgInfo.getSettlementRoutingNo() == null
								|| cardPrgInfo.getSettlementRoutingNo().trim()
										.equals("")) {
							throw new MandatoryFieldException(
									"Invalid Routing No");
						} else if (cardPrgInfo.getSettlementRoutingNo().trim()
								.length() != 9) {
							throw new MandatoryFieldException(
									"Routing No should be 9 digits long");
						} else {

							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer()
											.append("Computing Check digit for routing no -- > ")
											.append(
													cardPrgInfo
															.getSettlementRoutingNo())
											.toString());

							// The check digit is computed from the characters before the last one
							// and must equal the last character as text. A mismatch throws before
							// any pending rows are read or updated.
							Integer chkDigit = ACHUtil
									.computeCheckDigit(cardPrgInfo
											.getSettlementRoutingNo().substring(0,
													cardPrgInfo
															.getSettlementRoutingNo()
															.length() - 1));

							CommonUtilities.getLogger().log(
									LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append(
											"Computed check digit -- > ").append(
											chkDigit.intValue()).toString());

							if (!cardPrgInfo.getSettlementRoutingNo().substring(
									cardPrgInfo.getSettlementRoutingNo()
											.length() - 1,
									cardPrgInfo.getSettlementRoutingNo()
											.length()).equals(chkDigit.toString())) {

								CommonUtilities
										.getLogger()
										.log(LogLevel.getLevel(Constants.LOG_FINEST),
												"Invalid RDFI Routing No. Check digit is not according to rules...");

								throw new MandatoryFieldException(
										"Invalid Routing No. Check digit is not according to rules");
							}
						}

						if (cardPrgInfo.getSettlementAccountNo() == null
								|| cardPrgInfo.getSettlementAccountNo().trim()
										.equals("")) {

							throw new MandatoryFieldException(
									"Invalid Account No");
						}

						else {

							CommonUtilities
									.getLogger()
									.log(
											LogLevel.getLevel(Constants.LOG_FINEST),
											"Getting the Pending ACH transactions for settlement....");

							// Pending settlements are read only after all settlement account
							// fields pass validation.
							ArrayList pendingTransList = dao
									.getPendingACHSettlements(
											cardPrgInfo.getCardPrgId());

							CommonUtilities
									.getLogger()
									.log(
											LogLevel.getLevel(Constants.LOG_FINEST),
											new StringBuffer()
													.append(
															"Got the pending trans list -- > ")
													.append(
															pendingTransList
																	.size())
													.toString());

							for (int i = 0; i < pendingTransList.size(); i++) {
								B2CAndC2BTransObj transObj = (B2CAndC2BTransObj) pendingTransList
										.get(i);

								// Pending type "2" records add and all others subtract. Example:
								// starting from 150, a pending bank-to-card record of 200 gives
								// -50.
								if (transObj.getAchType() != null
										&& transObj.getAchType().trim()
												.equalsIgnoreCase("2")) {

									settlementAmount += transObj.getAmount();

									CommonUtilities
											.getLogger()
											.log(
													LogLevel
															.getLevel(Constants.LOG_FINEST),
													new StringBuffer()
															.append(
																	"Settlement Amount so Far -- > ")
															.append(
																	settlementAmount)
															.toString());
								}

								else {
									settlementAmount -= transObj.getAmount();

									CommonUtilities
											.getLogger()
											.log(
													LogLevel
															.getLevel(Constants.LOG_FINEST),
													new StringBuffer()
															.append(
																	"Settlement Amount so Far -- > ")
															.append(
																	settlementAmount)
															.toString());
								}

								CommonUtilities
										.getLogger()
										.log(
												LogLevel
														.getLevel(Constants.LOG_FINEST),
												"Going to update the settlement status of the transaction to D...");
								// Each pending row is marked settlement_flag 'D' as it is folded
								// in, before the settlement transaction is logged. The update runs
								// on the shared connection, so whether it stays when a later step
								// throws depends on that connection's commit mode.
								dao
										.executeQuery(new StringBuffer()
												.append(
														"update transfer_achs set settlement_flag='D' where trans_id=")
												.append(
														transObj
																.getTransId())
												.toString());

								CommonUtilities.getLogger()
										.log(
												LogLevel.getLevel(Constants.LOG_FINEST),
												"Status updated successfully....");

								// Pending ids join this run's card-to-bank ids, so one settlement
								// transaction covers both.
								settlementList.add(transObj.getTransId());
							}

							// Every amount folded in also adds an id, so an empty list means a
							// zero amount and nothing is logged.
							if (settlementList.size() > 0) {
								String achType = "";
								String settleTransType = null;

								// A positive net gives ACH type "1" and trans type "47". Zero or
								// negative gives type "2" and "46", with the sign flipped so the
								// entry amount is never negative. Example: -50 becomes type "2"
								// with amount 50; 150 stays type "1".
								if (settlementAmount > 0) {
									achType = "1";
									settleTransType = "47";
								}

								else {
									achType = "2";
									settlementAmount *= -1;

									settleTransType = "46";
								}

								CommonUtilities
										.getLogger()
										.log(
												LogLevel.getLevel(Constants.LOG_FINEST),
												"Going to log the settlement transaction and detail....");
								// The settlement is logged with its covered ids before the zero
								// check, so a program whose amounts cancel out still gets a logged
								// settlement but no batch entry.
								String settleTransId = dao
										.logSettlementTransaction(cardPrgInfo,
												settlementList, achType,
												settlementAmount);

								CommonUtilities
										.getLogger()
										.log(
												LogLevel.getLevel(Constants.LOG_FINEST),
												new StringBuffer()
														.append(
																"Transaction logged successfully with Settlement Trans Id -- > ")
														.append(
																settleTransId)
														.toString());

								CommonUtilities
										.getLogger()
										.log(
												LogLevel.getLevel(Constants.LOG_FINEST),
												new StringBuffer()
														.append(
																"Settlement Amount --> ")
														.append(
																settlementAmount)
														.append(
																" && ACH Type--> ")
														.append(
																achType)
														.toString());

								// Flipping a zero net yields -0.0, which compares equal to 0, so a
								// balanced program adds no entry.
								if (settlementAmount != 0) {

									CommonUtilities
											.getLogger()
											.log(
													LogLevel
															.getLevel(Constants.LOG_FINEST),
													"Making settlement entry in batch...");

									Entry settlementEntry = batch
											.createEntry();

									CommonUtilities
											.getLogger()
											.log(
													LogLevel
															.getLevel(Constants.LOG_FINEST),
													"Making transaction code for settlement entry...");

									// Settlement codes come from the same mapping as transfers,
									// using the settlement account type. An unknown type throws
									// and is recorded as a settlement failure.
									String transCode = getTransactionCode(
											achType,
											cardPrgInfo
													.getSettlementAccountType());

									CommonUtilities
											.getLogger()
											.log(
													LogLevel
															.getLevel(Constants.LOG_FINEST),
													new StringBuffer()
															.append(
																	"Transaction Code -> ")
															.append(
																	transCode)
															.toString());

									settlementEntry
											.setTransactionCode(transCode);

									// Entry Detail Record
									settlementEntry
											.setRecDFIId(cardPrgInfo
													.getSettlementRoutingNo());

									// The settlement entry targets the program's own settlement
									// routing number, account and title rather than a
									// cardholder's.
									settlementEntry
											.setAccountNumber(cardPrgInfo
													.getSettlementAccountNo());

									settlementEntry
											.setAmount(String
													.valueOf(settlementAmount));

									settlementEntry
											.setIndividualName(cardPrgInfo
													.getSettlementAccountTitle());

									Addenda addenda = settlementEntry
											.createAddenda();

									String addendaDesc = "ACH Settlement Entry for Card to Bank and Bank to Card transactions";

									addenda.setPaymentInfo(addendaDesc);

									settlementEntry.addAddenda(addenda);

									settlementEntry
											.setAddendaRecordFlag("Y");

									// The entry carries the id returned by
									// logSettlementTransaction, tying it to the logged settlement
									// rather than to any single transfer.
									settlementEntry
											.setTransID(settleTransId);

									settlementEntry
											.setTransType(settleTransType);

									batch.addEntry(settlementEntry);
								}
							}
						}
					} catch (Exception exp) {
						CommonUtilities
								.getLogger()
								.log(
										LogLevel.getLevel(Constants.LOG_FINEST),
										new StringBuffer()
												.append("Exception -- > ")
												.append(
														exp.getMessage())
												.toString());

						// Failure line is "ACH Settlement Entry -><cardPrgId> (Reason:
						// <message>)".
						batch.getFailedTransIds().add(
								new StringBuffer().append(
										"ACH Settlement Entry ->").append(
										cardPrgInfo.getCardPrgId()).append(
										" (Reason: ")
										.append(exp.getMessage()).append(
												")").toString());

						batch.setSettlementFailed(true);
					}
				}

			}// After Looping Through Each Card Program
		} catch (SQLException sqlex) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("SQLException -> ").append(
							sqlex.getMessage()).toString());
			// Wrapped so callers see one exception type for database problems; entries built so
			// far are lost along with the batch.
			throw new BatchException(sqlex);
		} catch (DatabaseException dbex) {
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("DatabaseException -> ").append(
							dbex.getMessage()).toString());
			throw new BatchException(dbex);
		}

		// Returned even when every transfer failed, so callers must inspect the failed ids and the
		// batch-limit and settlement-failed flags.
		return batch;
	}

	/**
	 * Creates the shared builder on the first call and returns that same instance afterwards.
	 */
	public static BatchBuilder getInstance() {
		if (builder == null)
			builder = new BatchBuilder();
		return builder;
	}

	// Get the transaction code from ACH Type and Account Type
	public static String getTransactionCode(String achType,
			String accountType) throws MandatoryFieldException {

		CommonUtilities.getLogger().log(
				LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append(
						"BatchBuilder:getTransactionCode---->ACH Type: ")
						.append(achType).append(" Account Type: ").append(
								accountType).toString());

		// Both arguments are compared ignoring case but untrimmed, and a null ACH type throws
		// NullPointerException. ACH type "1" with account "01" gives 27, "1" with "11" gives 37,
		// "2" with "01" gives 22, and "2" with "11" gives 32; any other pair throws
		// MandatoryFieldException. buildBatch passes the untrimmed ACH type, so " 1" passes its
		// earlier trimmed checks but fails here.
		if (achType.equalsIgnoreCase("1")
				&& accountType.equalsIgnoreCase("01")) { // Account is
															// Checking and
															// Transaction is
															// Debit

			CommonUtilities
					.getLogger()
					.log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchBuilder:getTransactionCode-->Account is Checking and Transaction is Debit...Returning Code 27");
			return "27";
		}

		else if (achType.equalsIgnoreCase("1")
				&& accountType.equalsIgnoreCase("11")) { // Account is Saving
															// and Transaction
															// is Debit

			CommonUtilities
					.getLogger()
					.log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchBuilder:getTransactionCode-->Account is Saving and Transaction is Debit...Returning Code 37");
			return "37";
		}

		else if (achType.equalsIgnoreCase("2")
				&& accountType.equalsIgnoreCase("01")) { // Account is
															// Checking and
															// Transaction is
															// Credit

			CommonUtilities
					.getLogger()
					.log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchBuilder:getTransactionCode-->Account is Checking and Transaction is Credit...Returning Code 22");
			return "22";
		}

		else if (achType.equalsIgnoreCase("2")
				&& accountType.equalsIgnoreCase("11")) { // Account is Saving
															// and Transaction
															// is Credit
			CommonUtilities
					.getLogger()
					.log(
							LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchBuilder:getTransactionCode-->Account is Saving and Transaction is Credit...Returning Code 32");
			return "32";
		} else
			throw new MandatoryFieldException(
					"Transaction Code couldn't be determined from account type or ach type");
	}
}
