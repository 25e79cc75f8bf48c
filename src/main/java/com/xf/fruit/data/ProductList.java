/*
 * Parses one page of products with Gson. A screen can gather pages into one instance through
 * addList, which keeps the latest page's envelope and counts.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged product reply. It has the same envelope and paging fields as CartList, and addList merges
 * pages the same way.
 */
public class ProductList {
	private List<Product> result = new ArrayList<Product>();
	private String msg;
	private int success;
	private String retVal;
	private int msgid;
	private int pageCount;
	private int recordCount;

	public int getPageCount() {
		return pageCount;
	}

	public int getSuccess() {
		return success;
	}

	public List<Product> getResult() {
		return result;
	}

	/**
	 * Returns null for a null or empty response. Malformed JSON throws.
	 */
	public static ProductList fromJson(String response) {
		Gson gson = new Gson();
		ProductList productList = gson.fromJson(response, ProductList.class);
		return productList;
	}

	/**
	 * A null page or one with success 0 changes nothing. Otherwise the envelope and paging counts
	 * come from this page. Its products are appended in order with no duplicate check.
	 */
	public ProductList addList(ProductList data) {
		// A success of 0 is also what Gson leaves when the key is missing, so a page without it is
		// ignored as well.
		if (data == null || data.success == 0) {
			return this;
		} else {
			this.msg = data.msg;
			this.success = data.success;
			this.retVal = data.retVal;
			this.msgid = data.msgid;
			this.pageCount = data.pageCount;
			this.recordCount = data.recordCount;
			// The size check only skips an empty loop; an empty page still updates the counts
			// above.
			if (data.getResult().size() > 0) {
				// For example, a list of 20 plus a page of 10 holds 30 products, in page order,
				// with pageCount taken from the second page.
				for (Product product : data.getResult()) {
					this.result.add(product);
				}
			}
			return this;
		}
	}
}
