package com.i2c.ach.framework;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This is a container for holding the details of Files and Transaction details
 */
public class ACHObjectContainer {

	/**
	 * ArrayList to Store the Details of TransactionObject
	 */
	private ArrayList 	batchList = new ArrayList();	
	/*
	 * Vector to Store the details of File Object Information
	 */
	private Vector 		fileList = new Vector();

	/**
	 * The given list replaces the reference without copying, and null is accepted.
	 */
	public void setBatchList(ArrayList list) {
		this.batchList = list;
	}

	public void setFileList(Vector list) {
		this.fileList = list;
	}
	
	/**
	 * The live list is returned. It is empty, not null, unless a setter passed null.
	 */
	public ArrayList getBatchList() {
		return batchList;
	}

	/**
	 * The live Vector is returned, so edits by the caller change this container.
	 */
	public Vector getFileList() {
		return fileList;
	}


}
