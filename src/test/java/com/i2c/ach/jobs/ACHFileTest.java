/*
 * Checks NACHA file output against the database. ACHGenerator.generate writes the pending batches
 * of one ODFI into a file in the outgoing folder and returns one FileStatisticsObj per file.
 * ACHProcessor.process first builds batches from transfer_achs and then writes the file; it
 * returns the statistics at index 0 and the batch error text at index 1. Each test seeds the
 * shared configuration through config, inserts either ready batches or raw transfers, runs one
 * job, and then checks the written records character by character and the rows the job leaves
 * behind.
 */
package com.i2c.ach.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.i2c.ach.DbTestCase;
import com.i2c.ach.framework.FileStatisticsObj;
import com.i2c.ach.util.DateUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * ACH file generation (job 2) and the whole ACH run (job 3).
 */
public class ACHFileTest extends DbTestCase {
	/**
	 * Routing number of the originating bank. Its first eight digits, 09100001, head every trace
	 * number and fill the ODFI field of each batch control.
	 */
	private static final String ODFI = "091000019";

	/**
	 * Seeds origin 1234567890 on the ODFI, with file name prefix ACH and postfix .txt, and one
	 * active external batch MCP of type C. Every test in the class shares this naming and batch
	 * company data.
	 */
	private void config() throws Exception {
		sql("insert into system_variables values ('Y','N','I2C','99887766','021000021','01','I2C OPERATING')");
		sql("insert into ach_odfis values ('" + ODFI + "','FIRST BANK',2,'N',null)");
		sql("insert into ach_origin_ids values ('1234567890','I2C','I2C INC')");
		sql("insert into ach_origin_odfis (ach_origin_id,odfi_routing_no,imediat_origin_id,filename_prefix,filename_postfix)"
				+ " values ('1234567890','" + ODFI + "','9123456789','ACH','.txt')");
		sql("insert into ach_ext_batches (ach_ext_batch_id,ach_origin_id,odfi_routing_no,ach_batch_type,ach_sec_code,"
				+ "ach_srv_clas_code,ach_bat_tran_desc,ach_batch_co_name,ach_batch_co_id,is_active) values ('MCP',"
				+ "'1234567890','" + ODFI + "','C','PPD','200','TRANSFER','I2C INC','1234567890','Y')");
	}

	/** The file's lines, each checked to be a 94 character record, as the string of their record types. */
	private String recordTypes(File file) throws Exception {
		StringBuffer types = new StringBuffer();
		for (String line : Files.readAllLines(file.toPath())) {
			// NACHA records are fixed at 94 characters. A longer or shorter line fails here, and
			// the line itself is the failure message.
			assertEquals(line, 94, line.length());
			types.append(line.charAt(0));
		}
		return types.toString();
	}

	/**
	 * The jobs take dir as their working path and write their files into its outgoing subfolder.
	 */
	private File outgoing(FileStatisticsObj stats) {
		return new File(new File(dir, "outgoing"), stats.getFileName());
	}

