/*
 * Runs the jobs on batches of type E, whose transactions come from the interface in
 * ext_interfaces; here it points back at this same database. BatchGenerator.generate takes the
 * external transactions, batches the valid ones and sets a code on each rejected one.
 * TransProcessor.processTransactions confirms settled entries. ReturnProcessor.processReturns
 * reads a NACHA return file from the incoming folder and passes return and NOC codes back. The
 * assertions read both the ACH tables and ext_trans, so they check what reaches the external side.
 */
package com.i2c.ach.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2c.ach.DbTestCase;
import com.i2c.ach.exceptions.BatchException;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * Batch type E and the settlement, return and NOC paths of external transactions, against the
 * external system stand-in (stubs/external-system.sql) loaded into the same database.
 */
public class ExternalSystemTest extends DbTestCase {
	/**
	 * The ODFI. Its first eight digits, 01100001, end every trace number in the return file.
	 */
	private static final String ODFI = "011000015";

	/**
	 * JUnit runs this after DbTestCase's connectAndClear, so the configuration goes into empty
	 * tables.
	 */
	@Before
	public void config() throws Exception {
		sql("insert into system_variables (use_ach, use_ext_ach) values ('Y', 'Y')");
		sql("insert into ach_odfis values ('" + ODFI + "', 'Bank', 2, 'N', null)");
		sql("insert into ach_origin_odfis (ach_origin_id, odfi_routing_no, filename_prefix) values ('ORG1', '" + ODFI + "', 'EXT')");
		// Interface X reuses the connection settings, so the external tables are read from the
		// same database.
		sql("insert into ext_interfaces values ('X', 'External', '" + System.getProperty("ach.db.driver") + "', '"
				+ System.getProperty("ach.db.url") + "', '" + System.getProperty("ach.db.user") + "', '"
				+ System.getProperty("ach.db.password") + "', 'Y')");
		// EXT1 is a type E batch on interface X. The row names the procedures ext_get_trans,
		// ext_confirm and ext_noc.
		sql("insert into ach_ext_batches values ('EXT1', 'External payments', 'X', 'ORG1', '" + ODFI + "', 'E', 'PPD', '200',"
				+ " 'PAYMENT', 'EXT CO', '1234567890', '', 'ext_get_trans', null, 'ext_confirm', 'ext_noc', 'Y', null, null)");
	}

	/**
	 * Type C or D sets the entry direction. The account, id and name are built from the id, so X1
	 * gets ACCX1, IDX1 and Name X1.
	 */
	private void extTrans(String id, String type, String routingNo, String amount) throws Exception {
		sql("insert into ext_trans (trans_id, trans_type, account_type, routing_no, account_no, amount, individual_id, individual_name)"
				+ " values ('" + id + "', '" + type + "', '01', '" + routingNo + "', 'ACC" + id + "', " + amount + ", 'ID" + id + "', 'Name " + id + "')");
	}

	/** An E entry X1 (account ACCX1, 125.50, trace 5) sent in file 1 dated daysAgo, as the external system's taken transaction. */
	private void sentEntry(int daysAgo) throws Exception {
		extTrans("X1", "C", "021000021", "125.50");
		// Status T marks X1 as taken by the ACH side.
		sql("update ext_trans set status = 'T'");
		sql("insert into ach_batch_files (ach_origin_id, odfi_routing_no, ach_file_date, ach_file_status) values ('ORG1', '" + ODFI
				+ "', current_date - " + daysAgo + ", 'I')");
		sql("insert into ach_batches (ach_origin_id, odfi_routing_no, ach_batch_no, ach_sec_code, ach_ext_batch_id, ach_file_sr_no)"
				+ " values ('ORG1', '" + ODFI + "', 1, 'PPD', 'EXT1', 1)");
		// Record 1 of batch 1 carries trace 5, the original trace the return addenda refer to.
		sql("insert into ach_batch_details (ach_batch_sr_no, ach_batch_rec_no, trans_id, trans_type, ach_trans_code, rdfi_routing_no,"
				+ " dfi_account_no, amount, trace_no) values (1, 1, 'X1', '47', '22', '021000021', 'ACCX1', 125.50, 5)");
	}

	@Test
	public void externalBatchTakesValidTransactionsAndReportsInvalidOne() throws Exception {
		extTrans("X1", "C", "021000021", "125.50");
		extTrans("X2", "D", "011000015", "40.00");
		// 011000019 fails the routing check digit. The weighted sum
		// 0·3+1·7+1·1+0·3+0·7+0·1+0·3+1·7 is 15, so the ninth digit must be 5, not 9.
		extTrans("X3", "C", "011000019", "10.00");
		// Z is neither C nor D.
		extTrans("X4", "Z", "011000015", "5.00");
		// Captures the time just before generation, as HH:mm:ss, to compare with the batch time
		// afterwards.
		String before = new SimpleDateFormat("HH:mm:ss").format(new Date());
		try {
			BatchGenerator.generate(con, ODFI, dir.getPath());
			fail("the invalid transaction is listed");
		} catch (BatchException ex) {
			// A rejected transaction is listed as batch id and transaction id joined by <-->.
			assertTrue(ex.getMessage(), ex.getMessage().contains("EXT1<-->X3"));
		}
		// The batch holds a 40.00 debit from X2 and a 125.50 credit from X1. Its four records are
		// two entries and their two addenda.
		assertEquals("EXT1 PPD 40.00 125.50 4", value("select ach_ext_batch_id || ' ' || ach_sec_code || ' ' || ach_tot_dr_amount"
				+ " || ' ' || ach_tot_cr_amount || ' ' || tot_records from ach_batches"));
		// A string comparison against a 24-hour time holds only if the stored batch time is in the
		// same form.
		assertEquals("batch time in 24-hour form", "t", value("select ach_batch_time >= '" + before + "' from ach_batches"));
		// C becomes code 22 with trans type 47, and D becomes 27 with 46. Each addenda's
		// payment_info holds the individual id and name.
		assertEquals("X1 22 021000021 ACCX1 125.50 47 IDX1 Name X1,X2 27 011000015 ACCX2 40.00 46 IDX2 Name X2", value("select string_agg("
				+ "trans_id || ' ' || ach_trans_code || ' ' || rdfi_routing_no || ' ' || dfi_account_no || ' ' || amount || ' ' || trans_type"
				+ " || ' ' || payment_info, ',' order by trans_id) from ach_batch_details d join ach_batch_adendas a using (ach_batch_sr_no, ach_batch_rec_no)"));
		// Every transaction is marked T. X3 also gets E03 for its routing number, and X4 gets E01
		// for its type.
		assertEquals("X1 T -,X2 T -,X3 T E03,X4 T E01", value("select string_agg(trans_id || ' ' || status || ' ' || coalesce(ach_code, '-'), ','"
				+ " order by trans_id) from ext_trans"));
	}

