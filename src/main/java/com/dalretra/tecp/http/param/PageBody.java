/*
 * Paging request body holding the page to fetch and the page size. Nothing checks that either is
 * positive.
 */
package com.dalretra.tecp.http.param;

public class PageBody extends BaseBody {

	private int curPage;
	private int pageSize;

	public PageBody(int curPage, int pageSize) {
		this.curPage = curPage;
		this.pageSize = pageSize;
	}

	public int getCurPage() {
		return curPage;
	}

	public int getPageSize() {
		return pageSize;
	}
}
