/*
 * Data access for ACH batch generation over JDBC: it reads the records waiting to be sent, writes
 * the generated batches, entries and addenda, and then marks the source records as in progress.
 * The read methods each turn one query into a list of value objects: account verifications, card
 * transfers, international transfer files, card programs and pending settlements. insertBatches
 * numbers each stored batch and entry, gives every entry a trace number, and takes generated
 * serials from Informix dbinfo right after each insert. updateACHStatuses and
 * updateFundsBatchStatus then walk the same Batch list, and the account-verification path reads
 * the trace numbers that insertBatches stored on each Entry. Most methods share the connection
 * given to the constructor; a few take one as an argument.
 */
package com.i2c.ach.database;

import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.framework.ACHAccountInfoObj;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.B2CAndC2BTransObj;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.BatchHeader;
import com.i2c.ach.framework.CardProgramInfoObj;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.util.ACHUtil;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.DateUtil;
import com.i2c.ach.util.LogLevel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * None of these methods calls commit, rollback or close on a connection, so the caller owns
 * transaction boundaries and the connection's lifetime.
 */
public class BatchEntryDAO {
	/**
	 * Set only by the constructor and never checked for null except in insertBatches. Methods that
	 * take their own Connection argument use that one instead of this field.
	 */
	private Connection conn = null;
	public BatchEntryDAO(Connection conn) {
		this.conn = conn;
	}
	/**
	 * The 18 placeholders are bound in column order by insertBatches. ach_batch_date and
	 * company_desc_date both receive the company descriptive date, and ach_ext_batch_id receives
	 * the batch type.
	 */
	public String INSERT_BATCH = "insert into ach_batches (" +
			"ach_origin_id," +
			"odfi_routing_no," +
			"ach_batch_no," +
			"ach_sec_code," +
			"ach_srv_clas_code," +
			"ach_batch_date," +
			"ach_batch_time," +
			"company_name," +
			"company_disc_data," +
			"company_id," +
			"company_entry_desc," +
			"company_desc_date," +
			"effective_date," +
			"ach_tot_dr_amount," +
			"ach_tot_cr_amount," +
			"hash_entry," +
			"tot_records," +
			"ach_ext_batch_id" +
			")values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * The 12 placeholders are bound per entry in insertBatches. ach_batch_sr_no and
	 * ach_batch_rec_no together identify the row, and the addenda and settlement logging reuse
	 * both.
	 */
	public String INSERT_ENTRY = "insert into ach_batch_details (" +
			"ach_batch_sr_no," +
			"ach_batch_rec_no," +
			"trans_id," +
			"ach_trans_code," +
			"is_addenda_exists," +
			"rdfi_routing_no," +
			"dfi_account_no," +
			"amount," +
			"receiver_id," +
			"receiver_name," +
			"trace_no," +
			"trans_type" +
			") values(?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Informix dbinfo('sqlca.sqlerrd1') yields the serial generated by the last insert on this
	 * session. The table only supplies rows for the select, and just the first row is read.
	 */
	public String INSERTED_BATCH_ID = "select dbinfo('sqlca.sqlerrd1') from ach_batches";

	/**
	 * Only batches not yet tied to a file (null ach_file_sr_no) count. When every batch has a
	 * file, max() is NULL and insertBatches starts again at 1.
	 */
	public String MAX_BATCH_NO = "select max(ach_batch_no) from ach_batches where ach_file_sr_no IS NULL";

	/**
	 * Record numbers are per batch serial, so the first entry of a fresh batch sees NULL and gets
	 * record 1.
	 */
	public String MAX_ENTRY_NO = "select max(ach_batch_rec_no) from ach_batch_details where ach_batch_sr_no=?";

	public String MAX_ADDENDA_NO = "select max(ach_adenda_seq_no) from ach_batch_adendas";	

	/**
	 * Sorting by batch serial and then by record number, both descending, returns the trace number
	 * of the most recently stored detail row, which is not necessarily the numerically largest
	 * trace_no.
	 */
	public String MAX_TRACE_NO = "select trace_no,ach_batch_sr_no,ach_batch_rec_no  from ach_batch_details order by 2 desc,3 desc LIMIT 1";

	/**
	 * The addenda rows of one entry share that entry's batch serial, record number and trace
	 * number, and differ only in ach_adenda_seq_no.
	 */
	public String INSERT_ADDENDA = "insert into ach_batch_adendas(" +
			"ach_batch_sr_no," +
			"ach_batch_rec_no," +
			"ach_adenda_seq_no," +
			"payment_info," +
			"trace_no" +
			") values(?,?,?,?,?)";

	/**
	 * Used by updateACHStatuses to flag each transfer that was put into a batch as in progress
	 * ('I').
	 */
	public String UPDATE_ACH_STATUS = "update transfer_achs set status_id='I' where trans_id=?";

	/**
	 * Sums the line amounts of one international batch file, keeping only lines whose card belongs
	 * to the given card program. Parameter 1 is the program id and parameter 2 is the file serial.
	 */
	public String INTL_TRANSFER_SETTL_QUERY = "select sum (trans_amount) as tot " +
			"from intl_batch_files f, intl_batch_file1s s,cards c " +
			"where f.file_sr_no = s.file_sr_no  " +
			"and c.card_no = s.card_no " +
			"and c.card_prg_id=? and f.file_sr_no = ?" ;

