/*
 * Stand-in for the card platform's transfer API (com.i2c.transferapi.TransferAPI), which
 * can't be had here: it answers from the same database through the Connection it is given,
 * looking the transfer up in transfer_achs and the card up in cards. It moves no money and
 * writes no log; the log path is only kept.
 */
package com.i2c.transferapi;

import com.i2c.solspark.SolsparkResponseObj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TransferAPI {

	private String logPath;

	public TransferAPI() {
		this(null);
	}

	public TransferAPI(String logPath) {
		this.logPath = logPath;
	}

	/**
	 * Processes an ACH transfer: status "00" when transfer_achs holds the transfer.
	 */
	public CardToCard processAchTransfer(Connection con, String transId) throws SQLException {
		if (exists(con, "select 1 from transfer_achs where trans_id = ?", transId))
			return new CardToCard("00", "Transfer " + transId + " processed");
		// 25: unable to locate the record, as the card platform answers for an unknown transfer
		return new CardToCard("25", "Transfer " + transId + " not found in transfer_achs");
	}

	/**
	 * Confirms an ACH transfer with the given result code: status "S" when the transfer exists.
	 */
	public CardToCard confirmAchTransfer(Connection con, String transId, String code) throws SQLException {
		if (exists(con, "select 1 from transfer_achs where trans_id = ?", transId))
			return new CardToCard("S", "Transfer " + transId + " confirmed with code " + code);
		return new CardToCard("F", "Transfer " + transId + " not found in transfer_achs, not confirmed with code " + code);
	}

	/**
	 * Debits a card for a service: response code "00" when the card is in cards.
	 */
	public SolsparkResponseObj debitSolspark(Connection con, String cardNo, String amount, String description, String serviceId, String reference) throws SQLException {
		if (exists(con, "select 1 from cards where card_no = ?", cardNo))
			return new SolsparkResponseObj("00", "Card debited " + amount + " for service " + serviceId);
		// 14: invalid card number, the card is not known to the platform
		return new SolsparkResponseObj("14", "Invalid card number");
	}

	private boolean exists(Connection con, String query, String param) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			pstmt = con.prepareStatement(query);
			pstmt.setString(1, param);
			rs = pstmt.executeQuery();
			return rs.next();
		} finally {
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}
}
