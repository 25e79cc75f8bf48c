/*
 * Holds one store's names, pictures, address parts, hours, switches and position, all kept as
 * strings exactly as received. StoreList parses a JSON payload into a DataList of stores through
 * Gson, which sets each field whose name matches a JSON key, including case. szt and r are
 * lowercase while the fields around them start with S, and those exact spellings are what the keys
 * must match. Nothing here converts or validates values.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 门店
 */
public class Store {
	
    /** 门店ID */
    private String SID;
    /** 简称 */
    private String SName;
    /** 全称 */
    private String SFName;
    /** 图片1 */
    private String SZpic;
    /** 图片2 */
    private String SFpic;
    /** 简介 */
    private String Sjj;
    /** 详细介绍*/
    private String Sinfo;
    /** 经纬度 */
    private String Szb;
    /** 省级 */
    private String SProvince;
    /** 市级 */
    private String SCity;
    /** 县级 */
    private String SCounty;
    /** 街道 */
    private String SStreet;

    /** 详细地址 */
    private String Saddress;
    /** 营业时间*/
    private String Syytime;
    /** 到店文字*/
    private String Sdtwz;
    
    /** 早餐开关*/
    private String Sztg;
    /** 早餐款*/
    private String Sztk;
    /** 配送开关*/
    private String Sftg;
    /** 配送款*/
    private String Sftk;
    /** 门店操作属性*/
    private String szt;
    /** 月售总量*/
    private String r;
    /** 与用户距离*/
    private String distance;
    /** 经度*/
    private String longitude;
    
    /** 纬度*/
    private String latitude;
	
	
    public String getSID() {
		return SID;
	}
	public void setSID(String sID) {
		SID = sID;
	}
	public String getSName() {
		return SName;
	}
	public void setSName(String sName) {
		SName = sName;
	}
	public String getSFName() {
		return SFName;
	}
	public void setSFName(String sFName) {
		SFName = sFName;
	}
	public String getSZpic() {
		return SZpic;
	}
	public void setSZpic(String sZpic) {
		SZpic = sZpic;
	}
	public String getSFpic() {
		return SFpic;
	}
	public void setSFpic(String sFpic) {
		SFpic = sFpic;
	}
	public String getSjj() {
		return Sjj;
	}
	public void setSjj(String sjj) {
		Sjj = sjj;
	}
	public String getSinfo() {
		return Sinfo;
	}
	public void setSinfo(String sinfo) {
		Sinfo = sinfo;
	}
	/**
	 * Szb holds the coordinates as one string, apart from the longitude and latitude fields;
	 * nothing here keeps them in step, so setting one leaves the others unchanged.
	 */
	public String getSzb() {
		return Szb;
	}
	public void setSzb(String szb) {
		Szb = szb;
	}
	public String getSProvince() {
		return SProvince;
	}
	public void setSProvince(String sProvince) {
		SProvince = sProvince;
	}
	public String getSCity() {
		return SCity;
	}
	public void setSCity(String sCity) {
		SCity = sCity;
	}
	public String getSCounty() {
		return SCounty;
	}
	public void setSCounty(String sCounty) {
		SCounty = sCounty;
	}
	public String getSStreet() {
		return SStreet;
	}
	public void setSStreet(String sStreet) {
		SStreet = sStreet;
	}
	public String getSaddress() {
		return Saddress;
	}
	public void setSaddress(String saddress) {
		Saddress = saddress;
	}
	public String getSyytime() {
		return Syytime;
	}
	public void setSyytime(String syytime) {
		Syytime = syytime;
	}
	public String getSdtwz() {
		return Sdtwz;
	}
	public void setSdtwz(String sdtwz) {
		Sdtwz = sdtwz;
	}
	/**
	 * Switch values stay strings, so checks must compare text; nothing here limits them to
	 * particular values.
	 */
	public String getSztg() {
		return Sztg;
	}
	public void setSztg(String sztg) {
		Sztg = sztg;
	}
	public String getSztk() {
		return Sztk;
	}
	public void setSztk(String sztk) {
		Sztk = sztk;
	}
	public String getSftg() {
		return Sftg;
	}
	public void setSftg(String sftg) {
		Sftg = sftg;
	}
	public String getSftk() {
		return Sftk;
	}
	public void setSftk(String sftk) {
		Sftk = sftk;
	}
	public String getSzt() {
		return szt;
	}
	public void setSzt(String szt) {
		this.szt = szt;
	}
	/**
	 * The accessors follow the one-letter field name r exactly; renaming that field would change
	 * the JSON key Gson expects.
	 */
	public String getR() {
		return r;
	}
	public void setR(String r) {
		this.r = r;
	}
	/**
	 * distance is stored as received; nothing in this class computes it from longitude and
	 * latitude.
	 */
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * Nested only to host the static parser.
	 */
	public static class StoreList extends DataList<Store>{
		
		/**
		 * Returns the DataList supertype built by Gson; malformed JSON throws JsonSyntaxException
		 * and null input yields null.
		 */
		public static DataList<Store> fromJson(String json){
			Gson gson = new Gson();
			DataList<Store> list = gson.fromJson(json, new TypeToken<DataList<Store>>() {}.getType());
			return list;
		}
		
	}
	
}
