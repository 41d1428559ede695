/*
 * Bean holding one version string, null until set.
 */
package com.dalretra.tecp.http.data;

public class Update {

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