	@Test
	public void pendingBatchIsWrittenAsNachaFileAndRecorded() throws Exception {
		config();
		// A batch with no ach_file_sr_no is pending. The batch control must show its stored totals
		// and its hash_entry 3200003, which is 01100001 plus 02100002.
		sql("insert into ach_batches (ach_origin_id,odfi_routing_no,ach_batch_no,ach_sec_code,ach_srv_clas_code,ach_batch_date,"
				+ "ach_batch_time,company_name,company_disc_data,company_id,company_entry_desc,company_desc_date,effective_date,"
				+ "ach_tot_dr_amount,ach_tot_cr_amount,hash_entry,tot_records,ach_ext_batch_id) values ('1234567890','" + ODFI
				+ "',1,'PPD','200',current_date,'10:00:00','I2C INC','','1234567890','TRANSFER',current_date,current_date+1,"
				+ "10.00,25.50,3200003,3,'MCP')");
		// Entry 1 has addenda flag Y and entry 2 has N. This flag decides whether the entry's
		// addenda indicator is 1 or 0.
		sql("insert into ach_batch_details (ach_batch_sr_no,ach_batch_rec_no,trans_id,trans_type,ach_trans_code,is_addenda_exists,"
				+ "rdfi_routing_no,dfi_account_no,amount,receiver_id,receiver_name,trace_no) values"
				+ " (1,1,'1','46','22','Y','011000015','123456',25.50,'','JOHN DOE',41), (1,2,'2','47','27','N','021000021','654321',10.00,'','JANE ROE',42)");
		sql("insert into ach_batch_adendas (ach_batch_sr_no,ach_batch_rec_no,ach_adenda_seq_no,payment_info,trace_no)"
				+ " values (1,1,1,'From Card(1111) To Bank Account',41)");

		// Both path arguments point at the same temporary folder.
		Vector files = ACHGenerator.generate(con, ODFI, "ADMIN", dir.getPath(), dir.getPath());

		assertEquals(1, files.size());
		FileStatisticsObj stats = (FileStatisticsObj) files.get(0);
		// The expected name is the configured prefix ACH, today's date as YYMMDD, file modifier A
		// and the postfix .txt.
		String name = "ACH" + DateUtil.formatDate(DateUtil.getCurrentDate()) + "A.txt";
		assertEquals(name, stats.getFileName());
		assertEquals("1 10.00 25.50 1234567890 " + ODFI, stats.getTotalBatches() + " " + stats.getTotalDrAmount() + " "
				+ stats.getTotalCrAmount() + " " + stats.getOriginId() + " " + stats.getOdfiRoutingNo());
		File file = outgoing(stats);
		// The file holds seven records: file header, batch header, first entry, its addenda,
		// second entry, batch control and file control. The three trailing 9 lines fill the file
		// out to a block of ten.
		assertEquals("1567689999", recordTypes(file));
		List lines = Files.readAllLines(file.toPath());
		// The entry record is built as follows. It starts with type 6, transaction code 22 and
		// RDFI routing 011000015. Then come the account, left-justified in 17 places, and 2550
		// cents in ten digits. After that are a blank 15-place identification and the name in 22
		// places. Last are two blank discretionary places, addenda indicator 1, and trace 09100001
		// followed by 0000041.
		assertEquals(String.format("622011000015%-17s0000002550%15s%-22s  1091000010000041", "123456", "", "JOHN DOE"), lines.get(2));
		// The addenda record has type 05, and payment_info follows it directly.
		assertTrue((String) lines.get(3), ((String) lines.get(3)).startsWith("705From Card(1111) To Bank Account"));
		// The batch control is built as follows. It has service class 200, three entry and addenda
		// records, and hash 0003200003. Then come debits of 1000 and credits of 2550 cents, twelve
		// digits each. The company id is padded over 35 places, followed by the ODFI's eight
		// digits and batch number 0000001.
		assertEquals(String.format("82000000030003200003000000001000000000002550%-35s091000010000001", "1234567890"), lines.get(5));
		// The file is recorded with status I, the user passed in, one batch and the three records
		// of the control.
		assertEquals("I " + name + " ADMIN 1 3", value("select ach_file_status||' '||ach_file_name||' '||user_id||' '||tot_batches"
				+ "||' '||tot_records from ach_batch_files where ach_file_sr_no=" + stats.getFileId()));
		// The batch row now points at the file it was written into.
		assertEquals(stats.getFileId() + " 1", value("select ach_file_sr_no||' '||ach_batch_no from ach_batches"));
	}

	@Test
	public void wholeRunBuildsTheBatchAndWritesItsFile() throws Exception {
		config();
		sql("insert into card_programs values ('P1','N',null,null,null,null)");
		sql("insert into cards values ('4111111111111111','P1')");
		// The whole input is one card to bank transfer in status S.
		sql("insert into transfer_achs (ach_type,card_no,account_title,routing_no,account_no,account_type,transfer_date,amount,status_id)"
				+ " values ('2','4111111111111111','JOHN DOE','011000015','123456','01',current_date,25.00,'S')");

		Vector result = ACHProcessor.process(con, ODFI, "ADMIN", dir.getPath(), dir.getPath());

		// An empty second element means batch generation reported no errors.
		assertEquals(2, result.size());
		assertEquals("", result.get(1));
		FileStatisticsObj stats = (FileStatisticsObj) result.get(0);
		// Only the first nine record types are compared. They are the file header, batch header,
		// one entry and its addenda, batch control, file control and the start of the 9 fill.
		assertEquals("156789999", recordTypes(outgoing(stats)).substring(0, 9));
		assertEquals("I", value("select status_id from transfer_achs"));
		assertEquals(stats.getFileId(), value("select ach_file_sr_no from ach_batches"));
	}

