/*
 * Pairs a routing number with a processing-days value, both kept as strings.
 */
package com.i2c.ach.framework;

public class ODFIObj {

	private String nprocessDays;
	private String routingNo;
	
	public String getNprocessDays() {
		return nprocessDays;
	}
	public String getRoutingNo() {
		return routingNo;
	}
	public void setNprocessDays(String nprocessDays) {
		this.nprocessDays = nprocessDays;
	}
	public void setRoutingNo(String routingNo) {
		this.routingNo = routingNo;
	}
}
