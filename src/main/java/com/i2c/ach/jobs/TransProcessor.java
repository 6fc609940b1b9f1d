/*
 * Command-line entry point and synchronized wrapper that points the shared log paths at a given
 * directory and then runs TransDAO's processAllTransactions over one connection, returning the
 * count it reports. Failures are logged and rethrown to the caller. When run from main, failures
 * are only printed.
 */
package com.i2c.ach.jobs;

import com.i2c.ach.database.ConnectionManager;
import com.i2c.ach.database.TransDAO;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.io.File;
import java.sql.Connection;

public class TransProcessor
{
  /**
   * Connection settings come from the ach.db.* system properties, and args[0] is the log
   * directory.
   */
  public static void main(String[] args)
  {
    try
    {
      Connection testcon = ConnectionManager.getConnection(System.getProperty("ach.db.driver"), System.getProperty("ach.db.url"), System.getProperty("ach.db.user"), System.getProperty("ach.db.password"));

      TransProcessor.processTransactions(testcon, args[0]);

      testcon.close();
    }
    catch (Exception ex)
    {
      System.out.println(new StringBuffer().append("Exception --> ").append(ex.getMessage()).toString());
    }
  }

  public synchronized static int processTransactions(Connection con, String logPath)
    throws Exception
  {
    int totalTrans = 0;
    // Overwrites process-wide static log paths and clears two of the invalid-config collectors
    // before any logging for this run.
    Constants.LOG_FILE_PATH = logPath;
    Constants.TRANSFERAPI_LOG_PATH = new StringBuffer().append(logPath).append(File.separator).append("transferapi").toString();
    Constants.INVALID_CONFIG_IDS = "";
    Constants.INVALID_INT_CONFIGS = "";

    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
      "**************************Start-->processTransactions*************************");

    try
    {
      // The returned total comes entirely from processAllTransactions. It stays 0 only if that
      // call returns 0, because an exception skips the return.
      totalTrans = TransDAO.getInstance().processAllTransactions(con);
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
        "TransProcessor:processTransactions-------->All Transactions processed successfully.");
    }
    catch (Exception exp)
    {
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), new StringBuffer().append("TransProcessor---->processTransactions---------->Exception : ").append(exp.getMessage()).toString());

      // Rethrown after logging so callers see the original exception, not a wrapped one.
      throw exp;
    }

    return totalTrans;
  }
}
