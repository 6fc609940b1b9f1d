/*
 * Holds six settlement-related string values for a card program, each set and read through its own
 * getter and setter with no checks or conversion. No constructor assigns them, so each is null
 * until its setter runs, and the setters accept null or blank values as given.
 */
package com.i2c.ach.framework;

public class CardProgramInfoObj {
	private String cardPrgId;
	private String doSettlement;
	private String settlementAccountNo;
	private String settlementAccountTitle;
	private String settlementAccountType;
	private String settlementRoutingNo;

	public String getCardPrgId() {
		return cardPrgId;
	}

	public String getDoSettlement() {
		return doSettlement;
	}

	public String getSettlementAccountNo() {
		return settlementAccountNo;
	}

	public String getSettlementAccountTitle() {
		return settlementAccountTitle;
	}

	public String getSettlementAccountType() {
		return settlementAccountType;
	}

	public String getSettlementRoutingNo() {
		return settlementRoutingNo;
	}

	public void setCardPrgId(String cardPrgId) {
		this.cardPrgId = cardPrgId;
	}

	/**
	 * The value is kept as a raw string; nothing in this class interprets it as a flag.
	 */
	public void setDoSettlement(String doSettlement) {
		this.doSettlement = doSettlement;
	}

	public void setSettlementAccountNo(String settlementAccountNo) {
		this.settlementAccountNo = settlementAccountNo;
	}

	

	public void setSettlementAccountTitle(String settlementAccountTitle) {
		this.settlementAccountTitle = settlementAccountTitle;
	}

	public void setSettlementAccountType(String settlementAccountType) {
		this.settlementAccountType = settlementAccountType;
	}

	public void setSettlementRoutingNo(String settlementRoutingNo) {
		this.settlementRoutingNo = settlementRoutingNo;
	}

}
