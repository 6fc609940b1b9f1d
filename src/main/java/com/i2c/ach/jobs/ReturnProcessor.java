/*
 * Downloads an ODFI's ACH return and NOC files from an FTPS or SFTP server into a local directory.
 * It then parses every file found there and hands NOC and return batches to the DAO. Each file is
 * moved to a sibling "processed" or "failed" folder, and a text summary is built. Both public
 * workers reset static Constants fields: the log path and the two invalid-configuration strings.
 * processReturns reads those strings after its file loop, so anything that fills them during the
 * run turns the result into an exception. main wires the two steps together, running the download
 * first (when a host is configured) and processing second.
 */
package com.i2c.ach.jobs;

import com.i2c.ach.database.ConnectionManager;
import com.i2c.ach.database.ReturnProcessorDAO;
import com.i2c.ach.exceptions.ACHException;
import com.i2c.ach.exceptions.InvalidReturnFileException;
import com.i2c.ach.exceptions.TransactionNotMatchedException;
import com.i2c.ach.exceptions.UnSupportedAddendaException;
import com.i2c.ach.exceptions.UnSupportedBatchTypeException;
import com.i2c.ach.framework.ACH;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.FTPSConfigObj;
import com.i2c.ach.framework.ReturnFileInfoObj;
import com.i2c.ach.output.ReturnFileParser;
import com.i2c.ach.util.ACHUtil;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.DateUtil;
import com.i2c.ach.util.LogLevel;
import com.i2c.ftps.ssl.FTPSClient;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Entry point of return and NOC processing. It downloads the return files of
 * the banks, parses them and records the return information in the database.
 */
public class ReturnProcessor {
	
