/*
 * Course list result: the BaseResponse fields plus a Page and the CourseInfo rows for it, both
 * null until set.
 */
package com.dalretra.tecp.http.data;

import java.util.List;

public class CourseResponse extends BaseResponse {
	
	private Page page;
	private List<CourseInfo> resultList;

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public List<CourseInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<CourseInfo> resultList) {
		this.resultList = resultList;
	}
}