	@Test
	public void batchOverItsLimitIsNotSentAndItsTransactionsAreReported() throws Exception {
		// X2's 1,000,000.02 breaks the per-transaction limit. X1, X3 and X4 total 120.00, which is
		// over the 100.00 batch limit.
		sql("update ach_ext_batches set each_trans_limit = 1000000.00, total_batch_limit = 100.00");
		extTrans("X1", "C", "021000021", "60.00");
		extTrans("X2", "C", "021000021", "1000000.02");
		extTrans("X3", "C", "021000021", "50.00");
		extTrans("X4", "C", "021000021", "10.00");
		try {
			BatchGenerator.generate(con, ODFI, dir.getPath());
			fail("the batch over its limit is reported");
		} catch (BatchException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("External transactions could not be processed due to batch limit exceeded"));
		}
		// Nothing is batched once the limit is exceeded.
		assertEquals("0", value("select count(*) from ach_batches"));
		// two cents over the transaction limit is E06; the others are over the batch limit together
		assertEquals("X1 E07,X2 E06,X3 E07,X4 E07", value("select string_agg(trans_id || ' ' || ach_code, ',' order by trans_id) from ext_trans"));
	}

	@Test
	public void settlementConfirmsR00ToExternalSystem() throws Exception {
		sentEntry(10);
		// The job reports one settled entry.
		assertEquals(1, TransProcessor.processTransactions(con, dir.getPath()));
		assertEquals("R00", value("select ach_code from ext_trans where trans_id = 'X1'"));
		assertEquals("R00 P", value("select ach_bat_ret_code || ' ' || ach_file_status from ach_batch_details, ach_batch_files"));
	}

	@Test
	public void returnCodeReachesExternalSystem() throws Exception {
		// The return addenda has type 99, reason R03, original trace 000000000000005, six blank
		// places and original RDFI 02100002.
		processReturn("PPD", "799R03000000000000005      02100002");
		assertEquals("R03", value("select ach_code from ext_trans where trans_id = 'X1'"));
		// ret_trace_no 0000077 is the trace sequence of the return entry itself, and the return is
		// credited to file 1.
		assertEquals("R03 0000077 1", value("select ach_bat_ret_code || ' ' || ret_trace_no || ' ' || ach_ret_file_no from ach_batch_details"));
	}

	@Test
	public void nocCodeAndCorrectedDataReachExternalSystem() throws Exception {
		// The NOC addenda has type 98, code C01 and the same original trace, followed by corrected
		// account ACC99.
		processReturn("COR", "798C01000000000000005      02100002ACC99");
		assertEquals("C01 ACC99", value("select noc_code || ' ' || trim(corrected_data) from ext_trans where trans_id = 'X1'"));
		assertEquals("C01 ACC99", value("select ach_noc_code || ' ' || trim(corrected_data) from ach_nocs"));
	}

	/** Sends entry X1 and processes a NACHA return file of one batch (SEC code sec) whose entry carries the addenda given. */
	private void processReturn(String sec, String addenda) throws Exception {
		sentEntry(1);
		File incoming = new File(dir, "incoming");
		incoming.mkdir();
		String date = new SimpleDateFormat("yyMMdd").format(new Date());
		String odfi = ODFI.substring(0, 8);
		// The return file holds a file header and a batch header with the given SEC code. Next is
		// one entry with code 21 for 12550 cents on ACCX1, traced 01100001 and 0000077. Last come
		// the addenda padded to 79 places with that trace, a bare batch control and a file
		// control.
		Files.write(new File(incoming, "RET1").toPath(), (rec("101 " + ODFI + " 123456789" + date + "1200A094101")
				+ rec("5200EXT CO                              1234567890" + sec + "PAYMENT   " + date + date + "   1" + odfi + "0000001")
				+ rec("621021000021ACCX1            0000012550IDX1           Name X1                 1" + odfi + "0000077")
				+ rec(String.format("%-79s", addenda) + odfi + "0000077") + rec("8")
				+ rec("9000001000001000000020002100002000000000000000000012550")).getBytes());
		// The returns are processed under user admin, with dir as the working path.
		ReturnProcessor.processReturns(con, incoming.getPath(), dir.getPath(), "admin");
	}

	private static String rec(String record) {
		// Pads each record to 94 characters and ends it with a newline.
		return String.format("%-94s\n", record);
	}
}
