/*
 * Reads ACH batch and external interface configuration rows over a caller-supplied JDBC connection
 * and turns each row into an ExtBatchConfigObj or InterfaceConfigObj, while isExternalAchAllowed
 * reads a single system flag. Each reader runs one parameterised query, trims the column values
 * and checks the required columns. A row that fails a check is left out of the result, and its id
 * is appended to a comma-separated static string on Constants, so those strings grow across calls
 * and across instances. getExtInterfaceConfigs calls getExtBatchConfig for each interface to
 * attach its batches. Every failure is logged and rethrown as DatabaseException, and statements
 * and result sets are closed in finally blocks while the connection stays open.
 */
package com.i2c.ach.database;

import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.framework.ExtBatchConfigObj;
import com.i2c.ach.framework.InterfaceConfigObj;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

/**
 *Descrption : This class contains methods for fetching Configuration related information from database
 */

public class ConfigDAO {
	/**
	 * Connection shared by every query in this class; the class never closes or commits it, so the
	 * caller keeps ownership of its lifetime.
	 */
	private Connection con = null;
	
	/**
	 * Stores the given connection as is with no check, so a null connection only shows up later,
	 * as an exception from prepareStatement or createStatement wrapped in DatabaseException.
	 */
	public ConfigDAO(Connection _con) {
		con = _con;
	}
	
