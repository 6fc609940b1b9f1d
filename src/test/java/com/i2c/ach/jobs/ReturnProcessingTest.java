/*
 * Runs ReturnProcessor.processReturns over files written into dir/incoming, then checks the
 * resulting database rows and the folder each file ends up in. original() seeds the sent entries
 * that returns are matched against. nacha() and csv() build the bank's return, NOC and CSV files,
 * and process() runs the job as user u7, returning its result Vector. assertFolders checks that
 * incoming was emptied and whether processed/ or failed/ received the file.
 */
package com.i2c.ach.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2c.ach.DbTestCase;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * Job 6: return and NOC files in the incoming folder are matched to the original entries, recorded,
 * and moved to processed/ or failed/ beside the incoming folder.
 */
public class ReturnProcessingTest extends DbTestCase {
	/**
	 * Prefix of every generated trace: a trace is these eight digits followed by seven more.
	 */
	private static final String ODFI = "09100001";

	@Test
	public void nachaReturnFileWithTwoBatchesRecordsBothReturns() throws Exception {
		// Batch 1 is of type C and batch 2 of type R. The assertions show a C return failing its
		// funds load entry and an R return marking ach_accounts.
		original(1, "C", "501", "111222333", "1234567.80", 1);
		original(2, "R", "A9", "444555666", "0.07", 2);
		// Links transfer 501 to funds batch 7, whose fund_load_batch1s row the C-type return turns
		// from P to F.
		sql("insert into transfer_achs (trans_id, amount, funds_batch_no, sr_no) values (501, 1234567.80, 7, 1)");
		sql("insert into funds_load_batchs (funds_batch_no, ntrans) values (7, 2)");
		sql("insert into fund_load_batch1s values (7, 1, 'P')");
		sql("insert into ach_accounts (ach_acct_sr_no, verify_status) values ('A9', 'P')");
		// One entry per batch: 123456780 cents (1234567.80) returned as R01 against trace 1, and 7
		// cents returned as R03 against trace 2.
		nacha("RET1.ach", "PPD", new String[] {"111222333 123456780 1 R01"}, new String[] {"444555666 7 2 R03"});

		Vector result = process();

		// Element 0 is the report message; the counts at 1 and 2 are each 1 for this single file.
		assertEquals(1, result.get(1));
		assertEquals(1, result.get(2));
		String msg = (String) result.get(0);
		assertTrue(msg, msg.contains("R03 (No Account/Unable to Locate Account)") && msg.contains("Amount :\t\t$ 1234567.80\n"));
		// The file control total is 123456780 + 7 = 123456787 cents, reported as 1234567.87 debit
		// and 0.00 credit.
		assertTrue(msg, msg.contains("Debit Amount :\t$ 1234567.87\nCredit Amount :\t$ 0.00\n"));
		// ret_trace_no keeps the last seven digits of each return trace, 91 and 92 as nacha()
		// numbers them; both rows point to sent file 1 and return file 1.
		assertEquals("R01 0000091 1 1,R03 0000092 1 1",
				value("select string_agg(ach_bat_ret_code || ' ' || ret_trace_no || ' ' || ach_file_sr_no || ' ' || ach_ret_file_no, ',' order by ach_batch_sr_no) from ach_batch_details"));
		// The row stores the user given to process(), the header's creation date and time (1230 as
		// 12:30:00), 2 batches and 4 records, i.e. two entries plus their addenda.
		assertEquals("1 1 u7 2026-12-08 12:30:00 2 4 1234567.87 0.00 P",
				value("select concat_ws(' ', ach_file_sr_no, ach_ret_file_no, user_id, ach_file_date, ach_file_time, tot_batches, tot_records, tot_dr_amount, tot_cr_amount, ach_file_status) from ach_return_files"));
		assertEquals("F 1", value("select f.status_id || ' ' || b.ntrans_failed from fund_load_batch1s f, funds_load_batchs b where f.funds_batch_no = b.funds_batch_no"));
		assertEquals("F R03", value("select verify_status || ' ' || ach_bat_ret_code from ach_accounts"));
		// A null argument means failed/ must not exist at all.
		assertFolders("RET1.ach", null);
	}

