-- PostgreSQL schema for the ACH jobs (Informix original); strings are text, amounts numeric(14,2).
create function dbinfo(text) returns bigint language sql as 'select lastval()';

create table system_variables (use_ach text, use_ext_ach text, institution_abrv text,
  ach_account_no text, ach_routing_no text, ach_account_type text, ach_title text);
create table calendar_holidays (holiday_mday date, holiday_year integer);
create table users (user_id text primary key, category_ref text);
create table card_programs (card_prg_id text primary key, do_ach_trans_setl text, setl_account_no text,
  setl_account_type text, routing_no text, setl_account_titl text);
create table cards (card_no text primary key, card_prg_id text);

-- transfer_time also takes "date time" (logSettlementTransaction binds both)
create table transfer_achs (trans_id serial primary key, ach_type text, card_no text, account_title text,
  routing_no text, account_no text, account_type text, transfer_date date, transfer_time time,
  trans_dtime timestamp, amount numeric(14,2), comments text, status_id text, continue_on_fail text,
  nretries_done integer default 0, max_retries integer default 0, settlement_flag text,
  funds_batch_no integer, sr_no integer);
create table ach_settle_details (settle_trans_id integer, trans_id integer);
create table funds_load_batchs (funds_batch_no integer primary key, ntrans integer default 0,
  ntrans_failed integer default 0, ntrans_done integer default 0, amount_done numeric(14,2) default 0,
  batch_status text);
create table fund_load_batch1s (funds_batch_no integer, sr_no integer, status_id text,
  primary key (funds_batch_no, sr_no));

-- ach_acct_sr_no is text: the registration batch's balancing entry looks it up with ''
create table ach_accounts (ach_acct_sr_no text primary key, user_id text, ach_type text, account_no text,
  account_type text, account_title text, routing_no text, verify_status text,
  test_amount1 numeric(14,2), test_amount2 numeric(14,2), created_at timestamp, comments text,
  ach_gen_dtime timestamp, ach_trans_no1 integer, ach_trans_no2 integer, ach_bat_ret_code text,
  ach_noc_code text, noc_corrected_data text);

create table intl_fis_hosts (fi_host_id integer primary key, account_no text, account_title text,
  account_type text, routing_no text);
create table intl_batch_files (file_sr_no integer primary key, intl_host_id integer,
  tot_amount numeric(14,2), file_status text, ach_status text);
create table intl_batch_file1s (file_sr_no integer, card_no text, trans_amount numeric(14,2));
create table intl_settle_details (trans_id integer, ach_batch_sr_no integer, ach_batch_rec_no integer);
create table achbatch1s (id integer primary key, gen_status text);

create table ach_odfis (odfi_routing_no text primary key, ach_odfi_desc text, nprocess_days integer,
  auto_return_flag text, return_lproc_on date);
create table ach_origin_ids (ach_origin_id text primary key, ach_origin_abrv text, ach_origin_desc text);
create table ach_origin_odfis (ach_origin_id text, odfi_routing_no text, imediat_origin_id text,
  gen_null_file text default 'N', filename_prefix text, filename_postfix text,
  ret_file_prefix text, ret_file_postfix text, ret_file_scheme text,
  primary key (ach_origin_id, odfi_routing_no));
create table ext_interfaces (interface_id text primary key, interface_name text, conn_driver_name text,
  conn_string text, user_id text, password text, is_active text);
create table ach_ext_batches (ach_ext_batch_id text primary key, ach_ext_batch_name text, interface_id text,
  ach_origin_id text, odfi_routing_no text, ach_batch_type text, ach_sec_code text, ach_srv_clas_code text,
  ach_bat_tran_desc text, ach_batch_co_name text, ach_batch_co_id text, discretionry_data text,
  api1_name text, api2_name text, conf_api_name text, noc_api_name text, is_active text,
  total_batch_limit numeric(14,2), each_trans_limit numeric(14,2));

