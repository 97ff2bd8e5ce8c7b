/*
 * Page result that cannot change apart from its row list, which setAaData may replace;
 * PageUtil.returnObject fills it from a Spring Data Page.
 */
package com.fentanix.core.web.paging;

import java.util.List;

/**
 * One page of a list: the echoed sEcho, the row counts and the rows.
 */
public class DataTableReturnObject {

	/**
	 * Handed back unchanged from the request, so the caller can match this answer to the request
	 * it sent.
	 */
	private final String sEcho;

	private final long iTotalRecords;

	/**
	 * PageUtil sets this to the same total as iTotalRecords.
	 */
	private final long iTotalDisplayRecords;

	private List<?> aaData;

	public DataTableReturnObject(String sEcho, long iTotalRecords, long iTotalDisplayRecords, List<?> aaData) {
		this.sEcho = sEcho;
		this.iTotalRecords = iTotalRecords;
		this.iTotalDisplayRecords = iTotalDisplayRecords;
		this.aaData = aaData;
	}

	public String getsEcho() {
		return sEcho;
	}

	public long getiTotalRecords() {
		return iTotalRecords;
	}

	public long getiTotalDisplayRecords() {
		return iTotalDisplayRecords;
	}

	public List<?> getAaData() {
		return aaData;
	}

	public void setAaData(List<?> aaData) {
		this.aaData = aaData;
	}
}
