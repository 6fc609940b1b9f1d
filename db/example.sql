-- Example rows for trying the jobs by hand (see README): an ODFI and an origin, a card program with cards and
-- pending transfers (type C), an account to verify (R), an international file (I) and an external system's
-- transactions (E, in stubs/external-system.sql; its ext_interfaces row uses the README's database settings).
insert into system_variables values ('Y','Y','I2C','99887766','021000021','01','I2C OPERATING');
insert into ach_odfis values ('091000019','FIRST BANK',2,'N',null);
insert into ach_origin_ids values ('1234567890','I2C','I2C INC');
insert into ach_origin_odfis (ach_origin_id,odfi_routing_no,filename_prefix,filename_postfix)
  values ('1234567890','091000019','ACH','.txt');
insert into ach_ext_batches (ach_ext_batch_id,interface_id,ach_origin_id,odfi_routing_no,ach_batch_type,ach_sec_code,
  ach_srv_clas_code,ach_bat_tran_desc,ach_batch_co_name,ach_batch_co_id,api1_name,conf_api_name,noc_api_name,is_active) values
  ('MCP',null,'1234567890','091000019','C','PPD','200','TRANSFER','I2C INC','1234567890',null,null,null,'Y'),
  ('REG',null,'1234567890','091000019','R','PPD','200','ACCTVERIFY','I2C INC','1234567890',null,null,null,'Y'),
  ('INTL',null,'1234567890','091000019','I','PPD','200','INTL SETL','I2C INC','1234567890',null,null,null,'Y'),
  ('EXT1','X','1234567890','091000019','E','PPD','200','PAYMENT','EXT CO','1234567890','ext_get_trans','ext_confirm','ext_noc','Y');
insert into ext_interfaces values ('X','External system','org.postgresql.Driver',
  'jdbc:postgresql://localhost:5432/ach?stringtype=unspecified','ach','ach','Y');

insert into card_programs values ('P1','Y','5550001','01','021000021','P1 SETTLEMENT'), ('P2','N',null,null,null,null);
insert into cards values ('4111111111111111','P1'), ('4000000000000002','P2');
insert into transfer_achs (ach_type,card_no,account_title,routing_no,account_no,account_type,transfer_date,amount,status_id) values
  ('2','4111111111111111','JOHN DOE','011000015','123456','01',current_date,25.00,'S'),
  ('1','4111111111111111','JOHN DOE','011000015','123456','01',current_date,10.00,'S');
insert into users values ('U1','4111111111111111');
insert into ach_accounts (ach_acct_sr_no,user_id,ach_type,account_no,account_type,account_title,routing_no,verify_status,
  test_amount1,test_amount2) values ('11','U1','1','654321','01','JOHN DOE','011000015','L',0.12,0.34);
insert into intl_fis_hosts values (1,'77889900','HOST FI','01','011000015');
insert into intl_batch_files values (7,1,100.00,'P','S');
insert into intl_batch_file1s values (7,'4111111111111111',60.00), (7,'4000000000000002',40.00);
insert into ext_trans (trans_id,trans_type,account_type,routing_no,account_no,amount,individual_id,individual_name) values
  ('E100','C','01','021000021','123456789',125.50,'CUST100','JANE ROE'),
  ('E101','D','11','011000015','987654321',40.00,'CUST101','JOHN ROE');
