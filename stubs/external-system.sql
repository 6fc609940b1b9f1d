-- Stand-in for an external system's own database and its procedures (the real one can't be had here):
-- its transactions and the api1 (take pending), confirm (record a code) and NOC procedures ach_ext_batches names.
create table ext_trans (trans_id text primary key, trans_type text, account_type text, routing_no text,
  account_no text, amount numeric(14,2), individual_id text, individual_name text, status text default 'P',
  ach_code text, noc_code text, corrected_data text);

-- api1: the pending transactions in the order buildExternalBatch reads them, marked taken ('T')
create function ext_get_trans() returns table (trans_id text, trans_type text, account_type text, routing_no text,
  account_no text, amount numeric, individual_id text, individual_name text) language sql as
 $$update ext_trans t set status = 'T' where status = 'P' returning t.trans_id, t.trans_type, t.account_type,
   t.routing_no, t.account_no, t.amount, t.individual_id, t.individual_name$$;

create function ext_confirm(id text, code text) returns void language sql as
 $$update ext_trans set ach_code = code where trans_id = id$$;

create function ext_noc(id text, code text, data text) returns void language sql as
 $$update ext_trans set noc_code = code, corrected_data = data where trans_id = id$$;
