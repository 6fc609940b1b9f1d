package com.i2c.ach.framework;

/**
 * Bean Object holding Transaction Related Information.
 */

public class B2CAndC2BTransObj {
	/**
	 * Plain bean. String fields start null and amount starts at 0.0. Setters store values as
	 * given, with no trimming or validation.
	 */
	private String	accountNo;
	private String	accountTitle;
	private String	accountType;
	private String	achType;
	/**
	 * Amount is a double here, while ACHAccountInfoObj holds it as a String.
	 */
	private double	amount;
	private String	cardNo;
	private String	routingNo;
	private String	transId;
	private String	cardPrgId;
	
	/**
	 * Date and time are free-form strings, and no format is enforced.
	 */
	private String	transferDate;
	private String	transferTime;



	public String getCardPrgId() {
		return cardPrgId;
	}

	public void setCardPrgId(String cardPrgId) {
		this.cardPrgId = cardPrgId;
	}
	
	/**
	 * Returns the accountNo.
	 * @return the accountNo
	 */
	public String getAccountNo() {
		return accountNo;
	}
	
	/**
	 * Returns the accountTitle.
	 * @return the accountTitle
	 */
	public String getAccountTitle() {
		return accountTitle;
	}
	
	/**
	 * Returns the accountType.
	 * @return the accountType
	 */
	public String getAccountType() {
		return accountType;
	}
	
	/**
	 * Returns the achType.
	 * @return the achType
	 */
	public String getAchType() {
		return achType;
	}
	
	/**
	 * Returns the amount.
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
	}
	
	/**
	 * Returns the cardNo.
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}
	
	/**
	 * Returns the routingNo.
	 * @return the routingNo
	 */
	public String getRoutingNo() {
		return routingNo;
	}
	
	/**
	 * Returns the transId.
	 * @return the transId
	 */
	public String getTransId() {
		return transId;
	}
	
	/**
	 * Returns the transferDate.
	 * @return the transferDate
	 */
	public String getTransferDate() {
		return transferDate;
	}
	
	/**
	 * Returns the transferTime.
	 * @return the transferTime
	 */
	public String getTransferTime() {
		return transferTime;
	}
	
	
	/**
	 * Set the accountNo.
	 * @param accountNo the accountNo to set
	 */
	public void setAccountNo(String accountNo) {
		this.accountNo = accountNo;
	}
	
	/**
	 * Set the accountTitle.
	 * @param accountTitle the accountTitle to set
	 */
	public void setAccountTitle(String accountTitle) {
		this.accountTitle = accountTitle;
	}
	
	/**
	 * Set the accountType.
	 * @param accountType the accountType to set
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	
	/**
	 * Set the achType.
	 * @param achType the achType to set
	 */
	public void setAchType(String achType) {
		this.achType = achType;
	}
	
	/**
	 * Set the amount.
	 * @param amount the amount to set
	 */
	public void setAmount(double amount) {
		// Any double is accepted, including negative values and zero.
		this.amount = amount;
	}
	
	/**
	 * Set the cardNo.
	 * @param cardNo the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	
	/**
	 * Set the routingNo.
	 * @param routingNo the routingNo to set
	 */
	public void setRoutingNo(String routingNo) {
		this.routingNo = routingNo;
	}
	
	/**
	 * Set the transId.
	 * @param transId the transId to set
	 */
	public void setTransId(String transId) {
		this.transId = transId;
	}
	

	
	/**
	 * Set the transferDate.
	 * @param transferDate the transferDate to set
	 */
	public void setTransferDate(String transferDate) {
		this.transferDate = transferDate;
	}

	
	/**
	 * Set the transferTime.
	 * @param transferTime the transferTime to set
	 */
	public void setTransferTime(String transferTime) {
		this.transferTime = transferTime;
	}
}
