/*
 * Holds one product review together with the reviewer's avatar and nickname and the product's
 * title, picture and type, all as strings. ReviewList parses a JSON payload into a DataList of
 * these through Gson. Gson matches keys to field names exactly, including case, so renaming a
 * field silently leaves it null after parsing.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Review {
	
	/** 评论ID(CID) */
	private String CID;
	/** 评论内容(Cnr) */
	private String Cnr;
	/** 用户ID(UID) */
	private String UID;
	/** 评论时间(Cdate) */
	private String Cdate;
	/** 评论方式(Cfs) 前端APP是3 */
	private String Cfs;
	/** 商品ID(GID) */
	private String GID;
	/** 用户头像地址(Uheadpic) */
	private String Uheadpic;
	/** 用户昵称(Unc) */
	private String Unc;
	/** 果品类型(Gtype) */
	private String Gtype;
	/** 果品图片(Gzpic) */
	private String Gzpic;
	/** 果品名称(Gtitle) */
	private String Gtitle;
	
	
	 public String getCID() {
		return CID;
	}

	public void setCID(String cID) {
		CID = cID;
	}

	public String getCnr() {
		return Cnr;
	}

	public void setCnr(String cnr) {
		Cnr = cnr;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getCdate() {
		return Cdate;
	}

	public void setCdate(String cdate) {
		Cdate = cdate;
	}

	/**
	 * Cfs is text, so the app source value must be compared as "3", not as the number 3.
	 */
	public String getCfs() {
		return Cfs;
	}

	public void setCfs(String cfs) {
		Cfs = cfs;
	}

	public String getGID() {
		return GID;
	}

	public void setGID(String gID) {
		GID = gID;
	}

	public String getUheadpic() {
		return Uheadpic;
	}

	public void setUheadpic(String uheadpic) {
		Uheadpic = uheadpic;
	}

	public String getUnc() {
		return Unc;
	}

	public void setUnc(String unc) {
		Unc = unc;
	}

	public String getGtype() {
		return Gtype;
	}

	public void setGtype(String gtype) {
		Gtype = gtype;
	}

	public String getGzpic() {
		return Gzpic;
	}

	public void setGzpic(String gzpic) {
		Gzpic = gzpic;
	}

	public String getGtitle() {
		return Gtitle;
	}

	public void setGtitle(String gtitle) {
		Gtitle = gtitle;
	}

	public static class ReviewList extends DataList<Review>{
		
		public static DataList<Review> fromJson(String json){
			Gson gson = new Gson();
			// Returns the DataList supertype; malformed JSON throws JsonSyntaxException and null
			// input yields null.
			DataList<Review> list = gson.fromJson(json, new TypeToken<DataList<Review>>() {}.getType());
			return list;
		}
		
	}
	
	

}
