package com.i2c.ach.framework;

/**
	 * Bean Object holding ACH Account Related Information.
	 */
	public class ACHAccountInfoObj {		
		/**
		 * Plain bean. Every String field starts null and the doubles start at 0.0. Setters store
		 * values exactly as given, with no trimming or null check.
		 */
		private String accountNo;
		private String accountTitle;
		private String accountType;
		private String accoutSrNo;
		private String achType;
		/**
		 * Amount is kept as a String here, while B2CAndC2BTransObj keeps it as a double.
		 */
		private String amount;
		private String cardNo;
		private String createdAt;
		private String fileSrNo;
		private String routingNo;
		/**
		 * Both test amounts are doubles that default to 0.0 when never set.
		 */
		private double testAmount1;
		private double testAmount2;
		private String userId;
		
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
		 * Returns the accoutSrNo.
		 * @return the accoutSrNo
		 */
		public String getAccoutSrNo() {
			return accoutSrNo;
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
		public String getAmount() {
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
		 * Returns the createdAt.
		 * @return the createdAt
		 */
		public String getCreatedAt() {
			return createdAt;
		}
		
		/**
		 * Returns the fileSrNo.
		 * @return the fileSrNo
		 */
		public String getFileSrNo() {
			return fileSrNo;
		}
		
		/**
		 * Returns the routingNo.
		 * @return the routingNo
		 */
		public String getRoutingNo() {
			return routingNo;
		}
		
		/**
		 * Returns the testAmount1.
		 * @return the testAmount1
		 */
		public double getTestAmount1() {
			return testAmount1;
		}
		
		/**
		 * Returns the testAmount2.
		 * @return the testAmount2
		 */
		public double getTestAmount2() {
			return testAmount2;
		}
		
		/**
		 * Returns the userId.
		 * @return the userId
		 */
		public String getUserId() {
			return userId;
		}
		
		/**
		 * Set the accountNo.
		 * @param accountNo the accountNo to set
		 */
		public void setAccountNo(String accountNo) {
			// Stored as given, so null or untrimmed input reaches any caller of the getter.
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
		 * Set the accoutSrNo.
		 * @param accoutSrNo the accoutSrNo to set
		 */
		public void setAccoutSrNo(String accoutSrNo) {
			this.accoutSrNo = accoutSrNo;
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
		public void setAmount(String amount) {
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
		 * Set the createdAt.
		 * @param createdAt the createdAt to set
		 */
		public void setCreatedAt(String createdAt) {
			this.createdAt = createdAt;
		}
		
		/**
		 * Set the fileSrNo.
		 * @param fileSrNo the fileSrNo to set
		 */
		public void setFileSrNo(String fileSrNo) {
			this.fileSrNo = fileSrNo;
		}
		
		/**
		 * Set the routingNo.
		 * @param routingNo the routingNo to set
		 */
		public void setRoutingNo(String routingNo) {
			this.routingNo = routingNo;
		}
		
		/**
		 * Set the testAmount1.
		 * @param testAmount1 the testAmount1 to set
		 */
		public void setTestAmount1(double testAmount1) {
			this.testAmount1 = testAmount1;
		}
		
		/**
		 * Set the testAmount2.
		 * @param testAmount2 the testAmount2 to set
		 */
		public void setTestAmount2(double testAmount2) {
			this.testAmount2 = testAmount2;
		}
		
		/**
		 * Set the userId.
		 * @param userId the userId to set
		 */
		public void setUserId(String userId) {
			this.userId = userId;
		}
		
		
}
