/*
 * Checks BatchGenerator.generate, which turns pending work of one ODFI into ach_batches rows, with
 * entries in ach_batch_details and addenda in ach_batch_adendas, and returns the new batches'
 * serial numbers. Each test configures one external batch of the chosen type and card program P1,
 * which settles to account 5550001. It then checks entry codes, amounts and totals, the statuses
 * written back to the source tables, and the link rows to settlement entries. Failures come back
 * as a BatchException listing them. Depending on the case, the valid rows are still batched or
 * nothing is stored.
 */
package com.i2c.ach.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.i2c.ach.DbTestCase;
import com.i2c.ach.exceptions.BatchException;

import java.util.List;

import org.junit.Test;

/**
 * Batch generation (job 1) for the internal batch types of ach_ext_batches: C card transfers,
 * R account registrations, I international settlements.
 */
public class BatchGenerationTest extends DbTestCase {
	/**
	 * The ODFI routing number the batches are generated for.
	 */
	private static final String ODFI = "091000019";

	/**
	 * The card every transfer uses, mapped to program P1. Its last four digits, 1111, appear in
	 * the addenda text.
	 */
	private static final String CARD = "4111111111111111";

	/**
	 * Seeds the system variables, including operating account 99887766 at 021000021, the origin
	 * and the ODFI. It also adds one active external batch of the given id and type, and program
	 * P1, whose Y row names settlement account 5550001 at 021000021.
	 */
	private void config(String batchId, String batchType) throws Exception {
		sql("insert into system_variables values ('Y','N','I2C','99887766','021000021','01','I2C OPERATING')");
		sql("insert into ach_odfis values ('" + ODFI + "','FIRST BANK',2,'N',null)");
		sql("insert into ach_origin_ids values ('1234567890','I2C','I2C INC')");
		sql("insert into ach_ext_batches (ach_ext_batch_id,ach_origin_id,odfi_routing_no,ach_batch_type,ach_sec_code,"
				+ "ach_srv_clas_code,ach_bat_tran_desc,ach_batch_co_name,ach_batch_co_id,is_active) values ('" + batchId
				+ "','1234567890','" + ODFI + "','" + batchType + "','PPD','200','TRANSFER','I2C INC','1234567890','Y')");
		sql("insert into card_programs values ('P1','Y','5550001','01','021000021','P1 SETTLEMENT')");
		sql("insert into cards values ('" + CARD + "','P1')");
	}

	/**
	 * Joins every entry as trans_id:code:amount:trans_type in record order, so one string covers
	 * the whole batch. It gives null when there are no entries.
	 */
	private String details() throws Exception {
		return value("select string_agg(trans_id||':'||ach_trans_code||':'||amount||':'||trans_type, ' ' order by ach_batch_rec_no)"
				+ " from ach_batch_details");
	}

	/**
	 * accountNo goes into the SQL as a literal, so callers pass it quoted or as null. Each
	 * transfer is in status S, dated today and sent to routing 011000015.
	 */
	private void transfer(String achType, String accountNo, String accountType, String amount) throws Exception {
		sql("insert into transfer_achs (ach_type,card_no,account_title,routing_no,account_no,account_type,transfer_date,amount,status_id)"
				+ " values ('" + achType + "','" + CARD + "','JOHN DOE','011000015'," + accountNo + ",'" + accountType + "',current_date,"
				+ amount + ",'S')");
	}

	@Test
	public void cardTransfersBecomeEntriesWithTheProgramsSettlement() throws Exception {
		config("MCP", "C");
		// ach_type 2 is a card to bank transfer on checking, account type 01.
		transfer("2", "'123456'", "01", "25.00");
		// ach_type 1 is a bank to card transfer on savings, account type 11.
		transfer("1", "'654321'", "11", "10.00");

		List serialNos = BatchGenerator.generate(con, ODFI, dir.getPath());

		// Both transfers land in one batch.
		assertEquals(1, serialNos.size());
		// card to bank credits 22, bank to card debits 37 (savings), settlement of the card to bank debits the program's account
		assertEquals("1:22:25.00:46 2:37:10.00:47 3:27:25.00:47", details());
		// Debits of 35.00 are the 10.00 bank to card entry plus the 25.00 settlement, and credits
		// are the 25.00 transfer. The six records are three entries and their three addenda.
		assertEquals("MCP 35.00 25.00 6 " + ODFI, value("select ach_ext_batch_id||' '||ach_tot_dr_amount||' '||ach_tot_cr_amount||' '"
				+ "||tot_records||' '||odfi_routing_no from ach_batches where ach_batch_sr_no=" + serialNos.get(0)));
		assertEquals("From Card(1111) To Bank Account|From Bank Account To Card(1111)|ACH Settlement Entry for Card to Bank and Bank to Card transactions",
				value("select string_agg(payment_info, '|' order by ach_batch_rec_no) from ach_batch_adendas"));
		assertEquals("1:I:R 2:I:R 3:I:S", value("select string_agg(trans_id||':'||status_id||':'||settlement_flag, ' ' order by trans_id) from transfer_achs"));
		// Settlement 3 is linked only to card to bank transfer 1, which it offsets.
		assertEquals("3:1", value("select settle_trans_id||':'||trans_id from ach_settle_details"));
	}

