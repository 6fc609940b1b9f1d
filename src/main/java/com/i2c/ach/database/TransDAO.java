/*
 * Confirms ACH files whose settlement window has passed. For each ODFI it finds files still in
 * status 'I' dated on or before a limit date derived from that ODFI's process-day count. For each
 * such file it walks the detail rows that have no return code yet, sending each row by its batch
 * type to a confirmation path: the card transfer API with funds-batch bookkeeping, account
 * registration, an international transfer file, or a stored procedure on an external system's
 * database. A confirmed row is stamped R00, which drops it from later detail queries, and once
 * every row of a file has been tried the file is set to 'P' so it is not picked up again. Failed
 * transaction IDs and the shared invalid-configuration strings in Constants are merged into one
 * ACHException at the end of processAllTransactions. Every method works on a Connection supplied
 * by the caller, and only processExternalTrans closes the one it is given.
 */
package com.i2c.ach.database;

import com.i2c.ach.exceptions.ACHException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.framework.BatchFactory;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.ExtBatchConfigObj;
import com.i2c.ach.framework.InterfaceConfigObj;
import com.i2c.ach.framework.ODFIObj;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.DateUtil;
import com.i2c.ach.util.LogLevel;
import com.i2c.transferapi.CardToCard;
import com.i2c.transferapi.TransferAPI;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds no state apart from the shared singleton; every method works only on the Connection and
 * arguments it receives, so one instance can serve many connections.
 */
public class TransDAO {
	/**
	 * Filled lazily by getInstance and returned on every later call.
	 */
	private static TransDAO dao;

	/**
	 * Private constructor; instances are obtained through getInstance()
	 */
	private TransDAO() {

	}

