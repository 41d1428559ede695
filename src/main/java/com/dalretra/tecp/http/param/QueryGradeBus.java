/*
 * Query parameter holding a single name, fixed at construction.
 */
package com.dalretra.tecp.http.param;

public class QueryGradeBus extends BaseBusParam {

	private String name;

	public QueryGradeBus(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