	/**
	 * This method fetches the configurations from the ach_ext_batches table for the 
	 * specified interface id and ODFI routing no.
	 * Parameter(s) : InterfaceId 
	 *                odfiRoutingNo -- > ODFI Routing No
	 */
	public ArrayList getExtBatchConfig(String interfaceId, String odfiRoutingNo) throws DatabaseException  {
		
		// Returns only active rows of batch type E for one interface and ODFI routing number.
		// Fields are checked in a fixed order: origin id, routing no, API 1, confirmation API, SEC
		// code, company name, company id and service class code. The first missing required field
		// drops the whole row. An empty ArrayList means that no matching row passed the checks,
		// not that an error occurred.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Interface Id Received -- > " + interfaceId);
		String qry = "select * from ach_ext_batches where interface_id=? " + 
		                             " and odfi_routing_no=? and is_active=? and ach_batch_type=?";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(qry);
			pstmt.setString(1, interfaceId);
			pstmt.setString(2, odfiRoutingNo);
			// The literal values bind is_active to Y and ach_batch_type to E, so inactive rows and
			// other batch types never reach the loop; the batch type set on each object below
			// mirrors this filter.
			pstmt.setString(3, "Y");
			pstmt.setString(4, "E");
			rs = pstmt.executeQuery();
			
			// list holds the accepted ExtBatchConfigObj values in result-set order, and
			// invalidExtBatchIds collects the ids of rejected rows for the shared report string.
			ArrayList list = new ArrayList();
			ArrayList invalidExtBatchIds = new ArrayList();
			while (rs.next()) {
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Found the Record....");
				
				ExtBatchConfigObj configObj = new ExtBatchConfigObj();
				// Set before any check; if the row is later rejected the object is simply
				// discarded.
				configObj.setBatchType("E");
				
				String value = rs.getString("ach_ext_batch_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "External Batch ID -- > " + value);
				// The batch id is read first because every rejection message and the invalid-id
				// list refer to it.
				configObj.setExtBatchId(value.trim());
						
				value = rs.getString("ach_origin_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Origin ID -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Origin ID not found against external Batch Id -- > " + configObj.getExtBatchId());
					invalidExtBatchIds.add(configObj.getExtBatchId());
					// continue skips the remaining columns, so a rejected row enters
					// invalidExtBatchIds exactly once, for its first missing field, and never
					// enters list.
					continue;
				}
				configObj.setAchOriginId(value.trim());
				
				value = rs.getString("odfi_routing_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ODFI Routing No -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ODFI Routing No not found against external  Batch Id -- > " + configObj.getExtBatchId());
					invalidExtBatchIds.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setOdfiRoutingNo(value.trim());
				// The interface id is taken from the argument rather than the row; the query's
				// where clause already makes the two equal.
				configObj.setInterfaceId(interfaceId);
				
				value = rs.getString("ach_ext_batch_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "External Batch Name -- > " + value);
				// Optional text columns fall back to an empty string, so callers never see null
				// for the batch name.
				configObj.setExtBatchName(value != null ? value.trim() : "");
				
				value = rs.getString("api1_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "API 1 -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "API Name1 not found against external batch id -- > " + configObj.getExtBatchId());
					invalidExtBatchIds.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setApi1Name(value.trim());
				
				value = rs.getString("api2_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "API 2 -- > " + value);
				// API 2 is optional and is stored exactly as read, untrimmed and possibly null,
				// unlike API 1.
				configObj.setApi2Name(value);
				
				value = rs.getString("conf_api_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Confirmation API - -> " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Confirmation API name not found against external batch id -- > " + configObj.getExtBatchId());
					invalidExtBatchIds.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setConfirmAPIName(value.trim());
				
				value = rs.getString("noc_api_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "NOC API -- > " + value);
				// The NOC API is optional here, whereas getExtBatchConfigInfo treats an empty
				// value as making the batch invalid.
				configObj.setNocAPIName(value != null ? value.trim() : "");
						
				value = rs.getString("ach_sec_code");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "SEC Code -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "SEC Code not found against External batch id -- > " + configObj.getExtBatchId());
					invalidExtBatchIds.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setSecCode(value != null ? value.trim() : "");
				
				value = rs.getString("ach_bat_tran_desc");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Batch Trans Desc -- > " + value);
				configObj.setBatchDesc(value != null ? value.trim() : "");
				
				value = rs.getString("ach_batch_co_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Name -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Name not found against external batch id -- > " + configObj.getExtBatchId());
					invalidExtBatchIds.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setBatchCompName(value != null ? value.trim() : "");
				
				value = rs.getString("ach_batch_co_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Id -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Id not found against external batch id -- > " + configObj.getExtBatchId());
					invalidExtBatchIds.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setBatchCompId(value != null ? value.trim() : "");
				
				value = rs.getString("ach_srv_clas_code");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Service Class Code -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Service Class Code not found against external batch id -- > " + configObj.getExtBatchId());
					invalidExtBatchIds.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setServiceClassCode(value.trim());
				
				value = rs.getString("discretionry_data");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Discretionary Data -- > " + value);
				configObj.setDiscretionaryData(value != null ? value.trim() : "");
				
				value = rs.getString("is_active");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Is Active -- > " + value);
				// A null is_active becomes N, although the query only returns rows holding Y.
				configObj.setIsActive(value != null ? value.trim() : "N");
				
				value = rs.getString("total_batch_limit");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Total Batch Limit -- > " + value);
				// Limits keep null when the column is null, instead of falling back to an empty
				// string, so a missing limit reaches callers as null.
				configObj.setTotalBatchLimit(value != null ? value.trim() : value);
				
				value = rs.getString("each_trans_limit");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Each Trans Limit -- > " + value);
				configObj.setEachTransLimit(value != null ? value.trim() : value);
				
				list.add(configObj);
			}
			
			// Appended only when at least one row was rejected. Constants.INVALID_CONFIG_IDS is
			// static and never reset here, so it accumulates: if it is empty and rows B1 and B2
			// are rejected, it becomes their joined list; a later call that rejects B3 first adds
			// a comma and a space, then B3.
			if (invalidExtBatchIds.size() > 0) {
				if (!Constants.INVALID_CONFIG_IDS.equals("")) Constants.INVALID_CONFIG_IDS = Constants.INVALID_CONFIG_IDS + ", ";
				Constants.INVALID_CONFIG_IDS = Constants.INVALID_CONFIG_IDS + CommonUtilities.getCommaSeperatedList(invalidExtBatchIds);
			}
			
			return list;
		} catch(Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > " + ex.getMessage());
			// Any exception, including runtime exceptions raised inside the loop, is logged at
			// severe level and wrapped, so callers only ever see DatabaseException.
			throw new DatabaseException(ex);
		} finally {
			// The result set is closed before its statement, and close failures are ignored, so
			// they never replace the returned list or the thrown DatabaseException.
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch(Exception ex) {}
		}
	}
	
	/**
	 * This method fetches the batch configurations from the ach_ext_batches table for the 
	 * specified external batch id.
	 * Parameter(s) : External Batch Id -- > The batch id
	 */
	public ExtBatchConfigObj getExtBatchConfigInfo(String extBatchId) throws DatabaseException {
		
		// Looks up one batch by id, with no active or batch-type filter, and reads only the first
		// row. Unlike getExtBatchConfig, it does not stop at the first problem. It records every
		// missing required field in isInvalidBatch, fills all fields with defaults and decides at
		// the end. It returns the object only when it is valid, and returns null both when no row
		// exists and when the row is invalid.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "External Batch Id Received -- > " + extBatchId);
		String query = "select * from ach_ext_batches where ach_ext_batch_id=?";
		ExtBatchConfigObj configObj = null;
		boolean isInvalidBatch = false;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(query);
			pstmt.setString(1, extBatchId);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to execute the query ....");
			rs = pstmt.executeQuery();
			
			// if rather than while: only the first matching row is used.
			if (rs.next()) {
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Found the configurations....");
				
				configObj = new ExtBatchConfigObj();
				// The id is taken from the argument rather than from the row.
				configObj.setExtBatchId(extBatchId);
				
				String value = rs.getString("interface_id");
				configObj.setInterfaceId(value.trim());
				
				value = rs.getString("ach_origin_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Origin ID -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Origin ID not found against external Batch Id -- > " + configObj.getExtBatchId());
					// Only a flag is set; reading continues, so every missing field is logged in
					// one pass.
					isInvalidBatch = true;
				}
				configObj.setAchOriginId(value != null ? value.trim() : "");
				
				value = rs.getString("odfi_routing_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ODFI Routing No -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ODFI Routing No not found against external  Batch Id -- > " + configObj.getExtBatchId());
					isInvalidBatch = true;
				}
				configObj.setOdfiRoutingNo(value != null ? value.trim() : "");
				
				value = rs.getString("ach_ext_batch_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "External Batch Name -- > " + value);
				configObj.setExtBatchName(value != null ? value.trim() : "");
				
				value = rs.getString("api1_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "API 1 -- > " + value);
				// API 1 and API 2 are stored untrimmed and are not checked here, unlike in
				// getExtBatchConfig, where API 1 is required.
				configObj.setApi1Name(value);
				
				value = rs.getString("api2_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "API 2 -- > " + value);
				configObj.setApi2Name(value);
				
				value = rs.getString("conf_api_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Confirmation API - -> " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Confirmation API name not found against external batch id -- > " + configObj.getExtBatchId());
					isInvalidBatch = true;
				}
				configObj.setConfirmAPIName(value != null ? value.trim() : "");
				
				value = rs.getString("noc_api_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "NOC API -- > " + value);
				// An empty NOC API name makes the batch invalid here, although the list reader
				// treats this column as optional.
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "NOC API name not found against external batch id -- > " + configObj.getExtBatchId());
					isInvalidBatch = true;
				}
				configObj.setNocAPIName(value != null ? value.trim() : "");
						
				value = rs.getString("ach_sec_code");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "SEC Code -- > " + value);
				// SEC code, company name and company id are optional here and default to an empty
				// string; service class code and discretionary data are not read at all by this
				// method.
				configObj.setSecCode(value != null ? value.trim() : "");
				
				value = rs.getString("ach_bat_tran_desc");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Batch Trans Desc -- > " + value);
				configObj.setBatchDesc(value != null ? value.trim() : "");
				
				value = rs.getString("ach_batch_co_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Name -- > " + value);
				configObj.setBatchCompName(value != null ? value.trim() : "");
				
				value = rs.getString("ach_batch_co_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Id -- > " + value);
				configObj.setBatchCompId(value != null ? value.trim() : "");
				
				value = rs.getString("is_active");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Is Active -- > " + value);
				configObj.setIsActive(value != null ? value.trim() : "N");
				
				value = rs.getString("total_batch_limit");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Total Batch Limit -- > " + value);
				configObj.setTotalBatchLimit(value != null ? value.trim() : value);
				
				value = rs.getString("each_trans_limit");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Each Trans Limit -- > " + value);
				configObj.setEachTransLimit(value != null ? value.trim() : value);
				
				// A valid batch is returned at once. An invalid one has its single id appended to
				// the shared INVALID_CONFIG_IDS string, so an empty string becomes B7 and B1
				// becomes B1, B7, and the method then falls through to return null.
				if (!isInvalidBatch) return configObj;
				if (!Constants.INVALID_CONFIG_IDS.equals("")) Constants.INVALID_CONFIG_IDS = Constants.INVALID_CONFIG_IDS + ", ";
				Constants.INVALID_CONFIG_IDS = Constants.INVALID_CONFIG_IDS + extBatchId;
			}
			
			// Reached both when there is no row and when the row is invalid, so a null result
			// cannot tell the two apart; only the shared string records the invalid case.
			return null;
		} catch(Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > " + ex.getMessage());
			throw new DatabaseException(ex);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch(Exception ex) {}
		}
	}
	
	
	/**
	 * This method fetches the configurations from the ext_interfaces table for the 
	 * specified interface id.
	 * Parameter(s) : Interface Id -- > The interface id
	 */
	public InterfaceConfigObj getExtInterfaceConfig(String interfaceId) throws DatabaseException {
		
		// Reads one ext_interfaces row by id, with no is_active filter, using the same
		// collect-then-decide pattern as getExtBatchConfigInfo. Driver name, connection string,
		// user id and password are required, and any missing one sets isInvalidConfig. The filled
		// InterfaceConfigObj is returned only when all four are present; otherwise the result is
		// null.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Interface Id Received -- > " + interfaceId);
		String query = "select * from ext_interfaces where interface_id = ?";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(query);
			pstmt.setString(1, interfaceId);
			rs = pstmt.executeQuery();
			
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Statement Executed....");
			
			// Declared outside the row check, so when no row exists it stays false and the method
			// returns null without touching the shared string.
			boolean isInvalidConfig = false;
			if (rs.next()) {
				InterfaceConfigObj configObj = new InterfaceConfigObj();
				configObj.setInterfaceId(interfaceId);
				
				String value = rs.getString("interface_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Interface Name -- > " + value);
				configObj.setInterfaceName(value != null ? value.trim() : "");
				
				value = rs.getString("conn_driver_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Driver Name -- > " + value);
				// Comparing to an empty string with equalsIgnoreCase behaves like equals; only
				// null, empty or whitespace-only values fail.
				if (value == null || value.trim().equalsIgnoreCase("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Connection Driver Name not found against interface id -- > " + configObj.getInterfaceId());
					isInvalidConfig = true;
				}
				configObj.setDriverName(value != null ? value.trim() : "");
						
				value = rs.getString("conn_string");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Connection String -- > " + value);
				if (value == null || value.trim().equalsIgnoreCase("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Connection String not found against interface id -- > " + configObj.getInterfaceId());
					isInvalidConfig = true;
				}
				configObj.setConnString(value != null ? value.trim() : "");
				
				value = rs.getString("user_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "User ID -- > " + value);
				if (value == null || value.trim().equalsIgnoreCase("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "User ID not found against interface id -- > " + configObj.getInterfaceId());
					isInvalidConfig = true;
				}
				configObj.setUserId(value != null ? value.trim() : "");
				
				value = rs.getString("password");
				// the password itself is never written to the log
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Password -- > " + (value != null ? "******" : value));
				if (value == null || value.trim().equalsIgnoreCase("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Password not found against interface id -- > " + configObj.getInterfaceId());
					isInvalidConfig = true;
				}
				configObj.setPassword(value != null ? value.trim() : "");
				
				value = rs.getString("is_active");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Is Active -- > " + value);
				// The query does not filter on activity, so an inactive interface is still
				// returned, carrying its stored flag, or N when the column is null.
				configObj.setIsActive(value != null ? value.trim() : "N");
				
				// Invalid interface ids go to INVALID_INT_CONFIGS, a string separate from the
				// batch one, joined with the same comma and space.
				if (!isInvalidConfig) return configObj;
				if (!Constants.INVALID_INT_CONFIGS.equals("")) Constants.INVALID_INT_CONFIGS = Constants.INVALID_INT_CONFIGS + ", ";
				Constants.INVALID_INT_CONFIGS = Constants.INVALID_INT_CONFIGS + interfaceId;
			}
			
			return null;
		} catch(Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > " + ex.getMessage());
			throw new DatabaseException(ex);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch(Exception ex) {}
		}
	}
	
	/**
	 * This method fetches all the configurations from the ext_interfaces table
	 * which have at least one external batch entry in the ach_ext_batches table.
	 */
	public ArrayList getExtInterfaceConfigs(String odfiRoutingNo) throws DatabaseException {
		
		// Builds the interface list for one ODFI routing number: each active interface with at
		// least one ach_ext_batches row on that routing number, each carrying its own list of
		// external batches. As in getExtBatchConfig, a missing required connection field rejects
		// the row with continue. Rejected interface ids are appended to INVALID_INT_CONFIGS at the
		// end.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Inside getExtInterfaceConfigs....");
		// The join can match several batches per interface, and distinct e.* collapses them to one
		// row per interface. The join does not filter on batch activity or type; that filtering
		// happens inside getExtBatchConfig.
		String query = "select distinct e.* from ext_interfaces e, ach_ext_batches b where e.interface_id = b.interface_id and b.odfi_routing_no=? and e.is_active = ?";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ArrayList interfaceList = new ArrayList();
		try {
			pstmt = con.prepareStatement(query);
			pstmt.setString(1, odfiRoutingNo);
			pstmt.setString(2, "Y");
			rs = pstmt.executeQuery();
			
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Statement Executed....");
			
			InterfaceConfigObj configObj = null;
			ArrayList invalidConfs = new ArrayList();
			while (rs.next()) {
				configObj = new InterfaceConfigObj();
				
				String value = rs.getString("interface_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Interface ID -- > " + value);
				// The trimmed id is the value passed to getExtBatchConfig and the value recorded
				// when the row is rejected.
				configObj.setInterfaceId(value.trim());
								
				value = rs.getString("interface_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Interface Name -- > " + value);
				configObj.setInterfaceName(value != null ? value.trim() : "");
				
				value = rs.getString("conn_driver_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Driver Name -- > " + value);
				if (value == null || value.trim().equalsIgnoreCase("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Connection Driver Name not found against interface id -- > " + configObj.getInterfaceId());
					invalidConfs.add(configObj.getInterfaceId());
					continue;
				}
				configObj.setDriverName(value.trim());
						
				value = rs.getString("conn_string");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Connection String -- > " + value);
				if (value == null || value.trim().equalsIgnoreCase("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Connection String not found against interface id -- > " + configObj.getInterfaceId());
					invalidConfs.add(configObj.getInterfaceId());
					continue;
				}
				configObj.setConnString(value.trim());
				
				value = rs.getString("user_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "User ID -- > " + value);
				if (value == null || value.trim().equalsIgnoreCase("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "User ID not found against interface id -- > " + configObj.getInterfaceId());
					invalidConfs.add(configObj.getInterfaceId());
					continue;
				}
				configObj.setUserId(value.trim());
				
				value = rs.getString("password");
				// the password itself is never written to the log
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Password -- > " + (value != null ? "******" : value));
				if (value == null || value.trim().equalsIgnoreCase("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Password not found against interface id -- > " + configObj.getInterfaceId());
					invalidConfs.add(configObj.getInterfaceId());
					continue;
				}
				configObj.setPassword(value.trim());
				
				value = rs.getString("is_active");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Is Active -- > " + value);
				// is_active is trimmed with no default; the query already restricts rows to Y.
				configObj.setIsActive(value.trim());
				
				// Runs a second prepared statement on the same connection while this result set is
				// still open, so the connection must support more than one open statement at a
				// time. The attached batch list can be empty when all of the interface's batches
				// are inactive, of another type or invalid, and the interface is still added. A
				// DatabaseException from this call is caught below and wrapped again.
				configObj.setExtBatchList(getExtBatchConfig(configObj.getInterfaceId(), odfiRoutingNo));
				interfaceList.add(configObj);
			}
			
			if (invalidConfs.size() > 0) {
				// Here the existing string is trimmed before the emptiness test, unlike in the
				// other readers; the text appended is built the same way.
				if (!Constants.INVALID_INT_CONFIGS.trim().equals("")) Constants.INVALID_INT_CONFIGS = Constants.INVALID_INT_CONFIGS + ", ";
				Constants.INVALID_INT_CONFIGS = Constants.INVALID_INT_CONFIGS + CommonUtilities.getCommaSeperatedList(invalidConfs);
			}
			
			return interfaceList;
		} catch(Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > " + ex.getMessage());
			throw new DatabaseException(ex);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch(Exception ex) {}
		}
	}
	
	/**
	 * This method fetches all the active batch configurations from the ach_ext_batches
	 */
	public ArrayList getIntBatchConfigs(String odfiRoutingNo) throws DatabaseException {
		
		// Selects active rows that have no interface id on the given routing number, of any batch
		// type. Required fields are checked in order, and the first missing one rejects the row
		// with continue. API names are neither read nor required here, but ach_batch_type is
		// required, since the query does not fix it.
		String qry = "select * from ach_ext_batches where interface_id is null  and odfi_routing_no=? and is_active=?";
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(qry);
			pstmt.setString(1, odfiRoutingNo);
			pstmt.setString(2, "Y");
			rs = pstmt.executeQuery();
			
			ArrayList list = new ArrayList();
			// Ids rejected here go to INVALID_INT_BATCHES, a string separate from the external
			// batch one.
			ArrayList invalidIntList = new ArrayList();
			while (rs.next()) {
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Found the Record....");
				
				ExtBatchConfigObj configObj = new ExtBatchConfigObj();
				
				String value = rs.getString("ach_ext_batch_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Internal Batch ID -- > " + value);
				// These rows use the same ach_ext_batch_id column as external batches; only the
				// null interface_id sets them apart.
				configObj.setExtBatchId(value.trim());
						
				value = rs.getString("ach_origin_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Origin ID -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Origin ID not found against internal Batch Id -- > " + configObj.getExtBatchId());
					invalidIntList.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setAchOriginId(value.trim());
				
				value = rs.getString("odfi_routing_no");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ODFI Routing No -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ODFI Routing No not found against internal  Batch Id -- > " + configObj.getExtBatchId());
					invalidIntList.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setOdfiRoutingNo(value.trim());
				
				value = rs.getString("ach_ext_batch_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Internal Batch Name -- > " + value);
				configObj.setExtBatchName(value != null ? value.trim() : "");
				
				value = rs.getString("ach_sec_code");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "SEC Code -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "SEC Code not found against External batch id -- > " + configObj.getExtBatchId());
					invalidIntList.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setSecCode(value != null ? value.trim() : "");
				
				value = rs.getString("ach_bat_tran_desc");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Batch Trans Desc -- > " + value);
				configObj.setBatchDesc(value != null ? value.trim() : "");
				
				value = rs.getString("ach_batch_co_name");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Name -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Name not found against external batch id -- > " + configObj.getExtBatchId());
					invalidIntList.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setBatchCompName(value != null ? value.trim() : "");
				
				value = rs.getString("ach_batch_co_id");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Id -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Company Id not found against external batch id -- > " + configObj.getExtBatchId());
					invalidIntList.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setBatchCompId(value != null ? value.trim() : "");
				
				value = rs.getString("ach_srv_clas_code");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Service Class Code -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Service Class Code not found against internal batch id -- > " + configObj.getExtBatchId());
					invalidIntList.add(configObj.getExtBatchId());
					continue;
				}
				configObj.setServiceClassCode(value.trim());
				
				value = rs.getString("ach_batch_type");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Batch Type -- > " + value);
				if (value == null || value.trim().equals("")) {
					CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ACH Batch Type not found against internal batch id -- > " + configObj.getExtBatchId());
					invalidIntList.add(configObj.getExtBatchId());
					continue;
				}
				// The batch type comes from the row, whereas getExtBatchConfig sets E by hand.
				configObj.setBatchType(value.trim());
				
				value = rs.getString("discretionry_data");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Discretionary Data -- > " + value);
				configObj.setDiscretionaryData(value != null ? value.trim() : "");
				
				value = rs.getString("is_active");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Is Active -- > " + value);
				configObj.setIsActive(value != null ? value.trim() : "N");
				
				value = rs.getString("total_batch_limit");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Total Batch Limit -- > " + value);
				configObj.setTotalBatchLimit(value != null ? value.trim() : value);
				
				value = rs.getString("each_trans_limit");
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Each Trans Limit -- > " + value);
				configObj.setEachTransLimit(value != null ? value.trim() : value);
				
				list.add(configObj);
			}
			
			// Same accumulate-with-separator rule as the other readers, applied to its own static
			// string.
			if (invalidIntList.size() > 0) {
				if (!Constants.INVALID_INT_BATCHES.equals("")) Constants.INVALID_INT_BATCHES = Constants.INVALID_INT_BATCHES + ", ";
				Constants.INVALID_INT_BATCHES = Constants.INVALID_INT_BATCHES + CommonUtilities.getCommaSeperatedList(invalidIntList);
			}
			
			return list;
		} catch(Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > " + ex.getMessage());
			throw new DatabaseException(ex);
		} finally {
			try {
				if (rs != null) rs.close();
				if (pstmt != null) pstmt.close();
			} catch(Exception ex) {}
		}
	}
	
	/**
	 * This method checks whether the application is allowed to take ach 
	 * from external interfaces.
	 */	
	public boolean isExternalAchAllowed() throws DatabaseException {
		
		// Reads the use_ext_ach flag from system_variables and returns true only when the first
		// row holds Y in either case after trimming; for example, " y " gives true and "N" gives
		// false. No row, a null value or any other value gives false, and only a query failure
		// raises DatabaseException.
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Inside isExternalAchAllowed.......");
		String qry = "select use_ext_ach from system_variables";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			// A plain Statement is enough because the query takes no parameters.
			stmt = con.createStatement();
			rs = stmt.executeQuery(qry);
			
			// Only the first row is read; any further rows in system_variables are ignored.
			if (rs.next()) {
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Found the Value -- > " + rs.getString(1));
				// A null value skips this block and falls through to the final false return below,
				// which also logs the no-record message.
				if (rs.getString(1) != null) {
					if (rs.getString(1).trim().equalsIgnoreCase("Y")) return true;
					return false;
				}
			}
			
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "No Record Found in System Variables.......");
			return false;
		} catch(Exception ex) {
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "Exception -- > " + ex.getMessage());
			throw new DatabaseException(ex);
		} finally {
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			} catch(Exception exp) {}
		}
	}
}
