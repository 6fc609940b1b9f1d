/*
 * Builds ACH batches for one ODFI routing number or for every ODFI the database lists, stores them
 * and returns the result of inserting them. Each generate call resets shared static fields in
 * Constants and reads the use_ach system variable, stopping early when it is N. Otherwise it fills
 * one shared list, first with external-interface batches and then with internal batches chosen by
 * batch type. The list then goes through insertBatches, updateACHStatuses and
 * updateFundsBatchStatus in that order. The helpers log their own exceptions instead of throwing
 * them, so a failure leaves the batches built so far in the list.
 */
package com.i2c.ach.jobs;

import com.i2c.ach.builders.ACHRegBatchBuilder;
import com.i2c.ach.builders.BatchBuilder;
import com.i2c.ach.builders.ExternalBatchBuilder;
import com.i2c.ach.builders.InternationalTransferBatchBulder;
import com.i2c.ach.database.BatchEntryDAO;
import com.i2c.ach.database.ConfigDAO;
import com.i2c.ach.database.ConnectionManager;
import com.i2c.ach.exceptions.BatchException;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.ExtBatchConfigObj;
import com.i2c.ach.util.ACHUtil;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BatchGenerator
{
  /**
   * Runs a full generation pass for the single ODFI routing number given. Because the method is
   * static synchronized, it shares the BatchGenerator class lock with the other generate overload,
   * so two passes in this class never interleave their writes to the Constants fields.
   */
  public synchronized static List generate(Connection conn, String odfiRoutingNo, String logPath)
    throws BatchException, Exception
  {
    // These are process-wide static fields, so each pass overwrites the log locations used by
    // later logging. For example, a logPath of "logs" gives "logs" plus the platform separator
    // plus "transferapi".
    Constants.LOG_FILE_PATH = logPath;
    Constants.TRANSFERAPI_LOG_PATH = new StringBuffer().append(logPath).append(File.separator).append("transferapi").toString();
    // Clears the invalid-config collectors so that text left over from an earlier pass cannot leak
    // into this one.
    Constants.INVALID_CONFIG_IDS = "";
    Constants.INVALID_INT_CONFIGS = "";
    Constants.INVALID_INT_BATCHES = "";

    BatchEntryDAO bedao = new BatchEntryDAO(conn);

    ArrayList batches = new ArrayList();

    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Checking whether ACH is enable or not....");
    // Only a trimmed, case-insensitive "N" disables ACH. A null result or any other value, such as
    // "Y" or "", lets generation continue.
    String useACH = bedao.getValue("select use_ach from system_variables");
    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Got the value of USE_ACH -- > ").append(useACH).toString());
   
   
    // The early return hands back the empty batch list, so callers receive an empty List in the
    // same way as when nothing was generated.
    if ((useACH != null) && (useACH.trim().equalsIgnoreCase("N")))
    {
      return batches;
    }

  
    // External batches are added before internal ones, so they come first in the list passed to
    // insertBatches.
    generateExternalBatches(conn, batches, odfiRoutingNo);

    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Calling Batch Generation for MCP System......");
    generateInternalBatches(conn, batches, odfiRoutingNo);

    // Insertion happens before both status updates, and all three run before the error check
    // below. A BatchException therefore reports problems only after the rows have already been
    // written.
    List batchSerialNos = bedao.insertBatches(batches);

    bedao.updateACHStatuses(batches);
   
    bedao.updateFundsBatchStatus(batches);
   
    // A non-empty message from the batches turns the whole pass into a BatchException. In that
    // case the serial number list is not returned.
    String errorMsg = ACHUtil.prepareErrorMessage(batches);

    if (!errorMsg.equals(""))
    {
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING), new StringBuffer().append("BatchBuilder--------->Throwing back exception with message -- > ").append(errorMsg).toString());
      throw new BatchException(errorMsg);
    }
    return batchSerialNos;
  }

  /**
   * Does the same as the single-ODFI overload but covers every ODFI returned by getAllOdfis. It
   * holds the same class lock.
   */
  public synchronized static List generate(Connection conn, String logPath)
    throws BatchException, Exception
  {
    Constants.LOG_FILE_PATH = logPath;
    Constants.TRANSFERAPI_LOG_PATH = new StringBuffer().append(logPath).append(File.separator).append("transferapi").toString();
    Constants.INVALID_CONFIG_IDS = "";
    Constants.INVALID_INT_CONFIGS = "";
    Constants.INVALID_INT_BATCHES = "";

    BatchEntryDAO bedao = new BatchEntryDAO(conn);

    ArrayList batches = new ArrayList();

    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Checking whether ACH is enable or not....");
    String useACH = bedao.getValue("select use_ach from system_variables");
    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Got the value of USE_ACH -- > ").append(useACH).toString());
    
    if ((useACH != null) && (useACH.trim().equalsIgnoreCase("N")))
    {
      return batches;
    }

    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Getting the list of odfis ....");
    // The result is read as a list of String routing numbers by the list-based helpers below.
    ArrayList odfis = bedao.getAllOdfis();
    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Got the List of ODFIS... Size -- > ").append(odfis.size()).toString());

    // Each ODFI is handled separately inside the helper, so one ODFI failing does not stop the
    // others.
    generateExternalBatches(conn, batches, odfis);

    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Calling Batch Generation for MCP System......");
    generateInternalBatches(conn, batches, odfis);

    List batchSerialNos = bedao.insertBatches(batches);

    bedao.updateACHStatuses(batches);
   
    bedao.updateFundsBatchStatus(batches);
   
    String errorMsg = ACHUtil.prepareErrorMessage(batches);

    if (!errorMsg.equals(""))
    {
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING), new StringBuffer().append("BatchBuilder--------->Throwing back exception with message -- > ").append(errorMsg).toString());
      throw new BatchException(errorMsg);
    }
    return batchSerialNos;
  }

  /**
   * Adds external-interface batches for one routing number to the caller's list. When
   * isExternalAchAllowed is false, it adds nothing.
   */
  public static void generateExternalBatches(Connection conn, ArrayList batches, String odfiRoutingNo)
  {
    ConfigDAO confDao = new ConfigDAO(conn);
    try
    {
      boolean extAchAllowed = confDao.isExternalAchAllowed();
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),new StringBuffer().append("Is External ACH Allowed -- > ").append(extAchAllowed).toString());
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"------------------------------------------------------------");

      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Going to create the batches for external interfaces....");
      if (extAchAllowed)
      {
        // ExternalBatchBuilder appends directly to the shared batches list instead of returning
        // new batches.
        ArrayList extIntList = confDao.getExtInterfaceConfigs(odfiRoutingNo);
        ExternalBatchBuilder.getInstance().buildAllExtBatches(extIntList, batches);
      }

      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"------------------------------------------------------------");
    }
    catch (Exception exp)
    {
      // Exceptions are logged and not rethrown, so generate carries on with internal batches and
      // whatever external batches were already added.
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),new StringBuffer().append("Exception -- > ").append(exp.getMessage()).toString());
    }
  }

  /**
   * Loops over the ODFI list and casts each element to String. The outer catch handles only errors
   * raised by the loop itself, such as a failed cast, because the per-ODFI call catches its own
   * exceptions.
   */
  public static void generateExternalBatches(Connection conn, ArrayList batches, ArrayList odfis)
  {
    try
    {
      for (int i = 0; i < odfis.size(); i++)
      {
        String odfi = (String)odfis.get(i);
        generateExternalBatches(conn, batches, odfi);
      }
    }
    catch (Exception exp)
    {
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), new StringBuffer().append("Exception -- > ").append(exp.getMessage()).toString());
    }
  }

  /**
   * Builds internal batches for one routing number, one batch for each configuration whose type is
   * C, R or I. Each type has its own builder.
   */
  public static void generateInternalBatches(Connection conn, ArrayList batches, String odfiRoutingNo)
  {
    ConfigDAO confDao = new ConfigDAO(conn);
    try
    {
      ArrayList intBatchList = confDao.getIntBatchConfigs(odfiRoutingNo);
      for (int i = 0; i < intBatchList.size(); i++)
      {
        ExtBatchConfigObj intBatchConfig = (ExtBatchConfigObj)intBatchList.get(i);
        // The type is trimmed and compared without regard to case, so " c " selects the same
        // builder as "C". Configurations of any other type add nothing.
        if (intBatchConfig.getBatchType().trim().equalsIgnoreCase("C"))
        {
          Batch batch = BatchBuilder.getInstance().buildBatch(conn, intBatchConfig);
          batches.add(batch);
        }
        else if (intBatchConfig.getBatchType().trim().equalsIgnoreCase("R"))
        {
          Batch batch = ACHRegBatchBuilder.getInstance().buildRegBatch(conn, intBatchConfig);
          batches.add(batch);
        }
        else if (intBatchConfig.getBatchType().trim().equalsIgnoreCase("I"))
        {
          Batch batch = InternationalTransferBatchBulder.getInstance().buildIntTransferBatch(conn, intBatchConfig);
          batches.add(batch);
        }
      }
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"------------------------------------------------------------");
    }
    catch (Exception exp)
    {
      // An exception from any configuration ends the loop for this routing number. Batches added
      // before it remain in the list.
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                      new StringBuffer().append("Exception -- > ").append(exp.getMessage()).toString());
    }
  }

  /**
   * Calls the single-ODFI version for each routing number in turn, in list order.
   */
  public static void generateInternalBatches(Connection conn, ArrayList batches, ArrayList odfis) {
    try
    {
      for (int i = 0; i < odfis.size(); i++)
      {
        String odfi = (String)odfis.get(i);
        generateInternalBatches(conn, batches, odfi);
      }
    }
    catch (Exception exp)
    {
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),
                                      new StringBuffer().append("Exception -- > ").append(exp.getMessage()).toString());
    }
  }

  /**
   * Command-line entry point. The database driver, URL, user and password come from ach.db.*
   * system properties. args[0] is the ODFI routing number and args[1] is the log path.
   */
  public static void main(String[] args) throws SQLException, ClassNotFoundException, BatchException
  {
    try
    {
      Connection testcon = ConnectionManager.getConnection(System.getProperty("ach.db.driver"), System.getProperty("ach.db.url"), System.getProperty("ach.db.user"), System.getProperty("ach.db.password"));

      BatchGenerator.generate(testcon, args[0], args[1]);

      testcon.close();
    }
    catch (Exception ex)
    {
      // Every exception, including a missing argument, is only printed, so the process does not
      // report failure through an exception.
      System.out.println(new StringBuffer().append("Exception --> ").append(ex.getMessage()).toString());
    }
  }
}
