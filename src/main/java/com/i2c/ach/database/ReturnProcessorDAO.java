package com.i2c.ach.database;

import com.i2c.ach.exceptions.ACHException;
import com.i2c.ach.exceptions.AlreadyProcessedTransException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.exceptions.InvalidConfigException;
import com.i2c.ach.exceptions.InvalidReturnFileException;
import com.i2c.ach.exceptions.TransactionNotMatchedException;
import com.i2c.ach.framework.ACH;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.ExtBatchConfigObj;
import com.i2c.ach.framework.FileControl;
import com.i2c.ach.framework.FileHeader;
import com.i2c.ach.framework.InterfaceConfigObj;
import com.i2c.ach.framework.ReturnFileInfoObj;
import com.i2c.ach.util.ACHUtil;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.DateUtil;
import com.i2c.ach.util.LogLevel;
import com.i2c.transferapi.CardToCard;
import com.i2c.transferapi.TransferAPI;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Apart from the shared instance below the class holds no state, and every method takes the
 * connection to use. None of the methods commits or rolls back, so whether the writes for one file
 * land together depends on the auto-commit setting of the connection the caller passes.
 */
public class ReturnProcessorDAO {

    /**
     * Holds the instance handed out by getInstance; it stays null until the first call creates it.
     */
    private static ReturnProcessorDAO dao = null;

    /**
     * Constructor declared as private so that no one can make an object of
     * this class; use getInstance() instead.
     */
    private ReturnProcessorDAO() {

    }

    /**
     * This method executes the Query passed to it
     *
     * @param conn Database Connection
     * @param query Query that needs to be executed
     *
     * @throws Exception Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public void executeQuery(Connection conn, String query) throws Exception {
        // Runs the SQL text exactly as given through a plain Statement, so the caller must build
        // the complete statement, with any values already embedded in the string. The private
        // overload with a params array further down is the variant used inside this class for
        // updates with bound values.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Query Received -- > ").append(query).toString());
        Statement stmt = null;
        try {
            stmt = conn.createStatement();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to execute the query......");
            stmt.executeUpdate(query);
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Query has been executed successfully");
        } catch (Exception ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
            // The failure is logged and rethrown unchanged, so the caller sees the original
            // exception type, while the finally block still closes the statement and ignores any
            // error from close.
            throw ex;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method returns the external batch id and the batch type of the
     * batch.
     *
     * @param con Database Connection
     * @param batchSrNo Serial Number of the batch
     *
     * @return String Array containing Ext Batch and the batch type e.g. C, I,
     * E, R
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public String[] getBatchType(Connection con, String batchSrNo) throws SQLException {
        // Joins the batch row to its external-batch row on ach_ext_batch_id, so a batch with no
        // matching external-batch row gives no result. mapOriginalTransaction uses the two-element
        // result to fill positions 4 and 5 of its own six-element array.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO:getBatchType----->Batch Sr No -- > ").append(batchSrNo).toString());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String qry = "select b.ach_ext_batch_id,e.ach_batch_type from ach_batches b,ach_ext_batches e where b.ach_ext_batch_id = e.ach_ext_batch_id and ach_batch_sr_no=?";
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Query -- > ").append(qry).toString());

        try {
            pstmt = con.prepareStatement(qry);
            pstmt.setString(1, batchSrNo);
            rs = pstmt.executeQuery();
            // Index 0 receives the external batch ID and index 1 the batch type; the array is only
            // returned when a row exists, otherwise the method falls through to return null.
            String[] batchType = new String[2];
            if (rs.next()) {
                batchType[0] = rs.getString(1);
                batchType[1] = rs.getString(2);
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("Got External Batch ID -- > ").append(batchType[0]).append(" && Batch Type -- > ").append(batchType[1]).toString());
                return batchType;
            }
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
        }
        // Null, rather than an empty array, signals that the serial number has no batch or no
        // joined external batch, so callers must check for it before indexing.
        return null;
    }

    /**
     * This method returns the prefix of the batch file from ach_origin_odfis
     * using the batch serial no and record no of the transaction.
     *
     * @param con Database Connection
     * @param batchSerialNo The Serial number of the batch
     * @param batchRecNo The Record number of the batch
     *
     * @return String File Name Prefix
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public String getFileNamePrefix(Connection con, String batchSerialNo, String batchRecNo) throws SQLException {
        // Finds the ach_origin_odfis row for the batch that holds the given detail record, joining
        // on both ach_origin_id and odfi_routing_no, and returns its filename_prefix. Both
        // file-processing methods use the result as the prefix they hand back to their caller.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "*********************************Start-->ReturnProcessorDAO:getFileNamePrefix*************************");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO:getFileNamePrefix----->Batch Serial No : ").append(batchSerialNo).append(" AND batch Rec No : ").append(batchRecNo).toString());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        /**
         * Query to find the Prefix from ach_origin_odfis table based on Serial
         * Number and record no of the batch received from the calling method
         */
        String PREFIX_QUERY = "select filename_prefix from ach_origin_odfis,ach_batches,ach_batch_details where ach_batches.ach_batch_sr_no=ach_batch_details.ach_batch_sr_no  and ach_origin_odfis.ach_origin_id = ach_batches.ach_origin_id and ach_origin_odfis.odfi_routing_no = ach_batches.odfi_routing_no and ach_batch_details.ach_batch_sr_no=? and ach_batch_details.ach_batch_rec_no=?";

