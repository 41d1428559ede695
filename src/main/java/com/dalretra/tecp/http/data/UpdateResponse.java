/*
 * BaseResponse plus a list of Update entries, null until setResultList is called.
 */
package com.dalretra.tecp.http.data;

import java.util.List;

public class UpdateResponse extends BaseResponse {
	
	private List<Update> resultList;

	public List<Update> getResultList() {
		return resultList;
	}

	public void setResultList(List<Update> resultList) {
		this.resultList = resultList;
	}
}
