/*
 * Paging position from a response: current page number and page count, both 0 until set.
 */
package com.dalretra.tecp.http.data;

public class Page {

	private int pageNo;
	private int totalpage;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
}
