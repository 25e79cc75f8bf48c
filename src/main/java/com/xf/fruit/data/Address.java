/*
 * Holds one address record together with the msg, success, retVal and msgid status fields of the
 * response that carried it. toFromJson builds an instance with Gson, which matches JSON keys to
 * the field names exactly as written, so the capitalisation of fields such as SHProvince and SHadd
 * must stay as it is. getCountry, getAddress and getContact turn the raw fields into display
 * strings, passing each part through StringUtil.noEmptyString.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.xf.fruit.util.StringUtil;

import java.io.Serializable;

public class Address implements Serializable {
	private String msg;
	private int success;
	private String retVal;
	private int msgid;
	
	/**
	 * Address fields are filled only where the JSON has a key with exactly this name; otherwise
	 * they stay null.
	 */
	private String SHID;
	private String UID;
	private String SHProvince;
	private String SHCity;
	private String SHCounty;
	private String SHStreet;
	private String SHadd;
	private String SHcode;
	private String SHUName;
	private String SHtel;
	private String SHmobile;
	private String SHmr;
	private String SHzt;
	/**
	 * Joins province, city, county and street in that fixed order with one space between each. The
	 * three spaces are added whatever the parts hold, so parts A, B, C, D give "A B C D".
	 */
	public String getCountry(){
		return StringUtil.noEmptyString(SHProvince)+" "
				+StringUtil.noEmptyString(SHCity)+" "
				+StringUtil.noEmptyString(SHCounty)+" "
				+StringUtil.noEmptyString(SHStreet);
	}
	public String getAddress(){
		return StringUtil.noEmptyString(SHadd);
	}
	/**
	 * Joins name, tel and mobile the same way as getCountry, so every result has two separating
	 * spaces.
	 */
	public String getContact(){
		return StringUtil.noEmptyString(SHUName)+" "
				+StringUtil.noEmptyString(SHtel)+" "
				+StringUtil.noEmptyString(SHmobile);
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
	public String getSHID() {
		return SHID;
	}
	public void setSHID(String sHID) {
		SHID = sHID;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getSHProvince() {
		return SHProvince;
	}
	public void setSHProvince(String sHProvince) {
		SHProvince = sHProvince;
	}
	public String getSHCity() {
		return SHCity;
	}
	public void setSHCity(String sHCity) {
		SHCity = sHCity;
	}
	public String getSHCounty() {
		return SHCounty;
	}
	public void setSHCounty(String sHCounty) {
		SHCounty = sHCounty;
	}
	public String getSHStreet() {
		return SHStreet;
	}
	public void setSHStreet(String sHStreet) {
		SHStreet = sHStreet;
	}
	public String getSHadd() {
		return SHadd;
	}
	public void setSHadd(String sHadd) {
		SHadd = sHadd;
	}
	public String getSHcode() {
		return SHcode;
	}
	public void setSHcode(String sHcode) {
		SHcode = sHcode;
	}
	public String getSHUName() {
		return SHUName;
	}
	public void setSHUName(String sHUName) {
		SHUName = sHUName;
	}
	public String getSHtel() {
		return SHtel;
	}
	public void setSHtel(String sHtel) {
		SHtel = sHtel;
	}
	public String getSHmobile() {
		return SHmobile;
	}
	public void setSHmobile(String sHmobile) {
		SHmobile = sHmobile;
	}
	public String getSHmr() {
		return SHmr;
	}
	public void setSHmr(String sHmr) {
		SHmr = sHmr;
	}
	public String getSHzt() {
		return SHzt;
	}
	public void setSHzt(String sHzt) {
		SHzt = sHzt;
	}
	/**
	 * A new Gson is built on each call. The whole response is mapped onto Address, so the status
	 * keys and the address keys must sit at the same JSON level.
	 */
	public static Address toFromJson(String response){
		Gson gson=new Gson();
		Address address=gson.fromJson(response, Address.class);
		return address;
	}
	
}
