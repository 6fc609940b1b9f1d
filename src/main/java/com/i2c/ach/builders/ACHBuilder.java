/*
 * Builds in-memory ACH file objects from database rows that have not yet been assigned to a file,
 * and records a header row for each file it keeps. The two public entry points differ only in the
 * batch-list query. One covers every origin/ODFI pair, and the other covers a single ODFI routing
 * number. Both feed the private builder, which walks the data top-down: each aggregate row becomes
 * a file, then its unfiled batches are loaded, then their entries, then addenda for entries that
 * are flagged. Every JDBC call runs on the caller's connection.
 */
package com.i2c.ach.builders;

import com.i2c.ach.database.FileEntryDAO;
import com.i2c.ach.exceptions.ACHException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.exceptions.UnSupportedAddendaException;
import com.i2c.ach.exceptions.UnSupportedBatchTypeException;
import com.i2c.ach.framework.ACH;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.BatchControl;
import com.i2c.ach.framework.BatchFactory;
import com.i2c.ach.framework.BatchHeader;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.FileControl;
import com.i2c.ach.framework.FileHeader;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so callers use it without creating an instance.
 */
public class ACHBuilder
{
	
	/**
	 * Addenda rows are matched on both the record number and the serial number of their parent
	 * entry row.
	 */
	public static String ACH_ADDENDA_QUERY="select * from ach_batch_adendas where ach_batch_rec_no=? and ach_batch_sr_no=?";
	/**
	 * Selects batches with no file serial number yet. Ordering by batch serial sets the order in
	 * which batches are added to the file.
	 */
	public static String ACH_BATCHES="select * from ach_batches where ach_file_sr_no is null and ach_origin_id=? and odfi_routing_no=? order by ach_batch_sr_no";
	/**
	 * Produces one row per origin/ODFI/immediate-origin group. Because of the left join, a pair
	 * with no unfiled batches still yields a row, with null sums and a count(*) of 1. The hash
	 * total is reduced modulo 10^10, so a sum of 12345678901234 becomes 5678901234.
	 */
	public static String ACH_BATCH_LIST=	"SELECT  a.ach_origin_id,a.odfi_routing_no,a.imediat_origin_id,"+
											"count(*)tot_bat,mod(sum(b.hash_entry),10000000000)hash_entry,sum(b.tot_records)tot_records,"+
											"sum(b.ach_tot_cr_amount)tot_cr,sum(b.ach_tot_dr_amount) tot_dr"+ 
								" from ach_origin_odfis a left join ach_batches b"+
								" on b.ach_origin_id=a.ach_origin_id and"+
								" b.odfi_routing_no=a.odfi_routing_no"+
								" and b.ach_file_sr_no is null"+
								" group by 1,2,3  order by 1,2,3"; 
	/**
	 * Entries are fetched by batch serial number only.
	 */
	public static String ACH_ENTRY_QUERY="select *  from ach_batch_details where ach_batch_sr_no=? ";
	/**
	 * One row is expected per origin/ODFI pair, supplying the null-file switch and the filename
	 * prefix and postfix.
	 */
	public static String FILE_PRIFIX_QUERY="select gen_null_file,filename_prefix,filename_postfix from ach_origin_odfis where ach_origin_id=? and odfi_routing_no=?";

	/**
	 * Shared by all callers. It is replaced with a fresh writer each time a batch-type failure's
	 * stack trace is captured.
	 */
	private static StringWriter sw=null;