create table ach_batches (ach_batch_sr_no serial primary key, ach_origin_id text, odfi_routing_no text,
  ach_batch_no integer, ach_sec_code text, ach_srv_clas_code text, ach_batch_date date, ach_batch_time time,
  company_name text, company_disc_data text, company_id text, company_entry_desc text,
  company_desc_date date, effective_date date, ach_tot_dr_amount numeric(14,2),
  ach_tot_cr_amount numeric(14,2), hash_entry bigint, tot_records integer, ach_ext_batch_id text,
  ach_file_sr_no integer, remarks text);
-- trans_id is text: it holds transfer, account, intl file and external ids, and '' for balancing entries
create table ach_batch_details (ach_batch_sr_no integer, ach_batch_rec_no integer, trans_id text,
  trans_type text, ach_trans_code text, is_addenda_exists text, rdfi_routing_no text, dfi_account_no text,
  amount numeric(14,2), receiver_id text, receiver_name text, discretion_data text, receiving_co_name text,
  payment_type_code text, trace_no integer, ach_bat_ret_code text, ret_trace_no text,
  ach_file_sr_no integer, ach_ret_file_no integer, primary key (ach_batch_sr_no, ach_batch_rec_no));
create table ach_batch_adendas (ach_batch_sr_no integer, ach_batch_rec_no integer, ach_adenda_seq_no integer,
  payment_info text, auth_cod_card_exp text, ref_info1 text, ref_info2 text, terminal_city text,
  terminal_location text, trans_date text, device_id text, date_of_death date, trace_no integer,
  primary key (ach_batch_sr_no, ach_batch_rec_no, ach_adenda_seq_no));
-- nblocks is numeric: FileEntryDAO binds it as "2.0"
create table ach_batch_files (ach_file_sr_no serial primary key, ach_origin_id text, odfi_routing_no text,
  ach_file_date date, ach_file_id text, ach_file_time time, ach_file_name text, user_id text,
  tot_batches integer, tot_dr_amount numeric(14,2), tot_cr_amount numeric(14,2), tot_records integer,
  hash_entry bigint, nblocks numeric, ach_file_status text, processed_date date, processed_time time);
-- hash_entry is text: a CSV return file binds it as ''
create table ach_return_files (ach_file_sr_no integer, ach_ret_file_no integer, user_id text,
  ach_file_date date, ach_file_id text, ach_file_time time, ach_file_name text, tot_batches integer,
  tot_dr_amount numeric(14,2), tot_cr_amount numeric(14,2), tot_records integer, hash_entry text,
  nblocks integer, tot_fail_records integer, ach_file_status text, primary key (ach_file_sr_no, ach_ret_file_no));
create table ach_fail_trans (ach_file_sr_no integer, ach_ret_file_no integer, ach_fail_trans_no integer,
  trans_id text, ach_fail_code text, ach_bat_ret_code text, ach_trans_code text, is_addenda_exists text,
  ret_trace_no text, rdfi_routing_no text, dfi_account_no text, amount numeric(14,2), receiver_name text,
  discretion_data text, trace_no integer, primary key (ach_file_sr_no, ach_ret_file_no, ach_fail_trans_no));
create table ach_fail_tr_adens (ach_file_sr_no integer, ach_ret_file_no integer, ach_fail_trans_no integer,
  payment_info text, date_of_death date, trace_no integer);
create table ach_nocs (ach_batch_sr_no integer, ach_batch_rec_no integer, ach_noc_rec_no integer,
  noc_trace_no text, ach_noc_code text, corrected_data text,
  primary key (ach_batch_sr_no, ach_batch_rec_no, ach_noc_rec_no));

