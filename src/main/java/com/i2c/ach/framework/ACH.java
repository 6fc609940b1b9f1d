package com.i2c.ach.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * This class builds an ACH with a File Header, a File Control and
 * their associated Batch Objects.
 * Users of the framework do not need to implement this.
 * These objects are used internally by the framework.
 */
public class ACH {
	/* An ArrayList can be used to store the various Batch objects 
	 * within the ACH Object
	 */
	private ArrayList batchList ;
	
	/* FileHeader object*/
	private FileHeader fileheader;
	
	/* FileControl object*/
	private FileControl filecontrol;	
	
	/**
	 * c'tor- In the constructor an ArrayList is created to store the 
	 * Batch objects
	 */
	public ACH(){
		// The batch list exists from construction, so addBatch never meets a null list.
		batchList = new ArrayList();
	}
	
	/***
	 * Puts a Batch object in the ArrayList<code>batchList</code>
	 * @param batch a batch Object
	 */
	public void addBatch(Batch batch){
		// Batches keep insertion order, and duplicates are not rejected.
		batchList.add(batch);		
	}
	
	/**
	 * Returns the ArrayList containing all the Batches that have been created
	 * before this call.
	 * @return the ArrayList<code>batchList</code>.
	 */
	public List getBatchList(){
		// This returns the internal list itself, so changes made through it change this ACH.
		return batchList;
	}
	
	/**
	 * Returns the FileControl object.
	 * @return FileControl<code>filecontrol</code>.
	 */
	public FileControl getFileControl(){
		// Null until setFileControl is called.
		return filecontrol;
	}
	
	/***
	 * Returns the FileHeader object.
	 * @return FileHeader <code>fileheader</code>.
	 */
	public FileHeader getFileHeader(){
		// Null until setFileHeader is called.
		return fileheader;
	}
/***
 * Sets the FileControl object.
 * @param filecontrolInfo FileControl object.
 */
public void setFileControl(FileControl filecontrolInfo){
	filecontrol = filecontrolInfo;	
}
/***
 * Sets the FileHeader object.
 * @param fileheaderinfo FileHeader object.
 */
public void setFileHeader(FileHeader fileheaderinfo){
	fileheader = fileheaderinfo;
}	
}