	/**
	 * Rejects a null or blank routing number before any database work. Otherwise it narrows the
	 * batch-list query to that ODFI with a where clause and binds the routing number as its only
	 * parameter.
	 */
	public static List buildACH(Connection conn,String routingNo) throws DatabaseException,ACHException
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHBuilder---->ODFI Routing No Recieved : "+routingNo);
		if (null!=routingNo && !routingNo.trim().equals(""))
		{
			String batchListQuery=	"SELECT  a.ach_origin_id,a.odfi_routing_no,a.imediat_origin_id,"+
							"count(*)tot_bat,mod(sum(b.hash_entry),10000000000)hash_entry,sum(b.tot_records)tot_records,"+
							"sum(b.ach_tot_cr_amount)tot_cr,sum(b.ach_tot_dr_amount) tot_dr"+ 
							" from ach_origin_odfis a left join ach_batches b"+
							" on b.ach_origin_id=a.ach_origin_id and"+
							" b.odfi_routing_no=a.odfi_routing_no"+
							" and b.ach_file_sr_no is null"+
							" where a.odfi_routing_no=? group by 1,2,3  order by 1,2,3"; 
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHBuilder------>Query : "+batchListQuery);
			return buildACH(conn,batchListQuery,routingNo);
		} else
		{
			throw new ACHException("Invalid ODFI Routing No Provided");
		}
	}
    
	/**
	 * Passes a null routing number, so no parameter is bound and every origin/ODFI pair in
	 * ach_origin_odfis is processed.
	 */
	public static List buildACH(Connection conn) throws DatabaseException,ACHException
	{
		return buildACH(conn,ACH_BATCH_LIST,null);
	}

	/**
	 * Returns a list of ACH objects, in the order of the aggregate query. An SQLException on the
	 * first query becomes a DatabaseException. Any failure while building a single file becomes an
	 * ACHException and stops the whole build. Header rows already inserted for earlier files are
	 * not undone here.
	 */
	private static List buildACH(Connection conn,String batchListQuery,String routingNo) throws DatabaseException,ACHException
	{
		PreparedStatement statement=null;
		ResultSet rs=null;
		try
		{
			if (conn==null)
			{
				throw new DatabaseException("Invalid Connection");
			}
		    ArrayList achList = new ArrayList();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Query For Batch List -- > "+batchListQuery);
			statement=conn.prepareStatement(batchListQuery);
			if (routingNo!=null)
			{
				statement.setString(1,routingNo);
			}
			rs=statement.executeQuery();
			// Counts aggregate rows, not files returned. A pair with no batches whose null-file
			// switch is not "Y" is counted but left out of the list.
			int filecount=0;
			while (rs.next())
			{
				filecount+=1;
				try
				{
					ACH ach = new ACH();

					FileHeader fheader = new FileHeader();
					FileControl fcontrol = new FileControl();
					// The ODFI routing number serves as the immediate destination. The immediate
					// origin falls back to the origin id when imediat_origin_id is null.
					fheader.setImmDestination(rs.getString("odfi_routing_no"));
					if (rs.getString("imediat_origin_id")!=null)
					{
						fheader.setImmOrigin(rs.getString("imediat_origin_id"));
					} else
					{
						fheader.setImmOrigin(rs.getString("ach_origin_id"));
					}
					fheader.setOriginId(rs.getString("ach_origin_id"));
					String hashEntry=rs.getString("hash_entry");
					// A null sum means the left join matched no batch, so each control total
					// defaults to "0".
					if (hashEntry!=null)
					{
						fcontrol.setEntryHash(hashEntry);
					} else
					{
						fcontrol.setEntryHash("0");
					}
					
					String totCr=rs.getString("tot_cr");
					if (totCr!=null)
					{
						fcontrol.setTotalCredit(totCr);
					} else
					{
						fcontrol.setTotalCredit("0");
					}
					
					String totDr=rs.getString("tot_dr");
					if (totDr!=null)
					{
						fcontrol.setTotalDebit(totDr);
					} else
					{
						fcontrol.setTotalDebit("0");
					}
					
					String totRecords=rs.getString("tot_records");
					if (totRecords!=null)
					{
						fcontrol.setEntryCount(totRecords);
					} else
					{
						fcontrol.setEntryCount("0");
					}
					
					String totBatches=rs.getString("tot_bat");
					// When all four sums are null, the row has no unfiled batches. tot_bat would
					// still read 1 from count(*), so the batch count is forced to "0" and the
					// header is marked as a null file.
					if (hashEntry==null && totCr==null && totDr==null && totRecords==null)
					{
						fcontrol.setBatchCount("0");
						fheader.setNullFile(true);
					} else
					{
						fcontrol.setBatchCount(totBatches);
					}

					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Qry for File Name Prefix -- > "+FILE_PRIFIX_QUERY);
					statement=conn.prepareStatement(FILE_PRIFIX_QUERY);
					statement.setString(1,fheader.getOriginId());
					statement.setString(2,fheader.getImmDestination());
					ResultSet prefixRs=statement.executeQuery();
					
					if (prefixRs.next())
					{
						String genNullFile=prefixRs.getString("gen_null_file");
						// Trimmed so that a padded value such as "Y " still passes the later
						// equals("Y") check.
						fheader.setGenNullFile(genNullFile.trim());
						fheader.setFilePrefix(prefixRs.getString("filename_prefix"));
						fheader.setFilePostfix(prefixRs.getString("filename_postfix"));
						// each statement is closed once read, with its result set
						statement.close();

						// Uses its own statement, because the shared statement variable is
						// reassigned for the entry and addenda queries inside this loop.
						PreparedStatement batchStmt=conn.prepareStatement(ACH_BATCHES);
						batchStmt.setString(1,fheader.getOriginId());
						batchStmt.setString(2,fheader.getImmDestination());

						ResultSet batchRs=batchStmt.executeQuery();
						boolean hasBatches=false;

						int batchcount=0;
						while (batchRs.next())
						{
							hasBatches=true;
							batchcount+=1;
							BatchHeader bheader = new BatchHeader();
							bheader.setBatchSerialNo(batchRs.getString("ach_batch_sr_no"));
							bheader.setServiceClassCode(batchRs.getString("ach_srv_clas_code"));
							bheader.setCompanyName(batchRs.getString("company_name"));
							bheader.setCmpyDsyData(batchRs.getString("company_disc_data"));
							bheader.setCompanyID(batchRs.getString("company_id"));
							bheader.setSecCode(batchRs.getString("ach_sec_code"));
							bheader.setCmpyEntryDescription(batchRs.getString("company_entry_desc"));
							bheader.setCmpyDescDate(batchRs.getString("company_desc_date"));
							bheader.setEffectiveDate(batchRs.getString("effective_date"));
							bheader.setOrigDFI(batchRs.getString("odfi_routing_no"));
							
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Batch Header State:"+bheader.toString());
							
							// The factory picks the batch type from the SEC code. Entries and
							// addenda are later created through that batch and entry, so their
							// types follow it.
							Batch batch = BatchFactory.getFactory(bheader.getSecCode());
							batch.setBatchHeader(bheader);
							
							BatchControl bcontrol = new BatchControl();
							// Control totals are copied from the stored batch row, not recomputed
							// from the entries loaded below.
							bcontrol.setServiceClassCode(batchRs.getString("ach_srv_clas_code"));
							bcontrol.setEntryCount(batchRs.getString("tot_records"));
							bcontrol.setEntryHash(batchRs.getString("hash_entry"));
							bcontrol.setTotalCredit(batchRs.getString("ach_tot_cr_amount"));
							bcontrol.setTotalDebit(batchRs.getString("ach_tot_dr_amount"));
							bcontrol.setCompanyID(batchRs.getString("company_id"));
							bcontrol.setOrigDFIid(batchRs.getString("odfi_routing_no"));

							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Batch Control State:"+bcontrol.toString());
							
							batch.setBatchControl(bcontrol);
							
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Retreiving entries for Batch Serial #: "+batchRs.getString("ach_batch_sr_no"));
							// Reuses the shared statement variable for this batch's entry query.
							// Its statement is closed through entryRs after the entries are read.
							statement=conn.prepareStatement(ACH_ENTRY_QUERY);
							statement.setString(1,batchRs.getString("ach_batch_sr_no"));
							ResultSet entryRs=statement.executeQuery();
							while (entryRs.next())
							{
								Entry entry = batch.createEntry();
								entry.setTransactionCode(entryRs.getString("ach_trans_code"));
								entry.setRecDFIId(entryRs.getString("rdfi_routing_no"));
								entry.setAccountNumber(entryRs.getString("dfi_account_no"));
								entry.setAmount(entryRs.getString("amount"));
								entry.setIndividualID(entryRs.getString("receiver_id"));
								entry.setIndividualName(entryRs.getString("receiver_name"));
								entry.setDsyData(entryRs.getString("discretion_data"));
								entry.setRecCompanyName(entryRs.getString("receiving_co_name"));
								entry.setAddendaRecordFlag(entryRs.getString("is_addenda_exists"));
								entry.setTraceNumber(entryRs.getString("trace_no"));
								// Every entry carries the file's immediate destination, not a
								// value from its own row.
								entry.setImmDestination(fheader.getImmDestination());
								entry.setPaymentTypeCode(entryRs.getString("payment_type_code"));
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Entry State ->"+entry.toString());
								//retrive the addendas if any
								if (entryRs.getString("is_addenda_exists").equalsIgnoreCase("Y"))
								{
									statement=conn.prepareStatement(ACH_ADDENDA_QUERY);
									statement.setString(1,entryRs.getString("ach_batch_rec_no"));
									statement.setString(2,entryRs.getString("ach_batch_sr_no"));
									ResultSet addendaRs=statement.executeQuery();
									while (addendaRs.next())
									{
										Addenda addenda = entry.createAddenda();
										// The type code is fixed at "05" for every addenda built
										// here, whatever the row holds.
										addenda.setAddendaTypeCode("05");
										addenda.setAddSeqNo(addendaRs.getString("ach_adenda_seq_no"));
										addenda.setPaymentInfo(addendaRs.getString("payment_info"));
										addenda.setAcORced(addendaRs.getString("auth_cod_card_exp"));
										addenda.setRefInfo1(addendaRs.getString("ref_info1"));
										addenda.setRefInfo2(addendaRs.getString("ref_info2"));
										addenda.setTerminalCity(addendaRs.getString("terminal_city"));
										addenda.setTerminalLocation(addendaRs.getString("terminal_location"));
										addenda.setTransDate(addendaRs.getString("trans_date"));
										addenda.setTerminalIDCode(addendaRs.getString("device_id"));
										addenda.setTraceNumber(addendaRs.getString("trace_no"));
										CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Addenda State ->"+addenda);
										entry.addAddenda(addenda);
									}
									// Closes the addenda statement before the next entry may
									// prepare another one.
									statement.close();
								}
								batch.addEntry(entry);
							}
							ach.addBatch(batch);
							// Releases the entry query's statement through its result set before
							// the next batch prepares a new one.
							if (entryRs!=null)
							{
								entryRs.getStatement().close();
							}
							if (prefixRs!=null)
							{
								prefixRs.close();
							}
						}
						
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Total Number of Batches Added :"+batchcount);
						// The header and control are attached after the batch loop, so they are
						// present even when no batch was found.
						ach.setFileHeader(fheader);
						FileEntryDAO fhdao=new FileEntryDAO(conn);
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"File Header State:"+fheader.toString());
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"File Control State:"+fcontrol.toString());
						ach.setFileControl(fcontrol);
						// The two conditions exclude each other, so each aggregate row adds at
						// most one file and one header insert. With batches, the file is always
						// kept. Without batches, it is kept only when the switch is "Y", giving a
						// file with a batch count of "0".
						if (hasBatches)
						{
							achList.add(ach);
							fhdao.insertHeaderValues(fheader,fcontrol);
						}
						if (!hasBatches && fheader.getGenNullFile().equals("Y"))
						{
							achList.add(ach);
							fhdao.insertHeaderValues(fheader,fcontrol);
						}
						if (batchRs!=null)
						{
							batchRs.close();
						}
						batchStmt.close();
					} else
					{
						// A missing prefix row for any pair aborts the whole build, including
						// pairs not yet processed.
						throw new ACHException("File Prefix Not found against Origin Id : "+fheader.getOriginId()+" And ODFI Routing No : "+fheader.getImmDestination());
					}
				} catch (SQLException sqex)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHBuilder--->SQLException :"+sqex.getMessage());
					throw new ACHException(sqex);
				} catch (UnSupportedBatchTypeException ubtex)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHBuilder------>UnSupportedBatchTypeException :"+ubtex.getMessage());
					// Captures the full stack trace as text so it can go into the log before the
					// exception is wrapped.
					sw=new StringWriter();
					ubtex.printStackTrace(new PrintWriter(sw));
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHBuilder------->UnSupportedBatchTypeException : Detailed Stack Trace ->"+sw.toString());
					throw new ACHException(ubtex);
				} catch (UnSupportedAddendaException uatex)
				{
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"UnSupportedAddendaException :"+uatex.getMessage());
					throw new ACHException(uatex);
				}
			}
			
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Total Number of files prepared :"+filecount);
			
			return achList;
		} catch (SQLException sqlex)
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"SQLException :"+sqlex.getMessage());
			throw new DatabaseException(sqlex);
		} finally
		{
			// Closes the batch-list query's statement and whatever statement the shared variable
			// last held. Close failures are swallowed so they cannot replace the result or the
			// exception already in flight.
			try
			{
				if (rs!=null)
				{
					rs.getStatement().close();
				}
				if (statement!=null)
				{
					statement.close();
				}
			} catch (Exception ex){}
		}
	}

 
}