	@Test
	public void entryHashesKeepTheirLowOrderTenDigits() throws Exception {
		config();
		sql("insert into card_programs values ('P1','N',null,null,null,null)");
		sql("insert into cards values ('4111111111111111','P1')");
		// a pending batch of hash 9999999999, and 101 entries to routing 99999999-2 whose hash 10,099,999,899 has eleven digits
		sql("insert into ach_batches (ach_origin_id,odfi_routing_no,ach_batch_no,ach_sec_code,ach_srv_clas_code,company_desc_date,"
				+ "effective_date,ach_tot_dr_amount,ach_tot_cr_amount,hash_entry,tot_records) values ('1234567890','" + ODFI
				+ "',1,'PPD','200',current_date,current_date+1,0,0,9999999999,0)");
		// Each of the 101 entries adds 99999999, the routing number without its check digit, to
		// the entry hash.
		sql("insert into transfer_achs (ach_type,card_no,account_title,routing_no,account_no,account_type,transfer_date,amount,status_id)"
				+ " select '2','4111111111111111','JOHN DOE','999999992','A'||g,'01',current_date,1.00,'S' from generate_series(1,101) g");

		Vector result = ACHProcessor.process(con, ODFI, "ADMIN", dir.getPath(), dir.getPath());

		List lines = Files.readAllLines(outgoing((FileStatisticsObj) result.get(0)).toPath());
		// the new batch's control and the file control
		assertEquals("82000002020099999899", ((String) lines.get(206)).substring(0, 20));
		// The file control's hash sits at positions 21 to 30. 9,999,999,999 plus 10,099,999,899 is
		// 20,099,999,898, and its low ten digits are 0099999898.
		assertEquals("0099999898", ((String) lines.get(207)).substring(21, 31));
	}

	@Test
	public void ccdEntryCarriesTheReceivingCompanyName() throws Exception {
		config();
		sql("insert into ach_batches (ach_origin_id,odfi_routing_no,ach_batch_no,ach_sec_code,ach_srv_clas_code,ach_batch_date,"
				+ "ach_batch_time,company_name,company_disc_data,company_id,company_entry_desc,company_desc_date,effective_date,"
				+ "ach_tot_dr_amount,ach_tot_cr_amount,hash_entry,tot_records,ach_ext_batch_id) values ('1234567890','" + ODFI
				+ "',1,'CCD','200',current_date,'10:00:00','I2C INC','','1234567890','VENDOR',current_date,current_date+1,"
				+ "0,12.34,2100002,1,'MCP')");
		// The entry has receiver_id VEND1 and has both receiver_name and receiving_co_name. It has
		// no addenda.
		sql("insert into ach_batch_details (ach_batch_sr_no,ach_batch_rec_no,trans_id,trans_type,ach_trans_code,is_addenda_exists,"
				+ "rdfi_routing_no,dfi_account_no,amount,receiver_id,receiver_name,receiving_co_name,trace_no) values"
				+ " (1,1,'1','47','22','N','021000021','777',12.34,'VEND1','JOHN DOE','ACME CORP',43)");

		Vector files = ACHGenerator.generate(con, ODFI, "ADMIN", dir.getPath(), dir.getPath());

		List lines = Files.readAllLines(outgoing((FileStatisticsObj) files.get(0)).toPath());
		// For CCD, the receiver id fills the 15-place identification field. The receiving company
		// name, not receiver_name, fills the 22-place name field, and the addenda indicator is 0.
		assertEquals(String.format("622021000021%-17s0000001234%-15s%-22s  0091000010000043", "777", "VEND1", "ACME CORP"), lines.get(2));
	}

	@Test
	public void wholeRunStillWritesTheFileAndReturnsTheBatchErrors() throws Exception {
		config();
		sql("insert into card_programs values ('P1','N',null,null,null,null)");
		sql("insert into cards values ('4111111111111111','P1')");
		// The second transfer's account type 05 yields no transaction code, so it fails while the
		// first transfer is still batched.
		sql("insert into transfer_achs (ach_type,card_no,account_title,routing_no,account_no,account_type,transfer_date,amount,status_id)"
				+ " values ('2','4111111111111111','JOHN DOE','011000015','123456','01',current_date,25.00,'S'),"
				+ " ('2','4111111111111111','JOHN DOE','011000015','123456','05',current_date,5.00,'S')");

		Vector result = ACHProcessor.process(con, ODFI, "ADMIN", dir.getPath(), dir.getPath());

		assertEquals(2, result.size());
		// The error text names batch MCP and the failed transaction id with its reason. The file
		// is still written.
		assertTrue((String) result.get(1), ((String) result.get(1)).contains("MCP Transaction ID(s): 2 (Reason: Transaction Code couldn't be determined"));
		assertTrue(outgoing((FileStatisticsObj) result.get(0)).exists());
	}
}
