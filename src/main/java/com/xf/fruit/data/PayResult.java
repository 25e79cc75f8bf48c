/*
 * Holds one order record as the server sends it, every field a String, with plain getters and
 * setters and no logic between them. The nested PayResultList turns a JSON payload shaped as a
 * DataList into these records through Gson. Gson fills fields by reflection, so each field name
 * must match its JSON key exactly, including letter case. Status, payment and delivery codes
 * therefore arrive and stay as text, and any arithmetic or comparison on them has to parse or
 * compare strings.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * Serializable with only String fields, so a whole record can go through Java serialization with
 * no custom handling.
 */
public class PayResult implements Serializable{
	
	/**订单Id*/
	private String OID;
	/**会员ID*/
	private String UID;
	/**下单日期*/
	private String Oxdrq;
	/**支付时间*/
	private String OpayDate;
	/**订单状态(订单到达该状态必须是预定状态 ),
	0：未确认，1：已确认，2：确认未支付，3：确认部分支付，4：确认已支付、5，取消，6：无效，7：退货*/
	private String Ozt;
	/**送货地址*/
	private String Oaddress;
	/**支付方式(订单到达该状态必须是支付状态 )
	0：货到付款 ，1：在线支付*/
	private String Ozffs;
	/**商品总金额*/
	private String OAmount;
	/**配送费用*/
	private String OBZ;
	/**订单号*/
	private String ONO;
	/**订单使用优惠券*/
	private String Osyyhq;
	/**订单使用积分*/
	private String Osyjf;
	/**发票*/
	private String Ofp;
	/**物流风格 收货方式(订单创建时为预定状态)
	0:外送(默认），1：自取*/
	private String Oshfs;
	/**物流*/
	private String Owl;
	/**配送时间*/
	private String Opssj;
	/**支付接口编号*/
	private String OpayID;
	/**联系人信息
	联系人姓名/手机/固定电话（配送通知）*/
	private String Onmgm;
	/**订单早餐费*/
	private String Osczt;
	/**送餐方式(订单创建时为预定状态)
	0，送餐，1：自取*/
	private String Osfsc;
	/**同提内容*/
	private String Ottnr;
	
	
	public String getOID() {
		return OID;
	}
	public void setOID(String oID) {
		OID = oID;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getOxdrq() {
		return Oxdrq;
	}
	public void setOxdrq(String oxdrq) {
		Oxdrq = oxdrq;
	}
	public String getOpayDate() {
		return OpayDate;
	}
	public void setOpayDate(String opayDate) {
		OpayDate = opayDate;
	}
	/**
	 * Returns the status code as text, for example "4" rather than the number 4, so code that
	 * branches on it must compare strings.
	 */
	public String getOzt() {
		return Ozt;
	}
	public void setOzt(String ozt) {
		Ozt = ozt;
	}
	public String getOaddress() {
		return Oaddress;
	}
	public void setOaddress(String oaddress) {
		Oaddress = oaddress;
	}
	public String getOzffs() {
		return Ozffs;
	}
	public void setOzffs(String ozffs) {
		Ozffs = ozffs;
	}
	/**
	 * Amounts are raw strings from the response, with no formatting or rounding applied here, so
	 * OAmount and OBZ must be parsed before they can be added into a total.
	 */
	public String getOAmount() {
		return OAmount;
	}
	public void setOAmount(String oAmount) {
		OAmount = oAmount;
	}
	public String getOBZ() {
		return OBZ;
	}
	public void setOBZ(String oBZ) {
		OBZ = oBZ;
	}
	public String getONO() {
		return ONO;
	}
	public void setONO(String oNO) {
		ONO = oNO;
	}
	public String getOsyyhq() {
		return Osyyhq;
	}
	public void setOsyyhq(String osyyhq) {
		Osyyhq = osyyhq;
	}
	public String getOsyjf() {
		return Osyjf;
	}
	public void setOsyjf(String osyjf) {
		Osyjf = osyjf;
	}
	public String getOfp() {
		return Ofp;
	}
	public void setOfp(String ofp) {
		Ofp = ofp;
	}
	public String getOshfs() {
		return Oshfs;
	}
	public void setOshfs(String oshfs) {
		Oshfs = oshfs;
	}
	public String getOwl() {
		return Owl;
	}
	public void setOwl(String owl) {
		Owl = owl;
	}
	public String getOpssj() {
		return Opssj;
	}
	public void setOpssj(String opssj) {
		Opssj = opssj;
	}
	public String getOpayID() {
		return OpayID;
	}
	public void setOpayID(String opayID) {
		OpayID = opayID;
	}
	public String getOnmgm() {
		return Onmgm;
	}
	public void setOnmgm(String onmgm) {
		Onmgm = onmgm;
	}
	public String getOsczt() {
		return Osczt;
	}
	public void setOsczt(String osczt) {
		Osczt = osczt;
	}
	public String getOsfsc() {
		return Osfsc;
	}
	public void setOsfsc(String osfsc) {
		Osfsc = osfsc;
	}
	public String getOttnr() {
		return Ottnr;
	}
	public void setOttnr(String ottnr) {
		Ottnr = ottnr;
	}
	
	/**
	 * Exists only to host the static parser; fromJson returns the DataList supertype, not a
	 * PayResultList instance.
	 */
	public static class PayResultList extends DataList<PayResult>{
		
		public static DataList<PayResult> fromJson(String json){
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the PayResult type argument at runtime, so
			// Gson builds PayResult elements instead of generic maps; malformed JSON makes Gson
			// throw JsonSyntaxException, and null input yields null.
			DataList<PayResult> list = gson.fromJson(json, new TypeToken<DataList<PayResult>>() {}.getType());
			return list;
		}
		
	}

}
