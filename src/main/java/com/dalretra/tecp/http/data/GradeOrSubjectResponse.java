/*
 * BaseResponse plus a list of GradeOrSubjectInfo entries, with no paging field, null until set.
 */
package com.dalretra.tecp.http.data;

import java.util.List;

public class GradeOrSubjectResponse extends BaseResponse{

	private List<GradeOrSubjectInfo> resultList;

	public List<GradeOrSubjectInfo> getResultList() {
		return resultList;
	}

	public void setResultList(List<GradeOrSubjectInfo> resultList) {
		this.resultList = resultList;
	}
}
