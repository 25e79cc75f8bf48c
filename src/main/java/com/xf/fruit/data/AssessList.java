/*
 * Holds one page of AssessItem records plus paging counts and response status, parsed from JSON
 * with Gson. fromJson reads a single response, and addList merges later pages into an existing
 * instance. A caller can therefore keep one AssessList and feed each new page into it. Gson maps
 * by field name, so AssessItem field names must match the JSON keys.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AssessList implements Serializable{
	private int pageCount;
	private int recordCount;
	/**
	 * Starts as an empty list so addList can append to it before anything has been merged. A
	 * response without a result key leaves it empty rather than null.
	 */
	private List<AssessItem> result = new ArrayList<AssessList.AssessItem>();
	private String msg;
	private int success;
	private String retVal;
	private int msgid;
	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public List<AssessItem> getResult() {
		return result;
	}

	public void setResult(List<AssessItem> result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getRetVal() {
		return retVal;
	}

	public void setRetVal(String retVal) {
		this.retVal = retVal;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public static AssessList fromJson(String response) {
		Gson gson = new Gson();
		// The class has no type parameters, so the TypeToken yields the same Type as
		// AssessList.class would.
		Type type = new TypeToken<AssessList>() {
		}.getType();
		AssessList assessList = gson.fromJson(response, type);

		return assessList;
	}

	/**
	 * Merges another page into this one and returns this for chaining. A null page, or one with
	 * success 0, is ignored. Otherwise the incoming page overwrites the status and paging fields,
	 * so they describe the latest page, and its items are appended in order. For example, 10 held
	 * items plus a 5-item page give 15 items, with the second page's pageCount.
	 */
	public AssessList addList(AssessList data) {
		if (data == null || data.success == 0) {
			return this;
		} else {
			this.msg = data.msg;
			this.success = data.success;
			this.retVal = data.retVal;
			this.msgid = data.msgid;
			this.pageCount = data.pageCount;
			this.recordCount = data.recordCount;
			if (data.getResult().size() > 0) {
				for (AssessItem assessItem : data.getResult()) {
					this.result.add(assessItem);
				}
			}
			return this;
		}
	}

	/**
	 * Non-static inner class, so every instance is tied to an enclosing AssessList.
	 */
	public class AssessItem {
		private String CID;
		private String Cnr;
		private String UID;
		private String Cdate;
		private String Cfs;
		private String GID;
		private String Uheadpic;
		private String Unc;
		private String Gzpic;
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

	}
}