	/**
	 * Counts holidays in calendar_holidays whose holiday_mday text lies between fromDay and toDay
	 * and whose year lies between fromYear and toYear, keeping only those falling Monday to
	 * Friday. All four bounds are bound as strings, so the comparisons follow the database's rules
	 * for the column types. No matching rows gives 0. Any failure, including holiday text that
	 * does not parse, is logged and rethrown, and errors while closing in the finally block are
	 * not swallowed.
	 */
	public int checkForHoliday(Connection conn, String fromDay, String fromYear, String toDay, String toYear) throws Exception {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "CheckForHoliday entered...");

		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("From day: ").append(fromDay).append(" -- From Year: ").append(fromYear).append(" -- To Day: ").append(toDay).append(" -- To Year: ").append(toYear).toString());

		// Rebuilds each holiday as yyyy-MM-dd so its weekday can be found; a new formatter is made
		// per call because SimpleDateFormat instances are not thread-safe.
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = conn.prepareStatement("select holiday_mday,holiday_year from calendar_holidays " + "where (holiday_mday between ? and ? ) and " + "(holiday_year >= ? and holiday_year <= ?)");
			pstmt.setString(1, fromDay);
			pstmt.setString(2, toDay);
			pstmt.setString(3, fromYear);
			pstmt.setString(4, toYear);
			rs = pstmt.executeQuery();
			int holidayCount = 0;
			while (rs.next()) {
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer().append("Holiday found at the day : ").append(rs.getString(1)).append(" -- Year: ").append(rs.getString(2)).toString());

				// Keeps only the characters at index 5 to 9 of the trimmed holiday_mday text: the
				// first delete drops indexes 0 to 4 and the second drops everything after the next
				// five. The parse below expects those five characters to read as MM-dd. Text
				// shorter than ten characters makes the second delete throw
				// StringIndexOutOfBoundsException, and a null column throws NullPointerException
				// on trim.
				StringBuffer holidayBuff = new StringBuffer(rs.getString(1).trim());
				holidayBuff.delete(0, 5);
				holidayBuff.delete(5, holidayBuff.length());
				// The row's own holiday_year, not the from or to year arguments, is put in front
				// with a dash, so each holiday's weekday is worked out for the year stored with
				// it.
				String holiday = new StringBuffer().append(rs.getString(2).trim()).append("-").append(holidayBuff.toString()).toString();
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer().append("Formed Date: ").append(holiday).toString());

				Date holidayDate = formatter.parse(holiday);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(holidayDate);
				// Only holidays falling on weekdays are counted
				if (gc.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SATURDAY && gc.get(GregorianCalendar.DAY_OF_WEEK) != GregorianCalendar.SUNDAY) {
					holidayCount++;
				}
			}

			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					new StringBuffer().append("Total Holidays found in Range: ").append(holidayCount).toString());
			return holidayCount;
		} catch (Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("Exception in checkForHoliday: ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}

	/**
	 * Runs one SQL text as given through Statement.executeUpdate, so it suits INSERT, UPDATE,
	 * DELETE or DDL; a SELECT makes the driver throw. Nothing is bound, so any values must already
	 * be in the text. The affected row count is dropped. Failures are logged and rethrown, and an
	 * error while closing the statement is ignored so the original exception is the one the caller
	 * gets.
	 */
	public void executeQuery(Connection conn, String query) throws Exception {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Query Received -- > ").append(query).toString());
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to execute the query......");
			stmt.executeUpdate(query);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Query has been executed successfully");
		} catch (Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Reads every row of ach_odfis into ODFIObj holders carrying the routing number and the
	 * process-day count, both kept as strings. The count is parsed later by
	 * processAllTransactions, so a non-numeric value fails there, not here. An empty table gives
	 * an empty list. Close errors in the finally block are not swallowed.
	 */
	public ArrayList getAllODFIs(Connection con) throws SQLException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"***********************************Start-->TransDAO:getAllODFIs********************************************");
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		String ODFI_QRY = "select odfi_routing_no,nprocess_days from ach_odfis";
		try {
			pstmt = con.prepareStatement(ODFI_QRY);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				String routingNo = rs.getString(1);
				String nProcessDays = rs.getString(2);
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer().append("TransDAO:getAllODFIs---------->ODFI Found with Routing No -- > ").append(routingNo).append("  Process Days -- > ")
								.append(nProcessDays).toString());
				ODFIObj obj = new ODFIObj();
				obj.setRoutingNo(routingNo);
				obj.setNprocessDays(nProcessDays);
				list.add(obj);
			}
			return list;
		} catch (SQLException ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("TransDAO:getAllODFIs----->SQLException -- > ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			if (pstmt != null)
				pstmt.close();
			if (rs != null)
				rs.close();
		}
	}

	/**
	 * This method will get all Files that has status 'I' and assoicated with
	 * supplied ODFI Routing Number.
	 * 
	 * @param odfiRoutingNo
	 *            ODFI Routing Number
	 * @param fromDate
	 *            From Date Limit
	 * @return ArrayList List of File Serial Numbers
	 * @throws SQLException
	 */
	public ArrayList getFilesForODFI(Connection con, String odfiRoutingNo, String fromDate) throws SQLException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"**************************Start-->TransDAO:getFilesForODFI********************************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("TransDAO:getFilesForODFI------>Received ODFI Routing No -- > ").append(odfiRoutingNo).toString());
		// Binds 'I' as the file status, so files already set to 'P' by updateFileStatusToProcessed
		// are excluded, and compares ach_file_date with fromDate bound as a string, keeping files
		// dated on or before the limit. The join with ach_odfis also drops files whose routing
		// number has no ODFI row. An empty list means nothing is due for this ODFI.
		String FILE_QRY = "select f.ach_file_sr_no "
				+ "from ach_batch_files f, ach_odfis o "
				+ "where f.odfi_routing_no = o.odfi_routing_no and " + "ach_file_status=? and "
				+ "ach_file_date <=? and f.odfi_routing_no = ?";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			pstmt = con.prepareStatement(FILE_QRY);
			pstmt.setString(1, "I");
			pstmt.setString(2, fromDate);
			pstmt.setString(3, odfiRoutingNo);
			rs = pstmt.executeQuery();
			CommonUtilities
					.getLogger()
					.log(LogLevel.getLevel(Constants.LOG_FINEST),
							"TransDAO:getFilesForODFI-------->Statement executed successfully...Lets see whether it has any records....");
			while (rs.next()) {
				String fileSrNo = rs.getString(1);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer().append("TransDAO:getFilesForODFI--------->File Serial No Got -- > ").append(fileSrNo).toString());
				list.add(fileSrNo);
			}
			return list;
		} catch (SQLException ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("TransDAO:getFilesForODFI--------->Exception : ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			// Close errors are swallowed so that an SQLException from the query is the one that
			// reaches the caller.
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {

			}
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"*****************************End--->TransDAO:getFilesForODFI******************************************");
		}
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static TransDAO getInstance() {
		if (dao == null)
			dao = new TransDAO();
		return dao;
	}

	/**
	 * This method will fetch all transaction entries of a File that have no
	 * return code yet.
	 * 
	 * @param fileSrNo
	 *            File Serial Number
	 * @return Vector Array of Entry objects
	 * @throws SQLException
	 */
	public Vector getTransIdsForFile(Connection con, String fileSrNo) throws SQLException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"**********************Start-->getTransIdsForFile************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("TransDAO:getTransIdsForFile-->Received File Serial No -- > ").append(fileSrNo).toString());
		// Joins each detail row to its batch, file and external batch, so one row carries the
		// detail keys, the transaction id and type, and the external batch's type and id. Only
		// rows with a null ach_bat_ret_code are read; updateTransactionForSuccess sets that code
		// to R00, which keeps finished rows out of later runs. Rows come back ordered by batch
		// serial number.
		String TRANS_QRY = "select d.ach_batch_sr_no,d.ach_batch_rec_no,d.trans_type,d.trans_id,e.ach_batch_type,b.ach_ext_batch_id "
				+ "from ach_batch_details d,ach_batches b,ach_batch_files f, ach_ext_batches e "
				+ " where d.ach_batch_sr_no = b.ach_batch_sr_no and "
				+ "b.ach_file_sr_no = f.ach_file_sr_no and b.ach_ext_batch_id = e.ach_ext_batch_id and "
				+ "f.ach_file_sr_no=? and d.ach_bat_ret_code is null order by 1";
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector entries = new Vector();
		try {
			pstmt = con.prepareStatement(TRANS_QRY);
			pstmt.setString(1, fileSrNo);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Rows missing either key of the detail row are skipped, since
				// updateTransactionForSuccess needs both to find the row again.
				if (rs.getString(1) != null && rs.getString(2) != null) {
					// Every entry is built by the PPD factory whatever its batch; every field that
					// processTransactionsForFile reads is set here.
					Entry entry = BatchFactory.getFactory("PPD").createEntry();
					entry.setBatchSerialNo(rs.getString("ach_batch_sr_no"));
					entry.setBatchRecNo(rs.getString("ach_batch_rec_no"));
					entry.setTransID(rs.getString("trans_id"));
					entry.setTransType(rs.getString("trans_type"));
					// The batch type is trimmed because processTransactionsForFile compares it
					// with single letters. A null type throws NullPointerException, which the
					// SQLException handler below does not catch, so it passes straight to the
					// caller.
					entry.setTransSource(rs.getString("ach_batch_type").trim());
					// ach_ext_batch_id cannot be null here, because the inner join on that column
					// drops rows with a null key.
					entry.setBatchId(rs.getString("ach_ext_batch_id").trim());
					CommonUtilities
							.getLogger()
							.log(LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append("TransDAO:getTransIdsForFile------->Trans Id Got -- > ").append(rs.getString("trans_id"))
											.append(" AND Batch Type -- > ").append(rs.getString("ach_ext_batch_id")).append(" && Batch Sr No -- > ")
											.append(rs.getString("ach_batch_sr_no")).append(" && Batch Rec NO -- > ").append(rs.getString("ach_batch_rec_no"))
											.toString());
					entries.add(entry);
				}
			}
			return entries;
		} catch (SQLException ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("TransDAO:getTransIdsForFile--------->Exception : ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception exp) {
			}
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"*********************End-->TransDAO:getTransIdsForFile******************************************");
		}
	}

	/**
	 * Returns the first column of the first row of a ready-made query, trimmed, or null when there
	 * is no row or that value is null; further rows and columns are ignored. Nothing is bound, so
	 * the query text must be complete. Failures are logged and rethrown.
	 */
	public String getValue(Connection con, String query) throws Exception {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("Query -- > ").append(query).toString());
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to execute the query......");
			rs = stmt.executeQuery(query);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Query Executed......");
			if (rs.next()) {
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer().append("Found value -- > ").append(rs.getString(1)).toString());
				return rs.getString(1) != null ? rs.getString(1).trim() : rs.getString(1);
			}
		} catch (Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
			}
		}

		// Reached only when the query returns no row.
		return null;
	}

	/**
	 * Returns every column of the first row as an untrimmed array sized by the result's column
	 * count, or null when there is no row; a null column stays null in the array. For a query
	 * selecting three columns the array has length 3, with values[0] taken from column 1.
	 */
	public String[] getValues(Connection conn, String query) throws Exception {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("Query -- > ").append(query).toString());
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to execute the query......");
			rs = stmt.executeQuery(query);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Query Executed......");
			if (rs.next()) {
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Found values...");
				ResultSetMetaData rsmtdt = rs.getMetaData();
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer().append("Total Columns Retrieved -- > ").append(rsmtdt.getColumnCount()).toString());
				String[] values = new String[rsmtdt.getColumnCount()];
				for (int i = 0; i < rsmtdt.getColumnCount(); i++) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer().append("Value ").append(i + 1).append(" -- > ").append(rs.getString(i + 1)).toString());
					values[i] = rs.getString(i + 1);
				}
				return values;
			}
		} catch (Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stmt != null)
					stmt.close();
			} catch (Exception ex) {
			}
		}
		return null;
	}

	/**
	 * The parameterised form of getValue used by processTransactionsForFile: it binds one value
	 * and trims the first column. Null comes back both when no row matches and when that column is
	 * null, so callers cannot tell the two apart. Unlike the public overloads it logs nothing on
	 * failure and throws SQLException directly.
	 */
	private String getValue(Connection con, String query, String param) throws SQLException {
		String[] vals = getValues(con, query, new String[] { param });
		return (vals != null && vals[0] != null) ? vals[0].trim() : null;
	}

	/**
	 * Binds each element of params as a string to the placeholders in order, so params must hold
	 * exactly as many values as the query has '?' marks; numeric columns receive string values and
	 * the database converts them. Returns the first row's columns untrimmed, or null if no row
	 * matches. Query errors propagate without logging; only close errors are swallowed.
	 */
	private String[] getValues(Connection con, String query, String[] params) throws SQLException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("Query -- > ").append(query).toString());
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(query);
			for (int i = 0; i < params.length; i++) {
				pstmt.setString(i + 1, params[i]);
			}
			rs = pstmt.executeQuery();
			if (rs.next()) {
				int columns = rs.getMetaData().getColumnCount();
				String[] values = new String[columns];
				for (int i = 0; i < columns; i++) {
					values[i] = rs.getString(i + 1);
				}
				return values;
			}
			return null;
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Runs a parameterised update with every value bound as a string, in order. The affected row
	 * count is dropped, so an update that matches no row passes silently. For example, the
	 * amount_done update binds an amount text such as 12.50 and leaves the addition to the
	 * database.
	 */
	private void executeUpdate(Connection con, String query, String[] params) throws SQLException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("Query Received -- > ").append(query).toString());
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(query);
			for (int i = 0; i < params.length; i++) {
				pstmt.setString(i + 1, params[i]);
			}
			pstmt.executeUpdate();
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Inserts one intl_settle_details row linking a transaction to its batch serial and record
	 * numbers and returns the insert's row count: 1 when the row is written, 0 when any exception
	 * occurs. Exceptions are printed and logged but never thrown, so a caller learns of a failure
	 * only from the 0.
	 */
	public int logIntlTransSettlments(Connection conn, String batchSrNo, String entryNo, String transId) {
		int success = 0;
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Entering method for Logging Intl Settlments...");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("Batch No...").append(batchSrNo).toString());
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("Entry No...").append(entryNo).toString());
		String query = "insert into intl_settle_details(trans_id,ach_batch_sr_no,ach_batch_rec_no) "
				+ "values (?,?,?)";
		try {
			PreparedStatement stmt = conn.prepareStatement(query);
			stmt.setString(1, transId);
			stmt.setString(2, batchSrNo);
			stmt.setString(3, entryNo);
			success = stmt.executeUpdate();
		} catch (Exception exp) {
			exp.printStackTrace();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("Exception in LogIntTransferSettlments: ").append(exp.getMessage()).toString());
		}
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Exiting method for Logging Intl Settlments...");

		return success;
	}

	/**
	 * This method will determine 'ODFI Routing No' and then get all related
	 * transactions and will process them through API
	 * 
	 * @return int
	 * @throws Exception
	 */
	public int processAllTransactions(Connection con) throws Exception {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"***************************Start-->processAllTransactions******************************************");
		String errorFiles = "";
		int totalTrans = 0;
		try {
			// The ODFIs are read once up front; their files are then handled ODFI by ODFI, in the
			// order the query returned them.
			ArrayList odfiList = getAllODFIs(con);
			ODFIObj obj = null;
			String odfiRoutingNo, nprocessDays, limitDate, fileSrNo = "";
			ArrayList list;
			for (int count = 0; count < odfiList.size(); count++) {
				obj = (ODFIObj) odfiList.get(count);
				odfiRoutingNo = obj.getRoutingNo();
				nprocessDays = obj.getNprocessDays();
				CommonUtilities
						.getLogger()
						.log(LogLevel.getLevel(Constants.LOG_FINEST),
								new StringBuffer().append("TransDAO:processAllTransactions----------->Beginning Transaction processing for ODFI -- > ").append(odfiRoutingNo)
										.append(" AND Process Days -- > ").append(nprocessDays).toString());
				// DateUtil turns the ODFI's process-day count into a date that getFilesForODFI
				// then uses as the latest ach_file_date to process. Integer.parseInt throws
				// NumberFormatException for a blank or non-numeric count, which ends the whole run
				// through the outer catch.
				limitDate = DateUtil.getLimitDate(con, Integer.parseInt(nprocessDays));
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
						new StringBuffer().append("TransDAO:processAllTransactions------>Got the Date Limit : ").append(limitDate).toString());
				CommonUtilities
						.getLogger()
						.log(LogLevel.getLevel(Constants.LOG_FINEST),
								"TransDAO:processAllTransactions-------->Before Calling Process for ODFI.....");
				list = getFilesForODFI(con, odfiRoutingNo, limitDate);
				for (int i = 0; i < list.size(); i++) {
					try {
						fileSrNo = (String) list.get(i);
						// Index 0 of the returned list is the number of detail rows fetched for
						// the file, and any further elements are failed transaction IDs.
						// totalTrans therefore counts fetched rows, failed ones included: two
						// files returning [3] and [4, T9] leave totalTrans at 7 with one ID
						// reported.
						ArrayList tlist = processTransactionsForFile(con, fileSrNo);
						totalTrans += ((Integer) tlist.get(0)).intValue();
						CommonUtilities
								.getLogger()
								.log(LogLevel.getLevel(Constants.LOG_FINEST),
										"TransDAO:processAllTransactions----------->Transactions processed Successfully.");
						// Failed IDs are collected as HTML fragments. Each file adds a '<br>File
						// ID: ...' prefix followed by its IDs joined with ', ', and the text later
						// becomes part of the ACHException message.
						if (tlist.size() > 1) {
							errorFiles = new StringBuffer().append(errorFiles).append("<br>File ID: ").append(fileSrNo).append(" Trans ID(s): ").toString();
							for (int j = 1; j < tlist.size(); j++) {
								String transId = (String) tlist.get(j);
								if (!errorFiles.trim().equals("")) {
									errorFiles = new StringBuffer().append(errorFiles).append(", ").append(transId).toString();
								} else {
									errorFiles = new StringBuffer().append(errorFiles).append(transId).toString();
								}
							}
						}
					} catch (Exception exp) {
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING),
								new StringBuffer().append("TransDAO:processAllTransactions 1 ------->Exception : ").append(exp.getMessage()).toString());
						throw exp;
					}
				}// Inner End For
			}// Outer For

			// The run ends in an exception whenever a transaction failed or a configuration
			// problem was recorded, so the total is returned only when neither happened.
			String errorMsg = "";
			if (!errorFiles.trim().equals("")) {
				errorMsg = new StringBuffer().append("Some of the transactions (out of ").append(totalTrans).append(") were not processed successfully.").append(
						" The Details for unsuccessful transactions are :").append(errorFiles).toString();
			}
			// INVALID_CONFIG_IDS and INVALID_INT_CONFIGS are shared static strings.
			// processTransactionsForFile appends to the first, and this method reads both but does
			// not reset them.
			if (!Constants.INVALID_CONFIG_IDS.equals("") || !Constants.INVALID_INT_CONFIGS.equals("")) {
				// When both lists are non-empty their parts are joined with ' and '. The
				// configuration text follows any transaction failure text after ' <br>', or stands
				// alone.
				String confMsg = "Some or all of the return transactions of external systems could not be processed due to " + " missing or invalid configuration of External Systems with ";
				if (!Constants.INVALID_INT_CONFIGS.equals("")) {
					confMsg = new StringBuffer().append(confMsg).append(" External Interface ID(s): ").append(Constants.INVALID_INT_CONFIGS).toString();
				}
				if (!Constants.INVALID_CONFIG_IDS.equals("")) {
					if (!Constants.INVALID_INT_CONFIGS.equals("")) {
						confMsg = new StringBuffer().append(confMsg).append(" and ").toString();
					}
					confMsg = new StringBuffer().append(confMsg).append(" External Batch ID(s): ").append(Constants.INVALID_CONFIG_IDS).toString();
				}
				if (!errorMsg.equals("")) {
					errorMsg = new StringBuffer().append(errorMsg).append(" <br>").append(confMsg).toString();
				} else {
					errorMsg = confMsg;
				}
			}

			if (!errorMsg.equals("")) {
				// Thrown inside the try, so the catch below logs it at SEVERE before it reaches
				// the caller.
				throw new ACHException(errorMsg);
			}
			return totalTrans;
		} catch (Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("TransDAO:processAllTransactions------>Exception : ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			CommonUtilities
					.getLogger()
					.log(LogLevel.getLevel(Constants.LOG_FINEST),
							"**********************End-->TransDAO:processAllTransactions***********************************");
		}
	}

	/**
	 * Confirms one transaction on an external system by calling the stored procedure named by
	 * apiName through the JDBC call escape. The text becomes, for instance, {call
	 * SOME_PROC(?,'R00')}, with the transaction id bound to the first parameter and return code
	 * R00 written into the text. Any failure is wrapped in DatabaseException, which
	 * processTransactionsForFile records as a configuration problem.
	 */
	public void processExternalTrans(Connection con, String apiName, String transId) throws DatabaseException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("TransDAO:processFastCashTrans-------->Trans Id Got -- > ").append(transId).toString());
		String qry = new StringBuffer().append("{call ").append(apiName).append("(?,'R00')}").toString();
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Query -- > ").append(qry).toString());
		CallableStatement cstmt = null;
		try {
			cstmt = con.prepareCall(qry);
			cstmt.setString(1, transId);
			cstmt.executeUpdate();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Transaction processed successfully.....");
		} catch (Exception exp) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("Exception occured -- > ").append(exp.getMessage()).toString());
			throw new DatabaseException(exp);
		} finally {
			try {
				if (cstmt != null)
					cstmt.close();
				// The given connection is closed along with the statement. The caller opens a new
				// external connection for each transaction and keeps no reference to it, so a
				// connection must not be used again after it is passed in.
				if (con != null)
					con.close();
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * This method will get the transactions and and process them and then
	 * update their status to return with an R00 error Successfully.
	 * 
	 * @param fileSrNo
	 *            Serial No of the File to be processed
	 * @throws Exception
	 */
	public ArrayList processTransactionsForFile(Connection con, String fileSrNo) throws Exception {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"****************************Start-->processTransactionsForFile****************************");
		try {
			// Built once per file and used for the external-system lookups of every entry below.
			ConfigDAO confDao = new ConfigDAO(con);
			Vector entries = getTransIdsForFile(con, fileSrNo);
			ArrayList retList = new ArrayList();
			// The first element is the entry count as an Integer, and failed transaction IDs are
			// appended after it; processAllTransactions depends on this layout.
			retList.add(new Integer(entries.size()));
			CommonUtilities
					.getLogger()
					.log(LogLevel.getLevel(Constants.LOG_FINEST),
							new StringBuffer().append("TransDAO:processTransactionsForFile------->Total Transaction Got Against File : ").append(entries.size()).toString());
			Iterator iterator = entries.iterator();
			Entry entry = null;
			while (iterator.hasNext()) {
				entry = (Entry) iterator.next();
				CommonUtilities
						.getLogger()
						.log(LogLevel.getLevel(Constants.LOG_FINEST),
								new StringBuffer().append("TransDAO:processTransactionsForFile---->Going to call Transfer API for Trans Id -- > ").append(entry.getTransID()).toString());
				// Each entry has its own try block, so a failure is recorded against that entry
				// and the loop goes on to the next one.
				try {

					if (entry.getTransSource().trim().equalsIgnoreCase("C")) {
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Transaction is MCP Card to Bank / Bank to Card....");
						CardToCard obj = new TransferAPI().confirmAchTransfer(con, entry.getTransID(), "R00");
						CommonUtilities
								.getLogger()
								.log(LogLevel.getLevel(Constants.LOG_FINEST),
										new StringBuffer().append("TransDAO:processTransactionsForFile---->API call ended with status -- > ").append(obj.getStatus()).toString());
						// Status 'S' from the API means the transfer is confirmed. The detail row
						// gets R00, and when the transfer belongs to a funds-load batch the batch
						// item, counters and status are updated too.
						if (obj.getStatus().equalsIgnoreCase("S")) {
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to update the transaction status to R00...");
							updateTransactionForSuccess(con, entry.getBatchSerialNo(), entry.getBatchRecNo());
							CommonUtilities
									.getLogger()
									.log(LogLevel.getLevel(Constants.LOG_FINEST),
											"TransDAO:processTransactionsForFile------>Trans Status updated successfully.....");

							CommonUtilities
									.getLogger()
									.log(LogLevel.getLevel(Constants.LOG_FINEST),
											"TransDAO:processTransactionsForFile--->API call was successful...Going to update funds batch info if it is funds batch transaction...");
							CommonUtilities
									.getLogger()
									.log(LogLevel.getLevel(Constants.LOG_FINEST),
											new StringBuffer().append("Getting the Funds batch no against Trans Id -- > ").append(entry.getTransID()).toString());
							// A null funds batch number means the transfer is not in a funds-load
							// batch, so nothing more is done for it.
							String fundsBatchNo = getValue(con, "select funds_batch_no from transfer_achs where trans_id = ?", entry.getTransID());
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append("Funds Batch No Got -- > ").append(fundsBatchNo).toString());
							if (fundsBatchNo != null) {
								CommonUtilities
										.getLogger()
										.log(LogLevel.getLevel(Constants.LOG_FINEST),
												new StringBuffer().append("Getting the Sr No against Trans id -- > ").append(entry.getTransID()).toString());
								String srNo = getValue(con, "select sr_no from transfer_achs where trans_id= ?", entry.getTransID());
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
										new StringBuffer().append("Serial No Got -- > ").append(srNo).toString());
								if (srNo != null) {
									CommonUtilities
											.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST),
													new StringBuffer().append("Getting the total Transactions of Batch -- > ").append(fundsBatchNo).toString());
									String totalTransStr = getValue(con,
											"select ntrans from funds_load_batchs where funds_batch_no=?", fundsBatchNo);
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
											new StringBuffer().append("Got Total Transactions -- > ").append(totalTransStr).toString());
									int totalTrans = 0;
									try {
										// A null, empty or non-numeric ntrans leaves totalTrans at
										// 0; the parse error is only logged.
										totalTrans = Integer.parseInt((totalTransStr == null || totalTransStr.equalsIgnoreCase("")) ? "0" : totalTransStr);
									} catch (Exception exp) {
										CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
												new StringBuffer().append("NumberFormatException -- > ").append(exp.getMessage()).toString());
									}
									CommonUtilities
											.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST),
													new StringBuffer().append("Going to update the funds transaction to P(processed) against batch no -- > ").append(
															fundsBatchNo).append(" && Sr NO -- > ").append(srNo).toString());
									// The batch item is marked processed before the counters move,
									// so ntrans_done already includes it when the status test
									// below runs.
									executeUpdate(con, "update fund_load_batch1s set status_id='P' where funds_batch_no= ? and sr_no= ?",
											new String[] { fundsBatchNo, srNo });
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Status updated successfully to P...");

									CommonUtilities.getLogger().log(
											LogLevel.getLevel(Constants.LOG_FINEST),
											new StringBuffer().append("Going to increment the processed transactions of Batch No -- > ").append(fundsBatchNo)
													.toString());
									executeUpdate(con, "update funds_load_batchs set ntrans_done=(ntrans_done+1) where funds_batch_no= ?",
											new String[] { fundsBatchNo });
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
											"Processed Transaction Count incremented successfully....");

									CommonUtilities
											.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST),
													new StringBuffer().append("----------->Updating the namount_done with the success trans amount for batch no -- > ")
															.append(fundsBatchNo).toString());
									CommonUtilities
											.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST),
													new StringBuffer().append("Getting transaction amount from transfer_achs for trans id -- > ")
															.append(entry.getTransID()).toString());
									String amount = getValue(con,
											"select amount from transfer_achs where trans_id = ?", entry.getTransID());
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
											new StringBuffer().append("Got Transaction Amount -- > ").append(amount).toString());
									CommonUtilities.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to increment the namount_done......");
									// The amount is bound as text and added to amount_done; a null
									// amount adds 0.00.
									executeUpdate(con, "update funds_load_batchs set amount_done=(amount_done+?) where funds_batch_no=?",
											new String[] { (amount != null) ? amount.trim() : "0.00", fundsBatchNo });
									CommonUtilities.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST), "Amount Done incremented successfully....");

									CommonUtilities
											.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST),
													new StringBuffer().append("Getting the failed and processed transaction count of batch -- > ").append(fundsBatchNo)
															.toString());
									// The counters are read back after the increments so that the
									// status decision includes this transaction.
									String[] vals = getValues(con,
											"select ntrans_done,ntrans_failed from funds_load_batchs where " + "funds_batch_no= ?", new String[] { fundsBatchNo });
									if (vals != null) {
										CommonUtilities
												.getLogger()
												.log(LogLevel.getLevel(Constants.LOG_FINEST),
														new StringBuffer().append("Got Processed  Trans Count -- > ").append(vals[0]).append(" && Failed trans count -- > ")
																.append(vals[1]).toString());
										try {
											int processedCount = Integer.parseInt(vals[0]);
											int failedCount = Integer.parseInt(vals[1]);

											// A batch becomes 'F' only when every transaction
											// failed, and 'D' once done plus failed reaches the
											// total; otherwise its status is left as is. With
											// ntrans 5, ntrans_done 3 after this success and
											// ntrans_failed 2, the sum is 5 and the batch becomes
											// 'D'. With 2 done and 2 failed it stays open.
											if (totalTrans == (failedCount)) {
												CommonUtilities
														.getLogger()
														.log(LogLevel.getLevel(Constants.LOG_FINEST),
																new StringBuffer().append(
																		"Making the status of the batch to 'F'(Failed) against batch no -- > ").append(fundsBatchNo)
																		.toString());
												executeUpdate(con, "update funds_load_batchs set batch_status='F' where funds_batch_no=?",
														new String[] { fundsBatchNo });
												CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Status updated successfully...");
											} else if (totalTrans == (processedCount + failedCount)) {
												CommonUtilities
														.getLogger()
														.log(LogLevel.getLevel(Constants.LOG_FINEST),
																new StringBuffer().append("Making the status of the batch to 'D'(Done) against batch no -- > ").append(
																		fundsBatchNo).toString());
												executeUpdate(con, "update funds_load_batchs set batch_status='D' where funds_batch_no=?",
														new String[] { fundsBatchNo });
												CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Status updated successfully...");
											}
										} catch (Exception ex) {
											CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
													new StringBuffer().append("NumberFormatException -- > ").append(ex.getMessage()).toString());
										}
									}

								}

							}
						} else {
							// Any API status other than 'S' marks the funds-batch item 'F', counts
							// it as failed and reports the transaction id, while the detail row
							// keeps its null return code.
							CommonUtilities
									.getLogger()
									.log(LogLevel.getLevel(Constants.LOG_FINEST),
											new StringBuffer().append("TransDAO:processTransactionsForFile--------->API call was unsuccessful......Desc--> ")
													.append(obj.getComments()).toString());
							CommonUtilities
									.getLogger()
									.log(LogLevel.getLevel(Constants.LOG_FINEST),
											new StringBuffer().append("Getting the Funds batch no against Trans Id -- > ").append(entry.getTransID()).toString());
							String fundsBatchNo = getValue(con, "select funds_batch_no from transfer_achs where trans_id = ?", entry.getTransID());
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
									new StringBuffer().append("Funds Batch No Got -- > ").append(fundsBatchNo).toString());
							if (fundsBatchNo != null) {
								CommonUtilities
										.getLogger()
										.log(LogLevel.getLevel(Constants.LOG_FINEST),
												new StringBuffer().append("Getting the Sr No against Trans id -- > ").append(entry.getTransID()).toString());
								String srNo = getValue(con, "select sr_no from transfer_achs where trans_id= ?", entry.getTransID());
								CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
										new StringBuffer().append("Serial No Got -- > ").append(srNo).toString());
								if (srNo != null) {
									// status_id 'F' is the failure counterpart of the 'P' set on
									// the success path.
									executeUpdate(con, "update fund_load_batch1s set status_id='F' where funds_batch_no= ? and sr_no= ?",
											new String[] { fundsBatchNo, srNo });
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Status updated successfully to Failed");
									CommonUtilities
											.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST),
													new StringBuffer().append("Incrementing the failed transaction count of funds batch no -- > ").append(fundsBatchNo)
															.toString());
									executeUpdate(con,
											"update funds_load_batchs set ntrans_failed=(ntrans_failed + 1) " + "where funds_batch_no=?", new String[] { fundsBatchNo });
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Failed transaction count incremented...");
									CommonUtilities
											.getLogger()
											.log(LogLevel.getLevel(Constants.LOG_FINEST),
													new StringBuffer().append(
															"Getting the total transactions,success and " + "failed transactions of funds batch -- > ").append(fundsBatchNo)
															.toString());
									// This read also fetches the total, in the order ntrans,
									// ntrans_failed, ntrans_done, whereas the success path reads
									// ntrans on its own.
									String[] vals = getValues(
											con,
											"select ntrans,ntrans_failed,ntrans_done from funds_load_batchs where " + "funds_batch_no=?",
											new String[] { fundsBatchNo });
									if (vals != null) {
										CommonUtilities.getLogger().log(
												LogLevel.getLevel(Constants.LOG_FINEST),
												new StringBuffer().append("Found Total Trans -- > ").append(vals[0]).append(" && Failed Trans -- > ").append(vals[1]).append(
														" && Success Trans -- > ").append(vals[2]).toString());
										try {
											int totalTrans = Integer.parseInt(vals[0]);
											int failedTrans = Integer.parseInt(vals[1]);
											int successTrans = Integer.parseInt(vals[2]);

											// The same rule as the success path. With ntrans 3, if
											// this failure raises ntrans_failed to 3 while
											// ntrans_done is 0, the batch becomes 'F'.
											if (totalTrans == failedTrans) {
												CommonUtilities
														.getLogger()
														.log(LogLevel.getLevel(Constants.LOG_FINEST),
																new StringBuffer().append(
																		"Total Trans = Failed Trans, So making the status to Failed " + "of funds batch no -- > ").append(
																		fundsBatchNo).toString());
												executeUpdate(con, "update funds_load_batchs set batch_status='F' where funds_batch_no=?",
														new String[] { fundsBatchNo });
												CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Status updated to failed....");
											} else if (totalTrans == failedTrans + successTrans) {
												CommonUtilities
														.getLogger()
														.log(LogLevel.getLevel(Constants.LOG_FINEST),
																new StringBuffer().append(
																		"Total Trans = (failed + success), so making " + "the status to Done of funds batch no -- > ").append(
																		fundsBatchNo).toString());
												executeUpdate(con, "update funds_load_batchs set batch_status='D' where funds_batch_no=?",
														new String[] { fundsBatchNo });
												CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Status updated successfully....");
											}
										} catch (NumberFormatException ex) {
											CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
													new StringBuffer().append("NumberFormatException -- > ").append(ex.getMessage()).toString());
										}
									}
								}
							}
							// Added even when there is no funds batch, so every API rejection
							// shows up in the error report.
							retList.add(entry.getTransID());
						}
					}// end of MCP Srce
					else if (entry.getTransSource().trim().equalsIgnoreCase("R")) {
						// Account registration: when a transaction id is present it is passed to
						// ReturnProcessorDAO with R00, and the detail row is set to R00 either
						// way.
						if (entry.getTransID() != null && !entry.getTransID().trim().equals("")) {
							CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
									"TransDAO:processTransactionsForFile---->Transaction is for Account Registration....");
							ReturnProcessorDAO.getInstance().processAccountRegTrans(con, entry.getTransID(), "R00");
							CommonUtilities.getLogger()
									.log(LogLevel.getLevel(Constants.LOG_FINEST),
											"TransDAO:processTransactionsForFile---->Transaction satatus is changed successfully at ach_accounts to R00");

						}
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to update the transaction status to R00...");
						updateTransactionForSuccess(con, entry.getBatchSerialNo(), entry.getBatchRecNo());
						CommonUtilities.getLogger()
								.log(LogLevel.getLevel(Constants.LOG_FINEST),
										"TransDAO:processTransactionsForFile------>Trans Status updated successfully.....");
					} // end Reg
					else if (entry.getTransSource().trim().equals("I")) {
						// For this source the trans_id column holds an international batch file
						// serial number. That file's ach_status is set to 'P' after the detail row
						// gets R00.
						String fileSerNo = entry.getTransID();
						updateTransactionForSuccess(con, entry.getBatchSerialNo(), entry.getBatchRecNo());
						int result = updateIntTransferFileStatus(con, "P", fileSerNo);
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
								new StringBuffer().append(" International Transfer updated successfully.....").append(result).toString());
					}// end int Transfer
					// Process Transaction from External System
					else if (entry.getTransSource().trim().equalsIgnoreCase("E")) {
						CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
								"Transaction is of External System....Processing through External API.....");
						// External system path. The entry's external batch id selects a batch
						// configuration, which must exist and be active ('Y'), and that
						// configuration's interface id selects the connection settings, which must
						// also be active. If any check fails nothing happens: the row keeps a null
						// return code and its id is not reported.
						ExtBatchConfigObj batchConfig = confDao.getExtBatchConfigInfo(entry.getBatchId());
						if (batchConfig != null && batchConfig.getIsActive().equals("Y")) {
							InterfaceConfigObj intConfig = confDao.getExtInterfaceConfig(batchConfig.getInterfaceId());
							if (intConfig != null) {
								if (intConfig.getIsActive().equals("Y")) {
									// A new connection to the external database is opened for each
									// transaction from the interface's driver, connection string
									// and credentials; processExternalTrans closes it.
									Connection extCon = ConnectionManager.getConnection(intConfig.getDriverName(), intConfig.getConnString(), intConfig.getUserId(),
											intConfig.getPassword());
									processExternalTrans(extCon, batchConfig.getConfirmAPIName(), entry.getTransID());
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "--------------->External API Call Ended<-------------");

									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to update the status of the transaction to R00....");
									// R00 is stamped only after the external call returns
									// normally; a DatabaseException skips this step.
									updateTransactionForSuccess(con, entry.getBatchSerialNo(), entry.getBatchRecNo());
									CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Transaction Status updated successfully......");

								}
							}
						}
					}

					CommonUtilities
							.getLogger()
							.log(LogLevel.getLevel(Constants.LOG_FINEST),
									"*******************************End-->TransDAO:processTransactionsForFile******************************");
				}// End Try
				catch (DatabaseException dbex) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
							new StringBuffer().append(" Exception -- > ").append(dbex.getMessage()).toString());
					if (!Constants.INVALID_CONFIG_IDS.equals("")) {
						Constants.INVALID_CONFIG_IDS = new StringBuffer().append(Constants.INVALID_CONFIG_IDS).append(", ").toString();
					}
					Constants.INVALID_CONFIG_IDS = new StringBuffer().append(Constants.INVALID_CONFIG_IDS).append(entry.getTransSource().trim()).toString();
				} catch (SQLException sqlex) {
					CommonUtilities
							.getLogger()
							.log(LogLevel.getLevel(Constants.LOG_WARNING),
									new StringBuffer().append("TransDAO:processTransactionsForFile---->SQLException : ").append(sqlex.getMessage()).toString());
					retList.add(entry.getTransID());
				} catch (Exception exp) {
					CommonUtilities.getLogger()
							.log(LogLevel.getLevel(Constants.LOG_WARNING),
									new StringBuffer().append("TransDAO:processTransactionsForFile------->Exception : ").append(exp.getMessage()).toString());
					retList.add(entry.getTransID());
				} catch (Throwable ta) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING),
							new StringBuffer().append("TransDAO:processTransactionsForFile------->Throwable : ").append(ta.getMessage()).toString());
					retList.add(entry.getTransID());
				}

			}// End of while

			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"TransDAO:processTransactionsForFile-------->Going to update the file status to P.....");
			// Reached once every entry has been tried, so the file becomes 'P' even when some
			// entries failed or were skipped, and getFilesForODFI will not return it again.
			updateFileStatusToProcessed(con, fileSrNo);
			CommonUtilities.getLogger()
					.log(LogLevel.getLevel(Constants.LOG_FINEST), "TransDAO:processTransactionsForFile---------->Status updated successfully....");
			return retList;
		} catch (SQLException ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("TransDAO:processTransactionsForFile---------->SQLException : ").append(ex.getMessage()).toString());

			throw ex;
		} // end of Except
		catch (Exception exp) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					new StringBuffer().append("TransDAO:processTransactionsForFile----->Exception : ").append(exp.getMessage()).toString());
			throw exp;
		} // end of Exception
	}

	/**
	 * This method will update the file status to processed ('P') with current
	 * date and time
	 * 
	 * @param con
	 *            Database Connection
	 * @param fileSrNo
	 *            File Sr No
	 * @throws SQLException
	 */
	public void updateFileStatusToProcessed(Connection con, String fileSrNo) throws SQLException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				"************************Start-->TransDAO:updateFileStatusToProcessed********************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("TransDAO:updateFileStatusToProcessed------>Received File Sr No -- > ").append(fileSrNo).toString());
		// Sets status 'P' together with the processed date from DateUtil.getCurrentDate and the
		// time as HH:mm. A file number that matches no row updates nothing and raises no error.
		String UPDATE_QRY = "update ach_batch_files " + "set ach_file_status=?,processed_date=?,processed_time=? "
				+ "where ach_file_sr_no=?";
		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(UPDATE_QRY);
			pstmt.setString(1, "P");
			pstmt.setString(2, DateUtil.getCurrentDate());
			pstmt.setString(3, DateUtil.getCurrentTime("HH:mm"));
			pstmt.setString(4, fileSrNo);
			pstmt.executeUpdate();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"TransDAO:updateFileStatusToProcessed--------->Record updated successfully...");
		} catch (SQLException ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("TransDAO:updateFileStatusToProcessed---->Exception : ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"********************************TransDAO:updateFileStatusToProcessed()**************************");
		}
	}

	// Updates the ACH status of an International Transfer File

	public int updateIntTransferFileStatus(Connection conn, String status, String fileSrNo) throws SQLException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "updateIntTransferFileStatus entered...");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Setting status to P...");
		PreparedStatement pstmt = null;
		int result = 0;
		// Writes the given status to intl_batch_files.ach_status for one file and returns the
		// number of rows changed, which is 0 for an unknown file number. The log line mentions P
		// whatever status is passed. Close errors in the finally block are not swallowed.
		String qry = "update intl_batch_files set ach_status=? " + "where file_sr_no = ? ";
		try {
			pstmt = conn.prepareStatement(qry);
			pstmt.setString(1, status);
			pstmt.setString(2, fileSrNo);
			result = pstmt.executeUpdate();
		} catch (SQLException ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
					new StringBuffer().append("Exception in updateIntTransfer: ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			if (pstmt != null)
				pstmt.close();
		}
		return result;
	}

	/**
	 * This method will update the transaction status to R00 Successfully.
	 * 
	 * @param con
	 *            Database Connection Object
	 * @param batchSrNo
	 *            Batch Serial Number
	 * @param batchRecNo
	 *            Batch Record Number
	 * @throws SQLException
	 */
	public void updateTransactionForSuccess(Connection con, String batchSrNo, String batchRecNo) throws SQLException {
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "**************************Start--->updateTransactionForSuccess**********************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
				new StringBuffer().append("TransDAO:updateTransactionForSuccess---->Received Batch Sr No : ").append(batchSrNo).append(" && Batch Rec No: ").append(
						batchRecNo).toString());
		// The batch serial and record numbers together identify one detail row, and setting its
		// code to R00 is what keeps it out of getTransIdsForFile afterwards. Failures are logged
		// at FINEST, not SEVERE, and then rethrown.
		String UPDATE_QRY = "update ach_batch_details " + "set ach_bat_ret_code=? " + "where ach_batch_sr_no=? and "
				+ "ach_batch_rec_no=?";

		PreparedStatement pstmt = null;
		try {
			pstmt = con.prepareStatement(UPDATE_QRY);
			pstmt.setString(1, "R00");
			pstmt.setString(2, batchSrNo);
			pstmt.setString(3, batchRecNo);
			pstmt.executeUpdate();
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"TransDAO:updateTransactionForSuccess------->Transaction status updated successfully....");
		} catch (SQLException ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					new StringBuffer().append("TransDAO:updateTransactionForSuccess----->Exception : ").append(ex.getMessage()).toString());
			throw ex;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception ex) {
			}
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
					"************************End-->TransDAO:updateTransactionForSuccess*******************************");
		}
	}
}
