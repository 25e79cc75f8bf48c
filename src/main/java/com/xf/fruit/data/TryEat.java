/*
 * Holds one trial request, with the product's title and picture and the applicant's contact and
 * delivery details, all as strings. TryEatList parses a JSON payload into a DataList of requests
 * with Gson. Gson matches keys to field names exactly, so the TA and T prefixes and their letter
 * case are part of the format the server must send.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 试吃申请实体类
 */
public class TryEat {
			
		/** 申请ID(TAID) */
		private String TAID;
		/** 果品ID(GID) */
		private String GID;
		/** 用户ID(UID) */
		private String UID;
		/** 用户名称 */
		private String TUname;
		/** 领用电话 */
		private String TTel;
		/** 申请时间(TAdate) */
		private String TAdate;
		/** 领用状态(TAState 已领用/未领用 0/1) */
		private String TAState;
		/** 有效期 */
		private String TALy;
		/** 详细地址 */
		private String TAAdd;
		/** 期望配送时间 */
		private String TAPsdate;
		/** 果品标题 */
		private String Gtitle;
		/** 果品图片 */
		private String Gzpic;
		
		public String getTAID() {
			return TAID;
		}
		public void setTAID(String tAID) {
			TAID = tAID;
		}
		public String getGID() {
			return GID;
		}
		public void setGID(String gID) {
			GID = gID;
		}
		public String getUID() {
			return UID;
		}
		public void setUID(String uID) {
			UID = uID;
		}
		public String getTAdate() {
			return TAdate;
		}
		public void setTAdate(String tAdate) {
			TAdate = tAdate;
		}
		/**
		 * The state is text, so checks must compare the strings "0" or "1"; nothing here rejects
		 * other values.
		 */
		public String getTAState() {
			return TAState;
		}
		public void setTAState(String tAState) {
			TAState = tAState;
		}
		public String getTALy() {
			return TALy;
		}
		public void setTALy(String tALy) {
			TALy = tALy;
		}
		public String getTAAdd() {
			return TAAdd;
		}
		public void setTAAdd(String tAAdd) {
			TAAdd = tAAdd;
		}
		public String getTAPsdate() {
			return TAPsdate;
		}
		public void setTAPsdate(String tAPsdate) {
			TAPsdate = tAPsdate;
		}
		public String getGtitle() {
			return Gtitle;
		}
		public void setGtitle(String gtitle) {
			Gtitle = gtitle;
		}
		public String getGzpic() {
			return Gzpic;
		}
		public void setGzpic(String gzpic) {
			Gzpic = gzpic;
		}
		
		/**
		 * TTel and TUname have no default, so they stay null until they are set or appear in the
		 * JSON.
		 */
		public String getTTel() {
			return TTel;
		}
		public void setTTel(String tTel) {
			TTel = tTel;
		}
		public String getTUname() {
			return TUname;
		}
		public void setTUname(String tUname) {
			TUname = tUname;
		}
		public static class TryEatList extends DataList<TryEat>{
			
        public static DataList<TryEat> fromJson(String json){
			Gson gson = new Gson();
			// The anonymous TypeToken keeps TryEat as the element type at runtime; malformed input
			// throws JsonSyntaxException and null input yields null.
			DataList<TryEat> list = gson.fromJson(json, new TypeToken<DataList<TryEat>>() {}.getType());
			return list;
		}
		
	}
		
}
