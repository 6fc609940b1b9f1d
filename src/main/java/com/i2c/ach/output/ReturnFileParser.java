/*
 * Reads an ACH return file and turns it into an ACH object that holds a file header, batches of
 * entries and a file control record. The file can be a comma-separated export with 20 fields per
 * line or a fixed-width NACHA file with 94-character records. parseReturn picks the parser from
 * the file name. The CSV path groups each line into either a return batch or a
 * notification-of-change (COR) batch and computes the control totals itself, while the NACHA path
 * walks records by their leading type digit and checks that required fields are present. Both
 * paths close their readers in a finally block and log each failure before rethrowing it.
 */
package com.i2c.ach.output;

import com.i2c.ach.exceptions.InvalidReturnFileException;
import com.i2c.ach.exceptions.UnSupportedAddendaException;
import com.i2c.ach.exceptions.UnSupportedBatchTypeException;
import com.i2c.ach.framework.ACH;
import com.i2c.ach.framework.Addenda;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.BatchFactory;
import com.i2c.ach.framework.BatchHeader;
import com.i2c.ach.framework.Entry;
import com.i2c.ach.framework.FileControl;
import com.i2c.ach.framework.FileHeader;
import com.i2c.ach.util.CommonUtilities;
import com.i2c.ach.util.Constants;
import com.i2c.ach.util.DateUtil;
import com.i2c.ach.util.LogLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Stateless parser reached through getInstance. Each parse call builds and returns its own ACH
 * object, so no parse data is kept between calls.
 */
public class ReturnFileParser {
	
	
	/**
	 * Holds the single instance. It stays null until the first getInstance call.
	 */
	private static ReturnFileParser parser=null;
	
	
	
	/**
	 * Private so that callers obtain the parser only through getInstance.
	 */
	private ReturnFileParser(){
		
		
	}
	
	/**
	 * Creates the parser on the first call and hands back that same object on every later call.
	 */
	public static ReturnFileParser getInstance(){
		
		if(parser==null){
			
			parser=new ReturnFileParser();
		}
		
		
		return parser;
	}
	
	
	/**
	 * Builds an ACH object from a CSV return file. Each line becomes one entry with one addenda.
	 * Lines whose SEC field is COR go into a NOC batch and all other lines go into a return batch.
	 * The file header, batch headers and file control are put together from the line values and
	 * from running totals once the last line has been read.
	 */
	public ACH parseCsvReturn(String filePath) throws InvalidReturnFileException,FileNotFoundException,IOException,UnSupportedAddendaException,UnSupportedBatchTypeException,ParseException{
		
		CommonUtilities.getLogger().log(
				LogLevel.getLevel(Constants.LOG_FINEST),
				"***********************************Start-->ReturnFileParser:process**********************");

		CommonUtilities
				.getLogger()
				.log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						(new StringBuffer())
								.append("ReturnFileParser------->Beginning Execution----->File Path : ")
								.append(filePath).toString());
		
		// The result object and its header are filled in while the lines are read and are returned
		// only when the whole file has parsed.
		ACH achObj=new ACH();
		FileHeader fheader=new FileHeader();
		
		File f=null;
		FileInputStream fin=null;
		InputStreamReader reader=null;
		BufferedReader bf=null;
		
		// Running credit and debit totals, kept as decimal amounts taken straight from the amount
		// field. They start at scale 2, so each sum keeps at least two decimal places, for example
		// 12.5 + 0.00 gives 12.50.
		BigDecimal totalDebitAmount=new BigDecimal("0.00");
		BigDecimal totalCreditAmount=new BigDecimal("0.00");
		
		// Each batch stays null until the first line of its kind appears, and after that every
		// later line of that kind reuses it.
		Batch returnBatch=null;
		Batch nocBatch=null;
		
		// An empty SEC code on these headers marks that the matching batch has not been created
		// yet. The headers are attached to their batches only after the loop ends.
		BatchHeader returnBheader=new BatchHeader();
		BatchHeader nocBheader=new BatchHeader();
		
		// Per-batch entry counts. They decide which batches are added to the result, and their sum
		// becomes the file's entry count.
		int returnEntries=0;
		int nocEntries=0;
		
		try{
			
			f=new File(filePath);
			fin=new FileInputStream(f);
			reader=new InputStreamReader(fin);
			bf=new BufferedReader(reader);
			
			fheader.setFileName(f.getName());
			
			// The origin name is a constant here and is not read from the file.
			fheader.setImmOriginName("Acme Lender");
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns-------->File Name --> ")
							.append(fheader.getFileName()).toString());
			
