/*
 * Builds one ACH registration batch that credits two small test amounts to each pending registered
 * account and adds a single offsetting debit for their sum. Header fields come from the external
 * batch config, and the accounts come from BatchEntryDAO. Each account's card is charged a fixed
 * fee through TransferAPI before its entries are added. The offsetting entry takes its account
 * details from the system_variables table through populateI2cEntry, and its transaction code comes
 * from getTransactionCode, which the account entries also use. Per-account failures are collected
 * as strings on the batch, not thrown, so one bad account does not stop the build.
 */
package com.i2c.ach.builders;

import com.i2c.ach.database.BatchEntryDAO;
import com.i2c.ach.exceptions.ACHAmountLimitException;
import com.i2c.ach.exceptions.ACHBatchLimitException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.exceptions.MandatoryFieldException;
import com.i2c.ach.framework.ACHAccountInfoObj;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.BatchControl;
import com.i2c.ach.framework.BatchFactory;
import com.i2c.ach.framework.BatchHeader;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.ExtBatchConfigObj;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.DateUtil;
import com.i2c.ach.util.LogLevel;
import com.i2c.solspark.SolsparkResponseObj;
import com.i2c.transferapi.TransferAPI;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class ACHRegBatchBuilder {

	/**
	 * Created lazily by getInstance; the class keeps no other state, so buildRegBatch depends only
	 * on its arguments and the database.
	 */
	private static  ACHRegBatchBuilder builder=null;
	
	/**
	 * Private so that instances are obtained only through getInstance.
	 */
	private ACHRegBatchBuilder() {
		super();
	}

	/**
	 * Returns the batch with the header, the control record, every approved account's pair of
	 * credit entries and, when the total is positive and within the batch limit, the offsetting
	 * debit. Per-account problems go into the batch's failed list. Only a failure to load the
	 * account list, or an unexpected error outside the per-account handling, propagates.
	 */
	public Batch buildRegBatch(Connection con, ExtBatchConfigObj extBatchConfig) throws Exception
    {
        // Checked before the DAO is created, so a missing connection fails immediately instead of
        // deep inside a query.
        if(con == null)
            throw new DatabaseException("Invalid connection provided");

        // The factory picks the Batch type from the trimmed SEC code, and createEntry later comes
        // from that same batch.
        Batch batch								=BatchFactory.getFactory(extBatchConfig.getSecCode().trim());
        BatchHeader bheader					=new BatchHeader();
        BatchControl bcontrol				=new BatchControl();
        
        bheader.setCompanyID(extBatchConfig.getBatchCompId());
        bheader.setCompanyName(extBatchConfig.getBatchCompName());
        bheader.setServiceClassCode(extBatchConfig.getServiceClassCode().trim());
        bheader.setSecCode(extBatchConfig.getSecCode().trim());
        bheader.setCmpyEntryDescription(extBatchConfig.getBatchDesc());
        bheader.setOrigStatusCode("1");
        // The effective date is set to the day after today, not to the run date.
        String effectiveDate = DateUtil.getDateAfter1Day(DateUtil.getCurrentDate());
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Effective Date -> "+effectiveDate);
        bheader.setEffectiveDate(effectiveDate);
        bheader.setOrigDFI(extBatchConfig.getOdfiRoutingNo());
        bheader.setAchOriginID(extBatchConfig.getAchOriginId());
        bheader.setCmpyDsyData(extBatchConfig.getDiscretionaryData());
        bheader.setCmpyDescDate(DateUtil.getCurrentDate());
        
        bheader.setBatchTime(DateUtil.getCurrentTime());
        
        bcontrol.setServiceClassCode(extBatchConfig.getServiceClassCode());
        
        batch.setBatchControl(bcontrol);
        batch.setBatchHeader(bheader);
        batch.setBatchType(extBatchConfig.getExtBatchId());
        batch.setIntBatchType(extBatchConfig.getBatchType());
        BatchEntryDAO entryDao = new BatchEntryDAO(con);

        // Holds mixed strings: a bare serial number for a declined card debit, "serial (Reason:
        // message)" for an exception, and a fixed label if the offsetting entry fails. It is
        // attached to the batch only after all accounts are processed.
        ArrayList failedAccounts = new ArrayList();
        // Sums both test amounts of each account whose card debit was approved. BigDecimal keeps
        // the sum exact for the offsetting entry and the limit check.
        BigDecimal totalAmount = new BigDecimal(0);
        try
        {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Getting the list of ACH Reg Trans.....");
            ArrayList list = entryDao.getAllACHAccountRegTrans();
            // Each account is handled inside its own try, so an exception for one account is
            // recorded below and the loop moves on to the next.
            for(int i=0; i<list.size();i++){

            	ACHAccountInfoObj acctObj = (ACHAccountInfoObj)list.get(i);
                try
                {
                    // The entry is created before validation. If any check throws, the entry is
                    // simply dropped and never added to the batch.
                    Entry entry=batch.createEntry();
                    entry.setTransID(acctObj.getAccoutSrNo());
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACH Type -- > "+acctObj.getAchType());
                    // Whitespace-only values count as empty because the check trims before
                    // comparing.
                    if(acctObj.getAchType() == null || acctObj.getAchType().trim().equals(""))
                        throw new MandatoryFieldException("ACH Type cannot be null or empty");

                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Type -- > "+acctObj.getAccountType());
                    if(acctObj.getAccountType() == null || acctObj.getAccountType().trim().equals(""))
                        throw new MandatoryFieldException("Account Type cannot be null or empty");

                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Routing No -- > "+acctObj.getRoutingNo());
                    if(acctObj.getRoutingNo() == null || acctObj.getRoutingNo().trim().equals(""))
                        throw new MandatoryFieldException("RDFI Routing No cannot be null or empty");

                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account No -- > "+acctObj.getAccountNo());
                    if(acctObj.getAccountNo() == null || acctObj.getAccountNo().trim().equals(""))
                        throw new MandatoryFieldException("Account No cannot be null or empty");

                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Title -- > "+acctObj.getAccountTitle());
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Amount1 -- > "+acctObj.getTestAmount1());
                    try
                    {
                        // The limit is optional, and each test amount is compared with it
                        // separately, not their sum. Example: limit "1.00" with amounts 0.50 and
                        // 1.20 rejects the account because 1.20 > 1.00.
                        if(extBatchConfig.getEachTransLimit() != null && !extBatchConfig.getEachTransLimit().trim().equals(""))
                        {
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Checking for transaction limit....");
                            double transLimit = Double.parseDouble(extBatchConfig.getEachTransLimit());
                            if(acctObj.getTestAmount1() > transLimit || acctObj.getTestAmount2() > transLimit)
                                throw new ACHAmountLimitException("Transaction Limit("+transLimit+") Exceeded");
                        }
                    }
                    catch(NumberFormatException nfex)
                    {
                        // A non-numeric limit is rethrown as MandatoryFieldException so it is
                        // recorded per account. Because the config is shared, every account that
                        // reaches this check fails the same way.
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Exception -- > "+nfex.getMessage());
                        throw new MandatoryFieldException("Trans Limit is not Numeric in ext batches");
                    }

                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Card No -- > "+acctObj.getCardNo());
                    if(acctObj.getCardNo() == null || acctObj.getCardNo().trim().equals(""))
                        throw new MandatoryFieldException("Card No cannot be null or empty");

                    // "2" selects the credit codes: 22 for account type "01" and 32 for "11". Any
                    // other account type throws here, before the card is charged.
                    String transCode = getTransactionCode("2", acctObj.getAccountType());
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Transaction Code -> "+transCode);

                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"----------->Before Calling checkDebit method of Transfer API <-----------------");
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    		"API Parameters -- > Card No = "+acctObj.getCardNo().trim()+" Amount = 3.00 "+"Service ID= ACH_REG");
                    // Debit the card for the ACH registration service before building the entries
                    SolsparkResponseObj debitResponse = new TransferAPI(Constants.LOG_FILE_PATH+File.separator+"transferapi").debitSolspark(con, acctObj.getCardNo().trim(),"3.00",null,"ACH_REG",null);
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    		"API Returned Parameters: Resp Code -- > "+debitResponse.getRespCode() +"\n Resp Desc -- >"+debitResponse.getRespDesc());

                    // Only response code "00" counts as approved. Any other code leaves the
                    // account out of the batch.
                    if(!debitResponse.getRespCode().trim().equalsIgnoreCase("00"))
                    {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"API Call was unsuccessful......");
                        // These DAO writes can throw SQLException, which is caught below and
                        // recorded with a reason, in addition to or instead of the bare serial
                        // number.
                        entryDao.mkACHAccountStatusFail(acctObj.getAccoutSrNo());

                        String comments = "";
                        // Code "57" gets a fixed message; every other decline echoes the API's
                        // response description into the account comments.
                        if(debitResponse.getRespCode().trim().equals("57"))
                            comments = "This service is currently unavailable in your card program. Sorry for the inconvenience";
                        else
                            comments = "You transaction has been failed due to "+debitResponse.getRespDesc();

                        entryDao.updateAchAccountComments(acctObj.getAccoutSrNo(),comments);
                        failedAccounts.add(acctObj.getAccoutSrNo());
                    }
                    else
                    {
                        // Reached only after an approved debit, so entries exist only for accounts
                        // whose fee was collected.
                        entry.setTransSource("A");
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        		"Updated the status to I for Account Serial No - > "+acctObj.getAccoutSrNo());
                        entry.setTransType("43");
	                    entry.setTransactionCode(transCode);
	                    entry.setRecDFIId(acctObj.getRoutingNo());
	                    entry.setAccountNumber(acctObj.getAccountNo());
	                    entry.setIndividualName(acctObj.getAccountTitle());
	                    // String.valueOf on the double gives, for example, 0.12 as "0.12" and 1.0
	                    // as "1.0".
	                    entry.setAmount(String.valueOf(acctObj.getTestAmount1()));

	                    Addenda addenda = entry.createAddenda();
	                    addenda.setPaymentInfo("ACH Account Registration");
	                    entry.addAddenda(addenda);
	                    entry.setAddendaRecordFlag("Y");

	                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Creating the copy of the entry........");
	                    // The clone carries every field set above, including the addenda setup.
	                    // Only the amount is replaced, giving two credits to the same account that
	                    // differ only in amount.
	                    Entry entry2 = (Entry) entry.clone();
	                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
	                    		"Entry Cloned Successfully... Setting the amount -- > "+acctObj.getTestAmount2());
	                    entry2.setAmount(String.valueOf(acctObj.getTestAmount2()));
	                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
	                    		"Amount set as -- >"+entry2.getAmount());

	                    // Both entries are added only after both are fully built, so a failure
	                    // while cloning leaves neither in the batch.
	                    batch.addEntry(entry);
	                    batch.addEntry(entry2);

	                    // Example: amounts 0.12 and 0.34 give 0.46. BigDecimal.valueOf uses the
	                    // double's canonical string, so 0.12 stays exactly 0.12 rather than its
	                    // binary expansion.
	                    totalAmount = totalAmount.add(BigDecimal.valueOf(acctObj.getTestAmount1())).add(BigDecimal.valueOf(acctObj.getTestAmount2()));
                    }
                }
                catch(SQLException sqlex)
                {
                    // Catch order runs from most specific to least. Every branch records the
                    // serial number with the reason and lets the loop continue.
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"SQLException -- > "+sqlex.getMessage());
                    failedAccounts.add(acctObj.getAccoutSrNo()+" (Reason: "+sqlex.getMessage()+")");
                }
                catch(ACHAmountLimitException amlex)
                {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"ACHAmountLimitException -- > "+amlex.getMessage());
                    failedAccounts.add(acctObj.getAccoutSrNo()+" (Reason: "+amlex.getMessage()+")");
                }
                catch(MandatoryFieldException mdfex)
                {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"MandatoryFieldException -- > "+mdfex.getMessage());
                    failedAccounts.add(acctObj.getAccoutSrNo()+" (Reason: "+mdfex.getMessage()+")");
                }
                catch(Exception exp)
                {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"Exception --> "+exp.getMessage());
                    failedAccounts.add(acctObj.getAccoutSrNo()+" (Reason: "+exp.getMessage()+")");
                }
                catch(Throwable ta)
                {
                    // Also catches Errors raised while processing this account, so even those are
                    // recorded instead of ending the build.
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"Throwable -- > "+ta.getMessage());
                    failedAccounts.add(acctObj.getAccoutSrNo()+" (Reason: "+ta.getMessage()+")");
                }
            }

            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Total Amount to deduct from Acme Account -- > "+totalAmount);

            try
            {
                // The optional batch limit is compared against the summed approved credits.
                // Example: limit "0.40" with a total of 0.46 gives compareTo = 1, so the exception
                // is thrown, the batch is flagged, and the offsetting entry is skipped. The credit
                // entries stay in the batch.
                if(extBatchConfig.getTotalBatchLimit() != null && !extBatchConfig.getTotalBatchLimit().trim().equals(""))
                {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Checking for the Batch Limit....");
                    double batchLimit = Double.parseDouble(extBatchConfig.getTotalBatchLimit());
                    if(totalAmount.compareTo(BigDecimal.valueOf(batchLimit)) > 0)
                        throw new ACHBatchLimitException("Batch Limit("+batchLimit+") has been exceeded");
                }

                // With no approved accounts, or only zero amounts, the total is 0 and no
                // offsetting entry is added.
                if(totalAmount.signum() > 0){
                    Entry i2cEntry = batch.createEntry();
                    // Fills in the account, routing number, debit transaction code and title from
                    // system_variables. A missing row or a required null column throws, which
                    // lands in the catch that records the fixed label.
                    populateI2cEntry(con, i2cEntry);
                    // toPlainString keeps the amount in plain decimal form, never exponent
                    // notation.
                    i2cEntry.setAmount(totalAmount.toPlainString());
                    i2cEntry.setTransType("43");
                    Addenda addenda=i2cEntry.createAddenda();
                    addenda.setPaymentInfo("Sum Amount for ACH Account Verification Transactions for "+
                    	entryDao.getOriginAbrv(extBatchConfig.getAchOriginId()));
                     i2cEntry.addAddenda(addenda);
                     i2cEntry.setAddendaRecordFlag("Y");
                     batch.addEntry(i2cEntry);
                     CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Acme Entry has been added in the batch....");
                }
            }
            catch(ACHBatchLimitException blex)
            {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHBatchLimitException -- > "+blex.getMessage());
                // Only the flag marks this case; the failed list gets no entry, so the caller must
                // check the flag.
                batch.setBatchLimitExceeded(true);
            }
            catch(Exception exp)
            {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING),"Exception -- > "+exp.getMessage());
                // The batch is still returned, without the offsetting entry, and the failure
                // appears in the failed list under a fixed label.
                failedAccounts.add("Acme ACH Account Verification Entry (Reason: "+exp.getMessage()+")");
            }

            // Set only when the outer try completes; if an exception is rethrown below, no batch
            // is returned at all.
            batch.setFailedAccNos(failedAccounts);
        }
        catch(SQLException sqlexp)
        {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"SQLException -- > "+sqlexp.getMessage());
            // A failure here, mainly from loading the account list, aborts the whole build.
            throw sqlexp;
        }
        catch(Exception exp)
        {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Exception -- > "+exp.getMessage());
            throw exp;
        }
        return batch;
    }
	
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static ACHRegBatchBuilder getInstance() {
		if (builder==null)
		{
			builder 	= new ACHRegBatchBuilder();
		}
		return builder;
	}
	
	
	/**
	 * Maps ACH type "1" (debit) or "2" (credit) with account type "01" or "11" to the standard ACH
	 * codes: 27 and 37 for debits, 22 and 32 for credits. Comparisons ignore case but do not trim,
	 * so " 01" matches nothing. Any unmatched pair throws MandatoryFieldException.
	 */
	public static String getTransactionCode(String achType , String accountType) throws MandatoryFieldException
    {
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHRegBatchBuilder:getTransactionCode---->ACH Type: "+achType+" Account Type: "+accountType);

        if(achType.equalsIgnoreCase("1") && accountType.equalsIgnoreCase("01"))
        {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
            		"ACHRegBatchBuilder:getTransactionCode-->Account is Checking and Transaction is Debit...Returning Code 27");
            return "27";
        }
        else if(achType.equalsIgnoreCase("1") && accountType.equalsIgnoreCase("11"))
        {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
            		"ACHRegBatchBuilder:getTransactionCode-->Account is Saving and Transaction is Debit...Returning Code 37");
            return "37";
        }
        else if(achType.equalsIgnoreCase("2") && accountType.equalsIgnoreCase("01"))
        {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
            		"ACHRegBatchBuilder:getTransactionCode-->Account is Checking and Transaction is Credit...Returning Code 22");
            return "22";
        }
        else if(achType.equalsIgnoreCase("2") && accountType.equalsIgnoreCase("11"))
        {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
            		"ACHRegBatchBuilder:getTransactionCode-->Account is Saving and Transaction is Debit...Returning Code 32");
            return "32";
        }
        else
            throw new MandatoryFieldException("Transaction Code couldn't be determined from account type or ach type");
    }
	
	/**
	 * Copies the settlement account's details from the first row of system_variables onto the
	 * given entry. The account number, routing number and account type are required; the title is
	 * optional.
	 */
	public static void populateI2cEntry(Connection con, Entry entry)throws Exception
    {
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"populateI2cEntry......");
        String qry = "select ach_account_no,ach_routing_no,ach_account_type,ach_title from system_variables";
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query -- > "+qry);
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = con.createStatement();
            rs = stmt.executeQuery(qry);
            // Only the first row is read. An empty table throws, so the offsetting entry cannot be
            // built without this configuration.
            if(rs.next())
            {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Found the record....");
                if(rs.getString("ach_account_no") != null)
                {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    		"ACH Account No -- > "+rs.getString("ach_account_no"));
                    entry.setAccountNumber(rs.getString("ach_account_no"));
                }
                else
                    throw new Exception("ACH Account Number is null in system_variables");

                if(rs.getString("ach_routing_no") != null)
                {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    		"Routing No -- > "+rs.getString("ach_routing_no"));
                    entry.setRecDFIId(rs.getString("ach_routing_no"));
                }
                else
                    throw new Exception("ACH Bank Routing Number is null in system_variables");

                if(rs.getString("ach_account_type") != null)
                {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    		"ACH Account Type -- > "+rs.getString("ach_account_type"));
                    // "1" selects a debit code, 27 or 37, because this entry draws the total of
                    // all the credits. An unrecognised account type throws
                    // MandatoryFieldException.
                    entry.setTransactionCode(ACHRegBatchBuilder.getTransactionCode("1", rs.getString("ach_account_type")));
                }
                else
                    throw new Exception("ACH Account Type is null in system_variables");

                // A null title is not an error; the entry's individual name is just left unset.
                if(rs.getString("ach_title") != null)
                {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    		"Account Title -- > "+rs.getString("ach_title"));
                    entry.setIndividualName(rs.getString("ach_title"));
                }
            }
            else
            {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                		"ACH Account Information is not found in system_variables table....");
                throw new Exception("ACH Account Information not found in system_variables table");
            }

        }
        catch(Exception ex)
        {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Exception -- > "+ex.getMessage());
            throw ex;
        }
        finally
        {
            // Runs whether or not the query or the checks succeeded, so the statement and result
            // set are released on every path.
            if(stmt != null)
                stmt.close();
            if(rs != null)
                rs.close();
        }
    }
}
