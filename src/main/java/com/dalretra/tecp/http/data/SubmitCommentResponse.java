/*
 * Result of a comment submission: a Page and a list of SuccessInfo entries, each holding a single
 * boolean.
 */
package com.dalretra.tecp.http.data;

import java.util.List;

public class SubmitCommentResponse extends BaseResponse {
	
	private Page page;
	private List<SuccessInfo> resultList;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public List<SuccessInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<SuccessInfo> resultList) {
		this.resultList = resultList;
	}

}