        try {
            pstmt = con.prepareStatement(PREFIX_QUERY);
            pstmt.setString(1, batchSerialNo);
            pstmt.setString(2, batchRecNo);
            rs = pstmt.executeQuery();
            // Checks if such a record has been found in the DB or not. If yes
            // then returns the prefix else returns blank
            // Query is expected to return single record only
            if (rs.next()) {
                // The value is returned as stored and is null when the column is null. In that
                // case processThisReturnFile and processThisNOCFile leave their prefix unset and
                // try again with the next matched entry.
                String prefix = rs.getString(1);
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("ReturnProcessorDAO:getFileNamePrefix-------------->Got the prefix : ").append(prefix).toString());
                return prefix;
            }
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("ReturnProcessorDAO:getFileNamePrefix-------->Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                // Closing the objects
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception exp) {
            }
        }
        // No matching row yields an empty string, not null. The two file-processing methods treat
        // that as a found prefix and stop looking for one.
        return "";
    }

    /**
     * This method returns the file serial number in which the transaction has
     * been posted This method is useful to find about the file that is used to
     * post with and to update status and other information about file
     *
     * @param con Database Connection
     * @param batchSerialNo Serial number of the batch
     * @param batchRecNo Record number of the batch
     *
     * @return String Serial number of the file
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public String getFileSerialNo(Connection con, String batchSerialNo, String batchRecNo) throws SQLException {
        // Follows the detail record to its batch, and from the batch's ach_file_sr_no to the
        // ach_batch_files row, returning the serial number of the outgoing file that carried the
        // transaction. logReturnInformation keys the new return-file row and all of its per-entry
        // updates on this value.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "********************************************Start-->ReturnProcessorDAO:getFileSerialNo**********************");
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        /**
         * Query to Find the file serial number using the batch serial no and
         * record number from ach_batch_files against transaction. Basically
         * joins ach_batch_files,ach_batches,ach_batch_details
         */
        String SR_NO_QUERY = "select ach_batch_files.ach_file_sr_no from ach_batch_files,ach_batches,ach_batch_details where ach_batches.ach_batch_sr_no=ach_batch_details.ach_batch_sr_no and ach_batch_files.ach_file_sr_no =ach_batches.ach_file_sr_no and ach_batch_details.ach_batch_sr_no=? and ach_batch_details.ach_batch_rec_no=?";
        try {
            pstmt = con.prepareStatement(SR_NO_QUERY);
            pstmt.setString(1, batchSerialNo);
            pstmt.setString(2, batchRecNo);
            rs = pstmt.executeQuery();

            // A detail record whose batch has no file serial number finds no row here, because the
            // join needs ach_batches.ach_file_sr_no to equal a file's serial number.
            if (rs.next()) {
                String fileSrNo = rs.getString(1);
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("ReturnProcessorDAO:getFileSerialNo-------->File Serial No Got --- > ").append(fileSrNo).toString());
                return fileSrNo;
            } else {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        "ReturnProcessorDAO:getFileSerialNo--------->No File Sr No Found.....");
            }
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("ReturnProcessorDAO:getFileSerialNo------------>Exception : ").append(ex.getMessage()).toString());
            throw ex;

        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "*********************************************End-->ReturnProcessorDAO:getFileSerialNo***********************");
        }
        // An empty string means no file was found. logReturnInformation checks for exactly this,
        // after trimming, and then writes nothing.
        return "";
    }

    /**
     * Returns the single object of the class
     *
     * @return dao Object of ReturnProcessorDAO class
     *
     */
    public static ReturnProcessorDAO getInstance() {
        // The first call creates the instance and every later call returns that same object. Since
        // the class holds no other fields, sharing the instance carries no per-call state between
        // callers.
        if (dao == null) {
            dao = new ReturnProcessorDAO();
        }
        return dao;
    }

    /**
     * This method returns the Values of Institution Abbrevation
     *
     * @param con Database Connection
     *
     * @return String Value of Abbrevation
     * @throws Exception Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public String getInstitutionID(Connection con) throws Exception {
        //Query to find the Institution Abbrevation from System Variables
        String query = "select institution_abrv from system_variables";
        // Reads institution_abrv from the first row system_variables returns, with no WHERE clause
        // or ordering.
        Statement stmt = null;
        ResultSet rs = null;
        String instId = null;
        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(query);
            if (rs.next()) {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("Institution ID Found -- > ").append(rs.getString(1)).toString());
                // A blank or null value leaves instId null, and callers use null to mean no
                // override. processThisReturnFile and processThisNOCFile replace the file prefix
                // with this value only when it is non-null. A stored value such as '  ABC ' comes
                // back trimmed as 'ABC'.
                if (rs.getString(1) != null && !rs.getString(1).trim().equals("")) {
                    instId = rs.getString(1).trim();
                }
            }
        } catch (Exception ex) {
            // Unlike most methods here, the exception is logged and not rethrown, so a failed
            // query returns null and the caller carries on with the prefix it already had.
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
        } finally {
            // These closes are not wrapped in their own try, so an error from close() leaves the
            // method through its throws Exception clause.
            if (stmt != null) {
                stmt.close();
            }
            if (rs != null) {
                rs.close();
            }
        }
        return instId;
    }

    /**
     * This method return the batch information of the return file against
     * transactions This is the main method that processed the transaction and
     * return file
     *
     * @param con Database Connection
     * @param entry Transaction Data
     *
     * @return String Array containing information about batch serial number,
     * batch record number, transaction id,transaction type, ach batch external
     * id and batch type e.g. C, I, E, R
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     * @throws TransactionNotMatchedException Any Exception occurred during
     * processing will be trapped in this Exception Object.
     *
     */
    public String[] getOriginalTransactionId(Connection con, Entry entry) throws SQLException, TransactionNotMatchedException {
        // Matches a return entry to its original detail record on three values at once: trace
        // number, DFI account number and amount, with the trace number and amount first converted
        // by ACHUtil helpers. The main query only accepts rows that have no return code yet and
        // whose batch has been placed in a file. When it finds nothing, the second query decides
        // whether the entry repeats a transaction that was already returned.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "******************************Start-->ReturnProcessorDAO:getOriginalTransactionId*****************");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO:getOriginalTransactionId---->Entry Received : ").append(entry.toString()).toString());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        /**
         * Query to find the information about the batch against transaction
         * using trace no, amount and account no
         */
        String TRANS_QUERY = "SELECT D.ACH_BATCH_SR_NO,D.ACH_BATCH_REC_NO,D.TRANS_ID,D.TRANS_TYPE,B.ACH_EXT_BATCH_ID,E.ACH_BATCH_TYPE"
                + " FROM ACH_BATCH_DETAILS D,ACH_BATCHES B, ACH_EXT_BATCHES E"
                + " WHERE D.ACH_BATCH_SR_NO = B.ACH_BATCH_SR_NO AND B.ACH_EXT_BATCH_ID = E.ACH_EXT_BATCH_ID"
                + " AND D.TRACE_NO=? AND D.DFI_ACCOUNT_NO=? AND D.AMOUNT=? AND D.ACH_BAT_RET_CODE IS NULL "
                + " AND B.ACH_FILE_SR_NO IS NOT NULL";
        // Uses the same three match values as the main query but requires a return code, with no
        // batch or file join; a hit means the transaction exists and has already been returned.
        String CHK_QUERY = "SELECT ACH_BATCH_SR_NO,ACH_BATCH_REC_NO,TRANS_ID FROM ACH_BATCH_DETAILS WHERE TRACE_NO=? AND DFI_ACCOUNT_NO=?"
                + " AND AMOUNT=? AND ACH_BAT_RET_CODE IS NOT NULL";
        try {
            pstmt = con.prepareStatement(TRANS_QUERY);
            String tno = ACHUtil.getCountFromVal(entry.getTraceNumber()); // Convertring the trace no to non signed value
            pstmt.setString(1, tno);
            pstmt.setString(2, entry.getAccountNumber()); // setting account no in the prepared statement
            // The amount is passed through getAmountFromVal before binding, so the column is
            // compared with that helper's string form of the file amount. logFailedTransInfo
            // stores amounts with the same helper, so both tables hold the same form.
            String amount = ACHUtil.getAmountFromVal(entry.getAmount()); // setting amount in prepared statement
            pstmt.setString(3, amount);
            rs = pstmt.executeQuery();
            // Result layout shared with mapOriginalTransaction and read by both file-processing
            // methods: 0 batch serial no, 1 batch record no, 2 trans ID, 3 trans type, 4 external
            // batch ID, 5 batch type.
            String[] recNos = new String[6];
            // if our query retrieves a recors that means the transaction is found
            // otherwise it is not found which will throw exception
            if (rs.next()) {
                // Only the first row is used. The query has no ORDER BY, so if several open detail
                // records share a trace number, account and amount, the database decides which of
                // them matches.
                String batchSerialNo = rs.getString("ach_batch_sr_no");
                String batchRecNo = rs.getString("ach_batch_rec_no");
                String transId = rs.getString("trans_id");
                String extBatchId = rs.getString("ach_ext_batch_id");
                String batchType = rs.getString("ach_batch_type");
                String transType = rs.getString("trans_type");
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("ReturnProcessorDAO:getOriginalTransactionId--------->Transaction matched with Batch Serial No : ").append(batchSerialNo).append(" AND Batch Rec No : ").append(batchRecNo).append(" AND Trans Id -- > ").append(transId).append(" AND Trans Type -- > ").append(transType).append(" AND Ext Batch Id -- > ").append(extBatchId).append(" && AND Batch Type -- > ").append(batchType).toString());
                recNos[0] = batchSerialNo;
                recNos[1] = batchRecNo;
                recNos[2] = transId;
                recNos[3] = transType;
                recNos[4] = extBatchId;
                recNos[5] = batchType;
                return recNos;
            } else {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        "ReturnProcessorDAO:getOriginalTransactionId------>Transaction is not matched with any transaction in DB....");
                pstmt = con.prepareStatement(CHK_QUERY); // if transaction not found then finding about reason
                pstmt.setString(1, tno);
                pstmt.setString(2, entry.getAccountNumber());
                pstmt.setString(3, amount);
                rs = pstmt.executeQuery();
                // if transaction with ACH_BAT_RET_CODE is not null found tag this transaction as duplicate
                // other also tag it as not matched in the Entry object
                if (rs.next()) {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                            "ReturnProcessorDAO:getOriginalTransactionId------------>Transaction is duplicate...Already processed..");
                    // The fail code set here stays on the Entry after the exception.
                    // logReturnInformation later sees the non-blank code and writes the entry to
                    // ach_fail_trans, with D for an already returned transaction or N for no match
                    // at all.
                    entry.setFailCode("D");
                } else {
                    entry.setFailCode("N");
                }
                // Thrown in both cases, so a caller cannot tell the two apart from the exception
                // alone and has to read entry.getFailCode(). processThisReturnFile counts it as a
                // failed record and continues with the next entry.
                throw new TransactionNotMatchedException("Transaction Not Matched with any transactions in DB");
            }

        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("ReturnProcessorDAO:getOriginalTransactionId---->Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method returns an array list containing info of return file from
     * ach_origin_odfis and ach_odfis
     *
     * @param con Database Connection
     * @param odfiRoutingNo odfi routing number of the return entries
     *
     * @return ArrayList Containing return file info
     * @throws Exception Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public ArrayList getReturnFileNamingInfo(Connection con, String odfiRoutingNo) throws Exception {
        // Builds one ReturnFileInfoObj per origin configured for the routing number. Each object
        // combines the origin's return-file prefix, postfix and naming scheme with the last
        // processing date kept on the ach_odfis row. An empty list means the routing number has no
        // origins or no ach_odfis row.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ODFI Routing No Received -- > ").append(odfiRoutingNo).toString());
        String query = "select o.ach_origin_id,o.odfi_routing_no,o.ret_file_prefix,o.ret_file_postfix,o.ret_file_scheme, a.return_lproc_on from ach_origin_odfis o, ach_odfis a where a.odfi_routing_no = o.odfi_routing_no and o.odfi_routing_no=?";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement(query);
            pstmt.setString(1, odfiRoutingNo);
            rs = pstmt.executeQuery();
            ArrayList list = new ArrayList();
            while (rs.next()) {
                ReturnFileInfoObj retInfoObj = new ReturnFileInfoObj();
                // Every object gets the routing number passed in rather than the one read from the
                // row; the WHERE clause makes the two equal.
                retInfoObj.setOdfiRoutingNo(odfiRoutingNo);
                String originId = rs.getString("ach_origin_id");
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("Origin Id -- > ").append(originId).toString());
                // Blank values are not copied, so the corresponding getters keep whatever the
                // object held before. Only the origin ID is trimmed before the blank test; the
                // other fields are tested as stored, so a value made only of spaces is kept.
                if (originId != null && !originId.trim().equals("")) {
                    retInfoObj.setOriginId(originId);
                }
                String retFilePrefix = rs.getString("ret_file_prefix");
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("Return File Prefix -- > ").append(retFilePrefix).toString());
                if (retFilePrefix != null && !retFilePrefix.equals("")) {
                    retInfoObj.setFileNamePrefix(retFilePrefix);
                }
                String retFilePostfix = rs.getString("ret_file_postfix");
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("Return File postfix -- > ").append(retFilePostfix).toString());
                if (retFilePostfix != null && !retFilePostfix.equals("")) {
                    retInfoObj.setFileNamePostfix(retFilePostfix);
                }
                String retFileScheme = rs.getString("ret_file_scheme");
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("Return File Scheme -- > ").append(retFileScheme).toString());
                if (retFileScheme != null && !retFileScheme.equals("")) {
                    retInfoObj.setFileNameScheme(retFileScheme);
                }
                String lastProcessedOn = rs.getString("return_lproc_on");
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("Return Last Processed On -- > ").append(lastProcessedOn).toString());
                // getReturnFileRegExpressions starts its day-by-day loop from this value. If it is
                // left unset and the getter returns null, that method falls back to the current
                // date.
                if (lastProcessedOn != null && !lastProcessedOn.equals("")) {
                    retInfoObj.setLastProcessedOn(lastProcessedOn);
                }
                list.add(retInfoObj);
            }
            return list;
        } catch (Exception ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method returns an array list containing regular exression of return
     * file information from ach_origin_odfis and ach_odfis
     *
     * @param con Database Connection
     * @param odfiRoutingNo odfi routing number of the return entries
     * @param retInfoObj Object containing return file info
     *
     * @return ArrayList Containing return file regular expression information
     * @throws Exception Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public ArrayList getReturnFileRegExpressions(Connection con, String odfiRoutingNo, ReturnFileInfoObj retInfoObj) throws Exception {
        // Produces one file-name pattern per calendar day, asking ACHUtil for a pattern built from
        // the stored prefix, scheme and postfix plus that day. The loop runs while
        // DateUtil.isBeforeOrEqualCurrentDate accepts the date and advances one day at a time. If
        // that check accepts dates up to today, a start date three days back yields four patterns:
        // that day, the next two days and today.
        ArrayList regExpList = new ArrayList();
        // building the regular expression with the given information and returning an array list
        String lastProcessedOn = retInfoObj.getLastProcessedOn();
        if (lastProcessedOn == null) {
            // The fallback is formatted as yyyy-MM-dd, the string form the loop then passes to
            // DateUtil for the comparison and to getDateAfter1Day.
            lastProcessedOn = DateUtil.getCurrentDate("yyyy-MM-dd");
        }
        while (DateUtil.isBeforeOrEqualCurrentDate(lastProcessedOn)) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("Getting the regular Expression:: File Name Prefix -- > ").append(retInfoObj.getFileNamePrefix()).append("\n").append("File Name Postfix --> ").append(retInfoObj.getFileNamePostfix()).append("\n").append("File Name Scheme -- > ").append(retInfoObj.getFileNameScheme()).append("\n").append("Last Processed On -- > ").append(lastProcessedOn).toString());
            String regExp = ACHUtil.getReturnFileRegExpression(retInfoObj.getFileNamePrefix(), retInfoObj.getFileNameScheme(), retInfoObj.getFileNamePostfix(), lastProcessedOn);
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("Regular Expression built -- > ").append(regExp).toString());
            regExpList.add(regExp);
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "Going to add one more day in lastProcessedOn...");
            // Advancing the date is what ends the loop. A start date that the check rejects from
            // the outset gives an empty list.
            lastProcessedOn = DateUtil.getDateAfter1Day(lastProcessedOn);
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("Date after 1 day -- > ").append(lastProcessedOn).toString());
        }
        return regExpList;
    }

    /**
     * This method returns the SEC Code of the transaction for further
     * processing.
     *
     * @param con Database Connection
     * @param batchSerialNo Serial number of the batch
     * @param batchRecNo Record number of the batch
     *
     * @return String The SEC Code
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public String getTransactionSecCode(Connection con, String batchSerialNo, String batchRecNo) throws SQLException {
        // Returns the SEC code stored on the batch that holds the given detail record.
        // processThisReturnFile compares it with the SEC code in the return batch header and
        // rejects a return file whose batch does not agree with the original one.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "******************************Start-->ReturnProcessorDAO:getTransactionSecCode*********************");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO:getTransactionSecCode---->BatchSerial No Received -- > ").append(batchSerialNo).append(" AND Batch rec no -- > ").append(batchRecNo).toString());
        String MATCH_QUERY = "select ach_batches.ach_sec_code from ach_batches,ach_batch_details where ach_batches.ach_batch_sr_no = ach_batch_details.ach_batch_sr_no and ach_batch_details.ach_batch_sr_no=? and ach_batch_details.ach_batch_rec_no=?";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement(MATCH_QUERY);
            pstmt.setString(1, batchSerialNo);
            pstmt.setString(2, batchRecNo);
            rs = pstmt.executeQuery();
            // checking whethere the query returned the record or not
            if (rs.next()) {
                String secCode = rs.getString(1);
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("ReturnProcessorDAO:getTransactionSecCode--------------->Got the SEC Code -- > ").append(secCode).toString());
                return secCode;
            } else {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        "ReturnProcessorDAO:getTransactionSecCode----------->No SEC Code Returned from query.....");
            }
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("ReturnProcessorDAO:getTransactionSecCode--------------->Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
        }
        // An empty string means no such detail record. Whenever the header carries a non-blank SEC
        // code, this never matches, so processThisReturnFile rejects the file.
        return "";
    }

    /**
     * This method returns the value from DB by executing the passed query as
     * statement
     *
     * @param con Database Connection
     * @param query Query to return the value
     *
     * @return String value retrieved from DB
     * @throws Exception Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public String getValue(Connection con, String query) throws Exception {
        // Runs a complete SQL text and returns the first column of the first row, trimmed. Null
        // comes back both when there are no rows and when that column is null, so callers cannot
        // tell those cases apart.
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
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * This method returns the list of values from DB by executing the passed
     * query as statement
     *
     * @param conn Database Connection
     * @param query Query to return the value
     *
     * @return String [] Values retrieved from DB
     * @throws Exception Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public String[] getValues(Connection conn, String query) throws Exception {
        // Returns every column of the first row as untrimmed strings, in select-list order;
        // further rows are ignored and no rows gives null. For example, a query selecting three
        // columns returns an array of length three, with null elements for null columns.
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
                // The array is sized from the result metadata, so its length always equals the
                // number of selected columns. JDBC column indexes start at 1, hence i + 1.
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
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Executes the passed update with the given values bound as parameters.
     */
    private void executeQuery(Connection conn, String query, Object[] params) throws Exception {
        // Parameterised counterpart of the public executeQuery: the values in params are bound to
        // the ? placeholders in order through prepare, so they never need quoting in the SQL text.
        // processThisReturnFile uses it for each of its funds-batch updates.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Query Received -- > ").append(query).toString());
        PreparedStatement pstmt = null;
        try {
            pstmt = prepare(conn, query, params);
            pstmt.executeUpdate();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Query has been executed successfully");
        } catch (Exception ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns the first value of the passed query with the given values bound
     * as parameters.
     */
    private String getValue(Connection con, String query, Object[] params) throws Exception {
        // Delegates to the parameterised getValues and trims the first column. Null is returned
        // when there is no row, when the result has zero columns, or when the first column is
        // null.
        String[] vals = getValues(con, query, params);
        return (vals != null && vals.length > 0 && vals[0] != null) ? vals[0].trim() : null;
    }

    /**
     * Returns the values of the first row of the passed query with the given
     * values bound as parameters.
     */
    private String[] getValues(Connection conn, String query, Object[] params) throws Exception {
        // Same first-row behaviour as the public getValues, but with bound parameters and without
        // per-column logging. processThisReturnFile reads funds-batch counters through it and
        // relies on the column order of its select list.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Query -- > ").append(query).toString());
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = prepare(conn, query, params);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                ResultSetMetaData rsmtdt = rs.getMetaData();
                String[] values = new String[rsmtdt.getColumnCount()];
                for (int i = 0; i < rsmtdt.getColumnCount(); i++) {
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
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Binds each element of params with setObject at position i + 1, so the array order must
     * follow the placeholder order in the SQL. For example, {status, fundsBatchNo, srNo} fills
     * status_id, funds_batch_no and sr_no in that order. The caller owns the returned statement
     * and must close it, as both callers do in their finally blocks. A null array fails on
     * params.length before anything is bound.
     */
    private PreparedStatement prepare(Connection conn, String query, Object[] params) throws SQLException {
        PreparedStatement pstmt = conn.prepareStatement(query);
        for (int i = 0; i < params.length; i++) {
            pstmt.setObject(i + 1, params[i]);
        }
        return pstmt;
    }

    /**
     * This method checks whether the transaction has already been processed or
     * not
     *
     * @param con Database Connection
     * @param batchSerialNo Serial Number of the batch
     * @param batchRecNo Record Number of the batch
     *
     * @return boolean true or false
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    private boolean isAlreadyProcessedTrans(Connection con, String batchSerialNo, String batchRecNo) throws SQLException {
        // True means there is no detail row for this serial and record number whose return code is
        // still null. That covers both a row that already has a return code and a row that does
        // not exist at all. updateTransactionStatus calls this just before writing the return code
        // and turns true into AlreadyProcessedTransException.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "***********************************Start-->ReturnProcessorDAO:isAlreadyProcessedTrans**********************");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO------->Inside isAlreadyProcessedTrans----->Batch Serial No : ").append(batchSerialNo).append(" AND Batch Rec No : ").append(batchRecNo).toString());
        // Starts as true so that an empty result, the only case that leaves it unchanged, counts
        // as already processed.
        boolean alreadyProcessed = true;  // true means transaction is already processed
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Query to check whether a transaction is already prcessed or not
        String query = "select trans_id from ach_batch_details where ach_batch_sr_no=? and ach_batch_rec_no=? and ach_bat_ret_code is null";
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO------->Query to check transaction--> ").append(query).toString());
        try {
            pstmt = con.prepareStatement(query);
            pstmt.setString(1, batchSerialNo);
            pstmt.setString(2, batchRecNo);
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO----------->Executing the Query......");
            rs = pstmt.executeQuery();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO-------------->Query executed successfully....");
            // checks whether record has been rendered by query or not
            // if yes then transaction id not already processed otherwise
            // transaction is already processed
            if (rs.next()) {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        "ReturnProcessorDAO--------------->Resultset has record ;) It means transaction is not processed already....");
                alreadyProcessed = false;
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("ReturnProcessorDAO------->Returning the result --> ").append(alreadyProcessed).toString());
            return alreadyProcessed;
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("ReturnProcessorDAO-----> oooops Exception has occured :( ----> ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "***********************************End-->ReturnProcessorDAO:isAlreadyProcessedTrans**********************");
        }
    }

    /**
     * This method updates and log the information about noc and corrected data
     * in the account registration
     *
     * @param con Database Connection
     * @param accountSrNo Serial number of the account
     * @param nocCode NOC code e.g. C01, C06
     * @param correctedData The corrected data
     *
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public void logAccountRegNocInfo(Connection con, String accountSrNo, String nocCode, String correctedData) throws SQLException {
        // Stores the NOC code and corrected data on the ach_accounts row identified by
        // accountSrNo. For batch type R, processThisNOCFile passes the matched transaction's trans
        // ID as that serial number. A serial number that matches no row updates nothing and raises
        // no error.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Info Received : account Serial NO -- > ").append(accountSrNo).append(" NOC Code -- > ").append(nocCode).append(" Corrected Data -- > ").append(correctedData).toString());
        String qry = "update ach_accounts set ach_noc_code=?,noc_corrected_data=? where ach_acct_sr_no=?";
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(qry);
            pstmt.setString(1, nocCode);
            pstmt.setString(2, correctedData);
            pstmt.setString(3, accountSrNo);
            pstmt.executeUpdate();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "Record Updated successfully......");
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
            throw ex;
        } catch (Exception exp) {
            // Only SQLException is rethrown. Any other exception, such as a runtime error from the
            // driver, is logged and swallowed, so the caller continues as if the update had
            // succeeded.
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(exp.getMessage()).toString());
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method logs the information of failed transaction in DB on the basis
     * of reason code from return file and transaction information from DB
     *
     * @param con Database Connection
     * @param entry Entry Object
     * @param fileSrNo Serial number of the batch file
     * @param retFileSrNo Serial umber of the Return file
     *
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public void logFailedTransInfo(Connection con, Entry entry, String fileSrNo, String retFileSrNo) throws SQLException {
        // Writes one ach_fail_trans row for a return entry that could not be applied, plus one
        // ach_fail_tr_adens row holding its addenda details. Both rows are keyed by the original
        // file serial number, the return file number and a new fail transaction number.
        // logReturnInformation calls this for each entry that carries a fail code.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "****************************************Start-->logFailedTransInfo***************************");
        String MAX_FAIL_TRANS_NO = "select max(ach_fail_trans_no) from ach_fail_trans where ach_file_sr_no=? and ach_ret_file_no=?";  //Query to find the maximum failed transaction number
        /**
         * Query to insert the information into ach_fail_trans table
         */
        String BATCH_INSERT_QRY = "insert into ach_fail_trans(ach_fail_trans_no,trans_id,ach_fail_code,ach_file_sr_no,ach_ret_file_no,ach_bat_ret_code,ach_trans_code,is_addenda_exists,ret_trace_no,rdfi_routing_no,dfi_account_no,amount,receiver_name,discretion_data,trace_no) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        /**
         * Query to insert the information in ach_fail_tr_adens about addenda
         */
        String ADDENDA_INSERT_QRY = "insert into ach_fail_tr_adens(ach_file_sr_no,ach_ret_file_no,ach_fail_trans_no,payment_info,date_of_death,trace_no) values (?,?,?,?,?,?)";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        // Only the first addenda is used. An entry without addenda fails here, with an exception
        // from get(0), before any statement is prepared.
        Addenda addenda = (Addenda) (entry.getAddendaList().get(0));
        try {
            pstmt = con.prepareStatement(MAX_FAIL_TRANS_NO);
            pstmt.setString(1, fileSrNo);
            pstmt.setString(2, retFileSrNo);
            rs = pstmt.executeQuery();
            // Numbering restarts at 1 for each pair of file serial number and return file number.
            // With a current maximum of 4 the new row gets 5; with no rows yet, max() returns null
            // and the row gets 1.
            String failTransNo = "1";
            // checking the result set to find previous failed transaction increments
            // the value if exists otherwise assign 1
            if (rs.next() && rs.getString(1) != null) {
                long nextFailTransNo = Long.parseLong(rs.getString(1)) + 1;
                failTransNo = String.valueOf(nextFailTransNo);
            }
            pstmt = con.prepareStatement(BATCH_INSERT_QRY); // setting information in the query parameters.
            pstmt.setString(1, failTransNo);
            pstmt.setString(2, entry.getTransID());
            pstmt.setString(3, entry.getFailCode());
            pstmt.setString(4, fileSrNo);
            pstmt.setString(5, retFileSrNo);
            pstmt.setString(6, addenda.getRetReasonCode());
            pstmt.setString(7, entry.getTransactionCode());
            // is_addenda_exists is always written as Y, since the addenda row below is inserted in
            // the same call.
            pstmt.setString(8, "Y");
            pstmt.setString(9, entry.getRetTraceNo());
            // rdfi_routing_no comes from getRecDFIId, which logReturnInformation sets from the
            // return batch header's origin DFI just before calling this method.
            pstmt.setString(10, entry.getRecDFIId());
            pstmt.setString(11, entry.getAccountNumber());
            pstmt.setString(12, ACHUtil.getAmountFromVal(entry.getAmount()));
            pstmt.setString(13, entry.getIndividualName());
            pstmt.setString(14, entry.getDsyData());
            // The trace number and amount go through the same ACHUtil conversions used when
            // matching, so these columns hold the same string form as ach_batch_details.
            pstmt.setString(15, ACHUtil.getCountFromVal(entry.getTraceNumber()));
            pstmt.executeUpdate();
            pstmt = con.prepareStatement(ADDENDA_INSERT_QRY);
            pstmt.setString(1, fileSrNo);
            pstmt.setString(2, retFileSrNo);
            // The addenda row reuses failTransNo, which links it to the ach_fail_trans row
            // inserted just above.
            pstmt.setString(3, failTransNo);
            // Blank payment info and a blank date of death are stored as SQL NULL rather than as
            // empty strings.
            if (null != addenda.getPaymentInfo() && !addenda.getPaymentInfo().trim().equals("")) {
                pstmt.setString(4, addenda.getPaymentInfo());
            } else {
                pstmt.setNull(4, Types.NULL);
            }
            if (addenda.getDateOfDeath() != null && !addenda.getDateOfDeath().trim().equals("")) {
                pstmt.setString(5, addenda.getDateOfDeath());
            } else {
                pstmt.setNull(5, Types.NULL);
            }
            pstmt.setString(6, ACHUtil.getCountFromVal(addenda.getTraceNumber()));
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("ReturnProcessorDAO:logFailedTransInfo----------------->Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "**************************************End--->logFailedTransInfo*****************************");
        }
    }

    /**
     * This method logs the information about NOC in MCP DB
     *
     * @param con Database Connection
     * @param entry Entry Object
     *
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public void logNOCInformation(Connection con, Entry entry) throws SQLException {
        // Appends a row to ach_nocs for the original detail record, recording the NOC trace
        // number, the change code from the first addenda and the corrected data. It reads the
        // batch serial and record numbers from the Entry, so processThisNOCFile must have copied
        // the matched values into the entry first.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "*************************************Start--->ReturnProcessorDAO:logNOCInformation**************************");
        /**
         * Query to return the maximum NOC record number of the transaction
         */
        String MAX_NOC_NO = "select max(ach_noc_rec_no) from ach_nocs where ach_batch_sr_no=? and ach_batch_rec_no=?";
        /**
         * Query to insert the information into ach_nocs table about noc of
         * transactions
         */
        String INSERT_QRY = "insert into ach_nocs(ach_batch_sr_no,ach_batch_rec_no,ach_noc_rec_no,noc_trace_no,ach_noc_code,corrected_data) values(?,?,?,?,?,?)";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement(MAX_NOC_NO);
            pstmt.setString(1, entry.getBatchSerialNo());
            pstmt.setString(2, entry.getBatchRecNo());
            rs = pstmt.executeQuery();
            // Record numbers count per detail record. With two NOCs already logged for this serial
            // and record number, max() returns 2 and the new row gets 3; with none, max() yields
            // null and the row gets 1.
            String nocRecNo = "1";
            // checking whehter the query result to returned the maximum value of record increment, otherwise assigning value 1
            if (rs.next() && rs.getString(1) != null) {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("ReturnProcessorDAO:logNOCInformation--------->Max NOC Rec No Found -- > ").append(nocRecNo).toString());
                long recno = Long.parseLong(rs.getString(1).trim()) + 1;
                nocRecNo = String.valueOf(recno);
            }
            // setting the parameters in the query and executing the query
            Addenda addenda = (Addenda) entry.getAddendaList().get(0);
            pstmt = con.prepareStatement(INSERT_QRY);
            pstmt.setString(1, entry.getBatchSerialNo());
            pstmt.setString(2, entry.getBatchRecNo());
            pstmt.setString(3, nocRecNo);
            pstmt.setString(4, entry.getRetTraceNo());
            pstmt.setString(5, addenda.getRetReasonCode());
            pstmt.setString(6, addenda.getCorrectedData());
            pstmt.executeUpdate();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO:logNOCInformation---------->NOC Information logged successfully.");
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("ReturnProcessorDAO:logNOCInformation------------------>Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception exp) {
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "**************************************End--->ReturnProcessorDAO:logNOCInformation********************************");

        }
    }

    /**
     * This method logs the information about Return File in MCP DB
     *
     * @param con Database Connection
     * @param achObj The ACH Object
     *
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     * @throws InvalidReturnFileException when the file date or time does not
     * parse.
     *
     */
    public void logReturnInformation(Connection con, ACH achObj) throws SQLException, InvalidReturnFileException {
        // Records a processed return file against the outgoing file it answers. It finds that file
        // through one successful entry, inserts an ach_return_files row with the next return
        // number, stamps each entry's detail row with the file and return numbers, and logs the
        // failed entries. When the fail count is set and the return file holds as many entries as
        // the original file, it also marks the original file's status. Entry batch numbers, fail
        // codes and the header's fail count are all read as processThisReturnFile left them.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "***************************************Start-->ReturnProcessorDAO:logReturnInformation***************");
        // The original file is located through the entry that ACHUtil.getSuccessfulTrans picks, so
        // that entry must carry batch serial and record numbers from a successful match. The
        // single file serial number found from it is applied to each entry in the loop below.
        Entry entry = ACHUtil.getSuccessfulTrans(achObj);
        FileHeader fheader = achObj.getFileHeader();
        FileControl fcontrol = achObj.getFileControl();
        String fileSrNo = getFileSerialNo(con, entry.getBatchSerialNo(), entry.getBatchRecNo());
        // Without a file serial number nothing is written and the method returns normally, so a
        // caller cannot tell from the result that the return file was not logged.
        if (fileSrNo.trim().equals("")) {
            return;
        }
        String MAX_RET_NO = "select max(ach_ret_file_no) from ach_return_files where ach_file_sr_no=?";
        String INSERT_QUERY = "insert into ach_return_files(ach_file_sr_no,ach_ret_file_no,user_id,ach_file_date,ach_file_id,ach_file_time,ach_file_name,tot_batches,tot_dr_amount,tot_cr_amount,tot_records,hash_entry,nblocks,ach_file_status) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        String UPDATE_RETURN_FILE = "update ach_return_files set tot_fail_records=? where ach_file_sr_no=? and ach_ret_file_no=?";
        String ENTRIES_QRY = "select count(*) from ach_batch_details d,ach_batches b,ach_batch_files f where d.ach_batch_sr_no = b.ach_batch_sr_no and b.ach_file_sr_no = f.ach_file_sr_no and f.ach_file_sr_no=?";
        String UPDATE_FILE_STATUS = "update ach_batch_files set ach_file_status=?,processed_date=?,processed_time=? where ach_file_sr_no=?";
        PreparedStatement statement = null;
        ResultSet rs = null;
        ResultSet entryCountRs = null;
        int totalEntries = 0;
        try {
            statement = con.prepareStatement(MAX_RET_NO);
            statement.setString(1, fileSrNo);
            rs = statement.executeQuery();
            // Return files are numbered per original file. If two return files are already logged
            // for it, max() gives 2 and this one becomes 3; the first return file gets 1.
            long retNo = 1;
            if (rs.next()) {
                if (null != rs.getString(1)) {
                    retNo = Long.parseLong(rs.getString(1).trim()) + 1;
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                            new StringBuffer().append("ReturnProcessorDAO:logReturnInformation---->Got Max Ret File No -- > ").append((retNo - 1)).toString());
                }
            }
            // Counts the detail records across all batches of the original file. This total is
            // compared later with the number of entries in the return file.
            statement = con.prepareStatement(ENTRIES_QRY);
            statement.setString(1, fileSrNo);
            entryCountRs = statement.executeQuery();

            if (entryCountRs.next()) {
                if (entryCountRs.getString(1) != null) {
                    // totalEntries stays 0 only if the count query returns no row or a null value.
                    totalEntries = Integer.parseInt(entryCountRs.getString(1));
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                            new StringBuffer().append("ReturnProcessorDAO:logReturnInformation----->Total Entries against file -- > ").append(totalEntries).toString());
                }
            }
            statement = con.prepareStatement(INSERT_QUERY);
            statement.setString(1, fileSrNo);
            statement.setString(2, String.valueOf(retNo));
            statement.setString(3, fheader.getUserId());
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO:logReturnInformation---------->Calling DateUtil.formatDate.....");
            // A ParseException from formatting the header date or time is mapped to
            // InvalidReturnFileException in the catch below. A malformed header therefore stops
            // the method after the two lookups have run but before the insert executes.
            String date = DateUtil.formatDate(fheader.getFileDate(), "yyyy-MM-dd", "yyMMdd");
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("ReturnProcessorDAO:logReturnInformation-------->Formatted Date : ").append(date).toString());
            statement.setString(4, date);
            statement.setString(5, fheader.getFileIDModifier());
            // A blank file time is stored as NULL; otherwise it is reformatted using the HH:mm:ss
            // and HHmm patterns.
            if (fheader.getFileTime() == null || fheader.getFileTime().trim().equals("")) {
                statement.setNull(6, Types.NULL);
            } else {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        "ReturnProcessorDAO:logReturnInformation-------------->Calling DateUtil.formatTime........");
                String time = DateUtil.formatTime(fheader.getFileTime(), "HH:mm:ss", "HHmm");
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("ReturnProcessorDAO:logReturnInformation----------->Formatted Time : ").append(time).toString());
                statement.setString(6, time);
            }
            statement.setString(7, fheader.getFileName());
            statement.setString(8, fcontrol.getBatchCount());
            statement.setString(9, ACHUtil.getAmountFromVal(fcontrol.getTotalDebit()));
            statement.setString(10, ACHUtil.getAmountFromVal(fcontrol.getTotalCredit()));
            // Counts and amounts from the file control record pass through the same ACHUtil
            // conversions used elsewhere, while the batch count and entry hash are stored as read.
            statement.setString(11, ACHUtil.getCountFromVal(fcontrol.getEntryCount()));
            statement.setString(12, fcontrol.getEntryHash());
            statement.setString(13, ACHUtil.getCountFromVal(fcontrol.getBlockCount()));
            // The new return file row always starts with status P.
            statement.setString(14, "P");
            statement.executeUpdate();
            List batches = achObj.getBatchList();
            for (int i = 0; i < batches.size(); i++) {
                Batch batch = (Batch) batches.get(i);
                // Batches of type F are skipped here. For every other batch, each entry's detail
                // row gets the file and return numbers. Entries with a non-blank fail code, left
                // as D or N by getOriginalTransactionId, are also written to the failure tables.
                if (!batch.getBatchType().trim().equalsIgnoreCase("F")) {
                    List entries = batch.getEntries();

                    for (int j = 0; j < entries.size(); j++) {
                        Entry aentry = (Entry) entries.get(j);
                        // The return number is passed as a string, the same value used for the
                        // ach_return_files row inserted above, so the detail record can be joined
                        // back to this return file.
                        updateTransactionInformation(con, aentry.getBatchSerialNo(), aentry.getBatchRecNo(), fileSrNo, String.valueOf(retNo));
                        if (null != aentry.getFailCode() && !aentry.getFailCode().trim().equals("")) {
                            // The receiving DFI ID logged with the failure is taken from the
                            // origin DFI in the return batch's header, replacing whatever the
                            // entry held.
                            aentry.setRecDFIId(batch.getBatchHeader().getOrigDFI());
                            logFailedTransInfo(con, aentry, fileSrNo, String.valueOf(retNo));
                        }
                    }
                }
            }

            // The fail count that processThisReturnFile stored is compared as text. Only a value
            // other than the string 0 updates tot_fail_records and leads on to the check that can
            // close the original file.
            if (!(achObj.getFileHeader().getTotalFailRecords().equals("0"))) {


                // tot_fail_records receives the header's count exactly as stored, as a string.
                statement = con.prepareStatement(UPDATE_RETURN_FILE);
                statement.setString(1, achObj.getFileHeader().getTotalFailRecords());
                statement.setString(2, fileSrNo);
                statement.setString(3, String.valueOf(retNo));
                statement.executeUpdate();


                // Counts the entries of every batch in the return file, including batches skipped
                // in the loop above. For example, an original file of 10 detail records answered
                // by a return file with 10 entries sets the original file's status to P; 9 entries
                // leave it unchanged.
                int totalRetEntries = 0;
                batches = achObj.getBatchList();
                for (int i = 0; i < batches.size(); i++) {
                    Batch batch = (Batch) batches.get(i);
                    totalRetEntries += (batch.getEntries()).size();
                }
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("ReturnProcessorDAO:logReturnInformation------->Total Return Entries in File--> ").append(totalRetEntries).toString());
                if (totalEntries == totalRetEntries) {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                            "ReturnProcessorDAO:logReturnInformation------>All transactions failed in this file.....");
                    statement = con.prepareStatement(UPDATE_FILE_STATUS);
                    statement.setString(1, "P");
                    // processed_date and processed_time come from the current clock, with the time
                    // formatted as HH:mm.
                    statement.setString(2, DateUtil.getCurrentDate());
                    statement.setString(3, DateUtil.getCurrentTime("HH:mm"));
                    statement.setString(4, fileSrNo);
                    statement.executeUpdate();
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                            "ReturnProcessorDAO:logReturnInformation--------->File status updated to processed.....");
                }
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO:logReturnInformation----->Information logged successfully....");

        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("ReturnProcessorDAO:logReturnInformation------>Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } catch (ParseException pex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("ReturnProcessorDAO:logReturnInformation---------->Parse Exception : ").append(pex.getMessage()).toString());
            // Wrapping keeps the parse failure as the cause while presenting it to callers as an
            // invalid return file.
            throw new InvalidReturnFileException(pex);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (statement != null) {
                    statement.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method finds and maps the return information with the original
     * transaction transaction using the transaction itself
     *
     * @param con Database Connection
     * @param entry Transaction data
     *
     * @return String [] containing transaction info
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     * @throws TransactionNotMatchedException
     *
     */
    public String[] mapOriginalTransaction(Connection con, Entry entry) throws SQLException, TransactionNotMatchedException {
        // Looser match used for NOC entries. Only the trace number and DFI account number are
        // compared, with no amount, return-code or file filter. Rows are sorted by batch serial
        // and record number descending, so the highest-numbered detail record wins when several
        // share the same trace number and account. The batch type and external batch ID are then
        // fetched separately through getBatchType.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "*******************************Start-->mapOriginalTransaction******************************************");
        //Query to find the Batch Information of the transaction
        String MATCH_QUERY = "select ach_batch_sr_no,ach_batch_rec_no,trans_id,trans_type from ach_batch_details where trace_no=? and dfi_account_no=? "
                + "order by ach_batch_sr_no desc,ach_batch_rec_no desc";
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            pstmt = con.prepareStatement(MATCH_QUERY);
            String tno = ACHUtil.getCountFromVal(entry.getTraceNumber());
            pstmt.setString(1, tno);
            pstmt.setString(2, entry.getAccountNumber());
            rs = pstmt.executeQuery();

            // checks whether the query returned the record or not
            if (rs.next()) {
                String[] recNos = new String[6];
                // A row with a null serial or record number is treated the same as no row at all,
                // so processThisNOCFile rejects the whole NOC file.
                if (rs.getString("ach_batch_sr_no") == null || rs.getString("ach_batch_rec_no") == null) {
                    throw new TransactionNotMatchedException("Invalid NOC File------>Transaction Not matched");
                }
                recNos[0] = rs.getString("ach_batch_sr_no");
                recNos[1] = rs.getString("ach_batch_rec_no");
                recNos[2] = rs.getString("trans_id");
                recNos[3] = rs.getString("trans_type");
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        new StringBuffer().append("ReturnProcessorDAO:mapOriginalTransaction------>Transaction Mapped with Batch Serial No -- > ").append(recNos[0]).append(" and Rec No -- > ").append(recNos[1]).append(" and Trans Id -- > ").append(recNos[2]).append(" and Trans Type -- > ").append(recNos[3]).toString());
                // This separate lookup by batch serial number fills positions 4 and 5, which
                // getOriginalTransactionId gets from its own join in the same query.
                String[] batchType = getBatchType(con, recNos[0]); // getting the information abot external transaction
                // When getBatchType finds no external-batch row, positions 4 and 5 stay null.
                // processThisNOCFile checks position 5 for null before branching, so such an entry
                // is matched but its change is neither logged nor forwarded.
                if (batchType != null) {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                            new StringBuffer().append("ReturnProcessorDAO:mapOriginalTransaction---->Ext Batch Id -- > ").append(batchType[0]).append(" && Batch Type -- > ").append(batchType[1]).toString());
                    recNos[4] = batchType[0];
                    recNos[5] = batchType[1];
                }
                return recNos;
            } else {
                throw new TransactionNotMatchedException("Invalid NOC File------>Transaction Not matched");
            }
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("ReturnProcessorDAO:mapOriginalTransaction-------->Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (pstmt != null) {
                    pstmt.close();
                }

            } catch (Exception exp) {
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "***************************End--->ReturnProcessorDAO:mapOriginalTransaction***************************");

        }
    }

    /**
     * This is the method which is called that updates the status of account
     * registration transaction with the return code received with return file
     *
     * @param con Database Connection
     * @param accountSrNo Serial number of the account
     * @param returnCode Return code of the transaction
     *
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public void processAccountRegTrans(Connection con, String accountSrNo, String returnCode) throws SQLException {
        // Writes the return code onto an ach_accounts row and, for any code other than R00, also
        // sets verify_status to F in the same statement. For R03 the query becomes update
        // ach_accounts set verify_status='F',ach_bat_ret_code=? where ach_acct_sr_no=?. For R00
        // the verify_status part is left out, so the status keeps its current value.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO:processAccountRegTrans--> Arguments Account Sr NO --> ").append(accountSrNo).append(" && Return Code -- > ").append(returnCode).toString());
        String qry = "update ach_accounts set ";
        // returnCode must be non-null, because trim() runs before the try, so a null code fails
        // with an exception that the catch blocks below never see.
        if (!returnCode.trim().equalsIgnoreCase("R00")) {
            qry = new StringBuffer().append(qry).append("verify_status='F',").toString();
        }
        qry = new StringBuffer().append(qry).append("ach_bat_ret_code=?").append(" where ach_acct_sr_no=?").toString();
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Query -- > ").append(qry).toString());
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(qry);
            pstmt.setString(1, returnCode);
            pstmt.setString(2, accountSrNo);
            pstmt.executeUpdate();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO:processAccountRegTrans--> Record updated successfully....");
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
            throw ex;
        } catch (Exception exp) {
            // As in logAccountRegNocInfo, only SQLException reaches the caller; other exceptions
            // are logged and dropped.
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(exp.getMessage()).toString());
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method processes the noc transactions in external related to MCP
     * using procedure
     *
     * @param con Database Connection
     * @param nocApiName NOC Procedure Name
     * @param transId Trans Id of the transaction
     * @param nocCode Reason code of the transaction
     * @param correctedData Corrected Data
     *
     * @throws InvalidConfigException Any Exception occurred during processing
     * will be trapped in this Exception Object.
     *
     */
    public void processExternalNocTrans(Connection con, String nocApiName, String transId, String nocCode, String correctedData) throws InvalidConfigException {
        // Calls a configured stored procedure on an external database with three string arguments:
        // trans ID, NOC code and corrected data. The procedure name comes from configuration and
        // is written into the JDBC call escape as text, not bound as a parameter. For example, a
        // name of ' PROC_X ' gives {call PROC_X(?,?,?)}.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Got Trans Id -- > ").append(transId).append(" && NOC Code -- > ").append(nocCode).append(" && Corrected Data--> + ").append(correctedData).toString());
        CallableStatement cstmt = null;
        // Query to execute the noc procedure in external system related to MCP.
        String qry = new StringBuffer().append("{call ").append(nocApiName.trim()).append("(?,?,?)}").toString();
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Query -- > ").append(qry).toString());
        try {
            cstmt = con.prepareCall(qry);
            cstmt.setString(1, transId);
            cstmt.setString(2, nocCode);
            cstmt.setString(3, correctedData);
            // executing the prepared call
            cstmt.executeUpdate();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "Procedure Call successful......");
        } catch (Exception ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
            // Every failure, including a bad procedure name or a driver error, becomes
            // InvalidConfigException. Both file-processing methods catch that type, record the
            // external batch ID and move on to the next entry.
            throw new InvalidConfigException(ex);
        } finally {
            try {
                if (cstmt != null) {
                    cstmt.close();
                }
                // The connection passed in is closed here along with the statement, so it belongs
                // to this call. The callers open a fresh external connection for each entry and do
                // not use it afterwards.
                if (con != null) {
                    con.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method processes the Transaction using external system
     *
     * @param con Database Connection
     * @param apiName Procedure Name
     * @param transId Trans Id
     * @param returnCode Return code of the transaction
     *
     * @throws InvalidConfigException
     *
     */
    public void processExternalTransaction(Connection con, String apiName, String transId, String returnCode) throws InvalidConfigException {
        // Two-argument counterpart of processExternalNocTrans. It calls the configured confirm
        // procedure on an external database with the trans ID and the return reason code, turns
        // any failure into InvalidConfigException, and closes both the statement and the
        // connection it was given.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO:processFastCashTransaction---> Trans Id -- > ").append(transId).append(" Return Code -- > ").append(returnCode).toString());
        // Query to execute the procedure in external system.
        String qry = new StringBuffer().append("{call ").append(apiName.trim()).append("(?,?)}").toString();
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Query -- > ").append(qry).toString());
        CallableStatement cstmt = null;
        try {
            cstmt = con.prepareCall(qry);
            cstmt.setString(1, transId);
            cstmt.setString(2, returnCode);
            // executing the prepared call
            cstmt.executeUpdate();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "Procedure executed successfully...");
        } catch (Exception ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("Exception -- > ").append(ex.getMessage()).toString());
            throw new InvalidConfigException(ex);
        } finally {
            try {
                if (cstmt != null) {
                    cstmt.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * This method processes the noc file and map its transactions to mcp
     * transactions and logs information and process all noc transactions of the
     * file
     *
     * @param con Database Connection
     * @param achObj ACH object
     *
     * @return String File name prefix
     * @throws SQLException
     * @throws InvalidReturnFileException
     * @throws ClassNotFoundException
     * @throws Exception
     *
     */
    public String processThisNOCFile(Connection con, ACH achObj) throws SQLException, InvalidReturnFileException, ClassNotFoundException, Exception {
        // Handles only batches flagged as NOC. For each entry it finds the original record with
        // mapOriginalTransaction and copies the serial number, record number, trans ID and trans
        // type into the entry. It then acts on the batch type: R stores the change on
        // ach_accounts, C logs it in ach_nocs, and E with a trans ID forwards it to the external
        // NOC procedure and then logs it in ach_nocs. The returned prefix comes from the first
        // entry whose lookup gives a non-null value, replaced by the institution abbreviation when
        // one is set.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "********************************Start-->ReturnProcessorDAO:processThisNOCFile**************************");
        // getting the batch list from ACH Object
        List batches = achObj.getBatchList();
        String prefix = null;
        // ConfigDAO is created once per file and reused for the external checks of every entry,
        // all on the same connection.
        ConfigDAO confDao = new ConfigDAO(con);
        // Declared outside the loops so that the InvalidConfigException handler can read the
        // external batch ID of the entry that failed.
        String[] recNos = null;
        // loop on batch list
        for (int i = 0; i < batches.size(); i++) {
            Batch batch = (Batch) batches.get(i);
            // check whether the batch is nioc batch or not. if it is NOC batch then process transactions
            if (batch.getIsNoc()) {
                List entries = batch.getEntries();
                // loop on the entries in the batch
                for (int j = 0; j < entries.size(); j++) {
                    Entry entry = (Entry) entries.get(j);
                    try {
                        // calling method to map the noc transactions with original transaction
                        recNos = mapOriginalTransaction(con, entry);
                        // setting the mcp internal details in the Entry Objects
                        entry.setBatchSerialNo(recNos[0]);
                        entry.setBatchRecNo(recNos[1]);
                        entry.setTransID(recNos[2]);
                        entry.setTransType(recNos[3]);
                        // Entries whose batch type is null or not R, C or E, and E entries with a
                        // null trans ID, get no change recorded, but they still take part in the
                        // prefix lookup further down.
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                new StringBuffer().append("ReturnProcessorDAO:processThisNOCFile-----> Transaction Matched with Batch Serial No -- > ").append(entry.getBatchSerialNo()).append(" AND Rec No -- > ").append(entry.getBatchRecNo()).toString());
                        // checks whether the transaction is an account registration then process it sepeareately
                        if (recNos[5] != null && recNos[5].trim().equalsIgnoreCase("R")) {
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "ReturnProcessorDAO:processThisNOCFile---->Transaction Batch Type is MCP....Transaction is Account Reg....");
                            Addenda addenda = (Addenda) entry.getAddendaList().get(0);
                            // The matched trans ID is passed as the ach_accounts serial number,
                            // and the change code and corrected data come from the first addenda.
                            logAccountRegNocInfo(con, entry.getTransID(), addenda.getRetReasonCode(), addenda.getCorrectedData());
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "Information logged in ach_accounts successfully.....");
                        } // for batch type C only the NOC information is logged in MCP DB
                        else if (recNos[5] != null && recNos[5].trim().equalsIgnoreCase("C")) {
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "Going to log the NOC information in MCP DB......");
                            // Type C only records the change locally; no external system is
                            // called.
                            logNOCInformation(con, entry);
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "Information Logged successfully.....");
                        } // if the batch is external then check whether external transaction Processing is allowed or not
                        // if yes then get the connection of External Database to process the Transaction externally
                        else if (recNos[5] != null && recNos[5].trim().equalsIgnoreCase("E") && recNos[2] != null) {
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "ReturnProcessorDAO:processThisNOCFile----->Transaction Batch Type is External....Getting the connection of External System...");
                            // An E entry is forwarded only when external ACH processing is
                            // enabled, its external batch configuration exists with active flag Y,
                            // and the linked interface configuration is also active. If any of
                            // these checks fails, the entry is passed over silently and nothing is
                            // logged in ach_nocs.
                            if (confDao.isExternalAchAllowed()) {
                                ExtBatchConfigObj batchConfig = confDao.getExtBatchConfigInfo(recNos[4]);
                                if (batchConfig != null && batchConfig.getIsActive().equals("Y")) {
                                    InterfaceConfigObj intConfig = confDao.getExtInterfaceConfig(batchConfig.getInterfaceId());
                                    if (intConfig != null && intConfig.getIsActive().equals("Y")) {
                                        // A new connection is opened from the interface's driver,
                                        // connection string and credentials for each such entry,
                                        // and processExternalNocTrans closes it when done.
                                        Connection extCon = ConnectionManager.getConnection(intConfig.getDriverName(),
                                                intConfig.getConnString(),
                                                intConfig.getUserId(),
                                                intConfig.getPassword());
                                        Addenda addenda = (Addenda) entry.getAddendaList().get(0);
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                "Calling External interface NOC Procedure.....");
                                        // Calling this method to process external NOC transactions
                                        processExternalNocTrans(extCon, batchConfig.getNocAPIName(),
                                                entry.getTransID(),
                                                addenda.getRetReasonCode(),
                                                addenda.getCorrectedData());
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                "Call was successful.....");
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                "Going to log the NOC information in MCP DB......");
                                        // The local ach_nocs row is written only after the
                                        // external call returns. An external failure surfaces as
                                        // InvalidConfigException and leaves no local NOC record
                                        // for that entry.
                                        logNOCInformation(con, entry);
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                "Information Logged successfully.....");
                                    }
                                }
                            }
                        }
                        // getting the file prefix of the batch which is used in posting the file. 
                        if (prefix == null) {
                            // getFileNamePrefix returns an empty string when no row exists, which
                            // ends the search. A null column leaves prefix null, so the next entry
                            // tries again.
                            prefix = getFileNamePrefix(con, entry.getBatchSerialNo(), entry.getBatchRecNo());
                            if (prefix != null) {
                                // the institution id replaces the prefix when one is configured
                                String instId = getInstitutionID(con);
                                if (instId != null) {
                                    // A non-null institution abbreviation always takes the place
                                    // of the file's own prefix, even when that prefix is empty.
                                    prefix = instId;
                                }
                            }
                        }
                    } catch (InvalidConfigException inex) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("Exception -- > ").append(inex.getMessage()).toString());
                        // Builds a comma-separated list of failing external batch IDs in a shared
                        // static field: with 7 already recorded and 9 failing, the value becomes
                        // 7, 9. The entry is skipped and processing continues with the next one.
                        if (!Constants.INVALID_CONFIG_IDS.equals("")) {
                            Constants.INVALID_CONFIG_IDS = new StringBuffer().append(Constants.INVALID_CONFIG_IDS).append(", ").toString();
                        }
                        Constants.INVALID_CONFIG_IDS = new StringBuffer().append(Constants.INVALID_CONFIG_IDS).append(recNos[4]).toString();
                    } catch (SQLException sqlex) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("ReturnProcessorDAO:processThisNOCFile--------->SQL Exception : ").append(sqlex.getMessage()).toString());
                        throw sqlex;
                    } catch (TransactionNotMatchedException tnex) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING),
                                "ReturnProcessorDAO:processThisNOCFile----->Return NOC File Transaction Not matched....");
                        // Unlike return files, where an unmatched entry is only counted, a single
                        // unmatched NOC entry rejects the whole NOC file. Writes already made for
                        // earlier entries are not undone here.
                        throw new InvalidReturnFileException("Return NOC File is not valid----->Transaction Not matched");
                    } catch (Exception exp) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("Exception --- > ").append(exp.getMessage()).toString());
                        // Any other exception, including unchecked ones from the entry or its
                        // addenda list, is rethrown unchanged and ends the loop.
                        throw exp;
                    }
                }
            }
        }
        return prefix;
    }

    /**
     * This method processes the file and its transaction. It also check all kind
     * of validations before the transactions are processed
     *
     * @param con Database Connection
     * @param achObj ACH Object
     *
     * @return String File name prefix
     * @throws SQLException
     * @throws InvalidReturnFileException
     * @throws ACHException
     * @throws DatabaseException
     *
     */
    public String processThisReturnFile(Connection con, ACH achObj) throws SQLException, InvalidReturnFileException, ACHException, DatabaseException {
        // if the connection is null then throw the exceprion.
        if (con == null) {
            // A null connection is rejected before any logging or per-entry work.
            throw new DatabaseException("Invalid MCP Connection provided");
        }
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "***********************************Start-->ReturnProcessorDAO:processThisReturnFile**********************");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "ReturnProcessorDAO---->Inside processThisReturnFile.....");
        // getting the batch list
        List batches = achObj.getBatchList();
        String prefix = null;
        // match is true once the current batch's SEC code has been checked. It is reset after each
        // non-NOC batch, so the check runs once per batch, on that batch's first matched entry.
        boolean match = false;
        // failRecords is a running total across all batches of the file and is written to the
        // header after each increment. If nothing fails, the header keeps the value it already
        // had.
        int failRecords = 0;
        ConfigDAO confDao = new ConfigDAO(con);
        String[] recNos = null;
        // loop on list of list of batch
        for (int i = 0; i < batches.size(); i++) {
            Batch batch = (Batch) batches.get(i);
            // chek to see whether the batch is nioc or nt . if it is not to then process its transavtions
            if (!batch.getIsNoc()) {
                List entries = batch.getEntries();
                // loop on the entry of the batch
                for (int j = 0; j < entries.size(); j++) {
                    Entry entry = (Entry) entries.get(j);
                    try {
                        // matching the transaction information with the internal mcp transaction 
                        recNos = getOriginalTransactionId(con, entry);
                        // setting the information in the entry objects
                        entry.setBatchSerialNo(recNos[0]);
                        entry.setBatchRecNo(recNos[1]);
                        entry.setTransID(recNos[2]);
                        entry.setTransType(recNos[3]);
                        // if the SEC code does not match the original batch then this return file is not correct
                        if (!match) {
                            // A missing detail record returns an empty SEC code, which fails the
                            // comparison whenever the header carries one. An empty header SEC code
                            // skips the check but still sets match, so later entries of the batch
                            // are not checked either.
                            String secCode = getTransactionSecCode(con, recNos[0], recNos[1]);

                            if (!batch.getBatchHeader().getSecCode().equals("")) {
                                if (!secCode.equals(batch.getBatchHeader().getSecCode().trim())) {
                                    // This exception is rethrown by its own catch clause below, so
                                    // a SEC mismatch ends processing of the whole file and leaves
                                    // earlier entries' updates in place.
                                    throw new InvalidReturnFileException("ReturnProcessorDAO:processThisReturnFile------------>SEC Code not matched with Batch Header of original File");
                                }
                            }
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "ReturnProcessorDAO:processThisReturnFile--------------->SEC Code matched with batch header with original File");
                            match = true;
                        }
                        // if file prefix is null then get the file prefix
                        if (prefix == null) {
                            // Same prefix rule as in processThisNOCFile: an empty result ends the
                            // search, a null one retries on the next entry, and a non-null
                            // institution abbreviation replaces it.
                            prefix = getFileNamePrefix(con, entry.getBatchSerialNo(), entry.getBatchRecNo());
                            if (prefix != null) {
                                String instId = getInstitutionID(con);
                                if (instId != null) {
                                    prefix = instId;
                                }
                            }
                        }
                        Addenda addenda = (Addenda) entry.getAddendaList().get(0);
                        // checks the type of the transaction, if the MCP transaction is account registration then process it separetely otherwise
                        // else process the transaction on the basis of batch type
                        if (recNos[5].trim().equalsIgnoreCase("R")) {
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "ReturnProcessorDAO:processThisReturnFile---->Batch is MCP and Transaction is Account Registration......");
                            // For type R the matched trans ID is passed as the ach_accounts serial
                            // number. The detail row's return code is written afterwards by
                            // updateTransactionStatus, which can still throw
                            // AlreadyProcessedTransException after the account row has been
                            // updated.
                            processAccountRegTrans(con, entry.getTransID(), addenda.getRetReasonCode());

                            //update ach_batch_details return code and return sr no for the transaction.
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "ReturnProcessorDAO:processThisReturnFile----> Going to update the retrun code in ach_batch_details");
                            updateTransactionStatus(con, entry);
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "ReturnProcessorDAO:processThisReturnFile----> return code updated successfully");
                        } /**
                         * if batch type is C then confirm the transfer and
                         * update the related funds load batch.
                         */
                        else if (recNos[5].trim().equalsIgnoreCase("C")) {
                            /**
                             * Batch Type for the Transaction is MCP and
                             * Transaction is from Transfer Achs.....
                             */

                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "Batch Type for the Transaction is MCP and Transaction is from Transfer Achs.....");
                            /**
                             * Confirm the transaction using Transfer API before
                             * updating its status.
                             */
                            CardToCard cardToCard = new TransferAPI().confirmAchTransfer(con, entry.getTransID(), addenda.getRetReasonCode());
                            // Only status S counts as a confirmed transfer. Any other status goes
                            // to the else branch, which marks the funds-batch row failed when it
                            // can be found and always counts the entry as a failed record.
                            if (cardToCard.getStatus().equals("S")) {
                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        "ReturnProcessorDAO:processThisReturnFile---------->API Status is Success.....");
                                // The detail row is updated before the funds-batch bookkeeping. An
                                // already returned transaction therefore throws
                                // AlreadyProcessedTransException here and skips the counters
                                // below, so a repeated return does not change them again.
                                updateTransactionStatus(con, entry);
                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        "ReturnProcessorDAO:processThisReturnFile------------>Transaction status updated successfully.");

                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        new StringBuffer().append("Getting the Funds batch no against Trans Id -- > ").append(entry.getTransID()).toString());
                                // The funds batch and its row number are looked up by trans ID in
                                // transfer_achs. If either is missing, the confirmation and return
                                // code still stand, but no funds-batch counters change.
                                String fundsBatchNo = getValue(con,
                                        "select funds_batch_no from transfer_achs where trans_id = ?", new Object[]{entry.getTransID()});
                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        new StringBuffer().append("Funds Batch No Got -- > ").append(fundsBatchNo).toString());
                                if (fundsBatchNo != null) {
                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                            new StringBuffer().append("Getting the Sr No against Trans id -- > ").append(entry.getTransID()).toString());
                                    String srNo = getValue(con,
                                            "select sr_no from transfer_achs where trans_id= ?", new Object[]{entry.getTransID()});
                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                            new StringBuffer().append("Serial No Got -- > ").append(srNo).toString());
                                    if (srNo != null) {
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                new StringBuffer().append("Getting the total Transactions of Batch -- > ").append(fundsBatchNo).toString());
                                        String totalTransStr = getValue(con,
                                                "select ntrans from funds_load_batchs where funds_batch_no=?", new Object[]{fundsBatchNo});
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                new StringBuffer().append("Got Total Transactions -- > ").append(totalTransStr).toString());
                                        int totalTrans = 0;
                                        try {
                                            // A null, empty or non-numeric ntrans leaves
                                            // totalTrans at 0; the parse error is logged and
                                            // processing continues.
                                            totalTrans = Integer.parseInt((totalTransStr == null || totalTransStr.equalsIgnoreCase("") ? "0" : totalTransStr));
                                        } catch (Exception exp) {
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                                    new StringBuffer().append("NumberFormatException -- > ").append(exp.getMessage()).toString());
                                        }

                                        // R00 marks the funds-batch row P and counts it as done;
                                        // any other reason code marks it F and counts it as
                                        // failed.
                                        String status = (addenda.getRetReasonCode().equalsIgnoreCase("R00") ? "P" : "F");
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                new StringBuffer().append("Going to update the status of transaction to -- > ").append(status).toString());
                                        executeQuery(con,
                                                "update fund_load_batch1s set status_id=? where funds_batch_no= ? and sr_no= ?", new Object[]{status, fundsBatchNo, srNo});
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                new StringBuffer().append("Status updated successfully to -- > ").append(status).toString());
                                        if (status.equalsIgnoreCase("F")) {
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    new StringBuffer().append("Going to increment the failed transactions of funds batch -- > ").append(fundsBatchNo).toString());
                                            executeQuery(con,
                                                    "update funds_load_batchs set ntrans_failed=(ntrans_failed+1) where funds_batch_no= ?", new Object[]{fundsBatchNo});
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    "Failed Transaction count incremented....");
                                        } else {
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    new StringBuffer().append("Going to increment the processed transactions of Batch No -- > ").append(fundsBatchNo).toString());
                                            executeQuery(con,
                                                    "update funds_load_batchs set ntrans_done=(ntrans_done+1) where funds_batch_no= ?", new Object[]{fundsBatchNo});
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    "Processed Transaction Count incremented successfully....");

                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    new StringBuffer().append("----------->Updating the namount_done with the success trans amount for batch no -- > ").append(fundsBatchNo).toString());
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    new StringBuffer().append("Getting transaction amount from transfer_achs for trans id -- > ").append(entry.getTransID()).toString());
                                            String amount = getValue(con,
                                                    "select amount from transfer_achs where trans_id = ?", new Object[]{entry.getTransID()});
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    new StringBuffer().append("Got Transaction Amount -- > ").append(amount).toString());
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    "Going to increment the namount_done......");                                            
                                            // The transfer amount is added as a BigDecimal, with
                                            // 0.00 when transfer_achs has no amount. A non-numeric
                                            // amount throws NumberFormatException here, which the
                                            // outer catch wraps into ACHException.
                                            executeQuery(con,
                                                    "update funds_load_batchs set amount_done=(amount_done+?) where funds_batch_no=?",
                                                    new Object[]{new BigDecimal(amount != null ? amount.trim() : "0.00"), fundsBatchNo});
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    "Amount Done incremented successfully....");
                                        }

                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                new StringBuffer().append("Getting the failed and processed transaction count of batch -- > ").append(fundsBatchNo).toString());
                                        // The counters are read back after the increment, so they
                                        // include this entry. With ntrans 5: 5 failed gives batch
                                        // status F, 3 done and 2 failed gives D, and 2 done and 1
                                        // failed leaves the status unchanged. The F test comes
                                        // first, so an all-failed batch becomes F even though done
                                        // plus failed also equals the total.
                                        String[] vals = getValues(con, "select ntrans_done,ntrans_failed from funds_load_batchs where funds_batch_no= ?", new Object[]{fundsBatchNo});
                                        if (vals != null) {

                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    new StringBuffer().append("Got Processed  Trans Count -- > ").append(vals[0]).append(" && Failed trans count -- > ").append(vals[1]).toString());
                                            try {
                                                int processedCount = Integer.parseInt(vals[0]);
                                                int failedCount = Integer.parseInt(vals[1]);
                                                if (totalTrans == failedCount) {
                                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                            new StringBuffer().append("Making the status of the batch to 'F'(Failed) against batch no -- > ").append(fundsBatchNo).toString());
                                                    executeQuery(con,
                                                            "update funds_load_batchs set batch_status='F' where funds_batch_no=?", new Object[]{fundsBatchNo});
                                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                            "Status updated successfully...");
                                                } else if (totalTrans == (processedCount + failedCount)) {
                                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                            new StringBuffer().append("Making the status of the batch to 'D'(Done) against batch no -- > ").append(fundsBatchNo).toString());
                                                    executeQuery(con,
                                                            "update funds_load_batchs set batch_status='D' where funds_batch_no=?", new Object[]{fundsBatchNo});
                                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                            "Status updated successfully...");
                                                }
                                            } catch (Exception ex) {
                                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                        new StringBuffer().append("NumberFormatException -- > ").append(ex.getMessage()).toString());
                                            }
                                        }
                                    }
                                }
                            } else {
                                // if API call not executed successfully mark the transaction
                                // as failed in its funds batch and count it as a failed record
                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        new StringBuffer().append("ReturnProcessorDAO:processThisReturnFile------------->API Call failed with Status -- > ").append(cardToCard.getStatus()).append(" && Desc -- > ").append(cardToCard.getComments()).toString());
                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        new StringBuffer().append("Getting the Funds batch no against Trans Id -- > ").append(entry.getTransID()).toString());
                                // The failure path repeats the funds-batch lookup but always sets
                                // the row to F and increments ntrans_failed. It does not call
                                // updateTransactionStatus, so the detail row keeps a null return
                                // code.
                                String fundsBatchNo = getValue(con,
                                        "select funds_batch_no from transfer_achs where trans_id = ?", new Object[]{entry.getTransID()});
                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        new StringBuffer().append("Funds Batch No Got -- > ").append(fundsBatchNo).toString());
                                if (fundsBatchNo != null) {
                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                            new StringBuffer().append("Getting the Sr No against Trans id -- > ").append(entry.getTransID()).toString());
                                    String srNo = getValue(con,
                                            "select sr_no from transfer_achs where trans_id= ?", new Object[]{entry.getTransID()});
                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                            new StringBuffer().append("Serial No Got -- > ").append(srNo).toString());
                                    if (srNo != null) {
                                        executeQuery(con,
                                                "update fund_load_batch1s set status_id='F' where funds_batch_no= ? and sr_no= ?", new Object[]{fundsBatchNo, srNo});
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                "Status updated successfully to Failed");
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                new StringBuffer().append("Incrementing the failed transaction count of funds batch no -- > ").append(fundsBatchNo).toString());
                                        executeQuery(con,
                                                "update funds_load_batchs set ntrans_failed=(ntrans_failed + 1) where funds_batch_no=?", new Object[]{fundsBatchNo});
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                "Failed transaction count incremented...");
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                new StringBuffer().append("Getting the total transactions,success and failed transactions of funds batch -- > ").append(fundsBatchNo).toString());
                                        // This select lists ntrans first, unlike the one in the
                                        // success branch, so vals[0] is the total, vals[1] the
                                        // failed count and vals[2] the done count. The F and D
                                        // rules are the same as above.
                                        String vals[] = getValues(con, "select ntrans,ntrans_failed,ntrans_done from funds_load_batchs where funds_batch_no=?", new Object[]{fundsBatchNo});
                                        if (vals != null) {
                                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                    new StringBuffer().append("Found Total Trans -- > ").append(vals[0]).append(" && Failed Trans -- > ").append(vals[1]).append(" && Success Trans -- > ").append(vals[2]).toString());
                                            try {
                                                int totalTrans = Integer.parseInt(vals[0]);
                                                int failedTrans = Integer.parseInt(vals[1]);
                                                int successTrans = Integer.parseInt(vals[2]);
                                                if ((totalTrans == failedTrans)) {
                                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                            new StringBuffer().append("Total Trans = Failed Trans, So making the status to Failed of funds batch no -- > ").append(fundsBatchNo).toString());
                                                    executeQuery(con,
                                                            "update funds_load_batchs set batch_status='F' where funds_batch_no=?", new Object[]{fundsBatchNo});
                                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                            "Status updated to failed....");
                                                } else if (totalTrans == (failedTrans + successTrans)) {
                                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                            new StringBuffer().append("Total Trans = (failed + success), so making the status to Done of funds batch no -- > ").append(fundsBatchNo).toString());
                                                    executeQuery(con,
                                                            "update funds_load_batchs set batch_status='D' where funds_batch_no=?", new Object[]{fundsBatchNo});
                                                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                            "Status updated successfully....");
                                                }
                                            } catch (NumberFormatException ex) {
                                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                                        new StringBuffer().append("NumberFormatException -- > ").append(ex.getMessage()).toString());
                                            }
                                        }
                                    }
                                }

                                // A failed confirmation counts as a fail record whether or not the
                                // funds-batch row was found, and the header value is refreshed
                                // each time; for example, the third failure in the file stores 3.
                                failRecords++;
                                achObj.getFileHeader().setTotalFailRecords(String.valueOf(failRecords));
                            }
                        } /**
                         * Batch type I only updates the return code of the
                         * transaction; batch type E calls the external system
                         * interface procedure.
                         */
                        else if (recNos[5].trim().equalsIgnoreCase("I")) {
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "Batch Type of the transaction is International Transfer......");
                            updateTransactionStatus(con, entry);
                        } else if (recNos[5].trim().equalsIgnoreCase("E")) {
                            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                    "Batch Type of the transaction is External......");
                            // Type E runs the same enabled and active checks as in
                            // processThisNOCFile, except that the interface's active flag is
                            // trimmed before the comparison. When all checks pass, a new external
                            // connection runs the confirm procedure, and the local return code is
                            // written only after that call succeeds.
                            if (confDao.isExternalAchAllowed()) {
                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        new StringBuffer().append("Getting the External Batch Configs against Ext Batch Id -- > ").append(recNos[4]).toString());
                                ExtBatchConfigObj batchConfig = confDao.getExtBatchConfigInfo(recNos[4].trim());
                                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                        "Got the External Batch Configuration....");
                                if (batchConfig != null && batchConfig.getIsActive().equals("Y")) {
                                    InterfaceConfigObj intConfig = confDao.getExtInterfaceConfig(batchConfig.getInterfaceId());
                                    if (intConfig != null && intConfig.getIsActive().trim().equals("Y")) {
                                        Connection extCon = ConnectionManager.getConnection(intConfig.getDriverName(),
                                                intConfig.getConnString(),
                                                intConfig.getUserId(),
                                                intConfig.getPassword());
                                        processExternalTransaction(extCon, batchConfig.getConfirmAPIName(),
                                                entry.getTransID(),
                                                addenda.getRetReasonCode());
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                "Transaction processed successfully..... Updating Return Code in Transaction....");
                                        updateTransactionStatus(con, entry);
                                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                                                "Transaction Status Updated Successfully...");
                                    }
                                }
                            }
                        }
                    } catch (InvalidConfigException inex) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("Exception -- > ").append(inex.getMessage()).toString());
                        // Same comma-separated bookkeeping as in processThisNOCFile, but with the
                        // external batch ID trimmed; the entry is skipped and the loop continues.
                        if (!Constants.INVALID_CONFIG_IDS.equals("")) {
                            Constants.INVALID_CONFIG_IDS = new StringBuffer().append(Constants.INVALID_CONFIG_IDS).append(", ").toString();
                        }
                        Constants.INVALID_CONFIG_IDS = new StringBuffer().append(Constants.INVALID_CONFIG_IDS).append(recNos[4].trim()).toString();
                    } catch (SQLException exp) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("ReturnProcessorDAO:processThisReturnFile-------->Exception : ").append(exp.getMessage()).toString());
                        throw exp;
                    } catch (TransactionNotMatchedException tnex) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("ReturnProcessorDAO:processThisReturnFile--------->Exception : ").append(tnex.getMessage()).toString());
                        // An unmatched entry does not stop the file. It is counted, and
                        // getOriginalTransactionId has already left fail code D or N on it for
                        // logReturnInformation.
                        failRecords++;
                        achObj.getFileHeader().setTotalFailRecords(String.valueOf(failRecords));
                    } catch (AlreadyProcessedTransException alptex) {
                        // A return for a transaction that already has a return code is only
                        // logged; it is not counted as a fail record.
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("ReturnProcessorDAO:processThisReturnFile-------------->Exception : ").append(alptex.getMessage()).toString());
                    } catch (InvalidReturnFileException inrex) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("ReturnProcessorDAO:processThisReturnFile------>Exception : ").append(inrex.getMessage()).toString());
                        throw inrex;
                    } catch (Exception ex) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("ReturnProcessorDAO:processThisReturnFile--------->Exception in Transfer API : ").append(ex.getMessage()).toString());
                        // Any other exception aborts the file as ACHException with the original as
                        // its cause. This covers exceptions from TransferAPI, ConfigDAO or
                        // ConnectionManager and unchecked ones; the Throwable clause below does
                        // the same for errors.
                        throw new ACHException(ex);
                    } catch (Throwable ta) {
                        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                new StringBuffer().append("ReturnProcessorDAO:processThisReturnFile--------->Throwable object caught : ").append(ta.getMessage()).toString());
                        throw new ACHException(ta);
                    }
                }
                // Reset so that the SEC code check runs again on the first matched entry of the
                // next batch.
                match = false;
            }
        }
        // Null when no entry produced a prefix, for example when no entry matched.
        return prefix;
    }

    /**
     * This method updates the information about transaction from the values
     * which has been received into the file
     *
     * @param con Database Connection
     *
     * @param dateOfDeath date of Death
     * @param transId Trans Id
     *
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public void updateAddendaDateOfDeath(Connection con, String dateOfDeath, String transId) throws SQLException {
        // Writes the date of death onto the ach_batch_adendas row of the detail record that holds
        // transId, finding its serial and record numbers with two scalar subqueries. If trans_id
        // matches more than one detail record, the subqueries return several rows and the database
        // rejects the statement; if it matches none, nothing is updated.
        PreparedStatement pstmt = null;
        String UPDATE_QRY = "update ach_batch_adendas set date_of_death=? where ach_batch_sr_no=(select ach_batch_sr_no from ach_batch_details where trans_id=?) and ach_batch_rec_no = (select ach_batch_rec_no from ach_batch_details where trans_id=?)";
        try {
            pstmt = con.prepareStatement(UPDATE_QRY);
            pstmt.setString(1, dateOfDeath);
            pstmt.setString(2, transId);
            pstmt.setString(3, transId);
            pstmt.executeUpdate();

        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                    new StringBuffer().append("ReturnProcessorDAO:updateAddendaDateOfDeath---------->Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception exp) {
            }
        }
    }

    /**
     * This method updates the information about file and return of transaction
     *
     * @param con Database Connection
     * @param batchSrNo Batch Serial Number
     * @param batchRecNo Batch Record number
     * @param fileSrNo File Serial Number
     * @param retFileSrNo Return File Serial Number
     *
     *
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     */
    public void updateTransactionInformation(Connection con, String batchSrNo, String batchRecNo, String fileSrNo, String retFileSrNo) throws SQLException {
        // Stamps one detail record with the serial number of the outgoing file and the number of
        // the return file that answered it. logReturnInformation calls this for each entry of
        // non-F batches. A serial and record pair that matches no row updates nothing and raises
        // no error.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "*********************************Start-->ReturnProcessorDAO:updateTransactionInformation***********************");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("ReturnProcessorDAO:updateTransactionInformation---->Date Received : \n").append("Batch Serial No -- > ").append(batchSrNo).append("\n").append("Batch Rec No -- > ").append(batchRecNo).append("\n").append("File Serial No -- > ").append(fileSrNo).append("\n").append("Return File Serial No -- > ").append(retFileSrNo).toString());
        String UPDATE_QRY = "update ach_batch_details set ach_file_sr_no=?,ach_ret_file_no=? where ach_batch_sr_no=? and ach_batch_rec_no=?";
        PreparedStatement pstmt = null;
        try {
            pstmt = con.prepareStatement(UPDATE_QRY);
            pstmt.setString(1, fileSrNo);
            pstmt.setString(2, retFileSrNo);
            pstmt.setString(3, batchSrNo);
            pstmt.setString(4, batchRecNo);
            pstmt.executeUpdate();
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO:updateTransactionInformation--------->Transaction updated successfully....");

        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("ReturnProcessorDAO:updateTransactionInformation---->Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception exp) {
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "************************************End--->ReturnProcessorDAO:updateTransactionInformation**********************");
        }
    }

    /**
     * This method updates the status of the transaction with the reason code
     * received from Return file
     *
     * @param con Database Connection
     * @param entry Entry Object
     *
     * @throws SQLException Any Exception occurred during processing will be
     * trapped in this Exception Object.
     *
     * @throws AlreadyProcessedTransException
     *
     */
    public void updateTransactionStatus(Connection con, Entry entry) throws SQLException, AlreadyProcessedTransException {
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "***********************************Start-->ReturnProcessorDAO:updateTransactionStatus**********************");
        // Records the return reason code and the return trace number on the matched detail record,
        // but only after checking that the record has no return code yet. If it already has one,
        // the method throws AlreadyProcessedTransException instead of overwriting the existing
        // code.
        String UPDATE_QRY = "update ach_batch_details set ach_bat_ret_code=?,ret_trace_no=? where ach_batch_sr_no=? and ach_batch_rec_no=?";
        PreparedStatement pstmt = null;
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                "ReturnProcessorDAO:updateTransactionStatus------>Preparing statement......");
        try {
            pstmt = con.prepareStatement(UPDATE_QRY);
            // The statement is prepared and bound first, but it is executed only after the
            // already-processed check passes.
            Addenda addenda = (Addenda) entry.getAddendaList().get(0);
            pstmt.setString(1, addenda.getRetReasonCode());
            pstmt.setString(2, entry.getRetTraceNo());
            pstmt.setString(3, entry.getBatchSerialNo());
            pstmt.setString(4, entry.getBatchRecNo());
            // The date-of-death update runs before the already-processed check, so it is written
            // even when the check then throws.
            if (addenda.getDateOfDeath() != null && !addenda.getDateOfDeath().trim().equals("")) {
                updateAddendaDateOfDeath(con, addenda.getDateOfDeath(), entry.getTransID());
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO:updateTransactionStatus----->Statement created....");
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "ReturnProcessorDAO:updateTransactionStatus----> Checking whether the transaction is already processed......");
            // Uses the entry's batch serial and record numbers, which processThisReturnFile copied
            // from the match before calling this method.
            boolean alreadyProcessed = isAlreadyProcessedTrans(con, entry.getBatchSerialNo(), entry.getBatchRecNo());
            if (alreadyProcessed) {
                CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                        "ReturnProcessorDAO:updateTransactionStatus------> Transaction is already processed. You are wasting time only :(....");
                throw new AlreadyProcessedTransException(new StringBuffer().append("Transaction is already processed. Trans Id--> ").append(entry.getTransID()).toString());
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    new StringBuffer().append("ReturnProcessorDAO:updateTransactionStatus-----> Transaction is not already processed.. Trans Id : ").append(entry.getTransID()).append(" with reason code : ").append(addenda.getRetReasonCode()).toString());
            pstmt.executeUpdate();
            System.out.println("Return Processor:updateTransactionStatus------->Return Code updated successfully....");
        } catch (SQLException ex) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING),
                    new StringBuffer().append("ReturnProcessorDAO:updateTransactionStatus------>Exception : ").append(ex.getMessage()).toString());
            throw ex;
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            } catch (Exception ex) {
            }
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                    "***********************************End-->ReturnProcessorDAO:updateTransactionStatus**********************");
        }
    }
}
