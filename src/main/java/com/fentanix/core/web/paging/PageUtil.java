package com.fentanix.core.web.paging;

import org.springframework.data.domain.Page;

/**
 * Paging of a list request, bound from the request parameters sEcho, iDisplayStart and
 * iDisplayLength.
 */
public class PageUtil {

	private String sEcho;

	private int iDisplayStart = 0;

	private int iDisplayLength = 10;

	public String getsEcho() {
		return sEcho;
	}

	public void setsEcho(String sEcho) {
		this.sEcho = sEcho;
	}

	public int getiDisplayStart() {
		return iDisplayStart;
	}

	public void setiDisplayStart(int iDisplayStart) {
		this.iDisplayStart = iDisplayStart;
	}

	public int getiDisplayLength() {
		return iDisplayLength;
	}

	public void setiDisplayLength(int iDisplayLength) {
		this.iDisplayLength = iDisplayLength;
	}

	/**
	 * The 0-based page that starts at iDisplayStart.
	 */
	public int getPageNumber() {
		// Integer division: start 25 with length 10 gives page 2, so a start inside a page snaps
		// to that page's first row. A length of 0 throws ArithmeticException.
		return iDisplayStart / iDisplayLength;
	}

	public DataTableReturnObject returnObject(Page<?> page) {
		// Both totals get the filtered count; no separate unfiltered count is made.
		return new DataTableReturnObject(sEcho, page.getTotalElements(), page.getTotalElements(), page.getContent());
	}
}