			// The first line is read before the loop so that an empty file can be rejected. The
			// do-while then processes this line before it reads the next one.
			String line=bf.readLine();
			
			if(line==null)
			{
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						"ReturnFileParser----------->There is no text in file.Invalid file supplied. Throwing back exception.....");
				throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format");

			}
			
			do{
				
				// String.split drops trailing empty fields, so a line whose last fields are blank
				// yields fewer than 20 values and is rejected. A line with more than 20 values is
				// rejected too.
				String[] returnValues=line.split(",");
				
				if(returnValues.length!=20){
					
					throw new InvalidReturnFileException("Supplied file is not valid. Less than 20 values foud in line");
				}
				
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						"Converting date format to NACHA Format");

				// The first field is reformatted as a date using the yyMMdd and M/d/yyyy patterns.
				// A value that does not parse raises ParseException. Every line overwrites the
				// header date, so the last line's date is the one kept.
				String fileDate=DateUtil.formatDate(returnValues[0],"yyMMdd", "M/d/yyyy");
				
				fheader.setFileDate(fileDate);
				
				
				fheader.setFileTime("0000");
	
				// The first non-COR line creates the return batch through BatchFactory, keyed by
				// its SEC code in field 4, for example PPD. Later non-COR lines reuse that batch
				// whatever their SEC code is. The first COR line creates a PPD-type batch flagged
				// as NOC and gives its header the SEC code COR.
				if(!returnValues[4].equalsIgnoreCase("COR") && returnBheader.getSecCode().equals(""))
				{
					
				  returnBatch=BatchFactory.getFactory(returnValues[4]);
				  returnBheader.setSecCode(returnValues[4]);
			    }
				else if(returnValues[4].equalsIgnoreCase("COR") && nocBheader.getSecCode().equals(""))
				{
					
				  nocBatch=BatchFactory.getFactory("PPD");
				  nocBheader.setSecCode("COR");
				  nocBatch.setIsNoc(true);
			    }
				
				// Field 10 is a packed value. Characters 0-2 hold the reason code, 4-11 the
				// destination, 12-18 the trace number and, for COR lines, 26 onward the corrected
				// data. It must be at least 19 characters long or the substring calls throw. Every
				// line overwrites the destination.
				fheader.setImmDestination(returnValues[10].substring(4, 12));
				
				
				
				// The batch is chosen by an exact, case-sensitive match on COR.
				Entry entry=(returnValues[4].equals("COR") ? nocBatch : returnBatch).createEntry();
				
				entry.setTransactionCode(returnValues[3]);
				
				
				entry.setAccountNumber(returnValues[2]);
				
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						(new StringBuffer()).append("ReturnFileParser::parseReturns--------->Account No--> ").append(
								entry.getAccountNumber()).toString());
				
				// Amount is stored in cents: drop the decimal point keeping two decimal digits, or append "00" when there is none
				if(returnValues[5].indexOf(".")!=-1){
					
				  // Examples: 12.5 becomes "12" + "50" = 1250, and 12.345 becomes "12" + "34" =
				  // 1234, so digits past the second decimal place are dropped.
				  entry.setAmount((new StringBuffer()).append(returnValues[5].substring(0,returnValues[5].indexOf("."))).append((returnValues[5].substring(returnValues[5].indexOf(".")+1, returnValues[5].length())+"00").substring(0,2)).toString());
				}
				else{
				  // Example: 7 becomes 700.
				  entry.setAmount((new StringBuffer()).append(returnValues[5]).append("00").toString());
				}
				
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						(new StringBuffer()).append("ReturnFileParser:parseReturns--------->Amount -- > ").append(
								entry.getAmount()).toString());
				
				
				// Transaction codes 21-24 and 31-34 add to the credit total and every other code
				// adds to the debit total. The trimmed amount field is parsed as a BigDecimal, so
				// a non-numeric amount throws NumberFormatException.
				if(returnValues[3]!=null && (returnValues[3].equals("21") || returnValues[3].equals("22") || returnValues[3].equals("23") || returnValues[3].equals("24")) || 
						returnValues[3].equals("31") || returnValues[3].equals("32") || returnValues[3].equals("33") || returnValues[3].equals("34")){
					
					totalCreditAmount=totalCreditAmount.add(new BigDecimal(returnValues[5].trim()));
				}
				else{
					totalDebitAmount=totalDebitAmount.add(new BigDecimal(returnValues[5].trim()));
				}
				
				entry.setIndividualName(returnValues[7]);
				
				// The trace number from field 1 is stored as the entry's return trace number. The
				// original trace number comes from field 10.
				entry.setRetTraceNo(returnValues[1]);
				
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						(new StringBuffer()).append("ReturnFileParser:parseReturns-------->Return Trace No -- > ").append(
								entry.getRetTraceNo()).toString());
				
				// Each CSV line yields exactly one addenda, which carries the reason code and the
				// trace number.
				Addenda addenda=entry.createAddenda();
				
				addenda.setRetReasonCode(returnValues[10].substring(0, 3));
				
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						(new StringBuffer()).append("ReturnFileParser:parseReturns-------->Return Reason Code -- > ").append(
								addenda.getRetReasonCode()).toString());
				
				// The entry and its addenda both take the same seven-character slice of field 10
				// as their trace number.
				entry.setTraceNumber(returnValues[10].substring(12, 19));
				
				
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						(new StringBuffer()).append("ReturnFileParser:parseReturns---------->Original Trace Number-- > ").append(
								addenda.getTraceNumber()).toString());
				
				if(returnValues[4].equals("COR")){
					
				  // Corrected data is taken only for COR lines, from character 26 to the end of
				  // field 10.
				  addenda.setCorrectedData(returnValues[10].substring(26, returnValues[10].length()));
				}
				
				addenda.setTraceNumber(returnValues[10].substring(12, 19));
				
				entry.addAddenda(addenda);
				
				
				// The entry goes to the same batch that created it, and the matching counter is
				// incremented.
				if(returnValues[4].equals("COR")){
					
					nocBatch.addEntry(entry);
					
					nocEntries++;
				}
				else{
					
					returnBatch.addEntry(entry);
					
					returnEntries++;
				}
				
				
			}while((line=bf.readLine())!=null);
			
			// Headers are attached only after the loop, once their SEC codes have been set from
			// the first line of each kind.
			if(returnBatch!=null)
			  returnBatch.setBatchHeader(returnBheader);
			
			
			if(nocBatch!=null)
			  nocBatch.setBatchHeader(nocBheader);
			
			// A batch is added only if it received entries, so a file with no COR lines produces a
			// result with just the return batch.
			if(returnEntries>0)	  
			  achObj.addBatch(returnBatch);
			
			if(nocEntries>0)
			  achObj.addBatch(nocBatch);
			
			// The file ID modifier, batch count, block count and entry hash are fixed values here
			// and are not derived from the lines.
			fheader.setFileIDModifier("A");
			achObj.setFileHeader(fheader);
	
			
			FileControl fcontrol=new FileControl();
			
			fcontrol.setBatchCount("1");
			
			
			// A total that stays at zero is written from the default string 0.00. Only a positive
			// total is converted with toPlainString.
			String creditAmtStr="0.00";
			String debitAmtStr="0.00";
			
			
			if(totalCreditAmount.signum()>0)
				creditAmtStr=totalCreditAmount.toPlainString();
			
			if(totalDebitAmount.signum()>0)
				debitAmtStr=totalDebitAmount.toPlainString();
			
			// Drops the decimal point so the total is written in cents. A fraction of two or more
			// digits is kept as it is, a single digit gets a trailing 0 and no digits gets 00. For
			// example, 1250.50 becomes 125050 and the default 0.00 becomes 000.
			if((creditAmtStr.substring(creditAmtStr.indexOf(".")+1,creditAmtStr.length())).length()>1)
				fcontrol.setTotalCredit(creditAmtStr.substring(0,creditAmtStr.indexOf("."))+creditAmtStr.substring(creditAmtStr.indexOf(".")+1,creditAmtStr.length()));
			else if((creditAmtStr.substring(creditAmtStr.indexOf(".")+1,creditAmtStr.length())).length()==1)
				fcontrol.setTotalCredit(creditAmtStr.substring(0,creditAmtStr.indexOf("."))+creditAmtStr.substring(creditAmtStr.indexOf(".")+1,creditAmtStr.length())+"0");
			else
				fcontrol.setTotalCredit(creditAmtStr.substring(0,creditAmtStr.indexOf("."))+"00");

			// Converts the debit total with the same steps as the credit total just above it.
			if((debitAmtStr.substring(debitAmtStr.indexOf(".")+1,debitAmtStr.length())).length()>1)
				fcontrol.setTotalDebit(debitAmtStr.substring(0,debitAmtStr.indexOf("."))+debitAmtStr.substring(debitAmtStr.indexOf(".")+1,debitAmtStr.length()));
			else if((debitAmtStr.substring(debitAmtStr.indexOf(".")+1,debitAmtStr.length())).length()==1)
				fcontrol.setTotalDebit(debitAmtStr.substring(0,debitAmtStr.indexOf("."))+debitAmtStr.substring(debitAmtStr.indexOf(".")+1,debitAmtStr.length())+"0");
			else
				fcontrol.setTotalDebit(debitAmtStr.substring(0,debitAmtStr.indexOf("."))+"00");
			
			// The entry count is the number of CSV lines processed, since each line adds exactly
			// one entry.
			fcontrol.setEntryCount((nocEntries+returnEntries)+"");
			
			fcontrol.setBlockCount("1");
			
			fcontrol.setEntryHash("");
	
			achObj.setFileControl(fcontrol);
			
			return achObj;
		}
		catch(FileNotFoundException fnex){
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns----------->FileNotFoundException : ")
							.append(fnex.getMessage()).toString());
			throw fnex;
		}
		catch(IOException ioex){
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns---------->IOException : ")
							.append(ioex.getMessage()).toString());
			throw ioex;
		}
		catch(UnSupportedAddendaException unadex){
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns---------->UnSupportedAddendaException : ")
							.append(unadex.getMessage()).toString());
			throw unadex;
		}
		catch(UnSupportedBatchTypeException unbtex){
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns-------->UnSupportedBatchTypeException : ")
							.append(unbtex.getMessage()).toString());
			throw unbtex;
		}
		finally{
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),
					"***********************************End-->ReturnFileParser:process**********************");
			try{
				
				if(bf!=null)
				  bf.close();
				
				if(reader!=null)
					reader.close();
				
				if(fin!=null)
					fin.close();
			}
			catch(Exception ex){
				
			}
		}
	}
	
	
	
	/**
	 * Parses a fixed-width NACHA return file. A 94-character type-1 header is followed by batches.
	 * Each batch is a type-5 header, then pairs of type-6 entry and type-7 addenda records, then a
	 * type-8 control record. A type-9 file control record ends the file. Required fields are
	 * checked for blanks as they are read, and any record out of order raises
	 * InvalidReturnFileException. The method returns only when it reaches the type-9 record.
	 */
	public ACH parseNachaReturn(String filePath) throws InvalidReturnFileException,FileNotFoundException,IOException,UnSupportedAddendaException,UnSupportedBatchTypeException{
		
		CommonUtilities.getLogger().log(
				LogLevel.getLevel(Constants.LOG_FINEST),
				"***********************************Start-->ReturnFileParser:process**********************");

		CommonUtilities
				.getLogger()
				.log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						(new StringBuffer())
								.append("ReturnFileParser------->Beginning Execution----->File Path : ")
								.append(filePath).toString());
		
		ACH achObj=new ACH();
		FileHeader fheader=new FileHeader();
		// The readers are declared outside the try block so that the finally block can close them.
		File f=null;
		FileInputStream fin=null;
		InputStreamReader reader=null;
		BufferedReader bf=null;
		
		try{
			
			f=new File(filePath);
			fin=new FileInputStream(f);
			reader=new InputStreamReader(fin);
			bf=new BufferedReader(reader);
			
			fheader.setFileName(f.getName());
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns-------->File Name --> ")
							.append(fheader.getFileName()).toString());
			
			
			String line=bf.readLine();
			
			if(line==null)
			{
				CommonUtilities.getLogger().log(
						LogLevel.getLevel(Constants.LOG_FINEST),
						"ReturnFileParser----------->There is no text in file.Invalid file supplied. Throwing back exception.....");
				throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format");

			}
			else{
				
				// The file header must be the first line, start with 1 and be exactly 94
				// characters long. Otherwise the file is rejected in the final else branch.
				if(line.startsWith("1") && line.length()==94){
					
					if(null==line.substring(3, 13) || line.substring(3, 13).trim().equals("")){
						
						throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Immediate Destination is empty");
					}
					else{
						
					  // Field offsets follow the fixed record layout: destination 3-12, origin
					  // 13-22, date 23-28, time 29-32, ID modifier 33 and origin name 63-85. These
					  // values are trimmed, except the origin name.
					  fheader.setImmDestination(line.substring(3, 13).trim());
					  
					  CommonUtilities.getLogger().log(
							  LogLevel.getLevel(Constants.LOG_FINEST),
							  (new StringBuffer()).append(
							  "ReturnFileParser:parseReturns------>Immediate Destination--> ")
							  .append(fheader.getImmDestination()).toString());
					}
					
					if(null==line.substring(13, 23) || line.substring(13, 23).trim().equals("")){
						
						throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Immediate Origin is empty");
					}
					else{
						
						fheader.setImmOrigin(line.substring(13, 23).trim());
						  
						CommonUtilities.getLogger().log(
								  LogLevel.getLevel(Constants.LOG_FINEST),
								  (new StringBuffer()).append(
								  "ReturnFileParser:parseReturns-------->Immediate Origin --> ")
								  .append(fheader.getImmOrigin()).toString());
						
					}
					
					
					if(null==line.substring(23, 29) || line.substring(23, 29).trim().equals("")){
						
						throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->File creation date field is empty");
					}
					else{
						
						fheader.setFileDate(line.substring(23, 29).trim());
						  
						CommonUtilities.getLogger().log(
								  LogLevel.getLevel(Constants.LOG_FINEST),
								  (new StringBuffer()).append(
								  "ReturnFileParser:parseReturns-------> File Creation Date -- > ")
								  .append(fheader.getFileDate()).toString());
						
						// The creation time is stored without a blank check, so it may be empty.
						fheader.setFileTime(line.substring(29, 33).trim());
						  
						CommonUtilities.getLogger().log(
								  LogLevel.getLevel(Constants.LOG_FINEST),
								  (new StringBuffer()).append(
								  "ReturnFileParser:parseReturns--------->File Creation Time -- > ")
								  .append(fheader.getFileTime()).toString());
						
					}
					
					
					if(null==line.substring(33, 34) || line.substring(33, 34).trim().equals("")){
						
						throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->File ID Modifier is empty");
					}
					else{
						
						fheader.setFileIDModifier(line.substring(33, 34).trim());
						  
						CommonUtilities.getLogger().log(
								  LogLevel.getLevel(Constants.LOG_FINEST),
								  (new StringBuffer()).append(
								  "ReturnFileParser:parseReturns-----------> File ID Modifier --> ")
								  .append(fheader.getFileIDModifier()).toString());
						
						// The origin name is kept untrimmed, including any padding spaces.
						fheader.setImmOriginName(line.substring(63, 86));
						  
							
					}
					
					
					achObj.setFileHeader(fheader);
					
					CommonUtilities.getLogger().log(
							  LogLevel.getLevel(Constants.LOG_FINEST),
							  "ReturnFileParser---->It seems file is according to NACH Format. Lets see.....");
					
					
					// The second line starts the record walk. From here on the code expects each
					// following record in order until a type-9 record ends the file.
					line=bf.readLine();
					
					// Each pass starts on a type-5 batch header. After a batch, control returns
					// here holding the first line that is not an entry. That line must be a type-8
					// record, followed by either another type-5 header or the type-9 file control.
					while(true){
						
						if(!line.startsWith("5")){
							
							// A batch control record is followed by either the next batch header or the file control record
							if(line.startsWith("8")){
								
								// Type-8 record contents are not read. The record only marks the
								// end of a batch.
								line=bf.readLine();
								
								if(line.startsWith("5")){
									
									// The next pass starts directly on this batch header without
									// reading another line.
									continue;
								}
								else if(line.startsWith("9")){
									
									// The file control fields are read from fixed offsets: batch
									// count 1-6, block count 7-12, entry/addenda count 13-20,
									// entry hash 21-30, total debit 31-42 and total credit 43-54.
									// The length of this record is not checked, so a line shorter
									// than 55 characters makes substring throw.
									FileControl fcontrol=new FileControl();
									
									if(null==line.substring(1, 7) || line.substring(1, 7).trim().equals("")){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Batch Count field is empty");
									}
									else{																	
									  fcontrol.setBatchCount(line.substring(1, 7).trim());
									  
									  CommonUtilities.getLogger().log(
											  LogLevel.getLevel(Constants.LOG_FINEST),
											  (new StringBuffer()).append(
											  "ReturnFileParser:parseReturns--------->Batch Count -- > ")
											  .append(fcontrol.getBatchCount()).toString());
									}
									
									if(null==line.substring(7, 13) || line.substring(7, 13).trim().equals("")){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Block Count is empty");
									}
									else{
									 fcontrol.setBlockCount(line.substring(7, 13).trim());
									 
									 CommonUtilities.getLogger().log(
												  LogLevel.getLevel(Constants.LOG_FINEST),
												  (new StringBuffer()).append(
												  "ReturnFileParser:parseReturns----------->Block Count -- > ")
												  .append(fcontrol.getBlockCount()).toString());
									}
									 
									 
									if(null==line.substring(13, 21) || line.substring(13, 21).trim().equals("")){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Entry/Addenda count field is empty");
									}
									else{											
									 fcontrol.setEntryCount(line.substring(13, 21).trim());
									 
									 CommonUtilities.getLogger().log(
												  LogLevel.getLevel(Constants.LOG_FINEST),
												  (new StringBuffer()).append(
												  "ReturnFileParser:parseReturns------------->Entry/Addenda Count -- > ")
												  .append(fcontrol.getEntryCount()).toString());
									}
									
									
									if(null==line.substring(21, 31) || line.substring(21, 31).trim().equals("")){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Entry Hash is empty");
									}
									else{
									 fcontrol.setEntryHash(line.substring(21, 31).trim());
									 
									 CommonUtilities.getLogger().log(
											  LogLevel.getLevel(Constants.LOG_FINEST),
											  (new StringBuffer()).append(
											  "ReturnFileParser:parseReturns---------->Entry Hash -- > ")
											  .append(fcontrol.getEntryHash()).toString());
									}
									
									if(null==line.substring(31, 43) || line.substring(31, 43).trim().equals("")){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Total Debit Amount is empty");
									}
									else{
                                      // Totals are stored as the trimmed digit strings from the
                                      // record and are not recomputed from the entries.
                                      fcontrol.setTotalDebit(line.substring(31, 43).trim());
                                      
                                      CommonUtilities.getLogger().log(
  											  LogLevel.getLevel(Constants.LOG_FINEST),
  											  (new StringBuffer()).append(
  											  "ReturnFileParser:parseReturns----------->Total Debit Amount -- > ")
  											  .append(fcontrol.getTotalDebit()).toString());
									}
                                    									
									if(null==line.substring(43, 55) || line.substring(43, 55).trim().equals("")){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Total Credit Amount is empty");
									}
									else{
									 fcontrol.setTotalCredit(line.substring(43, 55).trim());
									 
									 CommonUtilities.getLogger().log(
											  LogLevel.getLevel(Constants.LOG_FINEST),
											  (new StringBuffer()).append(
											  "ReturnFileParser:parseReturns-------------->Total Credit Amount -- > ")
											  .append(fcontrol.getTotalCredit()).toString());
									}
									
									achObj.setFileControl(fcontrol);
									
									CommonUtilities.getLogger().log(
											  LogLevel.getLevel(Constants.LOG_FINEST),
											  "ReturnFileParser:parseReturns-----> File parsing completed ...... ");
									
									CommonUtilities.getLogger().log(
											  LogLevel.getLevel(Constants.LOG_FINEST),
											  "ReturnFileParser:parseReturns---->Returning ACH Object Back.....");
									// This is the only normal exit from the loop. Any lines after
									// the type-9 record are never read.
									return achObj;
									
								}
								else{
									
									throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format");
								}
							}
							else{
								// Reached when a batch's entries are followed by something other
								// than a type-8 record. This includes a second addenda line after
								// an entry and a type-9 record with no batches before it.
								throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->File doesnot have the batch control record for each batch");
							}
						}
						
						CommonUtilities.getLogger().log(
								  LogLevel.getLevel(Constants.LOG_FINEST),
								  "ReturnFileParser------->Reading Batch Line.....");
						CommonUtilities.getLogger().log(
								  LogLevel.getLevel(Constants.LOG_FINEST),
								  (new StringBuffer()).append(
								  "ReturnFileParser------->Line : ").append(line).toString());
						
						
						// Only batch header records are length-checked. Entry and addenda lines
						// are sliced up to character 94 without a length check.
						if(line.length()!=94){
							
							CommonUtilities.getLogger().log(
									  LogLevel.getLevel(Constants.LOG_FINEST),
									  "ReturnFileParser--->File is not according to NACH Format. Throwing back exception....");
							throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format");

						}
						else{
							
							// Every batch is created as a PPD batch whatever its SEC code is. The
							// SEC code is only stored on the header.
							Batch batch=BatchFactory.getFactory("PPD");
							BatchHeader bheader=new BatchHeader();
							
							if(null==line.substring(50, 53) || line.substring(50, 53).trim().equals("")){
								
								throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->SEC Code field is empty");
							}
							else{
							  bheader.setSecCode(line.substring(50, 53).trim());
						    }
							 
							// The ODFI number is read from 79-86 and stored untrimmed.
							if(null==line.substring(79, 87) || line.substring(79, 87).trim().equals("")){
								
								
								throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->ODFI No field is empty");
							}
							else{
							  bheader.setOrigDFI(line.substring(79, 87));
						    }
							  
						   
						    // The NOC flag changes how each addenda is checked: its type code must
						    // be 98, and corrected data is required in place of payment
						    // information.
						    if(bheader.getSecCode().equals("COR")){
						    	
						    	batch.setIsNoc(true);
						    }
							
							
							
							// The header is attached before any entries are read.
							batch.setBatchHeader(bheader);
							
							line=bf.readLine();
							
							// Consumes entries while lines start with 6. Each pass reads the entry
							// line and then the addenda line, so the loop test always looks at the
							// record that follows an addenda.
							while(line.startsWith("6")){
								
								
								if(null==line.substring(1, 3) || line.substring(1, 3).trim().equals("")){
									
									throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Transaction Code field is empty");
								}
								else{
								 						 
								 
								 Entry entry=batch.createEntry();
								 
								 
								 // Entry offsets are transaction code 1-2, account 12-28, amount
								 // 29-38, name 54-75, discretionary data 76-77 and trace 87-93.
								 // The account, amount and trace are trimmed. The amount keeps the
								 // record's digits with no decimal conversion.
								 entry.setTransactionCode(line.substring(1, 3));
								 
								 
								 if(null==line.substring(12, 29) || line.substring(12, 29).trim().equals("")){
									 
									 throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Account No field is empty");
								 }
								 else{
								  entry.setAccountNumber(line.substring(12, 29).trim());
								  
								  CommonUtilities.getLogger().log(
										  LogLevel.getLevel(Constants.LOG_FINEST),
										  (new StringBuffer()).append(
										  "ReturnFileParser::parseReturns--------->Account No--> ")
										  .append(entry.getAccountNumber()).toString());
								 }
								 
								 if(null==line.substring(29, 39) || line.substring(29, 39).trim().equals("") ){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format---->Amount Field is empty");
									}
								 else{
								   entry.setAmount(line.substring(29, 39).trim());
								   
								   CommonUtilities.getLogger().log(
									  	LogLevel.getLevel(Constants.LOG_FINEST),
									  	(new StringBuffer()).append(
									    "ReturnFileParser:parseReturns--------->Amount -- > ")
									    .append(entry.getAmount()).toString());
								 }
								    									
									
								 entry.setIndividualName(line.substring(54, 76));
								 
								 entry.setDsyData(line.substring(76, 78));
								 
								 if(null==line.substring(87, 94) || line.substring(87, 94).trim().equals("")){
									 
									 throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format--->Return Trace No field is empty");
								 }
								 else{
								 
								  // The entry record's own trace number is stored as the return
								  // trace number. The original trace number comes from the addenda
								  // record.
								  entry.setRetTraceNo(line.substring(87, 94).trim());
								  
								  CommonUtilities.getLogger().log(
										  LogLevel.getLevel(Constants.LOG_FINEST),
										  (new StringBuffer()).append(
										  "ReturnFileParser:parseReturns-------->Return Trace No -- > ")
										  .append(entry.getRetTraceNo()).toString());
								 }
								 
								 // Each entry must be followed directly by one type-7 addenda. Any
								 // other record here rejects the file.
								 line=bf.readLine();
								    									
								 if(line.startsWith("7")){
								   
								   Addenda addenda=entry.createAddenda();
								   
								   if(null==line.substring(1, 3) || line.substring(1, 3).trim().equals("")){
										
									   throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format----->Addenda Type Code is empty");
								   }
								   else{
								    // Addenda offsets are type code 1-2, reason code 3-5, original
								    // trace 14-20, payment or corrected data from 35 and addenda
								    // trace 87-93.
								    addenda.setAddendaTypeCode(line.substring(1, 3));
								   }
								        	
									
									if(batch.getIsNoc()&&!(addenda.getAddendaTypeCode().equals("98"))){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format----->Addenda type code should be 98 for NOC");
									}
									
									
									  	
									if(null==line.substring(3, 6) || line.substring(3, 6).trim().equals("")){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format---->Reason Code is empty");
									}
									else{
				                     addenda.setRetReasonCode(line.substring(3, 6).trim());
				                     
				                     CommonUtilities.getLogger().log(
										  LogLevel.getLevel(Constants.LOG_FINEST),
										  (new StringBuffer()).append(
										  "ReturnFileParser:parseReturns-------->Return Reason Code -- > ")
										  .append(addenda.getRetReasonCode()).toString());
									}
				                     
					                 
					                if(null==line.substring(14, 21) || line.substring(14, 21).trim().equals("")){
					                	
					                   throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format-->Original Trace Number is empty");
					                }
					                else{
					                 // The original trace number from the addenda is stored on the
					                 // entry, not on the addenda.
					                 entry.setTraceNumber(line.substring(14, 21).trim());
					                 
					                 CommonUtilities.getLogger().log(
										  LogLevel.getLevel(Constants.LOG_FINEST),
										  (new StringBuffer()).append(
										  "ReturnFileParser:parseReturns---------->Original Trace Number-- > ")
										  .append(addenda.getTraceNumber()).toString());
				                 }
				                    
									
									if(batch.getIsNoc()){
										
										if(null==line.substring(35, 64) || line.substring(35, 64).trim().equals("")){
											
											throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format---->Corrected Data cannot be empty in NOC");
										}
										else{
										  // NOC corrected data is taken from 35-63 untrimmed and
										  // must not be blank.
										  addenda.setCorrectedData(line.substring(35, 64));
									    }
									}
									else{
										// For return batches, payment information from 35-78 is
										// optional and is set only when it is not blank.
										if(!(line.substring(35, 79).trim().equals("")))
									      addenda.setPaymentInfo(line.substring(35, 79).trim());
									}
									
									if(null==line.substring(87, 94) || line.substring(87, 94).trim().equals("")){
										
										throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format---->Addenda Trace No cannot be empty");
									}
									else{
					                 addenda.setTraceNumber(line.substring(87, 94));
				                  }
					                    
					                    
					                 entry.addAddenda(addenda);
				                  
				              }else{
				            	  
				            	    throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format");		
				              }
								   
								 
								 // The entry is added only after its addenda has been checked and
								 // attached, so a failing addenda leaves the entry out of the
								 // batch.
								 batch.addEntry(entry);
								 line=bf.readLine();
								 								 
							   }
							}
							
							
							// A batch header followed directly by a type-8 record has no entries
							// and rejects the whole file.
							if(batch.getEntries()==null || batch.getEntries().size()<1){
								
								CommonUtilities.getLogger().log(
										  LogLevel.getLevel(Constants.LOG_FINEST),
										  "ReturnFileParser:parseReturns--------------->No Entry found in above batch..... Throwing back exception..");
								throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format---->No Entry found in a batch...");
							}
							
							// Batches are added in file order once they are complete.
							achObj.addBatch(batch);

						}
						
					}
					
				}
				else{
					
					CommonUtilities.getLogger().log(
							  LogLevel.getLevel(Constants.LOG_FINEST),
							  "ReturnFileParser--->File is not according to NACH Format. Throwing back exception....");
					throw new InvalidReturnFileException("Either supplied Return File is corrupted or invalid according to NACHA Format");
				}
				
			}
			
		}
		catch(FileNotFoundException fnex){
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns----------->FileNotFoundException : ")
							.append(fnex.getMessage()).toString());
			throw fnex;
		}
		catch(IOException ioex){
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns---------->IOException : ")
							.append(ioex.getMessage()).toString());
			throw ioex;
		}
		catch(UnSupportedAddendaException unadex){
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns---------->UnSupportedAddendaException : ")
							.append(unadex.getMessage()).toString());
			throw unadex;
		}
		catch(UnSupportedBatchTypeException unbtex){
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_SEVERE),
					(new StringBuffer()).append(
							"ReturnFileParser:parseReturns-------->UnSupportedBatchTypeException : ")
							.append(unbtex.getMessage()).toString());
			throw unbtex;
		}
		finally{
			
			CommonUtilities.getLogger().log(
					LogLevel.getLevel(Constants.LOG_FINEST),
					"***********************************End-->ReturnFileParser:process**********************");
			try{
				
				if(bf!=null)
				  bf.close();
				
				if(reader!=null)
					reader.close();
				
				if(fin!=null)
					fin.close();
			}
			catch(Exception ex){
				
			}
		}
	}
	
	
	
	/**
	 * Chooses the parser from the file name. Any name that contains .csv anywhere goes to the CSV
	 * parser, for example returns.csv.bak. All other names, including ones ending in upper-case
	 * .CSV, are parsed as NACHA.
	 */
	public ACH parseReturn(String filePath) throws InvalidReturnFileException,FileNotFoundException,IOException,UnSupportedAddendaException,UnSupportedBatchTypeException,ParseException{
		
		
		File file=new File(filePath);
		
		String fileName=file.getName();
		
		
		if(fileName.indexOf(".csv")!=-1)
		    return parseCsvReturn(filePath);
		else
		    return parseNachaReturn(filePath);
		
	}


}