	@Test
	public void nocFileLogsTheNocAndCorrectsTheAccount() throws Exception {
		original(1, "C", "501", "111222333", "12.50", 1);
		original(2, "R", "A9", "444555666", "0.07", 2);
		// an earlier batch's second entry sent with the same trace and account: the NOC is for the latest one
		sql("insert into ach_batch_details (ach_batch_sr_no, ach_batch_rec_no, trans_id, trans_type, dfi_account_no, amount, trace_no)"
				+ " values (0, 2, '499', 'D', '111222333', 12.50, 1)");
		sql("insert into ach_accounts (ach_acct_sr_no, verify_status) values ('A9', 'P')");
		// COR gives addenda type 98 and takes the fifth field as corrected data; the first NOC
		// hits the C-type entry, the second the R-type account.
		nacha("NOC1.ach", "COR", new String[] {"111222333 1250 1 C01 999888777", "444555666 7 2 C01 444555667"});

		process();

		// The NOC is logged against batch 1 rather than batch 0; rtrim drops padding left by the
		// 44-position addenda field.
		assertEquals("1 1 1 0000091 C01 999888777", value("select concat_ws(' ', ach_batch_sr_no, ach_batch_rec_no, ach_noc_rec_no, noc_trace_no, ach_noc_code, rtrim(corrected_data)) from ach_nocs"));
		// For the R-type entry, the code and corrected data go onto the account, and verify_status
		// stays P.
		assertEquals("C01 444555667 P", value("select ach_noc_code || ' ' || rtrim(noc_corrected_data) || ' ' || verify_status from ach_accounts"));
		assertEquals("0", value("select count(*) from ach_batch_details where ach_bat_ret_code is not null"));
		assertFolders("NOC1.ach", null);
	}

	@Test
	public void csvReturnFileIsRecordedAndItsUnmatchedLineLoggedAsFailed() throws Exception {
		// The first CSV line names trace 4 and an unknown account, so it matches nothing.
		original(1, "R", "A9", "444555666", "0.20", 3);
		sql("insert into ach_accounts (ach_acct_sr_no, verify_status) values ('A9', 'P')");
		// The second line's amount 0.2 still matches the stored 0.20.
		write("BANKRET.csv", csv("555", "777000111", "0.10", "R02", 4) + csv("556", "444555666", "0.2", "R02", 3));

		Vector result = process();

		assertEquals(1, result.get(2));
		// Totals: 2 records, 0.10 + 0.2 = 0.30, 1 failed; a CSV carries no time, so 00:00:00 is
		// stored.
		assertEquals("1 1 2026-12-08 00:00:00 2 0.30 1 P", value("select concat_ws(' ', ach_file_sr_no, ach_ret_file_no, ach_file_date, ach_file_time, tot_records, tot_dr_amount, tot_fail_records, ach_file_status) from ach_return_files"));
		assertEquals("R02 556", value("select ach_bat_ret_code || ' ' || ret_trace_no from ach_batch_details"));
		// The unmatched line goes to ach_fail_trans with code N; trace 4 is read from the eleventh
		// CSV value.
		assertEquals("1 N R02 555 777000111 0.10 4", value("select concat_ws(' ', ach_fail_trans_no, ach_fail_code, ach_bat_ret_code, ret_trace_no, dfi_account_no, amount, trace_no) from ach_fail_trans"));
		assertEquals("F", value("select verify_status from ach_accounts"));
		// The file still goes to processed/, renamed with _1failed before .csv for its one
		// unmatched line.
		assertFolders("BANKRET_1failed.csv", null);
	}

