/*
 * Comment list result: the BaseResponse fields plus a Page and that page's CommentInfo rows, both
 * null until set.
 */
package com.dalretra.tecp.http.data;

import java.util.List;

public class CommentResponse extends BaseResponse {

	private Page page;
	private List<CommentInfo> resultList;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public List<CommentInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<CommentInfo> resultList) {
		this.resultList = resultList;
	}

}