	@Test
	public void completedBankToCardAndReturnedCardToBankAreSettledBackToTheProgram() throws Exception {
		config("MCP", "C");
		// A bank to card transfer in status P and a card to bank transfer in status F are both
		// flagged R, waiting to be settled back to the program.
		sql("insert into transfer_achs (ach_type,card_no,amount,status_id,settlement_flag) values ('1','" + CARD + "',10.00,'P','R'),"
				+ " ('2','" + CARD + "',4.00,'F','R')");

		BatchGenerator.generate(con, ODFI, dir.getPath());

		// nothing new to send: the one entry credits the program's settlement account with both amounts
		assertEquals("3:22:14.00:46", details());
		// The single entry goes to the program's settlement account, under the program's name from
		// card_programs.
		assertEquals("5550001 P1 SETTLEMENT", value("select dfi_account_no||' '||receiver_name from ach_batch_details"));
		// Both settled transfers move from flag R to D, and the new entry 3 carries S.
		assertEquals("1:D 2:D 3:S", value("select string_agg(trans_id||':'||settlement_flag, ' ' order by trans_id) from transfer_achs"));
		assertEquals("3:1 3:2", value("select string_agg(settle_trans_id||':'||trans_id, ' ' order by trans_id) from ach_settle_details"));
	}

