package com.fentanix.core.data;

/**
 * How search filters are joined.
 */
public enum LinkType {
	/**
	 * AND needs every filter to match, OR any one of them.
	 */
	AND, OR
}