  /**
   * Skips all work when the ODFI's auto return flag is "N". Otherwise it loads the naming
   * configurations and opens an FTPS connection only for type "T". For each configuration it
   * downloads every file-name expression, collecting failed expressions instead of stopping. Only
   * when nothing failed is the last-processed date stamped. Otherwise one exception lists all
   * failed expressions, and the finally block closes any FTPS client that was opened.
   */
  public static void downloadReturnFiles(Connection con, FTPSConfigObj ftpsConfigObj, String downloadPath, String logPath) throws Exception {
    // These are static, so they apply to every later caller in the JVM; for example, logPath
    // "/logs/ach" with a "/" separator gives "/logs/ach/transferapi".
    Constants.LOG_FILE_PATH=logPath;
    Constants.TRANSFERAPI_LOG_PATH=Constants.LOG_FILE_PATH+File.separator+"transferapi";
    // Clears the invalid-configuration markers that processReturns inspects after its run.
    Constants.INVALID_CONFIG_IDS="";
    Constants.INVALID_INT_CONFIGS="";
    Constants.INVALID_INT_CONFIGS="";
    FTPSClient ftpsClient = null;
    try {
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Inside Download Return Files :: ODFI -- > " + ftpsConfigObj.getOdfiRoutingNo() + " SFTP Type: " + ftpsConfigObj.getType());
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Checking for the Auto Return Flag of ODFI.....");
      ReturnProcessorDAO dao = ReturnProcessorDAO.getInstance();
      // The routing number goes into the literal through escapeSqlLiteral, which doubles single
      // quotes.
      String autoReturnFlag = dao.getValue(con, "select auto_return_flag from ach_odfis where odfi_routing_no='" + escapeSqlLiteral(ftpsConfigObj.getOdfiRoutingNo()) + "'");
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Got Auto Return Flag -- > " + autoReturnFlag);
      // Only "N", in any case, stops the run; a null value or any other value lets the download go
      // ahead. The return is inside the try, so the finally block still runs with a null client.
      if ((autoReturnFlag != null) && (autoReturnFlag.equalsIgnoreCase("N"))) {
        return;
      }

      //Get the return file naming conventions configured for this ODFI as ReturnFileInfoObj entries.
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Getting the Return File Naming Conventions from DB......");
      // Raw list of ReturnFileInfoObj, one per naming configuration of the ODFI; an empty list
      // means no downloads and, since nothing can fail, the date update below still happens.
      ArrayList retFileList = dao.getReturnFileNamingInfo(con, ftpsConfigObj.getOdfiRoutingNo());

      //Connect to the FTPS server only when the transfer type is FTPS.
      if ((ftpsConfigObj.getType() != null) && (ftpsConfigObj.getType().trim().equals("T"))) {
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Creating the FTPS client");
        // The FTPS client writes its own log under an FTPSHandler directory beneath the log path.
        ftpsClient = new FTPSClient(Constants.LOG_FILE_PATH + File.separator + "FTPSHandler");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Connecting with the FTPS Server....");
        ftpsClient.connect(ftpsConfigObj.getFtpsHost(), ftpsConfigObj.getFtpsPort(), ftpsConfigObj.getUserId(), ftpsConfigObj.getPassword(), ftpsConfigObj.getServerCertFilePath());
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Connection established successfully...");
      }
      //Go through each naming configuration one at a time and download its return files.
      ArrayList failedRegExp = new ArrayList();
      for(int i=0; i < retFileList.size(); i++) {
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "------------------------->Start<--------------------");
        //This object is the object having the information against scheme regarding
        //the return file naming convention.
        ReturnFileInfoObj retFileInfo = (ReturnFileInfoObj) retFileList.get(i);
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "---->Making the return file using information<-----------");
        //Get the file name expressions of all return files since the last processing date.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Getting the regular expressions of all return files processed since last day....");
        ArrayList regExpList = dao.getReturnFileRegExpressions(con, ftpsConfigObj.getOdfiRoutingNo(), retFileInfo);
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Got reg Exp list:: Size -- > " + regExpList.size());
        //Now we will download all files from the server matching each
        //regular expression.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to get the return files from FTPS with All Regular Expressions...");
        for(int counter = 0; counter < regExpList.size(); counter++) {
          String returnRegExp = (String) regExpList.get(counter);
          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Downloading return files with reg exp -- > " + returnRegExp);
          // Each expression has its own try, so a failed download is recorded and the remaining
          // expressions and configurations are still tried.
          try {
            // Scheme "1" fetches FTPS files by wildcard alone, while every other scheme also
            // passes ".csv" to the FTPS call; the SFTP call is the same for both schemes.
            if (retFileInfo.getFileNameScheme().equals("1")) {
              if (ftpsConfigObj.getType().trim().equals("T")) {
                ftpsClient.getFilesUsingWildCard(returnRegExp, ftpsConfigObj.getFtpsPath(), downloadPath);
              } else {
                CommonUtilities.downloadCsvFilesFromSFTP(ftpsConfigObj.getFtpsHost(), ftpsConfigObj.getUserId(), ftpsConfigObj.getPassword(), ftpsConfigObj.getFtpsPath(), returnRegExp, downloadPath);
              }
            } else {
              if (ftpsConfigObj.getType().trim().equals("T")) {
                ftpsClient.getFilesUsingWildCard(returnRegExp, ftpsConfigObj.getFtpsPath(), downloadPath, ".csv");
              } else {
                CommonUtilities.downloadCsvFilesFromSFTP(ftpsConfigObj.getFtpsHost(), ftpsConfigObj.getUserId(), ftpsConfigObj.getPassword(), ftpsConfigObj.getFtpsPath(), returnRegExp, downloadPath);
              }
            }
          } catch (Exception exp) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING), "Exception while downloading Return Reg Exp(" + returnRegExp + ") -- > " + exp.getMessage());
            // The failed expression is kept so the final exception can name it.
            failedRegExp.add(returnRegExp);
          }
        }
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Files download complete....");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "------------------------->End<--------------------");
      }
      //Record the current date as the last return processing date of this ODFI when every
      //expression was downloaded; otherwise the next run tries the same days again.
      if (failedRegExp.size() == 0) {
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Going to update the current date in last return processed on..");
        // The date is written as yyyy-MM-dd and only after every expression of every configuration
        // downloaded without an exception.
        dao.executeQuery(con, "update ach_odfis set return_lproc_on = '" + DateUtil.getCurrentDate("yyyy-MM-dd") + "' where odfi_routing_no='" + escapeSqlLiteral(ftpsConfigObj.getOdfiRoutingNo()) + "'");
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Last Processed On Date updated Successfully....");
      }
      if (failedRegExp.size() > 0) {
        String errorMsg = "Unable to get the Return Files for following Return File Expressions:\n";
        errorMsg = errorMsg + CommonUtilities.getCommaSeperatedList(failedRegExp);
        // Thrown inside the try, so it passes through the catch below, is logged and rethrown, and
        // the finally block still quits the client.
        throw new Exception(errorMsg);
      }
    } catch (Exception exp) {
      // Logs and rethrows the same exception, so callers see the original type and message.
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING), "Exception -- > " + exp.getMessage());
      throw exp;
    } finally {
      // The client exists only for type "T" after its constructor succeeded, so SFTP runs skip
      // this.
      if (ftpsClient != null) {
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Quitting FTPS Client ....");
        ftpsClient.quit();
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Client Quitted successfully....");
      }
    }
  }


  /**
   * Expects four arguments: the incoming file directory, the log path, the user id stamped on
   * files, and the ODFI routing number. Database and server settings come from system properties,
   * with port defaulting to "22" and type to "S". Fewer than four arguments raises an index
   * exception that the outer catch prints.
   */
  public static void main(String[] args) {
    try {
      Connection testcon = ConnectionManager.getConnection(System.getProperty("ach.db.driver"), System.getProperty("ach.db.url"), System.getProperty("ach.db.user"), System.getProperty("ach.db.password"));

      FTPSConfigObj ftps = new FTPSConfigObj();
      ftps.setFtpsHost(System.getProperty("ach.ftps.host"));
      ftps.setFtpsPath(System.getProperty("ach.ftps.path"));
      ftps.setFtpsPort(Integer.parseInt(System.getProperty("ach.ftps.port", "22")));
      ftps.setUserId(System.getProperty("ach.ftps.user"));
      ftps.setPassword(System.getProperty("ach.ftps.password"));
      ftps.setServerCertFilePath(System.getProperty("ach.ftps.cert"));
      ftps.setOdfiRoutingNo(args[3]);
      ftps.setType(System.getProperty("ach.ftps.type", "S"));
      //a day whose files failed to download is tried again next run; the files already here are processed meanwhile
      if (ftps.getFtpsHost() != null) {
        try {
          ReturnProcessor.downloadReturnFiles(testcon, ftps, args[0], args[1]);
        } catch (Exception ex) {
          System.out.println("Exception : " + ex.getMessage());
        }
      }

      // Prints the returned Vector, which holds the summary message, the file count and the
      // success count.
      System.out.println(ReturnProcessor.processReturns(testcon, args[0], args[1], args[2]));

      testcon.close();
    } catch (Exception ex) {
      System.out.println("Exception : " + ex.getMessage());
    }
  }



  /**
   * Returns a Vector of three items: message text, number of files found, and number processed
   * without an exception. It is synchronized on the class because runs share the static Constants
   * fields. Each file gets its own try: parse errors, invalid files and unmatched transactions go
   * to "failed"; SQL and other ACH errors are only logged, leaving the file in place. A file-level
   * runtime exception escapes that try and ends the whole run through the outer catch.
   */
  public static synchronized Vector processReturns(Connection con, String filePath, String logPath, String userId) throws Exception {
    Vector returnInfo = new Vector();
    Vector failedFiles = new Vector();
    // Index 0 holds the number of files found and index 1 the number that succeeded.
    int[] retInfo = new int[2];

    //files processed successfully in this run, used for the summary message
    ArrayList successFileList = new ArrayList();
    Constants.LOG_FILE_PATH=logPath;
    Constants.TRANSFERAPI_LOG_PATH=Constants.LOG_FILE_PATH+File.separator+"transferapi";
    Constants.INVALID_CONFIG_IDS="";
    Constants.INVALID_INT_CONFIGS="";
    Constants.INVALID_INT_CONFIGS="";
    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "***********************************Start-->ReturnProcessor:process**********************");
    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor------->Beginning Execution----->File Path : " + filePath);
    try {
      //get the array list of files from the given directory and if we don't have any file
      //then exit the function
      ArrayList retFilePaths = ACHUtil.getAllFilesInPath(filePath);
      // An empty directory returns ["", 0, 0] at once without checking the invalid-configuration
      // markers.
      if (retFilePaths.size() < 1) {
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor-------->No File Found in incoming directory......Returning.....");
        retInfo[0] = 0;
        retInfo[1] = 0;
        returnInfo.add("");
        returnInfo.add(new Integer(retInfo[0]));
        returnInfo.add(new Integer(retInfo[1]));
        return returnInfo;
      }

      retInfo[0] = retFilePaths.size();

      //for every file, run the following code
      for (int i = 0; i < retFilePaths.size(); i++) {
        String retFilePath = (String) retFilePaths.get(i);
        try {
          //parse the return file, set the insert user and process every batch
          //either as NOC or as return
         ACH achObj = ReturnFileParser.getInstance().parseReturn(retFilePath);
         // Set before any DAO call so the DAO sees the acting user on the header.
         achObj.getFileHeader().setUserId(userId);
         boolean foundNocTrans = false;
         boolean foundReturnTrans = false;
         // Both DAO methods take the whole ACH object rather than the batch, so the flags ensure
         // each runs at most once per file. For example, batches [NOC, Return, NOC, Return]
         // trigger the NOC call at j=0 and the return call at j=1; j=2 and j=3 are skipped.
         for (int j = 0; j < achObj.getBatchList().size(); j++) {
        	 if (((Batch) achObj.getBatchList().get(j)).getIsNoc()) {
        		 if (foundNocTrans) continue;
        		 String fileNamePrefix = ReturnProcessorDAO.getInstance().processThisNOCFile(con, achObj);
        		 CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process--->File Name Prefix Got -- > " + fileNamePrefix);
        		 CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process---------->NOC batch Processed Successfully...Moving to Processed folder...");
        		 foundNocTrans = true;
        	 } else if (!foundReturnTrans) {
        		 foundReturnTrans = true;
        		 //call the function to process the return.
        		 String fileNamePrefix = ReturnProcessorDAO.getInstance().processThisReturnFile(con, achObj);
        		 CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process--------->File Name Prefix Got -->" + fileNamePrefix);
        		 
        		 //If no transaction matched and no NOC batch was processed before, the file
        		 //is treated as invalid and moved to the failed folder.
        		 if ((fileNamePrefix == null) && (!foundNocTrans)) {
        			 // Added before the throw so the file appears in the "not processed" list of
        			 // the final message.
        			 failedFiles.add(achObj.getFileHeader().getFileName() + "(No Trans Matched)");
        			 CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process------------->No Transaction Matched... Moving file to failed folder....");
        			 // Caught by the first catch below, which moves the file to the failed folder;
        			 // the file is not added to the success list.
        			 throw new InvalidReturnFileException("Invalid Return File--->No Transaction matched");
        		 }
        		 
        		 //log the return information when transactions were matched
        		 if (fileNamePrefix != null) {
        			 // Return information is logged only when the return call matched
        			 // transactions.
        			 ReturnProcessorDAO.getInstance().logReturnInformation(con, achObj);
        		 }
        	 }
         }
         
          //Files with failed records are moved to the processed folder under a name carrying the failed count.
          if ((achObj.getFileHeader().getTotalFailRecords() != null) && (!achObj.getFileHeader().getTotalFailRecords().trim().equals("0"))) {
            int frecords = Integer.parseInt(achObj.getFileHeader().getTotalFailRecords());
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process------------>File has failed records: " + frecords);
            //get the one level up and then add the processed folder to it.
            String dirPath = ACHUtil.getOneLevelBackDirectoryPath(filePath);
            //add the string of number of failed records and add it to the
            //file name to differentiate it in processed directory.
            String newFileName = ACHUtil.appendStringToFileName(retFilePath, achObj.getFileHeader().getTotalFailRecords() + "failed");
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process-------->New File Name after adding String : " + newFileName);
            //call the function to move the file
            boolean result = ACHUtil.moveFileToThisFolder(retFilePath, dirPath + "processed", newFileName);
            if (result) {
              CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process-------->File moved successfully");
            } else {
              CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process---------->Unable to move the file");
            }
            // A file with failed records is listed here as not processed and is still added to the
            // success list below, so it also gets a summary section.
            failedFiles.add(achObj.getFileHeader().getFileName() + "(" + frecords + " Trans Failed)");
          } else {
            //no failed records, so the file is moved to the processed folder as it is.
            String processDirPath = ACHUtil.getOneLevelBackDirectoryPath(filePath);
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcesso:process------>File processed successfully...Moving the file to processed folder....");
            boolean result = ACHUtil.moveFileToThisFolder(retFilePath, processDirPath + "processed", false);
            if (result) {
              CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process---------->File moved to processed folder successfully");
            } else {
              CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_WARNING), "ReturnProcessor:process--------->Unable to move the file to processed folder");
            }
          }

          //remember the file for the summary message
          successFileList.add(achObj);
        } catch (InvalidReturnFileException | ParseException | UnSupportedBatchTypeException | UnSupportedAddendaException exp) {
          //An invalid return file is moved to the failed directory.
          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "ReturnProcessor:process------>Exception : " + exp.getMessage());
          String failedPath = ACHUtil.getOneLevelBackDirectoryPath(filePath);
          boolean result = ACHUtil.moveFileToThisFolder(retFilePath, failedPath + "failed", true);
          if (result) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process-------->File moved to failed folder");
          } else {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process------>Unable to move the file");
          }
        } catch (SQLException sqlex) {
          // Only logged, so the file stays in the incoming directory and a later run will see it
          // again.
          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "ReturnProcessor:process----->SQLException : " + sqlex.getMessage());
        } catch (TransactionNotMatchedException tnmex) {
          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "ReturnProcessor:process----->TransactionNotMatchedException : " + tnmex.getMessage());
          //If transaction is not matched then we move to failed folder and
          //continue with other files without terminating the complete processing
          String failedPath = ACHUtil.getOneLevelBackDirectoryPath(filePath);
          // The file is moved to the failed folder and the loop goes on to the next file.
          boolean result = ACHUtil.moveFileToThisFolder(retFilePath, failedPath + "failed", true);
          if (result) {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process------>File moved to failed Folder.....");
          } else {
            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "ReturnProcessor:process------------>Unable to move the file to failed folder");
          }
        } catch (ACHException achex) {
          // Only logged; like the SQL case, the file is left in the incoming directory.
          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "ReturnProcessor:process--------->Exception : " + achex.getMessage());
        }
      }

      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "***********************************End-->ReturnProcessor:process**********************");
      // A summary is returned only when at least one file succeeded and both invalid-configuration
      // strings are still empty. For example, with 3 files, 2 successes and a filled
      // INVALID_CONFIG_IDS, the run ends in the exception below.
      if ((successFileList.size() != 0)&&Constants.INVALID_CONFIG_IDS.equals("")&&Constants.INVALID_INT_CONFIGS.equals("")) {
        StringBuffer msg = new StringBuffer("");
        if (successFileList.size() > 0) {
          msg.append("Following is the detail of Return Files received and processed by the automated ACH System");
          //summary of every successfully processed file
          for (int i = 0; i < successFileList.size(); i++) {
            ACH achObj = (ACH) successFileList.get(i);
            msg.append("\n\n----------------------------------------------------\n");
            msg.append("Bank Name :\t\t" + achObj.getFileHeader().getImmOriginName() + "\n");
            msg.append("File Name :\t\t" + achObj.getFileHeader().getFileName() + "\n");
            // Set per batch below, so each batch section shows its own type.
            String fileType = "";
            msg.append("Debit Amount :\t$ " + ACHUtil.getAmountFromVal(achObj.getFileControl().getTotalDebit()) + "\n");
            msg.append("Credit Amount :\t$ " + ACHUtil.getAmountFromVal(achObj.getFileControl().getTotalCredit()) + "\n");
            msg.append("\t-------------------------\n");
            msg.append("\tEntries and their Details");
            for (int j = 0; j < achObj.getBatchList().size(); j++) {
              Batch batch = (Batch) achObj.getBatchList().get(j);
              if (batch.getIsNoc()) {
                fileType = "NOC\n";
              } else {
                fileType = "Return\n";
              }

              msg.append("\n\t-------------------------\n");
              msg.append("\t\tBatch Type :\t\t" + fileType);

              for (int k = 0; k < batch.getEntries().size(); k++) {
                Entry entry = (Entry) batch.getEntries().get(k);

                //entries carrying a fail code are left out of the summary
                if ((entry.getFailCode() == null) || (entry.getFailCode().trim().equals(""))) {

                  msg.append("\t\tTrans ID :\t\t" + entry.getTransID() + "\n");
                  msg.append("\t\tAmount :\t\t$ " + ACHUtil.getAmountFromVal(entry.getAmount()) + "\n");
                  msg.append("\t\tReceiver Name:\t" + ((entry.getIndividualName() != null && (!entry.getIndividualName().trim().equals("")) ) ? entry.getIndividualName() : "N/A") + "\n");
                  msg.append("\t\tAccount No:\t\t" +entry.getAccountNumber() + "\n");
                  Addenda addenda = (Addenda) entry.getAddendaList().get(0);
                  String returnDesc = "";
                  if (batch.getIsNoc()) {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Getting noc code Description...");
                    // The reason code of the first addenda selects the description, taken from the
                    // NOC table for NOC batches and from the return table otherwise.
                    returnDesc = ReturnProcessorDAO.getInstance().getValue(con, "select ach_noc_desc from ach_noc_codes where ach_noc_code='" + escapeSqlLiteral(addenda.getRetReasonCode()) + "'");
                  } else {
                    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Getting Return code Description...");
                    returnDesc = ReturnProcessorDAO.getInstance().getValue(con, "Select ach_bat_ret_desc from ach_bat_ret_codes where ach_bat_ret_code='" + escapeSqlLiteral(addenda.getRetReasonCode()) + "'");
                  }
                  CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), "Found Return Desc -- > " + returnDesc);
                  msg.append("\t\tReturn Code:\t" + addenda.getRetReasonCode() + " (" + returnDesc.trim() + ")" + "\n");
                  msg.append("\t\tOriginal Trace No:" + entry.getTraceNumber());
                  if (batch.getIsNoc()) {
                    //NOC entries also show the corrected data
                    msg.append("\n\t\tCorrected Data:\t" + addenda.getCorrectedData());
                  }
                }
              }

            }
            msg.append("\n\n----------------------------------------------------");
            if (failedFiles.size() > 0) {
              msg.append("\n\n Following ACH Return / NOC Files were not processed:\n");
              for (int j = 0; j < failedFiles.size(); j++) {
                msg.append("-> " + failedFiles.get(j) + "\n");
              }
            }
            System.out.println("Msg: "+msg);
          }
        }
        
        // The success count equals the size of the success list, which can be smaller than the
        // number of files found.
        retInfo[1] = successFileList.size();
        returnInfo.add(msg.toString());
        returnInfo.add(new Integer(retInfo[0]));
        returnInfo.add(new Integer(retInfo[1]));

        return returnInfo;
      } else {
        // Reached when no file succeeded or an invalid-configuration marker is set. If no file was
        // listed as failed and no marker is set, for example when every file hit an SQL error, the
        // exception below carries an empty message.
        String errorMsg="";
        if (failedFiles.size() > 0) {
          errorMsg=errorMsg+"Following ACH Return / NOC Files were not processed:\n";
          for (int i = 0; i < failedFiles.size(); i++) {
        	  errorMsg =errorMsg+"-> " + failedFiles.get(i) + "\n";
          }
        }
         if(!Constants.INVALID_CONFIG_IDS.equals("")||!Constants.INVALID_INT_CONFIGS.equals("")){
        	 // With interface ids "5" and batch ids "7", the message ends in " External Interface
        	 // ID(s): 5 and  External Batch ID(s): 7".
        	 errorMsg="\nSome or all of the return transactions of external systems could not be processed due to  missing or invalid configuration of External Systems with ";
	        	 if(!Constants.INVALID_INT_CONFIGS.equals("")){
	        		 errorMsg=errorMsg+" External Interface ID(s): "+Constants.INVALID_INT_CONFIGS;
	        	 }
	        	 if(!Constants.INVALID_CONFIG_IDS.equals("")){
	        		 if(!Constants.INVALID_INT_CONFIGS.equals(""))
	        			 errorMsg=errorMsg+" and ";
	        		 errorMsg=errorMsg+" External Batch ID(s): "+Constants.INVALID_CONFIG_IDS; 
	        	 }
         }
         throw new Exception(errorMsg);
      }
    } catch (Exception exp) {
      // Logs and rethrows whatever ends the run, including the message exception above and runtime
      // errors from any file.
      CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE), "ReturnProcessor:process-------->Exception : " + exp.getMessage());
      throw exp;
    }
  }

  //escapes single quotes of a value placed inside a quoted SQL literal
  private static String escapeSqlLiteral(String value) {
    // Doubles every single quote, so "O'Brien" becomes "O''Brien"; null is passed through
    // unchanged.
    return value == null ? null : value.replace("'", "''");
  }
}
