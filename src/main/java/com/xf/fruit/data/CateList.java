/*
 * Holds a list of Cate entries with response status, parsed from JSON by Gson. Further responses
 * are merged into the same list through addList.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;

import java.util.ArrayList;

public class CateList{
	/**
	 * Starts empty so addList can append. A response lacking a result key leaves it empty.
	 */
	private ArrayList<Cate> result = new ArrayList<Cate>();
	private String msg;
	private int success;
	private String retVal;
	private int msgid;
	
	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	public String getRetVal() {
		return retVal;
	}
	public void setRetVal(String retVal) {
		this.retVal = retVal;
	}
	
	public ArrayList<Cate> getResult() {
		return result;
	}
	public void setResult(ArrayList<Cate> result) {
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
	public static CateList fromJson(String response){
		Gson gson=new Gson();
		CateList cateList=gson.fromJson(response, CateList.class);
		return cateList;
	}	
	/**
	 * Returns this unchanged for a null input or one with success 0. Otherwise it takes the
	 * incoming msg, success, retVal and msgid and appends the incoming entries after the current
	 * ones. This class has no paging fields, so nothing else is copied.
	 */
	public CateList addList(CateList data){
		if(data==null||data.success==0){
			return this;
		}else{
			this.msg=data.msg;
			this.success=data.success;
			this.retVal=data.retVal;
			this.msgid=data.msgid;
			if(data.getResult().size()>0){
				for(Cate cate:data.getResult()){
					this.result.add(cate);
				}
			}
			return this;
		}
	}
	/**
	 * Non-static inner class, so each Cate belongs to an enclosing CateList instance. Every field,
	 * including GTID, is a String here.
	 */
	public class Cate{
		private String GTID;
		private String GTName;
		private String GTPX;
		private String GTZT;
		private String GTPIC;
		private String GTDatetime;
		
		public String getGTID() {
			return GTID;
		}
		public void setGTID(String gTID) {
			GTID = gTID;
		}
		public String getGTName() {
			return GTName;
		}
		public void setGTName(String gTName) {
			GTName = gTName;
		}
		public String getGTPX() {
			return GTPX;
		}
		public void setGTPX(String gTPX) {
			GTPX = gTPX;
		}
		public String getGTZT() {
			return GTZT;
		}
		public void setGTZT(String gTZT) {
			GTZT = gTZT;
		}
		public String getGTPIC() {
			return GTPIC;
		}
		public void setGTPIC(String gTPIC) {
			GTPIC = gTPIC;
		}
		public String getGTDatetime() {
			return GTDatetime;
		}
		public void setGTDatetime(String gTDatetime) {
			GTDatetime = gTDatetime;
		}
		
		
	}
}
