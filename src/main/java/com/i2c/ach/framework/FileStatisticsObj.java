/*
 * Holds summary figures for one generated file: its identifiers, name and path, and batch and
 * amount totals. All of them are strings that stay null until set.
 */
package com.i2c.ach.framework;

public class FileStatisticsObj {

	private String fileId;
	private String fileName;
	private String filePath;
	private String odfiRoutingNo;
	private String originId;
	/**
	 * Counts and totals are kept as text, so a caller doing arithmetic must parse them and handle
	 * null.
	 */
	private String totalBatches;
	private String totalCrAmount;
	private String totalDrAmount;
	
	public String getFileId() {
		return fileId;
	}
	
	
	public String getFileName() {
		return fileName;
	}
	
	
	public String getFilePath() {
		return filePath;
	}
	
	
	public String getOdfiRoutingNo() {
		return odfiRoutingNo;
	}
	
	
	public String getOriginId() {
		return originId;
	}
	
	
	public String getTotalBatches() {
		return totalBatches;
	}
	
	
	public String getTotalCrAmount() {
		return totalCrAmount;
	}
	
	
	public String getTotalDrAmount() {
		return totalDrAmount;
	}
	
	
	/**
	 * Setters store their values unchanged, without trimming or validation.
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	
	public void setOdfiRoutingNo(String odfiRoutingNo) {
		this.odfiRoutingNo = odfiRoutingNo;
	}
	
	
	public void setOriginId(String originId) {
		this.originId = originId;
	}
	
	
	public void setTotalBatches(String totalBatches) {
		this.totalBatches = totalBatches;
	}
	
	
	public void setTotalCrAmount(String totalCrAmount) {
		this.totalCrAmount = totalCrAmount;
	}
	
	
	public void setTotalDrAmount(String totalDrAmount) {
		this.totalDrAmount = totalDrAmount;
	}
	
	
}
