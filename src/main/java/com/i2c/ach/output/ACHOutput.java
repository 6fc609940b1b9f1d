/*
 * Writes each ACH object as its own text file and records its progress in the database through
 * FileEntryDAO. Each file is assembled in memory in the order file header, then for each batch its
 * header, entries with their addenda and batch control, and finally the file control. The file is
 * written to disk only after the whole file has been built. Batch numbers restart at 1 in each
 * file and are stamped on both the batch header and the batch control. Any I/O, parse or database
 * failure marks that file's status "F" and ends the whole call with an ACHOutputException, so
 * later ACH objects in the list are not written.
 */
package com.i2c.ach.output;

import com.i2c.ach.database.FileEntryDAO;
import com.i2c.ach.exceptions.ACHOutputException;
import com.i2c.ach.exceptions.DatabaseException;
import com.i2c.ach.framework.ACH;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.BatchControl;
import com.i2c.ach.framework.BatchHeader;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.FileControl;
import com.i2c.ach.framework.FileHeader;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.LogLevel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ACHOutput
{
  /**
   * Processes achList in iteration order. Success for one ACH object is recorded before the next
   * one starts.
   */
  public static void outputToFile(Connection conn, List achList, String userID, String outputpath)
    throws ACHOutputException
  {
    CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
      new StringBuffer().append("ACHOutput:outputToFile--->User ID : ").append(userID).append("::Output Path : ").append(outputpath).toString());

    FileEntryDAO fedao = new FileEntryDAO(conn);
    Iterator iterator = achList.iterator();
    while (iterator.hasNext()) {
      ACH ach = (ACH)iterator.next();
      FileHeader fheaderObj = ach.getFileHeader();
      File file = null;
      try {
        StringBuffer achBuffer = new StringBuffer();
        StringBuffer filename = new StringBuffer();

        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
          new StringBuffer().append("File Header: ").append(fheaderObj.toString()).toString());

        String fileHeader = fheaderObj.buildMessage();

        // The file name is the trimmed prefix, file date, ID modifier and postfix joined with no
        // separators. For example, "ACH", "240101", "A" and ".txt" give "ACH240101A.txt".
        filename.append(new StringBuffer().append(fheaderObj.getFilePrefix().trim()).append(fheaderObj.getFileDate().trim()).append(fheaderObj.getFileIDModifier().trim()).append(fheaderObj.getFilePostfix().trim()).toString());

        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("File Name --> ").append(filename.toString()).toString());

        File outputFile = new File(outputpath);
        // The directory is created only when it is missing. In that case outputpath is replaced
        // with File's own normalised form of the path.
        if (!outputFile.exists()) {
          outputFile.mkdirs();
          outputpath = outputFile.getPath();
        }
        file = new File(new StringBuffer().append(outputpath).append("/").append(filename.toString()).toString());

        achBuffer.append(fileHeader);

        ArrayList list = (ArrayList)ach.getBatchList();
        Iterator batchIterator = list.iterator();
        // The counter is local to each file, so a file with three batches gets the batch numbers
        // "1", "2" and "3".
        int batchnumber = 1;
        while (batchIterator.hasNext())
        {
          Batch batch = (Batch)batchIterator.next();

          BatchHeader bheaderObj = batch.getBatchHeader();

          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
            new StringBuffer().append("Batch Header: ").append(bheaderObj.toString()).toString());

          // The number is set before buildBatchHeader so that it appears in the header text.
          bheaderObj.setBatchNumber(String.valueOf(batchnumber));

          String batchheader = bheaderObj.buildBatchHeader();

          achBuffer.append(batchheader);

          ArrayList entryList = (ArrayList)batch.getEntries();

          Iterator entryIterator = entryList.iterator();
          while (entryIterator.hasNext())
          {
            Entry entry = (Entry)entryIterator.next();

            CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
              new StringBuffer().append("Entry Record: ").append(entry.toString()).toString());

            String entryrecord = entry.buildEntryDetail();

            achBuffer.append(entryrecord);

            Iterator addendaiterator = entry.getAddendaList().iterator();
            while (addendaiterator.hasNext())
            {
              Addenda addenda = (Addenda)addendaiterator.next();

              CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
                new StringBuffer().append("Addenda Record: ").append(addenda.toString()).toString());

              String addendaRecord = addenda.buildAddenda();

              achBuffer.append(addendaRecord);
            }
          }

          BatchControl bcontrol = batch.getBatchControl();

          // The control record carries the same number as its header, which is again set before
          // the record is built.
          bcontrol.setBatchNumber(String.valueOf(batchnumber));

          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("Batch Control: ").append(bcontrol.toString()).toString());

          String batchControl = bcontrol.buildBatchControl();

          achBuffer.append(batchControl);

          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
            new StringBuffer().append("Updating file serial no. for batch # :").append(batchnumber).append(" to ").append(fheaderObj.getFileSerialNo()).toString());

          // Links this batch's serial number and position to the file serial number. This update
          // runs before the file is written to disk.
          fedao.updateBatchStatus(String.valueOf(batchnumber), bheaderObj.getBatchSerialNo(), fheaderObj.getFileSerialNo());

          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
            new StringBuffer().append("File serial no. inserted successfully for batch number :").append(String.valueOf(batchnumber)).toString());

          batchnumber++;
        }

        FileControl fcontrol = ach.getFileControl();

        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("File Control:").append(fcontrol.toString()).toString());

        String fileControl = fcontrol.buildMessage();

        achBuffer.append(fileControl);

        // The buffer is written in one call, so the file is created only after every record has
        // been built successfully.
        BufferedWriter out = new BufferedWriter(new FileWriter(file));
        out.write(achBuffer.toString());
        out.close();

        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
          new StringBuffer().append("Filename written to disk  : ").append(file.getName()).toString());

        // The status "I" is recorded together with the written file name and the user only after
        // the write has finished.
        fedao.updateFileStatus(fheaderObj.getFileSerialNo(), "I", file.getName(), userID);

        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),
          new StringBuffer().append("File status updated successfully for file sr#  : ").append(fheaderObj.getFileSerialNo()).append(" to I ").toString());

        // Stores the final file name on the header so that callers holding the same ACH objects
        // can read it afterwards.
        ach.getFileHeader().setFileName(file.getName());
      } catch (IOException ioex) {
        // Before rethrowing, the file is marked "F". If that update itself fails, the database
        // error is thrown in place of the I/O error.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("IOException ->").append(ioex.getMessage()).toString()); try {
          fedao.updateFileStatus(fheaderObj.getFileSerialNo(), "F", file.getName(), userID);
        } catch (DatabaseException ndbex) {
          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("DatabaseException ->").append(ndbex.getMessage()).toString());

          throw new ACHOutputException(ndbex);
        }

        throw new ACHOutputException(ioex);
      }
      catch (ParseException pex) {
        // Handled in the same way as the I/O case: the file is marked "F", then either the parse
        // error or the database error is wrapped and thrown.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("ParseException ->").append(pex.getMessage()).toString()); try {
          fedao.updateFileStatus(fheaderObj.getFileSerialNo(), "F", file.getName(), userID);
        } catch (DatabaseException ndbex) {
          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("DatabaseException ->").append(ndbex.getMessage()).toString());

          throw new ACHOutputException(ndbex);
        }

        throw new ACHOutputException(pex);
      }
      catch (DatabaseException dbex) {
        // A database failure during building or status updates also marks the file "F". A second
        // database failure in that update takes precedence in the exception that is thrown.
        CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("DatabaseException ->").append(dbex.getMessage()).toString()); try {
          fedao.updateFileStatus(fheaderObj.getFileSerialNo(), "F", file.getName(), userID);
        } catch (DatabaseException ndbex) {
          CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST), new StringBuffer().append("DatabaseException ->").append(ndbex.getMessage()).toString());

          throw new ACHOutputException(ndbex);
        }

        throw new ACHOutputException(dbex);
      }
    }
  }
}
