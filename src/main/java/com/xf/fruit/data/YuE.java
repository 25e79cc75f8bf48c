/*
 * Holds one balance income/expense record, parsed from JSON by Gson, and a nested list type that
 * turns a whole JSON response into a DataList of these records. With default Gson settings, JSON
 * keys must match the field names exactly, including case (for example "BID", "BJE", "Bczlsh").
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class YuE {
	/**
	 * The only numeric field; Gson parses its JSON number into an int, while every other field,
	 * including the amount BJE, stays as text.
	 */
	private int BID;
	private String BJE;
	private String Bczlsh;//操作流水号
	private String Bcztype;//操作类型
	private String Bczzh;//操作账户
	private String Bdate;
	private String Bmark;//备注
	private String Btype;
	private String UID;
	public int getBID() {
		return BID;
	}
	public void setBID(int bID) {
		BID = bID;
	}

	public String getBJE() {
		return BJE;
	}

	public void setBJE(String bJE) {
		BJE = bJE;
	}

	public String getBdate() {
		return Bdate;
	}
	public void setBdate(String bdate) {
		Bdate = bdate;
	}
	public String getBtype() {
		return Btype;
	}
	public void setBtype(String btype) {
		Btype = btype;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getBmark() {
		return Bmark;
	}
	public void setBmark(String bmark) {
		Bmark = bmark;
	}
	public String getBcztype() {
		return Bcztype;
	}
	public void setBcztype(String bcztype) {
		Bcztype = bcztype;
	}
	public String getBczlsh() {
		return Bczlsh;
	}
	public void setBczlsh(String bczlsh) {
		Bczlsh = bczlsh;
	}
	public String getBczzh() {
		return Bczzh;
	}
	public void setBczzh(String bczzh) {
		Bczzh = bczzh;
	}

	/**
	 * 余额收支明细列表
	 */
	public static class YuEList extends DataList<YuE> {

		public static DataList<YuE> fromJson(String response) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic type DataList<YuE> at runtime, so
			// Gson builds YuE objects as the elements; a null response string yields null.
			DataList<YuE> list = gson.fromJson(response,
					new TypeToken<DataList<YuE>>() {}.getType());
			return list;
		}
	}

}