	/**
	 * Executes the given update statement against the DB.
	 * @param query
	 * @throws Exception
	 */
	public void executeQuery(String query)throws Exception{		
		// The SQL text is run as given, with no parameters; callers must build it fully.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query Received -- > "+query);
		Statement stmt=null;
		try
		{
			stmt=conn.createStatement();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to execute the query......");
			// executeUpdate is used despite the method name, so the text must be an update or DDL
			// statement; under JDBC a SELECT here raises SQLException.
			stmt.executeUpdate(query);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query has been executed successfully");
		}catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			// The exception is logged and rethrown unchanged. The finally block swallows any error
			// from closing, so it never hides this one.
			throw ex;
		}
		finally
		{
			try
			{
				if(stmt!=null)
					stmt.close();
			}catch(Exception ex){}
		}
	}
	/**
	 * @return Collection of ACHAccountInfo Objects.
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getAllACHAccountRegTrans()throws Exception
	{
		// Picks account-verification requests: ach_type '1' accounts in verify_status 'L'. The
		// join to users supplies category_ref, which is stored as the card number.
		String BATCH_QRY = "select a.ach_acct_sr_no,a.user_id,a.ach_type,a.account_no,"+
			"a.account_type,a.account_title,a.routing_no,a.verify_status,a.test_amount1,"+
			"a.test_amount2,u.category_ref,a.created_at from ach_accounts a,users u "+
			"where a.user_id=u.user_id and a.ach_type='1' "+
			"and a.verify_status='L'";
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query -- > "+BATCH_QRY);
		Statement stmt=null;
		ResultSet rs=null;
		try
		{
			stmt=conn.createStatement();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to execute the query....");
			rs=stmt.executeQuery(BATCH_QRY);
			ArrayList list = new ArrayList();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to get the records.....");
			while(rs.next())
			{
				ACHAccountInfoObj obj=new ACHAccountInfoObj();
				/*---------------Get Serial No-------------*/
				String acctSrNo=rs.getString("ach_acct_sr_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Acct Sr No -- > "+acctSrNo);
				obj.setAccoutSrNo(acctSrNo);
				/*-------------Get User Id----------------*/
				String userId=rs.getString("user_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"User Id -- > "+userId);
				obj.setUserId(userId);
				/*---------Get ACH Type-------*/
				String achType=rs.getString("ach_type");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACH Type -- > "+achType);
				obj.setAchType(achType);
				/*----------------Get Account Number------------*/
				String accountNo=rs.getString("account_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account No -- > "+accountNo);
				// Account and routing numbers are trimmed with null kept as null. The other text
				// columns, including the title, are stored as read.
				obj.setAccountNo(accountNo!=null?accountNo.trim():accountNo);
				/*--------------Get Account Type-----------------------*/
				String accountType=rs.getString("account_type");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Type -- > "+accountType);
				obj.setAccountType(accountType);
				/*---------------Get Account Title----------------*/
				String accountTitle=rs.getString("account_title");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Title -- > "+accountTitle);
				obj.setAccountTitle(accountTitle);
				/*---------------Get Routing No---------------*/
				String routingNo=rs.getString("routing_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Routing No -- > "+routingNo);
				obj.setRoutingNo(routingNo!=null?routingNo.trim():routingNo);
				/*-------------Get Amount1-----------------*/
				double testAmount1=rs.getDouble("test_amount1");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Test Amount1 -- > "+testAmount1);
				obj.setTestAmount1(testAmount1);
				/*------------Get Amount2-----------------*/
				double testAmount2=rs.getDouble("test_amount2");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Test Amount2 -- > "+testAmount2);
				obj.setTestAmount2(testAmount2);
				/*------------Get Created At------------------*/
				String createdAt=rs.getString("created_at");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Created At -- > "+createdAt);
				obj.setCreatedAt(createdAt);
				/*---------------Get category_ref (Card No) --------------*/
				String cardNo=rs.getString("category_ref");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Card No -- > "+cardNo);
				obj.setCardNo(cardNo);					
				list.add(obj);
			}

			// The list is empty, never null, when no account matches.
			return list;
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(rs!=null)
					rs.close();
				if(stmt!=null)
					stmt.close();
			}catch(Exception ex){}
		}
	}
	/**
	 * Returns Collection of B2C and C2B Transactions
	 * @param cardPrgId
	 * @return Collection of B2CAndC2BTransObjs
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getAllC2BAndB2CTransactions(String cardPrgId)throws Exception
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Card Program Id Received -- > "+cardPrgId);
	
		// Picks a program's transfers that are new ('S') or failed ('F') but still retryable,
		// meaning continue_on_fail is 'Y' and nretries_done is below max_retries. Only transfers
		// dated today or earlier qualify, and the ORDER BY over all ten columns keeps the order
		// stable.
		String TRANSFERACH_QUERY="select t.trans_id, t.ach_type,t.card_no,t.account_title,"+
		"t.routing_no, t.transfer_date,t.transfer_time,t.account_no, "+
		"t.account_type,t.amount "+
		"from transfer_achs t,cards c, card_programs p "+
		"where t.card_no = c.card_no and c.card_prg_id = p.card_prg_id "+
		"and p.card_prg_id=? and ((t.status_id = 'S') "+
		"Or (t.status_id = 'F' and t.continue_on_fail = 'Y' and t.nretries_done < max_retries)) "+
		"and t.transfer_date <=CURRENT_DATE ORDER BY 1,2,3,4,5,6,7,8,9,10"; 
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query -- > "+TRANSFERACH_QUERY);
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		try
		{
			pstmt=conn.prepareStatement(TRANSFERACH_QUERY);
			// The card program id is bound as given, without trimming.
			pstmt.setString(1,cardPrgId);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to execute the query");
			rs=pstmt.executeQuery();
			ArrayList list=new ArrayList();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"---------->Getting the Records<----------------------");
			while(rs.next()) {
				B2CAndC2BTransObj obj=new B2CAndC2BTransObj();
				/*----------Get Transaction Id---------*/
				String transId=rs.getString("trans_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Trans Id -- > "+ transId);
				obj.setTransId(transId);
				/*---------------Get ACH Type----------------*/
				String achType=rs.getString("ach_type");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACH Type -- > "+achType);
				obj.setAchType(achType);
				/*-------------Get Card No------------------*/
				String cardNo=rs.getString("card_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Card No -- > "+cardNo);
				obj.setCardNo(cardNo);
				/*--------------Get Account Title---------------------*/
				String accountTitle=rs.getString("account_title");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Title -- > "+accountTitle);
				// Title, routing and account numbers are trimmed when not null; card number, dates
				// and account type are kept as read.
				obj.setAccountTitle(accountTitle!=null?accountTitle.trim():accountTitle);
				/*------------Get Routing Number------------*/
				String routingNo=rs.getString("routing_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Routing No -- > "+routingNo);
				obj.setRoutingNo(routingNo!=null?routingNo.trim():routingNo);
				/*-----------Get Transfer Date------------------*/
				String transferDate=rs.getString("transfer_date");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Transfer Date -- > "+transferDate);
				obj.setTransferDate(transferDate);
				/*-------------Get Transfer Time---------------*/
				String transferTime=rs.getString("transfer_time");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Transfer Time -- > "+transferTime);
				obj.setTransferTime(transferTime);
				/*----------Get Account No---------------------*/
				String accountNo=rs.getString("account_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account No -- > "+accountNo);
				obj.setAccountNo(accountNo!=null?accountNo.trim():accountNo);
				/*-------------Get Account Type-------------------*/
				String accountType=rs.getString("account_type");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Type -- > "+accountType);	
				obj.setAccountType(accountType);		
				/*-----------Get Amount-----------------------*/
				double amount=rs.getDouble("amount");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Amount -- > "+amount);
				obj.setAmount(amount);										
				list.add(obj);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"-------------------------------------------------------");
			}
			return list;
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(rs!=null)
					rs.close();
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception ex){}
		}
	}

	@SuppressWarnings("unchecked")
	public ArrayList getAllIntTransferTrans()throws Exception
	{
		// Picks international batch files with file_status 'P' and ach_status 'S', each joined to
		// its host institution, whose account and routing numbers become the ACH destination.
		String BATCH_QRY = "select h.account_no,h.account_title," +
				"h.account_type,h.routing_no,f.tot_amount,f.file_sr_no " +
				"from intl_batch_files f,intl_fis_hosts h " +
				"where  f.intl_host_id = h.fi_host_id and f.file_status = 'P'  and f.ach_status='S'  ";
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query -- > "+BATCH_QRY);
		Statement stmt=null;
		ResultSet rs=null;
		try
		{
			stmt=conn.createStatement();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to execute the query....");
			rs=stmt.executeQuery(BATCH_QRY);
			ArrayList list = new ArrayList();
			// One TransDAO reference is fetched before the loop and reused for every file.
			TransDAO dbObj = TransDAO.getInstance();

			// Holds only the latest status-update count, which is logged and otherwise unused.
			int result = 0;
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to get the records.....");
			while(rs.next())
			{
				ACHAccountInfoObj obj=new ACHAccountInfoObj();
				/*---------------Set ACH Type-------------*/
				obj.setAchType("1");
				/*----------------Get Account Number------------*/
				String accountNo=rs.getString("account_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account No -- > "+accountNo);
				obj.setAccountNo(accountNo!=null?accountNo.trim():accountNo);
				/*-------------Get Amount-------------------*/
				String amount=rs.getString("tot_amount");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Total Amount for" +
						" International Transfer -- > "+amount);
				obj.setAmount(amount);
				/*---------------Get Routing No-----------------*/
				String routingNo=rs.getString("routing_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Routing No -- > "+routingNo);
				// Unlike the other readers, the routing number is not trimmed here.
				obj.setRoutingNo(routingNo);
				/*--------------Get File Serial No----------------*/
				String fileSrNo=rs.getString("file_sr_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"File Serial No -- > "+fileSrNo);
				obj.setFileSrNo(fileSrNo);
				// The file serial is stored both as the file serial and as the account serial of
				// the object.
				obj.setAccoutSrNo(fileSrNo);
				/*---------------Get Account Title-----------*/
				String accountTitle=rs.getString("account_title");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Title -- > "+accountTitle);
				obj.setAccountTitle(accountTitle);
				/*------------Get Account Type-------------*/
				String accountType=rs.getString("account_type");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Type -- > "+accountType);
				obj.setAccountType(accountType);     
				/*-------------Mark the file as In progress-------*/
				result = dbObj.updateIntTransferFileStatus(conn, "I", fileSrNo);				
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Result -- > "+result);
				list.add(obj);
			}

			return list;
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(rs!=null)
					rs.close();
				if(stmt!=null)
					stmt.close();
			}catch(Exception ex){}
		}
	}

	/**
	 * Gets All Odfis defined in system
	 * @return
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getAllOdfis()throws Exception
	{
		// Reads every ODFI routing number with no filter; the order is whatever the database
		// returns.
		String qry = "select odfi_routing_no from ach_odfis";
		Statement stmt=null;
		ResultSet rs=null;
		try
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to get all ODFIS defined in system....");
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query - > "+qry);
			stmt=conn.createStatement();
			rs=stmt.executeQuery(qry);
			ArrayList odfis = new ArrayList();
			while(rs.next())
			{
				String odfi = rs.getString(1);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Got Odfi -- > "+odfi);
				// Values are trimmed; a NULL routing number throws NullPointerException, which is
				// logged and rethrown below.
				odfis.add(odfi.trim());
			}

			return odfis;
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(rs!=null)
					rs.close();
				if(stmt!=null)
					stmt.close();
			}catch(Exception ex){}
		}
	}
	/**
	 * Gets all card programs defined in system against their ids.
	 * @return Collection of CardProgramInfoObjs.
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getCardProgramsList()throws Exception
	{
		// Reads the settlement setup of every card program, with no filter on do_ach_trans_setl;
		// callers decide which programs settle.
		String query= "select card_prg_id,do_ach_trans_setl,"+
		"setl_account_no,setl_account_type,"+
		"routing_no,setl_account_titl from card_programs ";
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		try
		{
			pstmt=conn.prepareStatement(query);
			rs=pstmt.executeQuery();
			ArrayList list=new ArrayList();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query Executed -- > "+query);
			while(rs.next())
			{
				CardProgramInfoObj infoObj=new CardProgramInfoObj();
				/*-----------Get Card_Prg_Id-----------*/
				String cardPrgId=rs.getString("card_prg_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Card Program Id -- > "+cardPrgId);
				// The id is trimmed, which assumes card_prg_id is never NULL.
				infoObj.setCardPrgId(cardPrgId.trim());
				/*------------Get Settlement Flag ----------*/
				String doSettlement=rs.getString("do_ach_trans_setl");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Settlement Flag -- > "+doSettlement);
				infoObj.setDoSettlement(doSettlement);
				/*-------------Get Settlement Account No-------------*/
				String accountNo=rs.getString("setl_account_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Settlment Account No -- > "+accountNo);
				// A NULL account number, routing number or title becomes "" rather than null, so
				// later inserts bind empty strings. The settlement flag and account type are kept
				// as read.
				infoObj.setSettlementAccountNo(accountNo!=null?accountNo.trim():"");
				/*-----------Get Settlement Account Type-------------*/
				String accountType=rs.getString("setl_account_type");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Type -- > "+accountType);
				infoObj.setSettlementAccountType(accountType);
				/*------------Get Settlement Routing No-----------*/
				String routingNo=rs.getString("routing_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Routing No -- > "+routingNo);
				infoObj.setSettlementRoutingNo(routingNo!=null?routingNo.trim():"");
				/*-------------Get Settlement Account Title--------------*/
				String accountTitle=rs.getString("setl_account_titl");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Account Title -- > "+accountTitle);
				infoObj.setSettlementAccountTitle(accountTitle!=null?accountTitle.trim():"");
				list.add(infoObj);
			}
			return list;
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception while getting card prog info-- > "+ex.getMessage());
			throw ex;
		}
	}
	/**
	 * This method gets the Intl Transfer Transactions and Returns the Settlement amount
	 * @param con Connection to DB
	 * @param cardPrgId Card_program ID
	 * @return Settlement Amount
	 * @throws Exception
	 */
	public double getIntlTransSettlForCardProgram(Connection con,String cardPrgId,String fileSrNo) 
	throws Exception{
		// Stays 0.0 when no line matches, because SUM over no rows yields NULL.
		double cardPrgSettlAmount = 0.0 ;
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST)," <-------inside method getIntlTransSettlForCardProgram ------->");
		PreparedStatement stmt = null;
		ResultSet rs = null; 
		try
		{
			// Uses the connection argument, not the instance field.
			stmt = con.prepareStatement(INTL_TRANSFER_SETTL_QUERY);
			stmt.setString(1,cardPrgId);
			stmt.setString(2,fileSrNo);
			rs = stmt.executeQuery();
			// The aggregate always returns exactly one row. For example, lines of 100.50 and 49.50
			// give "150.00" (or a similar text form), which parses to 150.0.
			if (rs.next()) {
				String amount = rs.getString("tot");
				if(amount!=null){
					cardPrgSettlAmount = Double.parseDouble(amount);
				}
			}
		}catch(Exception exp){
			exp.printStackTrace();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING)," Exception inside method getIntlTransSettlForCardProgram ------->"+exp.getMessage());
			throw exp;
		}finally{
			// Unlike the other methods, close errors here are not swallowed and would propagate
			// from the finally block.
			if(stmt != null){stmt.close();}
			if(rs!=null){ rs.close();}	
		}
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST)," <-------inside method getIntlTransSettlForCardProgram ------->");
		return cardPrgSettlAmount;	
	}
	/**
	 * Gets the Origin Abrv from ach_origin_ids where Ach Origin Id equals to the passed originId.
	 * @param originId
	 * @return String
	 * @throws Exception 
	 */
	public String getOriginAbrv(String originId)throws Exception
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Origin Id Received -- > "+originId);
		// Looks up the abbreviation for one ACH origin id.
		String qry = "select ach_origin_abrv from ach_origin_ids where ach_origin_id=?";
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		try
		{
			pstmt=conn.prepareStatement(qry);
			// The id is trimmed before binding, so a null originId throws NullPointerException,
			// which is logged and rethrown.
			pstmt.setString(1, originId.trim());
			rs=pstmt.executeQuery();
			if(rs.next())
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Got Origin Abrv -- > "+rs.getString(1));
				// Returns "" both when no row matches and when the column is NULL, so callers
				// never get null. A found value is returned untrimmed.
				if(rs.getString(1)==null)
					return "";
				else
					return rs.getString(1);
			}
			return "";
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), " Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(pstmt!=null)
					pstmt.close();
				if(rs!=null)
					rs.close();
			}catch(Exception ex){}
		}
	}
	/**
	 * Gets all pending ACH settlements for given card program Id
	 * @param cardPrgId
	 * @return Collection of B2CAndC2BTransObjs
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	public ArrayList getPendingACHSettlements(String cardPrgId)throws Exception
	{
		// Picks a program's transfers flagged for settlement (settlement_flag 'R') in two shapes:
		// type '2' that failed, or type '1' in status 'P'. Only programs with do_ach_trans_setl
		// 'Y' are considered.
		String query="select t.trans_id,t.amount,t.ach_type,p.card_prg_id,t.status_id "+
		"from transfer_achs t, cards c, card_programs p "+
		"where t.card_no = c.card_no and c.card_prg_id = p.card_prg_id "+
		"and p.do_ach_trans_setl='Y' and p.card_prg_id=? "+
		"and ((t.ach_type='2' and t.status_id='F' and t.settlement_flag='R') "+
		"OR (t.ach_type='1' and t.status_id='P' and t.settlement_flag='R'))";
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Executing Query -- > "+query);
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		try
		{
			pstmt=conn.prepareStatement(query);
			pstmt.setString(1, cardPrgId);
			rs=pstmt.executeQuery();
			ArrayList list = new ArrayList();
			while(rs.next())
			{
				B2CAndC2BTransObj transObj=new B2CAndC2BTransObj();
				//Prg Id
				transObj.setCardPrgId(cardPrgId);
				/*------------Get Trans Id----------------*/
				String transId=rs.getString("trans_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Trans Id -- > "+transId);
				transObj.setTransId(transId);
				/*-----------Get Amount--------------------*/
				double amount=rs.getDouble("amount");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Amount -- > "+amount);
				transObj.setAmount(amount);
				/*-----------Get Ach Type--------------------*/
				String achType=rs.getString("ach_type");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACH Type -- > "+achType);
				String status = rs.getString("status_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Status ID --> "+status);
				// A type '2' transfer in status 'F' is a returned withdrawal and is reported as
				// type '1'. For example, the row (2, F) yields achType "1", while (1, P) stays
				// "1". Trimming assumes neither column is NULL.
				if(achType.trim().equalsIgnoreCase("2") && status.trim().equalsIgnoreCase("F"))
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"ACH Type is 2 and Status is F...This is return of Withdraw transaction..." +
					"Making ACH Type to 1");
					achType = "1";
				}
				transObj.setAchType(achType);
				/*------------Add to Collection------------------*/
				list.add(transObj);
			}

			return list;
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(rs!=null)
					rs.close();
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception ex){}
		}
	}
	/**
	 * Gets the Starting Trace No. to be assigned for the next batch.
	 * @param con Connection
	 * @param totEntries Total No. of entries dowloaded AND for which trace no is to be generated.
	 * @return long starting trace no
	 * @throws DatabaseException
	 */
	public long getStartingTraceNumber(Connection con,int totEntries)
	throws DatabaseException{
		// Reserves a range of trace numbers for the whole run; insertBatches then hands them out
		// one per entry.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"BatchEntryDAO------->Insdie getStartingTraceNumber..... Total Entries--> "+totEntries);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Stays 1 when ach_batch_details has no rows.
		long traceNo = 1L;
		try {
			pstmt = con.prepareStatement(MAX_TRACE_NO);
			rs = pstmt.executeQuery();
			if(rs.next())
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"BatchEntryDAO:getStartingTraceNumber-------->Resultset has records.....");
				//Get the Max trace_no from DB
				traceNo = Long.parseLong(rs.getString(1).trim());
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"BatchEntryDAO:getStartingTraceNumber------------>Max Trace No -- > "+traceNo);
				//Add Total no of entries for this file to trace Nos.
				traceNo = traceNo + totEntries;
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"BatchEntryDAO:getStartingTraceNumber---------->Max Trace No for this file---> "+traceNo);
				//Continue after the last trace no unless this file would exceed the limit, then restart from 1
				if(traceNo<=9999999L)
				{
					// The value is re-read from the row because traceNo now holds the trial end,
					// not the last trace.
					traceNo = Long.parseLong(rs.getString(1).trim());
					traceNo =traceNo+1;
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"BatchEntryDAO:getStartingTraceNumber------------>Max Trace No is less than 9999999....");

				}else
				{
					traceNo=1L;
				}

			}//end of if
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
			"BatchEntryDAO:getStartingTraceNumber--------->returning Trace No : "+traceNo);
			return traceNo;
		}catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
			"BatchEntryDAO:getStartingTraceNumber------------>Exception : "+ex.getMessage());
			// Every failure, including parse errors, leaves as DatabaseException.
			throw new DatabaseException(ex);
		}finally
		{
			try{
				if(rs!=null)
					rs.close();
				if(pstmt!=null)
					pstmt.close();

			}catch(Exception ex){}
		}
	}//end of getStartingTraceNumber

	/**
	 * Counts entries in every batch, including empty or limit-exceeded ones that insertBatches
	 * skips, so the reserved range is at least as large as the run needs. An empty list gives 0.
	 */
	private int getTotalEntries(ArrayList batches)
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"BatchEntryDAO:getTotalEntries---------> Inside getTotalEntries.......");
		int totalEntries = 0;
		for(int i=0;i<batches.size();i++)
		{
			Batch batch = (Batch)batches.get(i);
			totalEntries = totalEntries+batch.getEntries().size();
		}
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"BatchEntryDAO:getTotalEntries------------>Returning total Entries---> "+totalEntries);
		return totalEntries;
	}//end of getTotalEntries
	/**
	 * Returns the trimmed first column of the first row retrieved by the passed query, or null if no row found.
	 * @param query
	 * @throws Exception 
	 */
	public String getValue(String query)throws Exception
	{
		// Runs the SQL text as given, with no parameters.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query -- > "+query);
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.createStatement();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to execute the query......");
			rs = stmt.executeQuery(query);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query Executed......");
			if(rs.next())
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Found value -- > "+rs.getString(1));
				// A found value is trimmed; a NULL column gives null, just as no row does.
				return rs.getString(1)!=null?rs.getString(1).trim():rs.getString(1);
			}else
				return null;
		}catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(rs!=null)
					rs.close();
				if(stmt!=null)
					stmt.close();
			}catch(Exception ex){}
		}
	}//end of getValue(String query)
	/**
	 * Returns all column values of the first row retrieved by the passed query, or null if no row found.
	 * @param query
	 * @throws Exception 
	 */
	public String[] getValues(String query)throws Exception
	{
		// Runs the SQL text as given, with no parameters.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query -- > "+query);
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = conn.createStatement();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to execute the query......");
			rs = stmt.executeQuery(query);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query Executed......");
			if(rs.next())
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Found values...");
				ResultSetMetaData rsmtdt = rs.getMetaData();
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Total Columns Retrieved -- > "+rsmtdt.getColumnCount());
				// The array has one slot per selected column. Values are untrimmed and NULL
				// columns stay null.
				String values[] = new String[rsmtdt.getColumnCount()];
				for(int i=0;i<rsmtdt.getColumnCount();i++)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Value "+(i+1)+" -- > "+rs.getString(i+1));
					values[i] = rs.getString(i+1);
				}
				return values;
			}else
				return null;
		}catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(rs!=null)
					rs.close();
				if(stmt!=null)
					stmt.close();
			}catch(Exception ex){}
		}
	}//end of getValues(String query)
	/**
	 * Executes the given parameterized update statement against the DB.
	 * @param query
	 * @param params
	 * @throws SQLException
	 */
	private void executeUpdate(String query, String... params)throws SQLException
	{
		// Binds params in order to placeholders 1..n, all as strings, so the database converts
		// them to the column types. A failure propagates as SQLException without logging.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query Received -- > "+query);
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement(query);
			for(int i=0;i<params.length;i++)
				pstmt.setString(i+1, params[i]);
			pstmt.executeUpdate();
		}
		finally
		{
			if(pstmt!=null)
				pstmt.close();
		}
	}
	/**
	 * Returns all column values of the first row retrieved by the passed parameterized query, or null if no row found.
	 * @param query
	 * @param params
	 * @throws SQLException
	 */
	private String[] queryValues(String query, String... params)throws SQLException
	{
		// Same binding as executeUpdate. The first row is read in full and any further rows are
		// ignored.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query -- > "+query);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			pstmt = conn.prepareStatement(query);
			for(int i=0;i<params.length;i++)
				pstmt.setString(i+1, params[i]);
			rs = pstmt.executeQuery();
			if(!rs.next())
				return null;
			// One slot per selected column. Values are untrimmed and NULL columns stay null.
			String values[] = new String[rs.getMetaData().getColumnCount()];
			for(int i=0;i<values.length;i++)
				values[i] = rs.getString(i+1);
			return values;
		}
		finally
		{
			if(rs!=null)
				rs.close();
			if(pstmt!=null)
				pstmt.close();
		}
	}
	/**
	 * Returns the trimmed first column of the first row retrieved by the passed parameterized query, or null if no row found.
	 * @param query
	 * @param params
	 * @throws SQLException
	 */
	private String queryValue(String query, String... params)throws SQLException
	{
		// Only the first column is used, so a select of several columns still yields its first
		// value. Returns null for no row or for a NULL first column.
		String[] vals = queryValues(query, params);
		return (vals!=null && vals[0]!=null) ? vals[0].trim() : null;
	}
	/**
	 * Inserts batches into the Database.
	 * @param batches
	 * @throws DatabaseException
	 */
	public List insertBatches(ArrayList batches) throws DatabaseException {
		// Holds one generated ach_batch_sr_no per stored batch, in list order. Skipped batches add
		// nothing.
		List batchSerialNos=new ArrayList();
		Statement maxbatchstat=null;
		PreparedStatement statement=null;
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"BatchEntryDAO---->Inside Insert Batches.......");
		try {
			// The only method that checks the connection before use.
			if(conn==null){
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"BatchEntryDAO---->Connection is null throwing back Exception......");
				throw new DatabaseException("Invalid Connection");
			}
			/**Get the Max Trace No.**/
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"BatchEntryDAO------>Getting the Max Trace No.......");
			// The range is reserved once, before any insert, so the trace numbers run on across
			// all batches of this call.
			long traceNo = getStartingTraceNumber(conn,getTotalEntries(batches));
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"BatchEntryDAO-------->Got the Max Trace No -- > "+traceNo);
			/**Create Statement**/
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"BatchEntryDAO------->Creating Statement to get Maximum Batch No......");
			// This one statement re-runs MAX_BATCH_NO for each batch. Running a new query on it
			// closes the previous result set under JDBC.
			maxbatchstat=conn.createStatement();
			Iterator iterator=batches.iterator();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
			"BatchEntryDAO------>Statement Created..... Going to insert Batches in DB...");
			while (iterator.hasNext()) {
				// Re-queried per batch so that the batch stored in the previous iteration counts.
				// For example, a max of 4 gives "5", and after that insert the next batch gets
				// "6". The number is read before the batch is checked, so a skipped batch does not
				// use one up.
				ResultSet rs=maxbatchstat.executeQuery(MAX_BATCH_NO);
				String currentbatchno="1";
				/**Get Max Batch Number**/
				if(rs.next()&&rs.getString(1)!=null)
				{
					currentbatchno=String.valueOf(Integer.parseInt(rs.getString(1))+1);								
				}
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"BatchEntryDAO-------->Current Batch No for Entry----> "+currentbatchno);
				Batch batch=(Batch)iterator.next();
				/**Insert Batch if it contains atleast one Entry**/
				if(batch.getEntries().size()>0 && ( ! batch.isBatchLimitExceeded() ))
				{
					BatchHeader header=batch.getBatchHeader();
					statement =conn.prepareStatement(INSERT_BATCH);
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"BatchEntryDAO:insertBatches -- > Query to Insert Batches : "+INSERT_BATCH);
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"BatchEntryDAO------>Creating the Statement to enter Batches in DB.......");
					statement.setString(1,header.getAchOriginID());
					statement.setString(2,header.getOrigDFI());
					statement.setString(3,currentbatchno);
					statement.setString(4,header.getSecCode());
					statement.setString(5,header.getServiceClassCode());
					// ach_batch_date is bound from the company descriptive date, not from a batch
					// date field.
					statement.setString(6,header.getCmpyDescDate());
					// ----Batch time may contain date also so avoid it ...get only time
					String batchTime = header.getBatchTime();
					// When the time text holds a date as well, only the part from the first space
					// on is kept, and that part still starts with the space. For example, "D
					// 10:15:00" becomes " 10:15:00". A null batch time would throw
					// NullPointerException here.
					if(batchTime.indexOf(" ")!=-1)
					{
						batchTime = batchTime.substring(batchTime.indexOf(" "),batchTime.length());
					}
					statement.setString(7,batchTime);
					statement.setString(8,header.getCompanyName());
					statement.setString(9,header.getCmpyDsyData());
					statement.setString(10,header.getCompanyID());
					statement.setString(11,header.getCmpyEntryDescription());
					statement.setString(12,header.getCmpyDescDate());
					statement.setString(13,header.getEffectiveDate());
					statement.setString(14,batch.getTotalDebitAmount());
					statement.setString(15,batch.getTotalCreditAmount());
					statement.setString(16,batch.getEntryHash());
					statement.setString(17,batch.getEntriesSize());
					// The batch type goes into ach_ext_batch_id; logFailedTransInfo reads the same
					// value to word its remarks.
					statement.setString(18,batch.getBatchType());
					statement.executeUpdate();
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"BatchEntryDAO------------->Batch entered successfully ;).....");
					/**Get Inserted Value ID from DB*/
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"BatchEntryDAO-------------->Query to Get inserted Batch Id -- > "+INSERTED_BATCH_ID);
					// The insert statement is closed before the variable is reused, and it is
					// reused again for each entry query below.
					statement.close();
					statement =conn.prepareStatement(INSERTED_BATCH_ID);
					// The serial must be read now, before any other insert on this connection; a
					// later insert would replace the value dbinfo reports.
					rs=statement.executeQuery();
					String batchSerialNo="";
					if(rs.next())
					{
						batchSerialNo=rs.getString(1);
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						"BatchEntryDAO-------->Inserted Batch ID : "+batchSerialNo);
					}
					// Added even when no row came back, in which case the list holds "".
					batchSerialNos.add(batchSerialNo);		
					/*
					 * Log the error into the database if batch contains entrise which 
					 * could not be processed.
					 */
					if(batch.getFailedTransIds().size()>0 ||
					batch.getFailedAccNos().size()>0)
					{
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						"BatchEntryDAO------------->Batch has "+batch.getFailedTransIds().size()+
						" failed entries.....Going to log them...");
						logFailedTransInfo(conn,batch,batchSerialNo);
						batch.setBatchSerialNo(batchSerialNo);
					}
					/**Enter the details of the batch in the db against Batch Serial No**/
					if(Integer.parseInt(batch.getEntriesSize())>0)
					{
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						"BatchEntryDAO--------->Batch has "+Integer.parseInt(batch.getEntriesSize())+
						"enteries......... Going to insert enteries...");
						Iterator entriesiterator=batch.getEntries().iterator();
						while (entriesiterator.hasNext()) {
							// Addenda sequence numbers restart at 1 for each entry.
							int addendaSeqNo=1;
							Entry entry=(Entry)entriesiterator.next();
							statement.close();
							// Runs for each entry after the previous entry's insert, so record
							// numbers go 1, 2, 3 within a batch serial.
							statement =conn.prepareStatement(MAX_ENTRY_NO);
							statement.setString(1,batchSerialNo);
							ResultSet maxRecNoRs=statement.executeQuery();
							String currentrecno="1";
							/**Get Max Rec No for provided Batch Serial No**/
							if(maxRecNoRs.next()&&maxRecNoRs.getString(1)!=null)
							{
								currentrecno=String.valueOf(Long.parseLong(maxRecNoRs.getString(1))+1);								
							}
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchEntryDAO--------->Entry Trace No---> "+currentrecno);
							/*------------Add the Trace No with Entry for further use*/
							entry.setTraceNumber(String.valueOf(traceNo));
							statement.close();
							statement =conn.prepareStatement(INSERT_ENTRY);
							statement.setString(1,batchSerialNo);
							statement.setString(2,currentrecno);
							statement.setString(3,entry.getTransID());
							statement.setString(4,entry.getTransactionCode());
							statement.setString(5,entry.getAddendaRecordFlag());
							statement.setString(6,entry.getRecDFIId());
							statement.setString(7,entry.getAccountNumber());
							statement.setString(8,entry.getAmount());
							statement.setString(9,entry.getIndividualID());
							statement.setString(10,entry.getIndividualName());
							statement.setString(11,entry.getTraceNumber());
							statement.setString(12,entry.getTransType());
							statement.executeUpdate();
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchEntryDAO------->Entry entered successfully.....");
							/*-----------Log the International Transfer Settlement------------*/
							if(entry.getIs_intl_settl() != null && entry.getIs_intl_settl().equals("Y")){
								TransDAO dbObject = TransDAO.getInstance();
								dbObject.logIntlTransSettlments(conn,batchSerialNo, currentrecno,entry.getTransID());
							}//End of log International Transfer Transactions
							/**-get Addendas**/
							ArrayList addendaList=entry.getAddendaList();
							Iterator aIterator=addendaList.iterator();
							// Batch serial and record number are bound once; only sequence,
							// payment info and trace change per addenda.
							PreparedStatement insertAddStat=conn.prepareStatement(INSERT_ADDENDA);
							insertAddStat.setString(1,batchSerialNo);
							insertAddStat.setString(2,currentrecno);
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchEntryDAO--------->Going to add Addenda for the entry.....");
							while (aIterator.hasNext()) {
								Addenda addenda=(Addenda)aIterator.next();
								insertAddStat.setString(3,String.valueOf(addendaSeqNo));
								insertAddStat.setString(4,addenda.getPaymentInfo());
								// Addenda carry the same trace number as their entry, which is why
								// the increment comes after this loop.
								insertAddStat.setString(5,String.valueOf(traceNo));
								insertAddStat.executeUpdate();
								addendaSeqNo++;
							}
							/*-----------Increment the Trace No.-----------------*/
							traceNo++;
							if(maxRecNoRs!=null)
								maxRecNoRs.close();
							if(insertAddStat!=null)
								insertAddStat.close();
						}
					}
					// Closes the dbinfo result set and the last statement before the next batch.
					if(rs!=null)
						rs.close();
					if(statement!=null)
						statement.close();
				}
			}
			/*----------Return List of Batch Serial Nos.------------*/
			return batchSerialNos;
		}
		catch(SQLException sqlex){
			// Only SQLException is wrapped here. DatabaseException from getStartingTraceNumber
			// passes through as declared, and runtime exceptions such as parse failures leave
			// unwrapped.
			throw new DatabaseException(sqlex);
		}
		finally
		{
			try
			{
				if(statement!=null)
					statement.close();
				if(maxbatchstat!=null)
					maxbatchstat.close();
			}catch(Exception ex){}
		}
	}
	/**
	 * Tell whether transaction is of Amount1 or Amount2 of ACH Account.
	 * @param accountSrNo
	 * @param amount
	 * @return True if transaction is of Amount 1 otherwise false.
	 * @throws Exception 
	 */
	public boolean isTransOfAmount1AtAchAccounts(String accountSrNo,String amount)throws Exception
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"isTransOfAmount1AtAchAccounts: checking whether trans is for Amount1 or for Amount2......");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"isTransOfAmount1AtAchAccounts: Arguments -- > Account Sr No -- > "+accountSrNo+"  && Amount -- > "+amount);
		// The amount is bound as a string and compared with test_amount1 by the database. Any
		// matching row means amount 1; no row, including for an unknown account, means amount 2.
		String qry = "select * from ach_accounts where ach_acct_sr_no=? and test_amount1=?";		
		PreparedStatement pstmt=null;
		ResultSet rs=null;
		try
		{
			pstmt=conn.prepareStatement(qry);
			pstmt.setString(1,accountSrNo);
			pstmt.setString(2,amount);
			rs=pstmt.executeQuery();
			if(rs.next())
				return true;
			else
				return false;
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(rs!=null)
					rs.close();
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception exp){}			
		}
	}		
	/**
	 * Logs Failed Transaction details into the DB as comments.
	 * @param con Connection
	 * @param batch Processed Batch Object
	 * @throws SQLException 
	 */
	public void logFailedTransInfo(Connection con,Batch batch,String batchId)
	throws SQLException{
		// Both lists are read from the batch; their items must be Strings or the casts below fail.
		ArrayList failedTransIds = batch.getFailedTransIds();
		ArrayList failedAccNos = batch.getFailedAccNos();
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"BatchEntryDAO:logFailedTransInfo---------->Failed Trans -- > "+failedTransIds.size()+
		" && Failed Account Sr Nos -- > "+failedAccNos.size());
		String remarks = "";
		String failedTrans = "";
		String failedAccs = "";
		if(failedTransIds.size()>0)
		{
			// Joins ids with ", ". For example, ["11","12"] becomes "11, 12".
			for(int i=0;i<failedTransIds.size();i++)
			{
				String transId = (String)failedTransIds.get(i);
				failedTrans = failedTrans+transId;
				if((i+1)!=failedTransIds.size())
				{
					failedTrans = failedTrans+", ";
				}
			}//end of for
		}//end of if
		if(failedAccNos.size()>0)
		{
			for(int i=0;i<failedAccNos.size();i++)
			{
				String accSrNo = (String)failedAccNos.get(i);
				failedAccs = failedAccs+accSrNo;
				if((i+1)!=failedAccNos.size())
				{
					failedAccs = failedAccs+", ";
				}
			}//end of for
		}//end of if

		// For example, two failed ids "11, 12" in an "MCP" batch plus one failed account "7" give
		// "2 transaction(s) failed with  MCP Transaction ID(s): 11, 12\n1 transaction(s) failed
		// with MCP Account Serial No(s): 7". A non-"MCP" type says "External" instead.
		if(failedTransIds.size()>0)
			remarks = failedTransIds.size()+" transaction(s) failed with ";
		// The batch type is trimmed, so it must not be null when transaction ids failed.
		if(failedTransIds.size()>0&&batch.getBatchType().trim().equalsIgnoreCase("MCP"))
		{
			remarks = remarks+" MCP Transaction ID(s): "+failedTrans+"\n";
		}else if(failedTransIds.size()>0&&!batch.getBatchType().trim().equalsIgnoreCase("MCP"))
		{
			remarks = remarks+" External Transaction ID(s): "+failedTrans+"\n";
		}
		if(failedAccNos.size()>0)
			remarks = remarks+failedAccNos.size()+" transaction(s) failed with MCP Account Serial No(s): "+failedAccs;
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"BatchEntryDAO:logFailedTransInfo------------->Remarks to update--> "+remarks);
		// Overwrites any earlier remarks on the batch row rather than appending.
		String UPDATE_QUERY = "update ach_batches set remarks=? where ach_batch_sr_no=?";
		PreparedStatement pstmt=null;
		try
		{
			pstmt=con.prepareStatement(UPDATE_QUERY);
			pstmt.setString(1,remarks);
			pstmt.setString(2,batchId);
			pstmt.executeUpdate();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
			"BatchEntryDAO:logFailedTransInfo---------->Batch updated Successfully with ID : "+batchId);
		}
		catch(SQLException ex)
		{
			// Logged at FINEST, not SEVERE, before it is rethrown.
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
			"BatchEntryDAO:logFailedTransInfo----------->Exception : "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception ex){}			
		}
	}
	/**
	 * Logs Settlement transaction against passed card program.
	 * @param cardPrgInfo
	 * @param list Collection of pending transactions trans_idx
	 * @param achType
	 * @param amount
	 * @return
	 * @throws Exception 
	 */
	public String logSettlementTransaction(CardProgramInfoObj cardPrgInfo,ArrayList list,String achType,double amount)
	throws Exception{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Getting current date time...");
		// The date is formatted yyyy-MM-dd; the time comes from DateUtil in its default format.
		String transferDate = DateUtil.getCurrentDate("yyyy-MM-dd");
		String transferTime = DateUtil.getCurrentTime();
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"Current Date -- > "+transferDate+" && Time -- > "+transferTime);
		// Adds one new transfer row that stands for the whole settlement; the given ids are then
		// linked to it as details.
		String settleQuery = "insert into transfer_achs(ach_type,account_title,transfer_time," +
		"account_no,account_type,transfer_date,trans_dtime,amount,routing_no,comments,status_id," +
		"nretries_done,max_retries,settlement_flag)" +
		" values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to log the settlement entry in transfer_achs...");
		PreparedStatement pstmt=null;
		try
		{
			pstmt=conn.prepareStatement(settleQuery);
			pstmt.setString(1,achType);
			pstmt.setString(2,cardPrgInfo.getSettlementAccountTitle());
			// transfer_time and trans_dtime both get "date time" text, for example "2000-01-01
			// 10:15:00" in form.
			pstmt.setString(3,transferDate+" "+transferTime);
			pstmt.setString(4,cardPrgInfo.getSettlementAccountNo());
			pstmt.setString(5,cardPrgInfo.getSettlementAccountType());
			pstmt.setString(6,transferDate);
			pstmt.setString(7,transferDate+" "+transferTime);
			pstmt.setDouble(8,amount);
			pstmt.setString(9,cardPrgInfo.getSettlementRoutingNo());
			pstmt.setString(10,"ACH Settlement Entry");
			// Created in progress ('I') with 1 of 1 retries done and settlement_flag 'S'. That
			// status keeps it out of getAllC2BAndB2CTransactions, which selects 'S' or retryable
			// 'F' rows.
			pstmt.setString(11,"I");
			pstmt.setString(12,"1");
			pstmt.setString(13,"1");
			pstmt.setString(14,"S");
			pstmt.executeUpdate();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Transaction logged successfully...");
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Getting the inserted transaction id...");
			// Read on the same connection straight after the insert, before the detail inserts,
			// which would change the dbinfo value.
			String transId = getValue("select dbinfo('sqlca.sqlerrd1') from transfer_achs");
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Inserted transaction id -- > "+transId);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to log the settlement details...");
			// Each id in the list is linked to the new settlement; an empty list leaves a
			// settlement with no details.
			for(int i=0;i<list.size();i++)
			{
				String detailId = (String)list.get(i);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to log details trans id -- > "+detailId);
				executeUpdate("insert into ach_settle_details(settle_trans_id,trans_id) values(?,?)", transId, detailId);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"Detail Transaction logged successfully for Settle ID -- > "+transId+" && Detail ID-- > "+detailId);
			}//end of for loop

			// Returns the generated transfer id as trimmed text, or null if the dbinfo select
			// returned no row.
			return transId;
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception ex){}
		}

	}//end of method logSettlementTransaction
	/**
	 * Updates the verify status of the passed ACH account to F.
	 * @param accountSrNo
	 * @throws SQLException 
	 */
	public void mkACHAccountStatusFail(String accountSrNo)
	throws SQLException{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"mkACHAccountStatusFail:Account Sr No Received -- > "+accountSrNo);
		// Sets the account to 'F' regardless of its current status; an unknown serial updates
		// nothing.
		String qry = "update ach_accounts set verify_status='F' where ach_acct_sr_no=?";
		PreparedStatement pstmt=null;
		try
		{
			pstmt=conn.prepareStatement(qry);
			pstmt.setString(1, accountSrNo);
			pstmt.executeUpdate();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Status updated to F successfully.....");
		}
		catch(SQLException sqlex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"SQLException : " +sqlex.getMessage());
			throw sqlex;
		}
		catch(Exception ex)
		{
			// Non-SQL exceptions are only logged, so the method then returns normally.
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+ex.getMessage());
		}
		finally
		{
			try
			{
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception ex){}
		}
	}//end of mkACHAccountStatusFail
	/**
	 * Updates the Statuses of Accounts of ACHAccounts according to Status passed.
	 * @param accountSrNo
	 * @param status
	 * @throws SQLException 
	 */
	public void updateACHAccountStatus(String accountSrNo,String status,String traceNo,String amount)
	throws SQLException{

		// The trace number goes into ach_trans_no1 or ach_trans_no2, depending on which test
		// amount this transaction carried.
		String qry = "update ach_accounts set verify_status=?,ach_gen_dtime=? ";
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"updateACHAccountStatus:Params::Acc Sr No -- > "+accountSrNo+" & status -- > "+status);
		PreparedStatement pstmt=null;
		try
		{
			// This lookup must run first because it picks the column. For example, if test_amount1
			// is 0.12 and amount "0.12", the trace lands in ach_trans_no1; with "0.07" it lands in
			// ach_trans_no2.
			if(isTransOfAmount1AtAchAccounts(accountSrNo,amount))
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Transaction is for Amount1 in ach_accounts......");
				qry = qry+",ach_trans_no1=? where ach_acct_sr_no=?";
			}
			else
			{
				qry = qry+",ach_trans_no2=? where ach_acct_sr_no=?";
			}
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query for status update -- > "+qry);
			pstmt=conn.prepareStatement(qry);
			pstmt.setString(1, status);
			// ach_gen_dtime is the current time as yyyy-MM-dd HH:mm:ss text.
			pstmt.setString(2, DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
			pstmt.setString(3, traceNo);
			pstmt.setString(4,accountSrNo);
			pstmt.executeUpdate();			
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Status updated successfully to "+status);
		}
		catch(SQLException ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
			"SQLException --> "+ex.getMessage());
			throw ex;
		}
		catch(Exception exp)
		{
			// Other exceptions are only logged, so the caller sees success.
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > "+exp.getMessage());
		}
		finally
		{
			try
			{
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception ex){}						
		}
	}//end of updateACHAccountStatus	

	/**
	 * Updates the Records for already processed transactions in DB.
	 * @param batches
	 * @throws DatabaseException
	 */
	public void updateACHStatuses(ArrayList batches) throws DatabaseException
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"BatchEntryDAO:updateACHStatuses -- > Query : "+UPDATE_ACH_STATUS);
		PreparedStatement statement=null;
		try
		{
			// One prepared statement serves every plain transfer; only its single parameter
			// changes per entry.
			statement =conn.prepareStatement(UPDATE_ACH_STATUS);
			Iterator iterator=batches.iterator();
			while(iterator.hasNext())
			{
				Batch batch=(Batch)iterator.next();		
				//Make sure that batch limit is not exceeded for that batch
				if(!batch.isBatchLimitExceeded())
				{
					ArrayList elist=(ArrayList)batch.getEntries();
					Iterator entriesiterator=elist.iterator();
					while (entriesiterator.hasNext()) 
					{
						Entry entry=(Entry)entriesiterator.next();
						String transID =entry.getTransID();
						/*---------If transaction type is of Account verification-----*/
						if(batch.getIntBatchType().trim().equalsIgnoreCase("R")) 
						{
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchEntryDAO:updateACHStatuses-----> Transaction is of Account Verification....");
							updateACHAccountStatus(entry.getTransID(),"I",entry.getTraceNumber(),entry.getAmount());
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchEntryDAO:updateACHStatuses-----> Transaction status updated successfully...");
						}//end of if
						else if(batch.getIntBatchType().trim().equalsIgnoreCase("E")) {
							//nothing to be done.
						}//Else .....Update the transfer_achs status to I
						else
						{
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchEntryDAO:updateACHStatuses---->Going to update the status for Trans Id -- > "+transID);
							// Any other batch type marks the transfer_achs row 'I'.
							statement.setString(1,transID);
							statement.executeUpdate();
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
							"BatchEntryDAO:updateACHStatuses-->Status updated successfully...");
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Checking for the settlement...");
							//Check whether settlement has to be done for this card program
							String doSettlement = queryValue("select p.do_ach_trans_setl from card_programs p, cards c," +
							" transfer_achs t where c.card_no = t.card_no and p.card_prg_id = c.card_prg_id " +
							"and t.trans_id=?", transID);
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Settlement Flag value -- > "+doSettlement);
							//If settlement has to be performed
							if(doSettlement!=null&&doSettlement.trim().equalsIgnoreCase("Y")&&!batch.isSettlementFailed())
							{
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
								"Updating the settlement flag to R in transfer_achs for transId -- > "+transID);
								executeUpdate("update transfer_achs set settlement_flag='R' where trans_id=?", transID);
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Settlement flag updated successfully...");
							}//end of if
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Getting the funds batch no and Sr No against trans id -- > "+transID);
							// Transfers that came from a funds-load batch carry its batch number
							// and serial; both must be present before the load line is marked 'I'.
							String vals[] = queryValues("select funds_batch_no,sr_no from transfer_achs where trans_id=?", transID);
							if(vals!=null)
							{
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
								"Found Funds Batch No -- > "+vals[0]+" && Sr No -- > "+vals[1]);
								if(vals[0]!=null && vals[1]!=null)
								{
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
									"Going to update the status of trans to Inprogress in funds load batch1s table...");
									executeUpdate("update fund_load_batch1s set status_id='I' where funds_batch_no=? and sr_no=?", vals[0], vals[1]);
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Status updated successfully.....");
								}
							}							
						}//end of Else
					}//end of entries loop
				}//end of if
			}//end of while
		}
		catch (SQLException sqlex)
		{
			// SQLException is wrapped as DatabaseException.
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "BatchEntryDAO:updateACHStatuses---->Exception : " +sqlex.getMessage());
			throw new DatabaseException(sqlex);
		}
		catch(Exception exp)
		{
			// Any other exception is logged and swallowed, so the method returns normally with
			// only some entries updated.
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"Exception ---> "+exp.getMessage());
		}
		finally
		{
			try
			{
				if(statement!=null)
					statement.close();
			}catch(Exception exp){}			 
		}

	}

	/**
	 * Updates the comments of the passed ACH account.
	 * @param accSrNo
	 * @param comments
	 * @throws SQLException
	 */
	public void updateAchAccountComments(String accSrNo,String comments)
	throws SQLException{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"Arguments Received: Acc Sr No -- > "+accSrNo+" & Comments -- > "+comments);
		// Replaces the comments of the account; an unknown serial updates nothing.
		String qry = "update ach_accounts set comments=? where ach_acct_sr_no=?";
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"Query to update comments -- > "+qry);
		PreparedStatement pstmt=null;
		try
		{					
			pstmt=conn.prepareStatement(qry);
			pstmt.setString(1,comments);
			pstmt.setString(2, accSrNo);
			pstmt.executeUpdate();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
			"Comments updated successfully for ACC SR No -- > "+accSrNo);
		}
		catch(SQLException ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
			" Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception ex){}						
		}
	}

	/**
	 * updates statuses and nfailed,ndone Transaction in Funds_load_batchs table;
	 * @param batches
	 * @throws Exception 
	 */
	public void updateFundsBatchStatus(ArrayList batches)throws Exception
	{
		// Only 'C' batches within the limit are handled. Each failed id that does not mention
		// "Settlement" marks its funds-load line failed and counts toward the load batch totals.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
		"Going to update the Funds Batches Statuses....");
		/****Loop through the batches one by one and update the Status and Counts as required******/
		for(int i=0;i<batches.size();i++)
		{
			Batch batch=(Batch)batches.get(i);	
			if(batch.getIntBatchType().equalsIgnoreCase("C")&&!batch.isBatchLimitExceeded()){
				String transId,fundsBatchNo,srNo;
				for(int j=0;j<batch.getFailedTransIds().size();j++)
				{
					String failedTransWithReason= (String)batch.getFailedTransIds().get(j);
					if(failedTransWithReason.indexOf("Settlement")==-1){			
						// ACHUtil pulls the transaction id out of the stored failure text.
						transId = ACHUtil.getTransIdFromString(failedTransWithReason);
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						"Found Failed Trans Id -- > "+transId);
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						"Getting Funds Batch No against trans id ..");
						// queryValue keeps only the first selected column, so this yields
						// funds_batch_no.
						fundsBatchNo = queryValue("select funds_batch_no,sr_no from transfer_achs where trans_id=?", transId);
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						"Got Funds Batch No -- > "+fundsBatchNo);
						if(fundsBatchNo!=null)
						{
							//Update the transaction's status as F in fund_load_batch1s		
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Getting Serial No from transfer_achs....");
							// sr_no is fetched by a second query; if it is null, nothing is
							// updated for this id.
							srNo = queryValue("select sr_no from transfer_achs where trans_id=?", transId);
							if(srNo!=null)
							{
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
								"Going to update the Status of Transaction with FundsBatchNo -- > "+fundsBatchNo+" && Sr No -- > "+srNo);
								// The line is marked failed before the counter is raised, so the
								// counts read below include this failure.
								executeUpdate("update fund_load_batch1s set status_id='F' where funds_batch_no=? " +
								"and sr_no=?", fundsBatchNo, srNo);
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Status updated successfully...");
								//Increment in funds_load_batchs
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
								"Going to increment the nFailed Trans....");
								executeUpdate("update funds_load_batchs set ntrans_failed=(ntrans_failed+1) " +
								"where funds_batch_no=?", fundsBatchNo);
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
								"nFailed Trans incremented....");
								//Verify whether the batch is ultimately Failed Or Done.
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
								"Getting the failed ,success trans count and total trans of batch - > "+fundsBatchNo);
								// Re-reads all three counters after the increment, so the status
								// check sees current totals.
								String [] vals = queryValues("select ntrans,ntrans_failed,ntrans_done from " +
										"funds_load_batchs where funds_batch_no=?", fundsBatchNo);
								if(vals!=null)
								{
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
											"Total Trans -- > "+vals[0]+" && failed Trans -- > "+vals[1]+" && Trans Done -- > "+vals[2]);
									//Check that all trans are done so make the status ultimately as D.
									try
									{
										int totalTrans = Integer.parseInt(vals[0]);
										int failedTrans = Integer.parseInt(vals[1]);
										int successTrans = Integer.parseInt(vals[2]);
										// For example, ntrans 5 with ntrans_failed 5 marks the
										// batch 'F'. Ntrans 5 with 2 failed and 3 done marks it
										// 'D'. With 2 failed and 1 done, the status is left as it
										// is.
										if(totalTrans==failedTrans)
										{
											CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
											"Total Trans = Failed Trans , So making the status of the batch to Failed...");
											executeUpdate("update funds_load_batchs set batch_status='F' " +
											"where funds_batch_no=?", fundsBatchNo);
											CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
											"Batch Status updated successfully to 'F'(Failed)....");
										}else
										{
											if(totalTrans==(failedTrans+successTrans))
											{
												CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
												"Total Trans = (failed + success) , so making the status to Done for batch no -- > "+fundsBatchNo);
												executeUpdate("update funds_load_batchs set batch_status='D' " +
												"where funds_batch_no=?", fundsBatchNo);
												CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Status updated successfully....");
											}
										}//end of If
									}catch(Exception ex)
									{
										CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
										"NumberFormatException -- > "+ex.getMessage());
									}//end of catch
								}//If val
							}//If srNo
						}//If fundsBatchNo
					}//If not Settlement							
				}//end of inner for loop
			}//If COMA and not limitedExceed Error
		}//end of for loop
	}
	/**
	 * Static: it uses only the connection argument, which must not be null. It sets gen_status to
	 * 'P' on the achbatch1s row whose id matches, and an unknown id updates nothing.
	 */
	public static void updateTransStatuses(Connection con, String transId) throws Exception
	{
		if(null == con)
		{
			throw new DatabaseException("Invalid Fast Cash Connection provided");
		}	
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"BatchEntryDAO:updateTransStatuses--->Trans ID Received -- > "+transId);
		PreparedStatement pstmt=null;
		String qry = "update achbatch1s set gen_status=\'P\' where id=?";		
		try
		{
			pstmt=con.prepareStatement(qry);
			pstmt.setString(1,transId);
			pstmt.executeUpdate();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"Status updated successfully for transaction id -- > "+transId);
			
		}
		catch(Exception ex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
			"Exception -- > "+ex.getMessage());
			throw ex;
		}
		finally
		{
			try
			{
				if(pstmt!=null)
					pstmt.close();
			}catch(Exception ex){}
		}
	}
}