create table ach_bat_ret_codes (ach_bat_ret_code text primary key, ach_bat_ret_desc text);
insert into ach_bat_ret_codes values
 ('R00','Settled'), ('R01','Insufficient Funds'), ('R02','Account Closed'),
 ('R03','No Account/Unable to Locate Account'), ('R04','Invalid Account Number'),
 ('R05','Unauthorized Debit to Consumer Account Using Corporate SEC Code'), ('R06','Returned per ODFI''s Request'),
 ('R07','Authorization Revoked by Customer'), ('R08','Payment Stopped'), ('R09','Uncollected Funds'),
 ('R10','Customer Advises Not Authorized'), ('R11','Customer Advises Entry Not in Accordance with the Terms of the Authorization'),
 ('R12','Account Sold to Another DFI'), ('R13','Invalid ACH Routing Number'),
 ('R14','Representative Payee Deceased or Unable to Continue in That Capacity'),
 ('R15','Beneficiary or Account Holder Deceased'), ('R16','Account Frozen'),
 ('R17','File Record Edit Criteria'), ('R18','Improper Effective Entry Date'), ('R19','Amount Field Error'),
 ('R20','Non-Transaction Account'), ('R21','Invalid Company Identification'),
 ('R22','Invalid Individual ID Number'), ('R23','Credit Entry Refused by Receiver'), ('R24','Duplicate Entry'),
 ('R25','Addenda Error'), ('R26','Mandatory Field Error'), ('R27','Trace Number Error'),
 ('R28','Routing Number Check Digit Error'), ('R29','Corporate Customer Advises Not Authorized'),
 ('R30','RDFI Not Participant in Check Truncation Program'), ('R31','Permissible Return Entry'),
 ('R32','RDFI Non-Settlement'), ('R33','Return of XCK Entry'), ('R34','Limited Participation DFI'),
 ('R35','Return of Improper Debit Entry'), ('R36','Return of Improper Credit Entry'),
 ('R37','Source Document Presented for Payment'), ('R38','Stop Payment on Source Document'),
 ('R39','Improper Source Document'), ('R40','Return of ENR Entry by Federal Government Agency'),
 ('R41','Invalid Transaction Code'), ('R42','Routing Number/Check Digit Error'), ('R43','Invalid DFI Account Number'),
 ('R44','Invalid Individual ID Number/Identification Number'), ('R45','Invalid Individual Name/Company Name'),
 ('R46','Invalid Representative Payee Indicator'), ('R47','Duplicate Enrollment'),
 ('R50','State Law Affecting RCK Acceptance'), ('R51','Item Related to RCK Entry is Ineligible or RCK Entry is Improper'),
 ('R52','Stop Payment on Item Related to RCK Entry'), ('R53','Item and RCK Entry Presented for Payment'),
 ('R61','Misrouted Return'), ('R62','Return of Erroneous or Reversing Debit'), ('R67','Duplicate Return'),
 ('R68','Untimely Return'), ('R69','Field Error(s)'), ('R70','Permissible Return Entry Not Accepted'),
 ('R71','Misrouted Dishonored Return'), ('R72','Untimely Dishonored Return'), ('R73','Timely Original Return'),
 ('R74','Corrected Return'), ('R75','Return Not a Duplicate'), ('R76','No Errors Found'),
 ('R77','Non-Acceptance of R62 Dishonored Return'), ('R80','IAT Entry Coding Error'),
 ('R81','Non-Participant in IAT Program'), ('R82','Invalid Foreign Receiving DFI Identification'),
 ('R83','Foreign Receiving DFI Unable to Settle'), ('R84','Entry Not Processed by Gateway'),
 ('R85','Incorrectly Coded Outbound International Payment');
create table ach_noc_codes (ach_noc_code text primary key, ach_noc_desc text);
insert into ach_noc_codes values
 ('C01','Incorrect DFI Account Number'), ('C02','Incorrect Routing Number'),
 ('C03','Incorrect Routing Number and Incorrect DFI Account Number'),
 ('C04','Incorrect Individual Name/Receiving Company Name'), ('C05','Incorrect Transaction Code'),
 ('C06','Incorrect DFI Account Number and Incorrect Transaction Code'),
 ('C07','Incorrect Routing Number, Incorrect DFI Account Number, and Incorrect Transaction Code'),
 ('C08','Incorrect Receiving DFI Identification'), ('C09','Incorrect Individual Identification Number'),
 ('C10','Incorrect Company Name'), ('C11','Incorrect Company Identification'),
 ('C12','Incorrect Company Name and Company Identification'), ('C13','Addenda Format Error'),
 ('C14','Incorrect SEC Code for Outbound International Payment');
