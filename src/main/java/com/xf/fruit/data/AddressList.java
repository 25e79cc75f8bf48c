/*
 * Holds the address reply as parsed by Gson, which fills the private fields by name through
 * reflection. Only result and success have getters.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Address reply with no paging fields. Field names must match JSON keys for Gson.
 */
public class AddressList {
	/**
	 * Starts empty, so a reply with no result key gives an empty list rather than null.
	 */
	private List<Address> result = new ArrayList<Address>();
	private String msg;
	private int success;
	private String retVal;
	private int msgid;

	public List<Address> getResult() {
		return result;
	}

	public int getSuccess() {
		return success;
	}

	/**
	 * Returns null for a null or empty response. Malformed JSON throws.
	 */
	public static AddressList toFromJson(String response) {
		Gson gson = new Gson();
		AddressList addressList = gson.fromJson(response, AddressList.class);
		return addressList;
	}
}
