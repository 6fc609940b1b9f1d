/*
 * Holds one interface's database connection settings plus a list for its external batch entries.
 * Setters store values unchanged.
 */
package com.i2c.ach.framework;

import java.util.ArrayList;

public class InterfaceConfigObj {

	private String connString;
	private String driverName;
	private String interfaceId;
	private String interfaceName;
	private String isActive;
	private String password;
	private String userId;
	/**
	 * Starts as an empty list, so getExtBatchList never returns null unless setExtBatchList(null)
	 * is called.
	 */
	private ArrayList extBatchList = new ArrayList();

	public String getConnString() {
		return connString;
	}

	public String getDriverName() {
		return driverName;
	}

	/**
	 * Returns the live list, so callers can add entries to it directly without calling the setter.
	 */
	public ArrayList getExtBatchList() {
		return extBatchList;
	}

	public String getInterfaceId() {
		return interfaceId;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public String getIsActive() {
		return isActive;
	}

	public String getPassword() {
		return password;
	}

	public String getUserId() {
		return userId;
	}

	public void setConnString(String connString) {
		this.connString = connString;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public void setExtBatchList(ArrayList extBatchList) {
		this.extBatchList = extBatchList;
	}

	public void setInterfaceId(String interfaceId) {
		this.interfaceId = interfaceId;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
