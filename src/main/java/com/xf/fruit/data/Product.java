/*
 * Describes one product as the server sends it, and also carries the msg and success envelope
 * fields, so a single-product response parses straight into it with fromJson. Gson fills fields by
 * name after calling the implicit no-argument constructor. The "" initialisers therefore survive
 * when a key is absent, but an explicit JSON null replaces them with null. The two price getters
 * reformat through StringUtil.dotTwo on the way out, while every other accessor returns the stored
 * value unchanged. Flag fields are ints, so an absent key reads as 0.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.xf.fruit.util.StringUtil;

import java.io.Serializable;

/**
 * 产品实体类
 */
public class Product implements Serializable{
	
		/**
		 * 结果消息
		 */
		private String msg;
		/**
		 * 成功(1)/失败(0)
		 */
		private int success;
		/**
		 * 产品编号
		 */
		private int GID;
		/**
		 * 产品主题
		 */
		private String Gtitle="";
		/**
		 * 单位售价（商城价）
		 */
		private String Gprice="";
		/**
		 * 市场售价 现价
		 */
		private String Gsprice="";
		/**
		 * 产品计价单位（例如 公斤 等）
		 */
		private String Gdw="";
		/**
		 * 产品规格单位（例如 500克 等）
		 */
		private String Gghdw="";
		/**
		 * 是否是赠品（1是，0否）
		 */
		private int Gsfsc;
		/**
		 * 是否可以用优惠券(1是，0，否)
		 */
		private int Gsfyhq;
		/**
		 * 产品图片地址（正面）
		 */
		private String Gzpic="";
		/**
		 * 产品图片地址（反面）
		 */
		private String Gfpic="";
		/**
		 * 是否是新品(1是，0否)
		 */
		private int Gsfnew;
		/**
		 * 是首米街店(1是，0否)
		 */
		private int Gssmd;
		/**
		 * 是否是爆款(1是，0否)
		 */
		private int Gsfhot;
		/**
		 * 当前产品状态（1正常，0无效）
		 */
		private int Gzt;
		/**
		 * 库存数量
		 */
		private int Gkcsl;
		/**
		 * 产品详情
		 */
		private String Gnr="";
		/**
		 * 二维码图片地址
		 */
		private String Gewm="";
		/**
		 * 产品简介
		 */
		private String Gjj="";
		/**
		 * 按此赠积分
		 */
		private int Gthjf;
		/**
		 * 产品排序
		 */
		private int Gpx;
		/**
		 * 产品类型ID
		 */
		private int GTID;
		/**
		 * 是否赠送积分
		 */
		private int Gsfjf;
		/**
		 * 产品分类
		 */
		private String Gfl;
		/**
		 * 产品修饰
		 */
		private String Gxt="";
		/**
		 * 产品产地
		 */
		private String Gcd="";
		/**
		 * 产品果名
		 */
		private String Gmz="";
		/**
		 * 保质期
		 */
		private String Gbzq;
		/**
		 * 储存方法
		 */
		private String Gccff;
		public int getGssmd() {
			return Gssmd;
		}
		public void setGssmd(int gssmd) {
			Gssmd = gssmd;
		}
		/**
		 * msg and success come from the response envelope rather than from the product itself; a
		 * missing success key leaves 0.
		 */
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
		public int getGID() {
			return GID;
		}
		public void setGID(int gID) {
			GID = gID;
		}
		public String getGtitle() {
			return Gtitle;
		}
		public void setGtitle(String gtitle) {
			Gtitle = gtitle;
		}
		/**
		 * Returns the stored price passed through StringUtil.dotTwo, so callers see that
		 * formatting while Gprice itself keeps the raw server text.
		 */
		public String getGprice() {
			return StringUtil.dotTwo(Gprice);
		}
		/**
		 * Stores the value as given; formatting happens only on read, so a price that was already
		 * formatted goes through dotTwo again on every get.
		 */
		public void setGprice(String gprice) {
			Gprice = gprice;
		}
		/**
		 * Applies the same read-time formatting as getGprice, here to the market price.
		 */
		public String getGsprice() {
			return StringUtil.dotTwo(Gsprice);
		}
		public void setGsprice(String gsprice) {
			Gsprice = gsprice;
		}
		public String getGdw() {
			return Gdw;
		}
		public void setGdw(String gdw) {
			Gdw = gdw;
		}
		public String getGghdw() {
			return Gghdw;
		}
		public void setGghdw(String gghdw) {
			Gghdw = gghdw;
		}
		public int getGsfsc() {
			return Gsfsc;
		}
		public void setGsfsc(int gsfsc) {
			Gsfsc = gsfsc;
		}
		public int getGsfyhq() {
			return Gsfyhq;
		}
		public void setGsfyhq(int gsfyhq) {
			Gsfyhq = gsfyhq;
		}
		public String getGzpic() {
			return Gzpic;
		}
		public void setGzpic(String gzpic) {
			Gzpic = gzpic;
		}
		public String getGfpic() {
			return Gfpic;
		}
		public void setGfpic(String gfpic) {
			Gfpic = gfpic;
		}
		public int getGsfnew() {
			return Gsfnew;
		}
		public void setGsfnew(int gsfnew) {
			Gsfnew = gsfnew;
		}
		public int getGsfhot() {
			return Gsfhot;
		}
		public void setGsfhot(int gsfhot) {
			Gsfhot = gsfhot;
		}
		public int getGzt() {
			return Gzt;
		}
		public void setGzt(int gzt) {
			Gzt = gzt;
		}
		/**
		 * Stock count is an int, so an absent or null key leaves 0, which callers cannot tell
		 * apart from a real stock of zero.
		 */
		public int getGkcsl() {
			return Gkcsl;
		}
		public void setGkcsl(int gkcsl) {
			Gkcsl = gkcsl;
		}
		public String getGnr() {
			return Gnr;
		}
		public void setGnr(String gnr) {
			Gnr = gnr;
		}
		public String getGewm() {
			return Gewm;
		}
		public void setGewm(String gewm) {
			Gewm = gewm;
		}
		public String getGjj() {
			return Gjj;
		}
		public void setGjj(String gjj) {
			Gjj = gjj;
		}
		public int getGthjf() {
			return Gthjf;
		}
		public void setGthjf(int gthjf) {
			Gthjf = gthjf;
		}
		public int getGpx() {
			return Gpx;
		}
		public void setGpx(int gpx) {
			Gpx = gpx;
		}
		public int getGTID() {
			return GTID;
		}
		public void setGTID(int gTID) {
			GTID = gTID;
		}
		public int getGsfjf() {
			return Gsfjf;
		}
		public void setGsfjf(int gsfjf) {
			Gsfjf = gsfjf;
		}
		/**
		 * Gfl, Gbzq and Gccff have no "" initialiser, so unlike most String fields here they
		 * return null when the key is absent.
		 */
		public String getGfl() {
			return Gfl;
		}
		public void setGfl(String gfl) {
			Gfl = gfl;
		}
		public String getGxt() {
			return Gxt;
		}
		public void setGxt(String gxt) {
			Gxt = gxt;
		}
		public String getGcd() {
			return Gcd;
		}
		public void setGcd(String gcd) {
			Gcd = gcd;
		}
		public String getGmz() {
			return Gmz;
		}
		public void setGmz(String gmz) {
			Gmz = gmz;
		}
		public String getGbzq() {
			return Gbzq;
		}
		public void setGbzq(String gbzq) {
			Gbzq = gbzq;
		}
		public String getGccff() {
			return Gccff;
		}
		public void setGccff(String gccff) {
			Gccff = gccff;
		}
		
		/**
		 * Parses a single product object, not a list. Gson writes fields directly, so the getters'
		 * formatting plays no part. Malformed text throws JsonSyntaxException and null input
		 * returns null.
		 */
		public static Product fromJson(String json){
			Gson gson = new Gson();
			Product product = gson.fromJson(json, Product.class);
			return product;
		}
		
}
