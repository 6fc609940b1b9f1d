/*
 * Opens a JDBC connection from a driver class name, connection string and credentials. It logs
 * each step at finest level, with the password masked. Any exception raised on the way is wrapped
 * in DatabaseException.
 */
package com.i2c.ach.database;

import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionManager {

    /**
     * The caller owns the returned Connection and must close it. Nothing here pools or caches
     * connections.
     */
    public static Connection getConnection(String driver, String connStr, String userId, String password) throws DatabaseException {
        try {
			CommonUtilities.getLogger().log( LogLevel.getLevel(Constants.LOG_FINEST),  "Arguments Received : " + "Driver -- > " + driver 
					+ " \n" + "Connection String -- > " + connStr + "\n" + "User Id -- > " + userId 
					+ " \n" + "Password -- > " + "********");
			//Registering the JDBC dirver
			CommonUtilities.getLogger().log( LogLevel.getLevel(Constants.LOG_FINEST),  "Registring the Driver ....");
			// Loading the class lets drivers that self-register make themselves known to
			// DriverManager. An unknown name raises ClassNotFoundException, caught below.
			Class.forName(driver);
			//Making the database cpnnection
			CommonUtilities.getLogger().log( LogLevel.getLevel(Constants.LOG_FINEST), "Before Making the Connection .......");
			Connection con = DriverManager.getConnection(connStr, userId, password);
			CommonUtilities.getLogger().log( LogLevel.getLevel(Constants.LOG_FINEST), "Connection established successfully......");
			return con;
		} catch (SQLException ex) {
			// SQL failures, such as a bad URL or rejected credentials, are logged at severe level
			// before being wrapped.
			CommonUtilities.getLogger().log( LogLevel.getLevel(Constants.LOG_SEVERE),  
					"Exception -- > " + ex.getMessage());
			throw new DatabaseException(ex); 
		} catch (ClassNotFoundException cnfex){
        	CommonUtilities.getLogger().log( LogLevel.getLevel(Constants.LOG_SEVERE),  
					"Exception -- > " + cnfex.getMessage());
    		throw new DatabaseException(cnfex);
		} catch (Exception exp) {
			// Any other Exception is logged at finest level and still wrapped, so callers only
			// need to handle DatabaseException.
			CommonUtilities.getLogger().log( LogLevel.getLevel(Constants.LOG_FINEST), "Exception -- > " + 
					exp.getMessage());
			throw new DatabaseException(exp);
		}
    }
}
