/*
 * Builds a CityList from a JSON response by hand with org.json rather than Gson. Each entry of the
 * result array becomes a City with one ID and one name. Only success, msg and result are read, so
 * retVal and msgid stay null and 0.
 */
package com.xf.fruit.data;

import com.xf.fruit.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityList implements Serializable{
	/**
	 * No initial list: result stays null until fromJson sets it. fromJson also stores null when
	 * the array is absent or empty, so callers get null rather than an empty list.
	 */
	private ArrayList<City> result;
	private String msg;
	private int success;
	private String retVal;
	private int msgid;
	public ArrayList<City> getResult() {
		return result;
	}
	public void setResult(ArrayList<City> result) {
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
	/**
	 * Returns null for an empty response or for text that is not valid JSON; the catch discards
	 * the partly filled instance. A missing success key reads as 0 through optInt.
	 */
	public static CityList fromJson(String response){
        CityList cityList = null;
		if(!StringUtil.isEmpty(response)){
			try {
				JSONObject person = new JSONObject(response);
				cityList=new CityList();
				int success= person.optInt("success");
				cityList.setSuccess(success);
				String msg=person.optString("msg");
				cityList.setMsg(msg);
				JSONArray cityArray=person.optJSONArray("result");
				if(cityArray==null||cityArray.length()==0){
					cityList.setResult(null);
				}else{
					ArrayList<City> citys=new ArrayList<City>();
					for (int i = 0; i < cityArray.length(); i++) {
						JSONObject cityJson=cityArray.optJSONObject(i);
						// City is a non-static inner class, so a throwaway CityList is created
						// only to serve as its enclosing instance.
						City city=new CityList().new City();
						// Entries carry district, city or province fields, in that order of preference
						String districtID=cityJson.optString("DistrictID");
						if(!StringUtil.isEmpty(districtID)){
							city.setCityID(cityJson.optString("DistrictID"));
							city.setCityName(cityJson.optString("DistrictName"));
						}else if(!StringUtil.isEmpty(cityJson.optString("CityID"))){
							city.setCityID(cityJson.optString("CityID"));
							city.setCityName(cityJson.optString("CityName"));
						}else{
							city.setCityID(cityJson.optString("ProvinceID"));
							city.setCityName(cityJson.optString("ProvinceName"));
						}
						citys.add(city);
					}
					cityList.setResult(citys);
			
				}
			} catch (JSONException e) {
				cityList=null;
				e.printStackTrace();
			}

		}
		return cityList;

	}
	public class City implements Serializable{
		private String cityID="";
		private String cityName="";
		public String getCityID() {
			return cityID;
		}
		public void setCityID(String cityID) {
			this.cityID = cityID;
		}
		public String getCityName() {
			return cityName;
		}
		public void setCityName(String cityName) {
			this.cityName = cityName;
		}
		
		

		
	}
}
