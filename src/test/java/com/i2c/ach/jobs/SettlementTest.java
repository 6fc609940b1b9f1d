package com.i2c.ach.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2c.ach.DbTestCase;
import com.i2c.ach.exceptions.ACHException;
import com.i2c.ach.util.DateUtil;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;

/**
 * Settlement after the ODFI's process days (job 4): business days skip weekends and weekday holidays.
 */
public class SettlementTest extends DbTestCase {
	private static final String ODFI = "091000019";

	/** The date the given number of weekdays (Monday to Friday) before today. */
	private LocalDate weekdaysBack(int days) {
		LocalDate date = LocalDate.now();
		// Today is not counted, and holidays are not skipped, unlike getLimitDate.
		while (days > 0) {
			date = date.minusDays(1);
			if (date.getDayOfWeek() != DayOfWeek.SATURDAY && date.getDayOfWeek() != DayOfWeek.SUNDAY)
				days--;
		}
		return date;
	}

	@Test
	public void limitDateSkipsWeekendsAndWeekdayHolidays() throws Exception {
		LocalDate sixBack = weekdaysBack(6);
		// six business days back always take in a weekend, whatever day today is
		assertTrue(ChronoUnit.DAYS.between(sixBack, LocalDate.now()) > 6);
		assertEquals(sixBack.toString(), DateUtil.getLimitDate(con, 6));

		LocalDate holiday = weekdaysBack(2);
		// A weekday holiday inside the window pushes the limit one more weekday back, to seven.
		sql("insert into calendar_holidays values ('" + holiday + "'," + holiday.getYear() + ")");
		assertEquals(weekdaysBack(7).toString(), DateUtil.getLimitDate(con, 6));
	}

	private void config() throws Exception {
		sql("insert into ach_odfis values ('" + ODFI + "','FIRST BANK',2,'N',null)");
		sql("insert into ach_ext_batches (ach_ext_batch_id,odfi_routing_no,ach_batch_type,is_active) values"
				+ " ('MCP','" + ODFI + "','C','Y'), ('REG','" + ODFI + "','R','Y'), ('INTL','" + ODFI + "','I','Y')");
	}

	/** A file sent the given days ago holding one batch per batch id, each with the given trans ids as entries. */
	private void file(int fileSrNo, int daysAgo, String[] batchIds, String[][] transIds) throws Exception {
		sql("insert into ach_batch_files (ach_file_sr_no,ach_origin_id,odfi_routing_no,ach_file_date,ach_file_id,ach_file_status)"
				+ " values (" + fileSrNo + ",'1234567890','" + ODFI + "',current_date-" + daysAgo + ",'A','I')");
		for (int i = 0; i < batchIds.length; i++) {
			// A batch number is the file number times 10 plus the batch index (file 1: 10, 11,
			// 12). It stays unique only while a file has under ten batches.
			int batchSrNo = fileSrNo * 10 + i;
			sql("insert into ach_batches (ach_batch_sr_no,ach_origin_id,odfi_routing_no,ach_ext_batch_id,ach_file_sr_no) values ("
					+ batchSrNo + ",'1234567890','" + ODFI + "','" + batchIds[i] + "'," + fileSrNo + ")");
			for (int j = 0; j < transIds[i].length; j++)
				sql("insert into ach_batch_details (ach_batch_sr_no,ach_batch_rec_no,trans_id,amount) values (" + batchSrNo + ","
						+ (j + 1) + ",'" + transIds[i][j] + "',1.00)");
		}
	}

	private String returnCodes(int fileSrNo) throws Exception {
		return value("select string_agg(d.trans_id||':'||coalesce(d.ach_bat_ret_code,'-'), ' ' order by d.ach_batch_sr_no,d.ach_batch_rec_no)"
				+ " from ach_batch_details d, ach_batches b where d.ach_batch_sr_no=b.ach_batch_sr_no and b.ach_file_sr_no=" + fileSrNo);
	}

	@Test
	public void filesPastTheProcessDaysAreSettledWithR00() throws Exception {
		config();
		sql("insert into transfer_achs (trans_id,ach_type,amount,status_id,funds_batch_no,sr_no) values (1,'2',25.00,'I',5,1), (2,'1',10.00,'I',null,null)");
		sql("insert into funds_load_batchs (funds_batch_no,ntrans,batch_status) values (5,1,'I')");
		sql("insert into fund_load_batch1s values (5,1,'I')");
		sql("insert into ach_accounts (ach_acct_sr_no,verify_status) values ('11','I')");
		sql("insert into intl_batch_files values (7,1,100.00,'P','I')");
		// File 1, sent 30 days ago, holds one batch per extension batch type; the empty trans id
		// in REG is still settled.
		file(1, 30, new String[] { "MCP", "REG", "INTL" }, new String[][] { { "1" }, { "11", "11", "" }, { "7", "7" } });
		file(2, 0, new String[] { "MCP" }, new String[][] { { "2" } });

		// Six is the count of entries settled in file 1 (1 + 3 + 2). File 2 adds none.
		assertEquals(6, TransProcessor.processTransactions(con, dir.getPath()));

		assertEquals("1:R00 11:R00 11:R00 :R00 7:R00 7:R00", returnCodes(1));
		assertEquals("P " + DateUtil.getCurrentDate(), value("select ach_file_status||' '||processed_date from ach_batch_files where ach_file_sr_no=1"));
		// Transfer 1, the only one in funds batch 5, completes it: one transfer, 25.00, status D.
		assertEquals("P 1 25.00 D", value("select s.status_id||' '||b.ntrans_done||' '||b.amount_done||' '||b.batch_status"
				+ " from fund_load_batch1s s, funds_load_batchs b where s.funds_batch_no=b.funds_batch_no"));
		assertEquals("R00", value("select ach_bat_ret_code from ach_accounts"));
		assertEquals("P", value("select ach_status from intl_batch_files"));
		// the file sent today is within the process days
		assertEquals("2:-", returnCodes(2));
		assertEquals("I", value("select ach_file_status from ach_batch_files where ach_file_sr_no=2"));
	}

	@Test
	public void unconfirmedTransfersOfEveryFileAreReported() throws Exception {
		config();
		sql("insert into transfer_achs (trans_id,ach_type,amount,status_id) values (1,'2',25.00,'I')");
		// transfers 8 and 9 are unknown to the transfer API
		file(1, 30, new String[] { "MCP" }, new String[][] { { "1", "8" } });
		file(2, 30, new String[] { "MCP" }, new String[][] { { "9" } });
		try {
			TransProcessor.processTransactions(con, dir.getPath());
			fail("no settlement error");
		} catch (ACHException ex) {
			// The report lists the unconfirmed trans ids per file.
			assertTrue(ex.getMessage(), ex.getMessage().contains("File ID: 1 Trans ID(s): , 8"));
			assertTrue(ex.getMessage(), ex.getMessage().contains("File ID: 2 Trans ID(s): , 9"));
		}
		// The unconfirmed transfer 8 gets no return code, while transfer 1 in the same batch gets
		// R00.
		assertEquals("1:R00 8:-", returnCodes(1));
		// Both files are still marked processed although the run ends in the settlement error.
		assertEquals("P P", value("select string_agg(ach_file_status, ' ') from ach_batch_files"));
	}
}
