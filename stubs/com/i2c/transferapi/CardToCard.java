/*
 * Stand-in for the card platform's transfer API result (com.i2c.transferapi.CardToCard),
 * which can't be had here: only the status and comments that the ACH callers read.
 */
package com.i2c.transferapi;

public class CardToCard {

	private String status;
	private String comments;

	CardToCard(String status, String comments) {
		this.status = status;
		this.comments = comments;
	}

	public String getStatus() {
		return status;
	}

	public String getComments() {
		return comments;
	}
}
