/*
 * Carries the shared reply envelope plus the paging counts. Subclasses add only their item type
 * and parsing, and callers read pages through getResult and isMore.
 */
package com.xf.fruit.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged reply, the envelope the nested XxxList classes extend. Each subclass parses
 * with its own fromJson. result is declared with T so Gson also fills a subclass parsed by its own
 * type (SignList).
 */
public class DataList<T> {
	/**
	 * Starts empty, so a reply with no result key gives an empty list, not null.
	 */
	private List<T> result = new ArrayList<T>();
	private String msg;
	private int success;
	private String retVal;
	private int msgid;
	private int pageCount;
	private int recordCount;

	public List<T> getResult() {
		return result;
	}

	public int getSuccess() {
		return success;
	}

	/**
	 * As text, since the coupon count on the personal page is shown with setText.
	 */
	public String getRecordCount() {
		return String.valueOf(recordCount);
	}

	/**
	 * True while a page after page exists. A pageCount of 0 means no paging.
	 */
	public boolean isMore(int page) {
		// For example, with pageCount 3, isMore(2) is true and isMore(3) is false.
		return page < pageCount;
	}
}
