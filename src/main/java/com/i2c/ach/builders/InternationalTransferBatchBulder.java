/*
 * Builds one ACH batch of international transfer entries from pending transfer records and
 * external batch settings. buildIntTransferBatch fills the batch header and control from the
 * configuration. It then turns each pending transfer into a credit entry with one addenda record
 * and, after each entry, calls addInterTransferSettlment to append debit settlement entries for
 * card programs that settle, keyed by that transfer's file serial. Failures from both steps go as
 * reason strings into one shared list, which is attached to the batch instead of aborting it.
 * getTransactionCode maps an ACH type and an account type to a two-digit transaction code, and
 * populateI2cEntry fills an entry from the first row of system_variables as a debit.
 */
package com.i2c.ach.builders;

import com.i2c.ach.database.BatchEntryDAO;
import com.i2c.ach.exceptions.ACHAmountLimitException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.exceptions.MandatoryFieldException;
import com.i2c.ach.framework.ACHAccountInfoObj;
import com.i2c.ach.framework.Addenda;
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

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class InternationalTransferBatchBulder
{
	/**
	 * Holds the single instance; getInstance creates it on its first call and returns the same
	 * object afterwards.
	 */
	private static InternationalTransferBatchBulder builder=null;
	/**
	 * Private so that instances come only through getInstance.
	 */
	private InternationalTransferBatchBulder()
	{
		
	}
	/**
	 * This method adds card program wise international transfer settlement entries to the batch
	 * @param intlTransferBatch
	 * @param con
	 * @param fileSrNo
	 * @param failedTransactions
	 * @return
	 * @throws Exception
	*/
	private Batch addInterTransferSettlment(Batch intlTransferBatch,Connection con,String fileSrNo,ArrayList failedTransactions)throws Exception
	{ 
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), " <-------inside method addInterTransferSettlment ------->");
		// The card programs are read once per call, and each program whose settle flag is "Y" is
		// asked for its settlement amount for the given file serial. Errors for one program are
		// caught inside the loop, so the remaining programs are still processed. The reason goes
		// into the caller's failure list.
		BatchEntryDAO entryDao=new  BatchEntryDAO( con);
		ArrayList cardPrgList=entryDao.getCardProgramsList();
		ArrayList settleList=new ArrayList();
		CardProgramInfoObj programInfoObject=null;
		Entry settlementEntry=null;
		for(int i=0;i<cardPrgList.size();i++)
		{
			programInfoObject=(CardProgramInfoObj)cardPrgList.get(i);
			// The match is exact and case-sensitive: a null flag, "y" or "N" skips the program
			// without recording anything.
			if(programInfoObject.getDoSettlement()!=null && programInfoObject.getDoSettlement().equals("Y"))
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append(" Settlment Allowed for Card Program Starting to Build Settlment Entry------->").append(programInfoObject.getCardPrgId()).toString());
				try
				{
					double settlementAmount=entryDao.getIntlTransSettlForCardProgram(con,programInfoObject.getCardPrgId(),fileSrNo);
					// A zero or negative amount adds no entry and records no failure.
					if(settlementAmount>0)
					{
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append(" Settlment Amount for the Card Program------->").append(settlementAmount).toString());
						settlementEntry=intlTransferBatch.createEntry();
						/**
						 * The settlement transaction is a debit, so ACH type 1 is used
						 */
						String transCode=getTransactionCode("1", programInfoObject.getSettlementAccountType());
						settlementEntry.setTransactionCode(transCode);
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append(" Settlment entry Transactions Code------->").append(transCode).toString());
						if(programInfoObject.getSettlementAccountType()==null || programInfoObject.getSettlementAccountType().trim().equals(""))
							throw new MandatoryFieldException(new StringBuffer().append("The Settlment Account Type for International Transfer cannot be Empty -----> Card Program ---->").append(programInfoObject.getCardPrgId()).append("----> International File Serial ---->").append(fileSrNo).toString());
						// The length is checked on the trimmed value, but the check digit below is
						// taken from the untrimmed string. A routing number with surrounding
						// spaces passes this test and is then compared on its raw last character.
						// A null routing number throws NullPointerException, which the catch below
						// records.
						if(programInfoObject.getSettlementRoutingNo().trim().length()!=9)
							throw new MandatoryFieldException("The Length of Routing No should be 9 digits long");
						/**
						 * The last digit in routing number is the check digit by which the routing no is validated
						 */
						Integer chkDigit= ACHUtil.computeCheckDigit(programInfoObject.getSettlementRoutingNo().substring(0,programInfoObject.getSettlementRoutingNo().length()-1));
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Computed check digit -- > ").append(chkDigit).toString());
						// The last character must equal the computed digit's string form. For
						// example, a routing number ending in "5" passes only when
						// computeCheckDigit returns 5.
						if(!(programInfoObject.getSettlementRoutingNo().substring((programInfoObject.getSettlementRoutingNo().length()-1),(programInfoObject.getSettlementRoutingNo().length()))).equals(chkDigit.toString()))
						{
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Invalid RDFI Routing No. Check digit is not according to rules...");
							throw new MandatoryFieldException("Invalid Routing No. Check digit is not according to rules");
						}
											
						if(programInfoObject.getSettlementAccountNo()==null || programInfoObject.getSettlementAccountNo().trim().equals(""))
							throw new MandatoryFieldException(new StringBuffer().append("The Settlment Account No for International Transfer cannot be Empty ------>Card Program ----->").append(programInfoObject.getCardPrgId()).append("International Transfer File Serial ----->").append(fileSrNo).toString());
						
						settlementEntry.setRecDFIId(programInfoObject.getSettlementRoutingNo());
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append(" Settlment Routing No------->").append(programInfoObject.getSettlementRoutingNo()).toString());
						settlementEntry.setAccountNumber(programInfoObject.getSettlementAccountNo());
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append(" Settlment Account No------->").append(programInfoObject.getSettlementAccountNo()).toString());
						// String.valueOf uses Java's double formatting, so 150.5 becomes "150.5"
						// and 10000000.0 becomes "1.0E7". Any further formatting is left to Entry.
						settlementEntry.setAmount(String.valueOf(settlementAmount));
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append(" Settlment Amount------->").append(String.valueOf(settlementAmount)).toString());
						settlementEntry.setIndividualName(programInfoObject.getSettlementAccountTitle());
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append(" Account Title------->").append(programInfoObject.getSettlementAccountTitle()).toString());
						Addenda addenda=settlementEntry.createAddenda();
						addenda.setPaymentInfo("ACH Settlment for International Transfer");
						settlementEntry.setAddendaRecordFlag("Y");
						settlementEntry.addAddenda(addenda);
						/**
						 * Now add this card program wise additional settlement entry in the Batch
						 */
						settlementEntry.setTransID(fileSrNo);
						settlementEntry.setTransType("IT");
						settlementEntry.setIs_intl_settl("Y");
						intlTransferBatch.addEntry(settlementEntry);
					}	
				}
				catch(Exception exp)
				{
					// The stored reason is the file serial followed directly by "Reason : ----->"
					// and the message, with no separator. A serial "F1" with message "x" gives
					// "F1Reason : ----->x".
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING), new StringBuffer().append(" Exception inside settlment entry (File Serial)------->").append(fileSrNo).append(" Card Program ------>").append(programInfoObject.getCardPrgId()).toString());
					failedTransactions.add(new StringBuffer().append(fileSrNo).append("Reason : ----->").append(exp.getMessage()).toString());
					exp.printStackTrace();
				}
				
			}	
		}
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), " <-------exiting method addInterTransferSettlment ------->");
		// The same batch object that was passed in is returned, now holding any added settlement
		// entries.
		return intlTransferBatch;
	}
	
	/**
	 * This method builds the International Transfer Batch from the pending international transfer transactions
	 * @param con    Database Connection
	 * @param extBatchConfig   External batch configuration
	 * @return
	 * @throws Exception 
	 */
	public Batch buildIntTransferBatch(Connection con,ExtBatchConfigObj extBatchConfig) throws Exception
	{
		// The connection is rejected before any configuration is read or any batch object is
		// built.
		if(con==null)
			throw new DatabaseException("Invalid connection provided");
		
		// BatchFactory chooses the batch implementation from the trimmed SEC code, and the same
		// trimmed code goes into the header.
		Batch batch=BatchFactory.getFactory(extBatchConfig.getSecCode().trim());
		BatchHeader bheader=new BatchHeader();
		BatchControl bcontrol=new BatchControl();
		bheader.setCompanyID(extBatchConfig.getBatchCompId());
		bheader.setCompanyName(extBatchConfig.getBatchCompName());
		bheader.setServiceClassCode(extBatchConfig.getServiceClassCode().trim());
		bheader.setSecCode(extBatchConfig.getSecCode().trim());
		bheader.setCmpyEntryDescription(extBatchConfig.getBatchDesc());
		bheader.setOrigStatusCode("1");
		// The effective date is always the day after the current date from DateUtil.
		String effectiveDate=DateUtil.getDateAfter1Day(DateUtil.getCurrentDate());
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Effective Date -> ").append(effectiveDate).toString());
		bheader.setEffectiveDate(effectiveDate);
		bheader.setOrigDFI(extBatchConfig.getOdfiRoutingNo());
		bheader.setAchOriginID(extBatchConfig.getAchOriginId());
		bheader.setCmpyDsyData(extBatchConfig.getDiscretionaryData());
		bheader.setCmpyDescDate(DateUtil.getCurrentDate());
		bheader.setBatchTime(DateUtil.getCurrentTime());
		// The control record receives the service class code untrimmed, while the header at the
		// top of this method receives the trimmed value.
		bcontrol.setServiceClassCode(extBatchConfig.getServiceClassCode());
		batch.setBatchControl(bcontrol);
		batch.setBatchHeader(bheader);
		batch.setBatchType(extBatchConfig.getExtBatchId());
		batch.setIntBatchType(extBatchConfig.getBatchType());
		// failedAccounts collects both customer-entry failures and the settlement failures that
		// addInterTransferSettlment appends.
		BatchEntryDAO entryDao= new BatchEntryDAO(con);
		ArrayList failedAccounts=new ArrayList();
		double totalAmount=0.0;
		try
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Getting the list of International Transfer Transactions.....");
			ArrayList list=entryDao.getAllIntTransferTrans();
			Entry entry=null;
			for(int i=0;i<list.size();i++)
			{
				ACHAccountInfoObj acctObj=(ACHAccountInfoObj)list.get(i);
				// Each transfer has its own try block, so a failing record is logged and recorded
				// under its account serial, and the loop moves on to the next one.
				try
				{
					
					entry=batch.createEntry();
					entry.setMainEntry(true);
					/**
					 * Setting File serial no of the Intl Transfer transaction
					 */
					entry.setTransID(acctObj.getFileSrNo());
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("ACH Type -- > ").append(acctObj.getAchType()).toString());
					// The four mandatory fields are checked in this order. The first null or blank
					// one throws, and later fields are not checked.
					if(acctObj.getAchType()==null || acctObj.getAchType().trim().equals(""))
						throw new MandatoryFieldException("ACH Type cannot be null or empty");
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Account Type -- > ").append(acctObj.getAccountType()).toString());
					if(acctObj.getAccountType()==null || acctObj.getAccountType().trim().equals(""))
						throw new MandatoryFieldException("Account Type cannot be null or empty");
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Routing No -- > ").append(acctObj.getRoutingNo()).toString());
					if(acctObj.getRoutingNo()==null || acctObj.getRoutingNo().trim().equals(""))
						throw new MandatoryFieldException("RDFI Routing No cannot be null or empty");
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Account No -- > ").append(acctObj.getAccountNo()).toString());
					if(acctObj.getAccountNo()==null || acctObj.getAccountNo().trim().equals(""))
						throw new MandatoryFieldException("Account No cannot be null or empty");
					/**
					 * Transaction Limit Check
					 */
					try
					{
						// The limit check runs only when a limit is configured; a null or blank
						// limit disables it. With limit "500", amount "750.00" gives 750.0 > 500.0
						// and throws, while an amount of exactly "500" passes.
						if(extBatchConfig.getEachTransLimit()!=null && !extBatchConfig.getEachTransLimit().trim().equals(""))
						{
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Checking for transaction limit....");
							double transLimit = Double.parseDouble(extBatchConfig.getEachTransLimit());
							if(Double.parseDouble(acctObj.getAmount())> transLimit)
								throw new ACHAmountLimitException (new StringBuffer().append("Transaction Limit(").append(transLimit).append(") Exceeded").toString());
						}
					}
					catch(NumberFormatException nfex)
					{
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Exception -- > ").append(nfex.getMessage()).toString());
						throw new MandatoryFieldException("Trans Limit is not Numeric in ext batches");
					}
					// ACH type "2" yields 22 for account type "01" and 32 for "11"; other account
					// types throw MandatoryFieldException.
					String transCode=getTransactionCode("2", acctObj.getAccountType());
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Transaction Code -> ").append(transCode).toString());
					//Credit transaction code, Account no is the Customers account and the name of the account is the customers name
					entry.setTransSource("I");
					entry.setTransType("IT");
					entry.setTransactionCode(transCode);
					//Routing Number of the Customers's Account
					entry.setRecDFIId(acctObj.getRoutingNo());
					entry.setAccountNumber(acctObj.getAccountNo());
					// Name of the customer title
					entry.setIndividualName(acctObj.getAccountTitle());
					//Amount to be credited to the account
					entry.setAmount(String.valueOf(acctObj.getAmount()));
					//Setting pre specified value for addenda record
					Addenda addenda=entry.createAddenda();
					addenda.setPaymentInfo("Sum of Amounts for International Funds Transfer");
					entry.addAddenda(addenda);
					entry.setAddendaRecordFlag("Y");
					
					// The customer entry is added before the settlement step runs. If that step
					// then throws, for example while reading card programs, the entry stays in the
					// batch and a failure is also recorded for this transfer.
					batch.addEntry(entry);
					/**
					 * Add the settlement entries for the card programs whose do settlement flag is set to Yes
					 */
					addInterTransferSettlment(batch,con,acctObj.getFileSrNo(),failedAccounts);
				}
				catch(ACHAmountLimitException amlex)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), new StringBuffer().append("ACHAmountLimitException -- > ").append(amlex.getMessage()).toString());
					failedAccounts.add(new StringBuffer().append(acctObj.getAccoutSrNo()).append(" (Reason: ").append(amlex.getMessage()).append(")").toString());
					/**
					 * Mark the batch as having exceeded the transaction limit
					 */
					batch.setBatchLimitExceeded(true);
				}
				catch(MandatoryFieldException mdfex)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), new StringBuffer().append("MandatoryFieldException -- > ").append(mdfex.getMessage()).toString());
					failedAccounts.add(new StringBuffer().append(acctObj.getAccoutSrNo()).append(" (Reason: ").append(mdfex.getMessage()).append(")").toString());
				}
				catch(Exception exp)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), new StringBuffer().append("Exception --> ").append(exp.getMessage()).toString());
					failedAccounts.add(new StringBuffer().append(acctObj.getAccoutSrNo()).append(" (Reason: ").append(exp.getMessage()).append(")").toString());
				}
				catch(Throwable ta)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), new StringBuffer().append("Throwable -- > ").append(ta.getMessage()).toString());
					failedAccounts.add(new StringBuffer().append(acctObj.getAccoutSrNo()).append(" (Reason: ").append(ta.getMessage()).append(")").toString());
				}
			}
			// totalAmount is never changed inside the loop, so this logs 0.0.
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Total Amount to deduct from I2c Account -- > ").append(totalAmount).toString());
			// The failure list is attached only when the transfer query and the loop both
			// complete. An exception from getAllIntTransferTrans skips this step and is rethrown
			// below.
			batch.setFailedIntlTransfers(failedAccounts);
		}
		catch(java.sql.SQLException sqlexp)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), new StringBuffer().append("SQLException -- > ").append(sqlexp.getMessage()).toString());
			throw sqlexp;
		}
		catch(Exception exp)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Exception -- > ").append(exp.getMessage()).toString());
			throw exp;
		}
		return batch;
	}
	/**
	 * This method return either an object of builder either new object or one preivously created.
	 * @return
	 */
	public static InternationalTransferBatchBulder getInstance()
	{
		// The check and the assignment are not synchronized, so two threads calling at once on the
		// first call could each create an instance.
		if(builder==null)
			builder=new InternationalTransferBatchBulder();
		
		return builder;
	}
	/**
	 * This method sets the Transaction code based on ACH Type and Account Type
	 * @param achType
	 * @param accountType
	 * @return
	 * @throws MandatoryFieldException
	 */
	public static String getTransactionCode(String achType, String accountType) throws MandatoryFieldException
	{
		// The comparisons are exact and case-insensitive. A null achType throws
		// NullPointerException at the first comparison. A null or unmatched accountType falls
		// through to MandatoryFieldException.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("ACHRegBatchBuilder:getTransactionCode---->ACH Type: ").append(achType).append(" Account Type: ").append(accountType).toString());
		if(achType.equalsIgnoreCase("1") && accountType.equalsIgnoreCase("01"))
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHRegBatchBuilder:getTransactionCode-->Account is Checking and Transaction is Debit...Returning Code 27");
			return "27";
		}
		else if(achType.equalsIgnoreCase("1") && accountType.equalsIgnoreCase("11"))
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHRegBatchBuilder:getTransactionCode-->Account is Saving and Transaction is Debit...Returning Code 37");
			return "37";
		}
		else if(achType.equalsIgnoreCase("2") && accountType.equalsIgnoreCase("01"))
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHRegBatchBuilder:getTransactionCode-->Account is Checking and Transaction is Credit...Returning Code 22");
			return "22";
		}
		else if(achType.equalsIgnoreCase("2") && accountType.equalsIgnoreCase("11"))
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHRegBatchBuilder:getTransactionCode-->Account is Saving and Transaction is Debit...Returning Code 32");
			return "32";
		}
		else
			throw new MandatoryFieldException("Transaction Code couldn't be determined from account type or ach type");
	}
	/**
	 * Only the first row of system_variables is read. It supplies the account number, routing
	 * number, debit transaction code and, if present, the title of the given entry. No row, or a
	 * null account number, routing number or account type, raises an exception that is logged and
	 * rethrown. The entry may already be partly filled when that happens.
	 */
	public static void populateI2cEntry(Connection con,Entry entry) throws Exception
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"populateI2cEntry......");
		String qry="select ach_account_no,ach_routing_no,ach_account_type,ach_title from system_variables";
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Query -- > ").append(qry).toString());
		Statement stmt=null;
		ResultSet rs=null;
		try
		{
			
			stmt=con.createStatement();
			rs=stmt.executeQuery(qry);
			if(rs.next())
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Found the record....");
				/**
				 * The DFI Account Number is must for each entry, modify the entry to set our DFI Account no for each entry
				 */
				if(rs.getString("ach_account_no")!=null)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("ACH Account No -- > ").append(rs.getString("ach_account_no")).toString());
					entry.setAccountNumber(rs.getString("ach_account_no"));
				}
				else
					throw new Exception ("ACH Account Number is null in system_variables");
				/**
				 * The RDFI Routing Number is must for each entry, modify the entry to set our Routing number for each entry
				 */
				if(rs.getString("ach_routing_no")!=null)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Routing No -- > ").append(rs.getString("ach_routing_no")).toString());
					entry.setRecDFIId(rs.getString("ach_routing_no"));
				}
				else
					throw new Exception ("ACH Bank Routing Number is null in system_variables");
				
				if(rs.getString("ach_account_type")!=null)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("ACH Account Type -- > ").append(rs.getString("ach_account_type")).toString());
					// ACH type "1" makes this a debit: account type "01" gives 27 and "11" gives
					// 37. Any other value throws from getTransactionCode and is rethrown by the
					// catch below.
					entry.setTransactionCode(InternationalTransferBatchBulder.getTransactionCode("1", rs.getString("ach_account_type")));
				}
				else
					throw new Exception ("ACH Account Type is null in system_variables");
				
				// A null title leaves the entry's individual name unchanged and raises no error,
				// unlike the three fields above it.
				if(rs.getString("ach_title")!=null)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Account Title -- > ").append(rs.getString("ach_title")).toString());
					entry.setIndividualName(rs.getString("ach_title"));
				}
			}
			else
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACH Account Information is not found in system_variables table....");
				throw new Exception ("ACH Account Information not found in system_variables table");
			}
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
			throw ex;
		}
		finally
		{
			// The statement is closed before its result set. Both closes run whether the query
			// succeeded or threw.
			if(stmt!=null)
				stmt.close();
			
			if(rs!=null)
				rs.close();
		}
	}
}
