/*
 * Bean of three header strings, ver, id and type, each null until set.
 */
package com.dalretra.tecp.http.param;

public class BaseHeader {

	private String ver;
	private String id;
	private String type;

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