	@Test
	public void returnMatchingNoEntryMovesTheFileToFailed() throws Exception {
		original(1, "C", "501", "111222333", "12.50", 1);
		// Original trace 9 matches nothing, since only trace 1 was sent.
		nacha("RET2.ach", "PPD", new String[] {"111222333 1250 9 R01"});

		try {
			process();
			fail("a file whose returns match nothing is reported");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("RET2.ach(No Trans Matched)"));
		}
		assertEquals("0", value("select count(*) from ach_batch_details where ach_bat_ret_code is not null"));
		// Nothing is recorded, not even the return file row.
		assertEquals("0", value("select count(*) from ach_return_files"));
		assertFolders(null, "RET2_");
	}

	@Test
	public void returnFileWhoseHeaderDateDoesNotParseMovesToFailed() throws Exception {
		original(1, "I", "77", "111222333", "12.50", 1);
		nacha("RET3.ach", "PPD", new String[] {"111222333 1250 1 R01"});
		File file = new File(dir, "incoming/RET3.ach");
		// A letter replaces one digit of the header's creation date.
		write("RET3.ach", new String(Files.readAllBytes(file.toPath())).replace("2612081230", "2612O81230"));

		// Only the exception matters here, not its message.
		try {
			process();
			fail("a file whose header date does not parse is not reported as processed");
		} catch (Exception e) {
		}
		assertFolders(null, "RET3_");
	}

	@Test
	public void csvFileThatDoesNotParseGoesToFailedAndTheRunGoesOn() throws Exception {
		original(1, "R", "A9", "444555666", "0.07", 2);
		nacha("RET4.ach", "PPD", new String[] {"444555666 7 2 R03"});
		write("BANKRET.csv", "Date" + ",Column".repeat(19) + "\n" + csv("556", "444555666", "0.07", "R02", 2));

		// No exception is thrown: the unparseable CSV goes to failed/, and the NACHA file is still
		// processed.
		Vector result = process();

		assertEquals(1, result.get(2));
		assertEquals("R03", value("select ach_bat_ret_code from ach_batch_details"));
		assertFolders("RET4.ach", "BANKRET_");
	}

	/** An original entry of an extension batch of the given type, in sent file 1. */
	private void original(int batchSrNo, String type, String transId, String account, String amount, int trace) throws Exception {
		// All originals share sent file 1, and those of one type share extension batch X plus the
		// type; on conflict do nothing lets later calls reuse these rows.
		sql("insert into ach_ext_batches (ach_ext_batch_id, ach_batch_type) values ('X" + type + "', '" + type + "') on conflict do nothing");
		sql("insert into ach_batch_files (ach_file_sr_no, ach_file_status) values (1, 'S') on conflict do nothing");
		sql("insert into ach_batches (ach_batch_sr_no, ach_sec_code, ach_ext_batch_id, ach_file_sr_no) values (" + batchSrNo + ", 'PPD', 'X" + type + "', 1)");
		// Each original is record 1 of its batch, a D entry with the given amount and trace.
		sql("insert into ach_batch_details (ach_batch_sr_no, ach_batch_rec_no, trans_id, trans_type, dfi_account_no, amount, trace_no) values ("
				+ batchSrNo + ", 1, '" + transId + "', 'D', '" + account + "', " + amount + ", " + trace + ")");
	}

	/** A NACHA return/NOC file: one batch per array, each entry "account cents originalTrace reasonCode [correctedData]". */
	private void nacha(String name, String sec, String[]... batches) throws Exception {
		// File header: record type 1 and priority 01, the 10-position routing fields, creation
		// date and time (yyMMddHHmm), modifier A, record size 094, blocking 10, format 1, and the
		// two bank names.
		StringBuffer file = new StringBuffer(rec("101 091000019 123456780" + "2612081230A094101" + pad("RDFI BANK", 23) + pad("ORIGIN BANK", 23)));
		// seq runs across the whole file, not per batch, so traces end in 91, 92 and so on.
		int seq = 0;
		long debit = 0;
		for (int b = 0; b < batches.length; b++) {
			// Batch header: service class 200, company name and id, the SEC code, entry
			// description, 15 blank date positions, status 1, the ODFI and a seven-digit batch
			// number from 1.
			file.append(rec("5200" + pad("ACME", 16) + pad("", 20) + "1234567890" + sec + pad("RETURN", 10) + pad("", 15) + "1" + ODFI + num(b + 1, 7)));
			for (String e : batches[b]) {
				String[] v = e.split(" ");
				String retTrace = ODFI + num(91 + seq++, 7);
				// Amounts are in cents and summed for the file control's total debit.
				debit += Long.parseLong(v[1]);
				// Entry detail: code 26, ODFI plus check digit 9, a 17-wide account, a 10-digit
				// amount, the name, addenda indicator 1 and the return trace.
				file.append(rec("626" + ODFI + "9" + pad(v[0], 17) + num(Long.parseLong(v[1]), 10) + pad("", 15) + pad("JOHN DOE", 22) + "  1" + retTrace));
				// Addenda: 99 for a return or 98 for a NOC, the reason code, the original trace,
				// six blanks, the ODFI, 44 positions of corrected data (blank for returns), then
				// the entry's trace.
				file.append(rec("7" + (sec.equals("COR") ? "98" : "99") + v[3] + ODFI + num(Long.parseLong(v[2]), 7) + pad("", 6) + ODFI
						+ pad(v.length > 4 ? v[4] : "", 44) + retTrace));
			}
			file.append(rec("8200"));
		}
		// File control: batch count, block count 1, seq*2 records (one addenda per entry), zero
		// entry hash, the debit sum and zero credit.
		file.append(rec("9" + num(batches.length, 6) + "000001" + num(seq * 2, 8) + "0000000000" + num(debit, 12) + num(0, 12)));
		write(name, file.toString());
	}

	/** A line of the bank's CSV return layout (20 values). */
	private static String csv(String retTrace, String account, String amount, String code, int trace) {
		// Twenty values; the eleventh holds the reason code, then a space, then the original trace
		// as ODFI plus seven digits.
		return "12/8/2026," + retTrace + "," + account + ",26,PPD," + amount + ",0,JOHN DOE,0,0," + code + " " + ODFI + num(trace, 7) + ",0,0,0,0,0,0,0,0,0\n";
	}

	private void write(String name, String content) throws Exception {
		// Creates incoming on first use, so a test may write before any other helper has run.
		new File(dir, "incoming").mkdirs();
		Files.write(new File(dir, "incoming/" + name).toPath(), content.getBytes());
	}

	private Vector process() throws Exception {
		return ReturnProcessor.processReturns(con, new File(dir, "incoming").getPath(), new File(dir, "log").getPath(), "u7");
	}

	/** The incoming folder is empty, processed/ holds the named file and failed/ a file starting with failedPrefix. */
	private void assertFolders(String processed, String failedPrefix) {
		// list() returns null for a missing folder, so null for processed means processed/ must
		// not exist.
		assertArrayEquals(new String[0], new File(dir, "incoming").list());
		assertArrayEquals(processed == null ? null : new String[] {processed}, new File(dir, "processed").list());
		String[] failed = new File(dir, "failed").list();
		assertEquals(failedPrefix == null ? 0 : 1, failed == null ? 0 : failed.length);
		if (failedPrefix != null)
			assertTrue(failed[0], failed[0].startsWith(failedPrefix));
	}

	private static String rec(String s) {
		// Pads each record to the NACHA width of 94; like pad and num, it never cuts, so an
		// overlong value shifts every later field.
		return pad(s, 94) + "\n";
	}

	private static String pad(String s, int len) {
		return String.format("%-" + len + "s", s);
	}

	private static String num(long n, int len) {
		// Zero-filled to len digits; for example, num(7, 7) gives 0000007.
		return String.format("%0" + len + "d", n);
	}
}
