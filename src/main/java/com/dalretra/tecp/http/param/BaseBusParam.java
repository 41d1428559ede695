/*
 * Base for request parameter classes; every instance, subclasses included, starts with portalType
 * 3 until setPortalType changes it.
 */
package com.dalretra.tecp.http.param;

public class BaseBusParam {

	private int portalType=3;

	public int getPortalType() {
		return portalType;
	}

	public void setPortalType(int portalType) {
		this.portalType = portalType;
	}
}
