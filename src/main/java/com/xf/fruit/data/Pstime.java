/*
 * Holds one delivery time-slot string; the nested list type parses a JSON DataList of slots
 * through Gson, using a TypeToken that keeps the element type.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Pstime {
	
	/** 送货时间段(sjd) */
	private String sjd;

	public String getSjd() {
		return sjd;
	}

	public void setSjd(String sjd) {
		this.sjd = sjd;
	}
	
	public static class PstimeList extends DataList<Pstime>{
		
		public static DataList<Pstime> fromJson(String json){
			Gson gson = new Gson();
			DataList<Pstime> list = gson.fromJson(json, new TypeToken<DataList<Pstime>>() {}.getType());
			return list;
		}
		
	}

}