	@Test
	public void invalidTransferIsLeftOutAndReported() throws Exception {
		config("MCP", "C");
		transfer("2", "'123456'", "01", "25.00");
		// The literal null leaves the second transfer without an account number.
		transfer("2", "null", "01", "5.00");
		try {
			BatchGenerator.generate(con, ODFI, dir.getPath());
			fail("no batch error");
		} catch (BatchException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("MCP Transaction ID(s): 2 (Reason: Account No cannot be null or empty)"));
		}
		// Entry 2 is left out, so settlement 3 covers only transfer 1's 25.00.
		assertEquals("1:22:25.00:46 3:27:25.00:47", details());
		// The batch remarks begin with the failure count and the same list of transaction ids.
		assertTrue(value("select remarks from ach_batches").startsWith("1 transaction(s) failed with  MCP Transaction ID(s): 2"));
		// The failed transfer keeps status S, while the batched transfer and the settlement become
		// I.
		assertEquals("1:I 2:S 3:I", value("select string_agg(trans_id||':'||status_id, ' ' order by trans_id) from transfer_achs"));
	}

	@Test
	public void accountRegistrationDebitsTheFeeAndSendsTwoTestDeposits() throws Exception {
		config("REG", "R");
		// users links each user id to a card. U2's card has no row in cards.
		sql("insert into users values ('U1','" + CARD + "'), ('U2','4000000000000002')");
		// Both accounts are in verify status L and carry two test amounts each.
		sql("insert into ach_accounts (ach_acct_sr_no,user_id,ach_type,account_no,account_type,account_title,routing_no,verify_status,"
				+ "test_amount1,test_amount2) values ('11','U1','1','123456','01','JOHN DOE','011000015','L',0.12,0.34),"
				+ " ('12','U2','1','777777','01','JANE ROE','011000015','L',0.05,0.06)");
		try {
			BatchGenerator.generate(con, ODFI, dir.getPath());
			fail("no batch error");
		} catch (BatchException ex) {
			// the second account's card is unknown to the transfer API: the fee can't be debited
			assertTrue(ex.getMessage(), ex.getMessage().contains("MCP Account Serial No(s): 12"));
		}
		// Account 11 gets two 22 credits with trans type 43. A 27 debit of their sum, 0.46, with
		// an empty trans_id offsets them. Account 12 gets no entries.
		assertEquals("11:22:0.12:43 11:22:0.34:43 :27:0.46:43", details());
		// The offsetting debit is drawn on the operating account from system_variables.
		assertEquals("99887766 021000021 I2C OPERATING", value("select dfi_account_no||' '||rdfi_routing_no||' '||receiver_name"
				+ " from ach_batch_details where trans_id=''"));
		// Account 11 moves to status I, its entries are numbered 1 and 2, and its generation time
		// falls within a minute of now.
		assertEquals("I 1 2 true", value("select verify_status||' '||ach_trans_no1||' '||ach_trans_no2||' '||"
				+ "(abs(extract(epoch from localtimestamp-ach_gen_dtime)) < 60) from ach_accounts where ach_acct_sr_no='11'"));
		// Account 12 ends in status F, and the failure text is kept in comments.
		assertEquals("F You transaction has been failed due to Invalid card number",
				value("select verify_status||' '||comments from ach_accounts where ach_acct_sr_no='12'"));
	}

	@Test
	public void registrationTestAmountsAddUpToTheBatchLimitExactly() throws Exception {
		config("REG", "R");
		// The test amounts, 0.10 plus 0.20, equal this 0.30 limit exactly, and the batch must
		// still be built.
		sql("update ach_ext_batches set total_batch_limit = 0.30");
		sql("insert into users values ('U1','" + CARD + "')");
		sql("insert into ach_accounts (ach_acct_sr_no,user_id,ach_type,account_no,account_type,account_title,routing_no,verify_status,"
				+ "test_amount1,test_amount2) values ('11','U1','1','123456','01','JOHN DOE','011000015','L',0.10,0.20)");

		BatchGenerator.generate(con, ODFI, dir.getPath());

		assertEquals("11:22:0.10:43 11:22:0.20:43 :27:0.30:43", details());
	}

	@Test
	public void internationalFileOverTheTransactionLimitIsNotSent() throws Exception {
		config("INTL", "I");
		// The 50.00 limit per transaction is below the file's 100.00 total.
		sql("update ach_ext_batches set each_trans_limit = 50.00");
		// The host FI's account 77889900 at 011000015 receives the international settlement.
		sql("insert into intl_fis_hosts values (1,'77889900','HOST FI','01','011000015')");
		sql("insert into intl_batch_files values (7,1,100.00,'P','S')");
		sql("insert into intl_batch_file1s values (7,'" + CARD + "',100.00)");
		try {
			BatchGenerator.generate(con, ODFI, dir.getPath());
			fail("no batch error");
		} catch (BatchException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("International Money Transfer failed due to batch limit exceeded"));
		}
		// The refused file leaves no batch behind.
		assertEquals("0", value("select count(*) from ach_batches"));
	}

	@Test
	public void internationalFileCreditsTheHostAndDebitsTheSettlingPrograms() throws Exception {
		config("INTL", "I");
		// P2's N row names no settlement account.
		sql("insert into card_programs values ('P2','N',null,null,null,null)");
		sql("insert into cards values ('4000000000000002','P2')");
		sql("insert into intl_fis_hosts values (1,'77889900','HOST FI','01','011000015')");
		sql("insert into intl_batch_files values (7,1,100.00,'P','S')");
		// The 100.00 file splits into 60.00 on a P1 card and 40.00 on a P2 card.
		sql("insert into intl_batch_file1s values (7,'" + CARD + "',60.00), (7,'4000000000000002',40.00)");

		List serialNos = BatchGenerator.generate(con, ODFI, dir.getPath());

		// One 22 credit of the full 100.00 goes to the host, and one 27 debit of 60.00 draws on
		// P1's settlement account. P2's 40.00 gets no entry. Both entries carry the file id 7 and
		// trans type IT.
		assertEquals("7:22:100.00:IT 7:27:60.00:IT", details());
		assertEquals("77889900 5550001", value("select string_agg(dfi_account_no, ' ' order by ach_batch_rec_no) from ach_batch_details"));
		// The settlement link points at record 2 of the returned batch, which is the P1 debit.
		assertEquals("7:" + serialNos.get(0) + ":2", value("select trans_id||':'||ach_batch_sr_no||':'||ach_batch_rec_no from intl_settle_details"));
		assertEquals("I", value("select ach_status from intl_batch_files"));
	}
}
