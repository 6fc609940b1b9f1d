/*
 * Stand-in for the card platform's Solspark response (com.i2c.solspark.SolsparkResponseObj),
 * which can't be had here: only the response code and description that the ACH callers read.
 */
package com.i2c.solspark;

public class SolsparkResponseObj {

	private String respCode;
	private String respDesc;

	public SolsparkResponseObj(String respCode, String respDesc) {
		this.respCode = respCode;
		this.respDesc = respDesc;
	}

	public String getRespCode() {
		return respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}
}
