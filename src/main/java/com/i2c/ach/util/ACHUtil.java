package com.i2c.ach.util;

import com.i2c.ach.framework.ACH;
import com.i2c.ach.framework.Batch;
import com.i2c.ach.framework.Entry;

import java.io.File;
import java.io.FileNotFoundException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * @brief This class is used for providing the common utilities for MCP ACH Network.
 * @details This class is used for providing the common utilities for MCP ACH Network. This class contains static functions.
 * The main functionality membes of this class are : Appending timestamp to file name, appending string to
 * file name, getting all files in a folder path, moving file to a folder etc ...
 */
public class ACHUtil 
{
	/*
	================================
	IMPLEMENTION SPECIFIC FUNCTIONS
	================================
	*/
	/**
	 * @fn String appendTimestampToFileName(String fileName )
	 * @brief This function is used for appending the timestamp to the file name in the format <original file name>_<current date>_<current time>.<original extension>.
	 * For example the file name original.txt will be formatted as original_040426_1306.txt
	 * @param fileName String The original file name with extension
	 * @return String The new file name with timestamp
	 */
	public static String appendTimestampToFileName(String fileName )
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"*****************************start-->appendTimestampToFileName****************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:appendTimestampToFileName---->Original File Name : "+fileName);
		// The first dot starts the extension, so "a.b.txt" keeps ".b.txt" after the timestamp.
		int index = fileName.indexOf(".");
		String newFileName = "";
		String extension = index != -1 ? fileName.substring( index , fileName.length()) : "";
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:appendTimestampToFileName-------->File Extension : "+extension);
		if( index != -1)
			newFileName = fileName.substring(0, index);
		// DateUtil supplies the date as yyMMdd and the time as HHmm, so names differ only to the
		// minute. For "original.txt" the result looks like original_040426_1306.txt.
		newFileName += "_"+ DateUtil.getCurrentDate("yyMMdd")+"_"+DateUtil.getCurrentTime("HHmm")+extension;
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:appendTimestampToFileName------>New File Name : "+newFileName);
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"*********************************End-->appendTimestampToFileName***********************");
		return newFileName;
	}
	/**
	 * @fn  String appendStringToFileName( String filePath , String suffix ) 
	 * @brief This function is used for appending the string to the file name. the file name will be formatted in the fashion final file name <original file name>_<the string provided>
	 * @param filePath String The original file path with file name and extension 
	 * @param suffix String The string to be appended to the file name
	 * @return String The new file name with the string appended to the file name in the fashion<original file name>_<the string to be appended>
	 */
	public static String appendStringToFileName( String filePath , String suffix )
	{
		File f = new File( filePath );
		String fileName = f.getName();
		String newFileName = "";
		// The name must contain a dot, otherwise indexOf gives -1 and substring throws. As with
		// the timestamp, the split is at the first dot. For example, "/in/ach.txt" with suffix
		// "done" gives "ach_done.txt", and only the name is returned, without the folder.
		int index = fileName.indexOf(".");
		String extension = fileName.substring( index , fileName.length() );
		newFileName = fileName.substring( 0 , index );
		newFileName = newFileName + "_" + suffix + extension;
		return newFileName;
	}
	/**
	 * @fn String addPadding(int paddingFlag,int totalLen,String str,String padChar)
	 * @brief This function is used for adding the padding to the string passed. the padding can be added with regards to direction coming in the paddingFlag parameter. The total required length is provided by totalLen parameter.
	 * The padChar parameter provides the character to be used for adding padding.
	 * the padding can be added to left or right depending on the value of paddingFlag parameter; any other value adds no padding.
	 * @param paddingFlag int This param can have the values for Padding To Left or Padding To Right specified in the ACHUtil.Padding interface
	 * @param totalLen int Specifies the total length of the string after the padding is added to the string
	 * @param str String This is the string to which the padding is to be applied
	 * @param padChar String This parameter specifies the character to be used for adding the padding
	 * @return String The returned string will have the padChar padded to the direction specified by the paddingFlag parameter until total length is attained.
	 */
	public static String addPadding(int paddingFlag,int totalLen,String str,String padChar)
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:addPadding -- > Direction : "+paddingFlag+"Total Length : "+totalLen+"Text : "+str+"Pad : "+padChar);
		// A longer string is cut to totalLen from the right end whatever the direction, so
		// "123456" with length 4 gives "1234". A string already of totalLen is returned unchanged.
		if( str.length() > totalLen )
		{
			str = str.substring( 0 , totalLen );
			return str;
		}
		else
		{
			StringBuffer strb = new StringBuffer( str );
			// Only Padding.RIGHT and Padding.LEFT pad. With length 5 and "0", RIGHT turns "12"
			// into "12000" and LEFT turns it into "00012". padChar is expected to be one
			// character, since each loop stops only when the length equals totalLen exactly.
			switch( paddingFlag )
			{
				case Padding.RIGHT :
					while( strb.length() != totalLen )
						strb.append( padChar );
					break;
				case Padding.LEFT :
					while( strb.length() != totalLen )
						strb.insert( 0 , padChar );
					break;
			}
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Returning String --> "+strb.toString());
			return ( strb.toString() ); 
		}
	}
	/**
	 * @fn String formatCurrency(String currency) 
	 * @brief This function is used for formatting the string representation of amount into the format not having the decimal point.
	 * @param currency String The string amount
	 * @return String The string amount without decimal point, or an empty string when the amount has no decimal point
	 */
	public static String formatCurrency(String currency) 
	{
		String tmpCurrency = "";	
		// Every dot is removed and the remaining digits are joined, so "123.45" gives "12345". The
		// fraction is not padded, so "12.5" gives "125". An amount without a dot yields an empty
		// string.
		if(currency.indexOf(".") != -1) 
		{	
			StringTokenizer stn = new StringTokenizer(currency, ".");
			while( stn.hasMoreElements() )
				tmpCurrency += stn.nextToken();
			return tmpCurrency;
		} 		
		return tmpCurrency;
	}		 
	/**
	 * @fn ArrayList getAllFilesInPath(String filePath) throws SecurityException , FileNotFoundException
	 * @brief This function is for getting all the files in the provided folder path. This function provides all the files within a folder.
	 * @param filePath String The file path of the files to get the folder
	 * @return ArrayList of Strings containing the names of all the files with the file path
	 * @throws SecurityException if the files are not readable
	 * @throws FileNotFoundException if the folder specified was not found
	 */
	public static  ArrayList getAllFilesInPath(String filePath) throws SecurityException , FileNotFoundException
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"****************************************Start->getAllFilesInPath**************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:getAllFilesInPath--------->File Path : "+filePath);
		try{
			File incomDir = new File( filePath );
			if( !incomDir.exists() )
				throw new FileNotFoundException("Invalid Path Specified. Directory does not exist");
			// listFiles returns subdirectories as well as files, in no guaranteed order. Each
			// entry is returned as its path, that is the folder path plus the name.
			File allFiles[] = incomDir.listFiles();
			ArrayList retFilePaths= new ArrayList();
			for(int i=0; i<allFiles.length; i++)
				retFilePaths.add( allFiles[i].getPath() );
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"****************************************End->getAllFilesInPath**************************");
			return retFilePaths;
		}catch( SecurityException sex )
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"ACHUtil:getAllFilesInPath---------->SecurityException : "+sex.getMessage());
			throw sex;
		}
	}
	/**
	 * @fn ArrayList getAllFilesInPath( String filePath , String extension ) throws SecurityException , FileNotFoundException
	 * @brief This function is used for getting all the files of the provided extension in the provided folder path. 
	 * @param filePath String file path for the folder for getting the files
	 * @param extension String extension of all the files to which the search has to be made
	 * @return ArrayList of strings containing the file paths of all the files meeting the specified criteria
	 * @throws SecurityException if the read of the file fails due to some security constraints
	 * @throws FileNotFoundException if the folder specified was not found
	 */
	public static ArrayList getAllFilesInPath( String filePath , String extension ) throws SecurityException,FileNotFoundException
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"****************************************Start->getAllFilesInPath**************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:getAllFilesInPath--------->File Path : "+filePath);
		try{
			File incomDir = new File( filePath );
			if( !incomDir.exists() )
				throw new FileNotFoundException("Invalid Path Specified. Directory does not exist");
			File allFiles[] = incomDir.listFiles();
			ArrayList retFilePaths= new ArrayList();
			for(int i=0; i<allFiles.length; i++)
				if( allFiles[i].getName().indexOf( extension) != -1 )
					retFilePaths.add( allFiles[i].getPath() );
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"****************************************End->getAllFilesInPath**************************");
			return retFilePaths;
		}catch( SecurityException sex )
		{
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_SEVERE),"ACHUtil:getAllFilesInPath---------->SecurityException : "+sex.getMessage());
			throw sex;
		}
	}
	/**
	 * @fn String getTransIdFromString( String str )
	 * @brief This function is used for getting the transaction id from the string provided. the str will be in the format transid (Reason)
	 * @param str String The string containing the transaction id
	 * @return String The transaction id
	 */
	public static String getTransIdFromString( String str )
	{
		// The id is taken to end two characters before "(", which drops the one separator
		// character, so "12345 (R01)" gives "12345". A string without "(" makes substring throw.
		int reasonIndex = str.indexOf( "(" );
		return str.substring( 0 , reasonIndex - 1 );
	}
	/*
	================================
	END
	================================
	*/	
	/*
	=================================
	ACH FORMAT FUNCTIONS
	=================================
	*/
	/**
	 * @fn String getCharacterVal( int value ) 
	 * @brief This function provides the character value of the number. From the value 0 - 9 it gives the number as is in String format but for value from 10 it gives the character starting from 10 as A and so on.
	 * @param value int The number to which the character should be formed
	 * @return String The String representation of the number or the character specified with the value of the number
	 */
	public static String getCharacterVal( int value )
	{
		if( value <= 9 )
			return String.valueOf( value);
		else
			return String.valueOf((char)(value + 55));
	}
	/**
	 * @fn Integer computeCheckDigit( String routingno )
	 * @brief This function computes the check digit of an 8 digit routing number using the weights 3, 7, 1 repeated over the digits.
	 * @param routingno String The 8 digit routing number
	 * @return Integer The check digit, i.e. the difference between the weighted sum and the next multiple of ten
	 * @throws IllegalArgumentException when the trimmed routing number is not 8 characters long
	 */
	public static Integer computeCheckDigit( String routingno )
	{
		// Only an 8 character routing number is accepted, and the result is the check digit for
		// those 8 digits.
		if( routingno.trim().length() != 8 )
			throw new IllegalArgumentException("Routing No length should be equal to 8 digits");
		char[] array = routingno.toCharArray();
		int sum = 0;
		// The digits are weighted in turn by 3, 7, 1, so the eighth digit takes weight 7.
		// Character.getNumericValue maps '0' to '9' to 0 to 9.
		int[] weights = { 3, 7, 1, 3, 7, 1, 3, 7 };
		int checkDigit = 0;
		for( int i = 0; i < array.length; i++ )
		{
			int digit = Character.getNumericValue( array[i] );
			sum += digit * weights[i];
		}
		System.out.println( "SUN" + sum );
		// smallest multiple of ten, starting from 10, that is not less than the sum
		int j;
		// Stops at the first multiple of ten that is at least the sum, so a sum already on a
		// multiple of ten gives a check digit of 0. For a sum of 27 the loop ends at 30, so the
		// check digit is 3.
		for( j = 10; j <= sum && j != sum; j += 10 );
		System.out.println( "j :" + j );
		checkDigit = j - sum;
		return new Integer( checkDigit );
	}
	/**
	 * @fn String getReturnFileRegExpression( String prefix , String scheme , String specifier , String lastDate) 
	 * @brief This function returns the return file regular expression to search for the files coming in from ACH Return Processing side.
	 * @param prefix String The file name prefix
	 * @param scheme String The scheme of the return file naming
	 * @param specifier String The specifier for the file
	 * @param lastDate String The last return processed date in string format
	 * @return String The regular expression for the return files, or <code>null</code> when the scheme is not recognised
	 * @throws Exception if reading or formatting the last date fails
	 */
	public static String getReturnFileRegExpression( String prefix , String scheme , String specifier , String lastDate ) throws Exception
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Arguments :: Prefix -- > "+prefix+"\n"+"Postfix -- > "+specifier+"\n"+"Scheme -- > "+scheme);
		String returnFileName = null;
		// A null or blank scheme gives prefix*specifier with no date part, but only when prefix
		// and specifier are both set.
		if( ( scheme == null || scheme.trim().equals( "")) && prefix != null && specifier != null )
		{
			returnFileName = prefix+"*"+specifier;
		}
		else
		{
			if( scheme.trim().equalsIgnoreCase( "1" ) )
			{
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Last Return processed date -- >  "+lastDate);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Getting month value from date....");
				int month = DateUtil.getPartFromDate( lastDate , "month" );
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Got Month from date -- > "+month);
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Getting day value from date....");
				int day = DateUtil.getPartFromDate( lastDate , "day" );
				CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Got Day from date -- > "+day);
				// With month 4 and day 26 the pattern is prefix + "4Q" + "*" + specifier. The "*"
				// stands for whatever lies between the date part and the specifier.
				returnFileName = prefix+getCharacterVal( month )+getCharacterVal( day )+"*"+specifier;
			}
			else if( scheme.trim().equalsIgnoreCase( "2" ) )
				returnFileName = prefix + DateUtil.formatDate( lastDate , "yyyyMMdd" , "yyyy-MM-dd" ) + "*" + specifier;
		}
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Final Return File Regular Expression -- > "+returnFileName);
		return returnFileName;
	}	
	/*
	=================================
	END
	=================================
	*/
	/*
	=================================
	PROPRIETARY FUNCTIONS
	=================================
	*/
	/**
	* This function returns the amount from the string value passed.The string value passed into the function represent amount without the decimal point and this function converts it into a decimal value with 2 decimal places.The value passed will be treated as whole number.For example if value 12345 is passed then the value returned will be 123.45
	* @param value String amount without any decimal point 
	* @return String amount in string representation from the value passed and and including the decimal point
	* @throws IllegalArgumentException when null value is passed to the function or blank is passed
	*/
	public static String getAmountFromVal(String value) throws IllegalArgumentException
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"******************************Start--->ACHUtil:getAmountFromVal*******************************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:getAmountFromVal------------>Value Received -- > "+value);
		if( value != null && !value.trim().equals("") )
		{
			// movePointLeft(2) turns the whole number into an amount with two decimals, so "12345"
			// becomes 123.45 and "5" becomes 0.05. toPlainString keeps the result out of exponent
			// notation. A value that is not a number throws NumberFormatException.
			BigDecimal amount = new BigDecimal( value.trim() ).movePointLeft( 2 );
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:getAmountFromVal------------>Returning Value after Conversion : "+amount);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"*******************************End-->ACHUtil:getAmountFromVal*******************************************************");
			return amount.toPlainString();
		}
		else
			throw new IllegalArgumentException("ACHUtil--->Amount value cannot be null or empty");
	}
	/**
	* This function will return the number of transactions passed into the
	* file by parsing the passed in value as a long number.
	* @param value String the value to get the number from
	* @return String the long value of the number represented by the passed in
	* string value
	* @throws IllegalArgumentException when null or empty value is passed to the function
	**/
	public static String getCountFromVal( String value ) throws IllegalArgumentException
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"**************************Start---->ACHUtil:getCountFromVal*************************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:getCountFromVal----------->value received : "+value);
		if( value != null && !value.trim().equals("") )
		{
			// Parsing through long drops leading zeros, so "000123" is returned as "123". Input
			// that is not numeric throws NumberFormatException.
			long tno = Long.parseLong( value );
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Returning Number -- > "+tno);
			CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"************************************End-->getCountFromVal*********************************");			
			return String.valueOf( tno );
		}
		else
			throw new IllegalArgumentException("ACHUtil:getCountFromVal------------>Value Cannot be null or empty");
	}
	/**
	* This function returns a one level back directory path from the directory path passed.
	* For example, if the directory path is /d1/sd2/s3 then the one level back directory path
	* returned will be /d1/sd2/
	* @param dirPath String The directory path
	* @return String One level back directory path in string
	*/
	public static String getOneLevelBackDirectoryPath( String dirPath )
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"*********************************Start--->ACHUtil:getOneLevelBackDirectoryPath***************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:getOneLevelBackDirectoryPath------->Original Path : "+dirPath);
		int index = 0;
		String retPath = "";
		while( true )
		{
			// Everything up to and including the last File.separator is kept, so "/d1/sd2/s3"
			// gives "/d1/sd2/". A path with no separator gives an empty string.
			index = dirPath.indexOf( File.separator );
			if( index == -1 )
				return retPath;
			retPath += dirPath.substring( 0 , index+1 );
			dirPath = dirPath.substring( index + 1 , dirPath.length() );
		}
	}
	/*
	=================================
	END
	=================================
	*/	
	/*
	=================================
	HELPER FUNCTIONS
	=================================
	*/
	/**
	 * This function provides a security code computed from the current date as 2 * ( year - month + day )
	 * @return int The calculated code for security puropse
	 */
	public static int getSecurityCode() 
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"FastCashACHBuilder:getSecurityInteger-------");
		String date = DateUtil.getCurrentDate( "yyyy/MM/dd");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Current Date Got -- > "+date);
		// The substring positions rely on the "yyyy/MM/dd" layout requested above. With month 12
		// and day 1 the code is 2 * (year - 11).
		int year = Integer.parseInt( date.substring(0,4) );
		int month = Integer.parseInt( date.substring(5,7) );
		int day = Integer.parseInt( date.substring(8,10) );
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Year --> "+year+" && Month --> "+month+" && Day -- > "+day);
		int securityCode = 2*( year - month + day );
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"Security Code Formed -- > "+securityCode);
		return securityCode;
	}	
	/**
	 * This function is used for getting the number of entries in all the batches within the limit.
	 * @param batches ArrayList of batch objects which are to be iterated to find out number of entires
	 * @return int Number of total entries in all the batches in the list passed
	 */
	public static int getTotalEntries( ArrayList batches )
	{
		// Batches that exceeded their limit are not counted here; they are reported through
		// getBatchesWithLimitExceeded instead.
		int totalEntries = 0;
		for(int i=0; i< batches.size(); i++)
		{
			Batch batch = (Batch)batches.get(i);
			if( !batch.isBatchLimitExceeded() )
				totalEntries += batch.getEntries().size();
		}
		return totalEntries;
	}
	/**
	 * This function is used for finding out all the failed transactions of batches of a particular type
	 * @param batches ArrayList ArrayList of batch files to be iterated over
	 * @param batchType String the type of batch
	 * @param match boolean specifies whether the type should be match or not. When true then failed transactions of batches of batchType will be returned. When false then failed transactions of all batches not matching the batch type specified will be returned
	 * @return ArrayList of strings containing the transaction ids of failed trans
	 */
	public static ArrayList getTotalFailedTrans( ArrayList batches , String batchType , boolean match )
	{
		// As in getTotalEntries, batches over their limit are skipped. With match false every
		// batch whose type differs from batchType is taken, so "MCP" with false collects all the
		// external batches.
		ArrayList list= new ArrayList();
		for(int i=0; i< batches.size(); i++)
		{
			Batch batch = (Batch)batches.get(i);
			if( !batch.isBatchLimitExceeded() )
			{
				boolean selected = false;
				if( match )
					selected = batch.getBatchType().equalsIgnoreCase( batchType );
				else
					selected = !batch.getBatchType().equalsIgnoreCase( batchType );
				if( selected && batch.getFailedTransIds().size() > 0 )
				{
					for( int j=0; j< batch.getFailedTransIds().size(); j++ )
					{
						String transId = (String)batch.getFailedTransIds().get( j );
						list.add( transId );
					}
				}
			}
		}
		return list;
	}
	/**
	 * This function is used for getting the account serial nos of failed accounts in the form of ArrayList
	 * @param batches ArrayList of batch objects representing the batches to be processed
	 * @return ArrayList The list containing the list of account serial nos which failed to be registered
	 */
	public static ArrayList getTotalFailedAccounts( ArrayList batches )
	{
		// Batches over their limit are skipped here as well; their account nos are listed through
		// getTransIds instead.
		ArrayList list = new ArrayList();
		for(int i=0; i< batches.size(); i++)
		{
			Batch batch = (Batch)batches.get(i);
			if( !batch.isBatchLimitExceeded() && batch.getFailedAccNos().size() > 0 )
			{
				for( int j=0; j< batch.getFailedAccNos().size(); j++ )
				{
					String accountNo = (String)batch.getFailedAccNos().get( j );
					list.add( accountNo );
				}
			}
		}
		return list;
	}
	/**
	 * This function is used for getting the failed international transfers in the form of ArrayList
	 * @param batches ArrayList of batch objects representing the batches to be processed
	 * @return ArrayList The list containing the international transfers which failed
	 */
	public static ArrayList getTotalFailedIntlTransfers( ArrayList batches )
	{
		ArrayList list = new ArrayList();
		for(int i=0; i< batches.size(); i++)
		{
			Batch batch = (Batch)batches.get(i);
			if( !batch.isBatchLimitExceeded() && batch.getFailedIntlTransfers().size() > 0 )
			{
				for( int j=0; j< batch.getFailedIntlTransfers().size(); j++ )
				{
					String intlTransfer = (String)batch.getFailedIntlTransfers().get( j );
					list.add( intlTransfer );
				}
			}
		}
		return list;
	}
	/**
	 * This function is used for finding out if any batch exceeded its limit or has failed transactions, failed account serial nos or failed international transfers
	 * @param batches ArrayList ArrayList containing the list of batch objects on which the process has to be performed
	 * @return boolean True when there is anything failed otherwise false
	 */
	public static boolean foundAnyBadTrans(ArrayList batches)
	{
		// Unlike the collectors above, a batch over its limit counts as bad here. The first bad
		// batch ends the search.
		for(int i=0; i< batches.size(); i++)
		{
			Batch batch = (Batch)batches.get(i);
			if( batch.isBatchLimitExceeded() )
				return true;
			if( batch.getFailedAccNos().size() > 0 )
				return true;
			if( batch.getFailedTransIds().size() > 0 )
				return true;
			if( batch.getFailedIntlTransfers().size() > 0 )
				return true;
		}
		return false;
	}
	/**
	 * This function is used for getting first found successful transaction from the ACH. the transaction return should be 
	 * successful and not a failed transaction. 
	 * @param achObj ACH object representing the ACH where the transaction has to be searched
	 * @return Entry object representing the successful transaction. <code>null</code> if no successful entry is found
	 */
	public static Entry getSuccessfulTrans( ACH achObj )
	{
		List batches = achObj.getBatchList();
		for( int i = 0; i < batches.size(); i++ )
		{
			Batch batch = (Batch) batches.get( i );
			List entries = batch.getEntries();
			for( int j = 0; j < entries.size(); j++ )
			{
				Entry entry = ( Entry )entries.get( j );
				// getFailCode must not be null, and a blank fail code marks success. Batches and
				// entries are searched in list order, so the first successful entry found is
				// returned.
				if( entry.getFailCode().trim().equals( "" ) )
					return entry;
			}
		}
		return null;
	}
	/**
	 * This function is used for getting all the batches which exceeded their limit and whose internal batch type matches the given type.
	 * @param batches ArrayList of batch objects to be iterated
	 * @param batchType String the type of the batch
	 * @return ArrayList of batch objects represented as ArrayList
	 */
	public static ArrayList getBatchesWithLimitExceeded( ArrayList batches , String batchType )
	{
		ArrayList limitBatches = new ArrayList();
		for( int i=0; i< batches.size(); i++ )
		{
			Batch batch = (Batch)batches.get( i );
			if( batch.isBatchLimitExceeded() && batch.getIntBatchType().equalsIgnoreCase( batchType ) )
			{
				limitBatches.add( batch );
			}
		}
		return limitBatches;
	}
	/**This method returns the transaction ids of the entries of the passed in batch object
	 * (every second entry for batches of internal type R), followed by the failed transaction ids
	 * and the failed account nos of the batch.
	 * @param batch The batch object from which transaction ids are to be got
	 * @return ArrayList The transaction ids fetched from the batch object
	 */
	public static ArrayList getTransIds( Batch batch )
	{
		ArrayList list = new ArrayList();
		for( int i=0; i < batch.getEntries().size(); )
		{
			Entry entry = (Entry)batch.getEntries().get( i );
			list.add( entry.getTransID() );
			// For internal type R only every second entry is listed, at indices 0, 2, 4 and so on,
			// so 5 entries give 3 ids.
			if( batch.getIntBatchType().equalsIgnoreCase( "R" ) )
				i = i + 2;
			else
				i++;
		}
		// The failed ids and failed account nos follow the entry ids, so one batch gives a single
		// list for the limit message.
		for( int i=0; i< batch.getFailedTransIds().size(); i++ )
		{
				String transId = (String)batch.getFailedTransIds().get( i );
				list.add( transId );
		}
		for( int i=0; i< batch.getFailedAccNos().size(); i++ )
		{
				String acctNo = (String)batch.getFailedAccNos().get( i );
				list.add( acctNo );
		}
		return list;
	}
	/**
	 * This function returns the error message for all the batches in the list. The message lists the failed
	 * MCP and external transactions, failed account serial nos, failed international transfers, the batches
	 * which exceeded their limit and the invalid interface and batch configurations.
	 * @param batches ArrayList of batch objects which are to be iterated
	 * @return String error message string, empty when nothing failed
	 */
	public static String prepareErrorMessage( ArrayList batches )
	{
		String errorMsg = "";
		if( foundAnyBadTrans( batches ) )
		{
			// Only entries of batches within their limit are counted, so the opening sentence
			// depends on whether anything was generated at all.
			if( getTotalEntries( batches ) == 0 )
				errorMsg  = "Batch(es) could not be generated.";
			else
				errorMsg  = "Batch(es) generated successfully but some of ";
			
			// Batch type "MCP", compared ignoring case, separates MCP failures from external ones.
			ArrayList failedMcpTrans = getTotalFailedTrans( batches , "MCP" , true );
			ArrayList failedExtTrans = getTotalFailedTrans( batches , "MCP" , false );
			ArrayList failedAccounts = getTotalFailedAccounts( batches );
			ArrayList failedIntlTransfers = getTotalFailedIntlTransfers( batches );
			ArrayList mcpLimitBatches = getBatchesWithLimitExceeded( batches, "C" );
			ArrayList extLimitBatches = getBatchesWithLimitExceeded( batches, "E" );
			ArrayList acctLimitBatches = getBatchesWithLimitExceeded( batches, "R" );
			ArrayList intlLimitBatches = getBatchesWithLimitExceeded( batches, "I" );
			if( failedMcpTrans.size() > 0 )
			{
				errorMsg  += "Transaction(s) could not be processed with MCP Transaction ID(s): ";
				for( int i = 0; i < failedMcpTrans.size(); i++ )
				{
					String transId = (String)failedMcpTrans.get( i );
					errorMsg += transId;
					if( ( i+1 ) < failedMcpTrans.size() )
						errorMsg += ", ";
				}
			}
			if( failedExtTrans.size() > 0 )
			{
				// " and " joins a list to the lists before it, while the first list present gets
				// the full opening phrase instead.
				if( failedMcpTrans.size() > 0 )
					errorMsg += " and External Transaction ID(s): ";
				else
					errorMsg += "Transaction(s) could not be processed with External Transaction ID(s): ";
				for( int i = 0; i < failedExtTrans.size(); i++ )
				{
					String transId = (String)failedExtTrans.get( i );
					errorMsg += transId;
					if( ( i+1 ) < failedExtTrans.size() )
						errorMsg += ", ";
				}
			}
			if( failedAccounts.size() > 0 )
			{
				if( failedMcpTrans.size() > 0 || failedExtTrans.size() > 0 )
					errorMsg += " and MCP Account Serial No(s): ";
				else
					errorMsg += "Transaction(s) could not be processed with MCP Account Serial No(s): ";
				for( int i = 0; i < failedAccounts.size(); i++ )
				{
					String accountSrNo = (String)failedAccounts.get( i );
					errorMsg += accountSrNo;
					if( ( i+1 ) < failedAccounts.size() )
						errorMsg += ", ";
				}
			}
			if( failedIntlTransfers.size() > 0 )
			{
				if( failedMcpTrans.size() > 0 || failedExtTrans.size() > 0 || failedAccounts.size() > 0 )
					errorMsg += " and MCP International Transfers: ";
				else
					errorMsg += "Transaction(s) could not be processed with MCP International Transfers: ";
				for( int i = 0; i < failedIntlTransfers.size(); i++ )
				{
					String intlTransfer = (String)failedIntlTransfers.get( i );
					errorMsg += intlTransfer;
					if( ( i+1 ) < failedIntlTransfers.size() )
						errorMsg += ", ";
				}
			}
			// Each limit section starts with "<br>" and joins the per-batch comma lists into one
			// comma list.
			if( mcpLimitBatches.size() > 0 )
			{
				errorMsg += "<br> Some of the MCP transactions could not be processed due to batch limit exceeded with Transaction ID(s): ";
				ArrayList msgs = new ArrayList();
				for( int i = 0; i < mcpLimitBatches.size(); i++ )
				{
					Batch batch = (Batch) mcpLimitBatches.get( i );
					ArrayList transIds = getTransIds( batch );
					String msg = CommonUtilities.getCommaSeperatedList( transIds );
					msgs.add( msg );
				}
				errorMsg += CommonUtilities.getCommaSeperatedList( msgs );
			}
			if( extLimitBatches.size() > 0 )
			{
				errorMsg += "<br> Some of the External transactions could not be processed due to batch limit exceeded with Transaction ID(s): ";
				ArrayList msgs = new ArrayList();
				for( int i = 0; i < extLimitBatches.size(); i++ )
				{
					Batch batch = (Batch) extLimitBatches.get( i );
					ArrayList transIds = getTransIds( batch );
					String msg = CommonUtilities.getCommaSeperatedList( transIds );
					msgs.add( msg );
				}
				errorMsg += CommonUtilities.getCommaSeperatedList( msgs );
			}
			if( acctLimitBatches.size() > 0 )
			{
				errorMsg += "<br> Some of the MCP Accounts Registration failed due to batch limit exceeded with Account Serial No(s): ";
				ArrayList msgs = new ArrayList();
				for( int i = 0; i < acctLimitBatches.size(); i++ )
				{
					Batch batch = (Batch) acctLimitBatches.get( i );
					ArrayList transIds = getTransIds( batch );
					String msg = CommonUtilities.getCommaSeperatedList( transIds );
					msgs.add( msg );
				}
				errorMsg += CommonUtilities.getCommaSeperatedList( msgs );
			}
			if( intlLimitBatches.size() > 0 )
			{
				errorMsg += "<br> Some of the MCP International Money Transfer failed due to batch limit exceeded with International Transfer File ID(s): ";
				ArrayList msgs = new ArrayList();
				for( int i = 0; i < intlLimitBatches.size(); i++ )
				{
					Batch batch = (Batch) intlLimitBatches.get( i );
					ArrayList transIds = getTransIds( batch );
					String msg = CommonUtilities.getCommaSeperatedList( transIds );
					msgs.add( msg );
				}
				errorMsg += CommonUtilities.getCommaSeperatedList( msgs );
			}
		}
		// The configuration lines are added even when no batch failed. "<br>" is added only when
		// something comes before it, so the message never starts with a break.
		if( !Constants.INVALID_INT_CONFIGS.equals( "" ) )
		{
			if( !errorMsg.equals( "" ) )
				errorMsg += "<br>";
			errorMsg += "Some of the external interfaces have missing or invalid configurations with ID(s): " + Constants.INVALID_INT_CONFIGS;
		}
		if( !Constants.INVALID_CONFIG_IDS.equals( "" ) )
		{
			if( !errorMsg.equals( "" ) )
				errorMsg += "<br>";
			errorMsg += "Some of the external interface batches have missing or invalid configurations with ID(s): " + Constants.INVALID_CONFIG_IDS;
		}
		if( !Constants.INVALID_INT_BATCHES.equals( "" ) )
		{
			if( !errorMsg.equals( "" ) )
				errorMsg += "<br>";
			errorMsg += "Some of the internal batches have missing or invalid configurations with ID(s): " + Constants.INVALID_INT_BATCHES;
		}
		return errorMsg;
	}		
	/**
	 * This function is for stripping the account string of special character such as - or space
	 * @param account String String representation of the account
	 * @return String The stripped version of the account string without any such special characters
	 */
	public static String stripSpecialCharacters( String account )
	{
		// Because the account is trimmed first, index 0 can never be a space, so inner spaces are
		// always removed: "12 34-56" gives "123456". Only spaces and hyphens are removed.
		account = account.trim();
		if( account.indexOf( " ") != 0 )
			account = account.replaceAll( " " , "");
		if( account.indexOf( "-") != 0 )
			account = account.replaceAll( "-" , "");
		return account;
	}
	/**
	 * This function is for moving the file to the folder specified. the file and the folder specified should not be null.<br>
	 * The folder is created if it does not exist. When appendTimestamp is true
	 * a timestamp will be added to the file name i.e. <fileName>_<Date>_Time<Extension>
	 * @param filePath String File Path of the file to be moved
	 * @param folderPath String Folder where the file has to be moved
	 * @param appendTimestamp boolean whether a timestamp is to be added to the file name
	 * @return boolean true if the file is moved else false
	 */
	public static boolean moveFileToThisFolder( String filePath , String folderPath , boolean appendTimestamp )
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"***************************************Start-->moveFileToThisFolder************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:moveFileToThisFolder------->File Path : "+filePath);
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:moveFileToThisFolder----------->Folder Path to move file : "+folderPath);
		File origFile = new File( filePath );
		File dir = new File( folderPath );
		// The folder, with any missing parents, is created before the move. renameTo reports
		// failure by returning false rather than throwing, and that result is returned as is.
		if( !dir.exists() )
			dir.mkdirs();
		boolean result = false;
		if( appendTimestamp )
		{
			// The timestamp is precise only to the minute, so two files of the same name moved
			// within the same minute get the same target name.
			String newFileName = ACHUtil.appendTimestampToFileName( origFile.getName() );
			result = origFile.renameTo( new File( dir , newFileName ) );
		}
		else
			 result = origFile.renameTo( new File( dir , origFile.getName() ) );
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"****************************************End-->moveFileToThisFolder***********************");
		return result;
	}
	/**
	 * This function is for moving the file to the folder specified under the new file name. the file and the folder specified should not be null.<br>
	 * The folder is created if it does not exist.
	 * @param filePath String File Path of the file to be moved
	 * @param folderPath String Folder where the file has to be moved
	 * @param newFileName String The new file name if want to change the file name
	 * @return boolean true if the file is moved else false
	 */
	public static boolean moveFileToThisFolder( String filePath , String folderPath , String newFileName ) throws Exception
	{
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"***************************************Start-->moveFileToThisFolder************************");
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:moveFileToThisFolder------->File Path : "+filePath);
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:moveFileToThisFolder----------->Folder Path to move file : "+folderPath);
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"ACHUtil:moveFileToThisFolder---------->New File Name -- > "+newFileName);
		File origFile = new File( filePath );
		File dir = new File( folderPath );
		// This works like the other overload, except that the target name is used as given, with
		// no timestamp.
		if( !dir.exists() )
			dir.mkdirs();
		boolean result = origFile.renameTo( new File( dir , newFileName ) );
		CommonUtilities.getLogger().log(LogLevel.getLevel(Constants.LOG_FINEST),"****************************************End-->moveFileToThisFolder***********************");
		return result;
	}
	/**
	 * The class for representing the various direction for adding the padding
	 * @see com.i2c.ach.util.ACHUtil#addPadding(int, int, String, String)
	 */	
	public interface Padding
	{
		/**Add padding on left hand side of the original string*/
		public static final int LEFT = 2;
		/**Add padding on the right hand side of the original string*/		
		public static final int RIGHT = 1;
	}
	/*
	=================================
	END
	=================================
	*/
}
