/*
 * Holds a list of Cart entries with paging counts and response status, parsed from JSON by Gson
 * and merged page by page through addList. Cart is a static nested record that can also be built
 * locally from a Product via fromProduct, with the given number stored in OMcssl. Its toString
 * renders just GID and OMcssl. getGsprice trims a four-zero decimal suffix before the value
 * reaches callers.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class CartList {
	/**
	 * Initialised empty so addList can append. Gson replaces it only when the JSON has a result
	 * key.
	 */
	private ArrayList<Cart> result = new ArrayList<Cart>();
	private String msg;
	private int success;
	private String retVal;
	private int msgid;
	private int pageCount;
	private int recordCount;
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

	public ArrayList<Cart> getResult() {
		return result;
	}

	public void setResult(ArrayList<Cart> result) {
		this.result = result;
	}

	

	/**
	 * Gson uses the field names as JSON keys, so every Cart field name, including its leading
	 * capital, must match the response exactly.
	 */
	public static CartList fromJson(String response) {
		Gson gson = new Gson();
		CartList cartList = gson.fromJson(response, CartList.class);
		return cartList;
	}

	/**
	 * Ignores a null page, or one whose success is 0, and returns this unchanged. Otherwise the
	 * incoming status and paging values replace the current ones, and its carts are appended after
	 * the existing ones without removing duplicates. Merging a page that repeats GID 7 leaves two
	 * carts with GID 7.
	 */
	public CartList addList(CartList data) {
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
				for (Cart cart : data.getResult()) {
					this.result.add(cart);
				}
			}
			return this;
		}
	}

	/**
	 * Static, so instances can be created without an enclosing CartList.
	 */
	public static class Cart implements Serializable{
		private String Gtitle;
        private String GID;
        private String UID;
        /**
         * Fields initialised to "" stay empty rather than null when the JSON has no matching key,
         * because Gson uses the no-argument constructor. Fields without an initialiser, such as
         * Gtitle and Gbzq, stay null.
         */
        private String Gprice="";
        private String Gsprice="";
        private String Gdw="";
        private String Gghdw="";
        private int Gsfsc;
        private int Gsfyhq;
        private int Gsfjf;
        private int Gssmd;
        private String Gzpic="";
        private String Gfpic="";
        private int Gsfnew;
        private int Gsfhot;
        private int Gzt;
        private int Gkcsl;
        private String Gnr="";
        private String Gewm="";
        private String Gjj="";
        private int Gthjf;
        private int cId;
        private int GTID;
        private String Gfl;
        private String Gxt="";
		private String Gcd="";
		private String Gmz="";
		private String Gbzq;
		private String Gccff;
		private int Gpx;
        /**
         * Holds the num passed to fromProduct and is the second value written by toString.
         */
        private int OMcssl;
		public int getGssmd() {
			return Gssmd;
		}

		public void setGssmd(int gssmd) {
			Gssmd = gssmd;
		}

		public int getcId() {
			return cId;
		}

		public void setcId(int cId) {
			this.cId = cId;
		}

		public int getOMcssl() {
			return OMcssl;
		}

		public void setOMcssl(int oMcssl) {
			OMcssl = oMcssl;
		}

		public String getGtitle() {
			return Gtitle;
		}

		public void setGtitle(String gtitle) {
			Gtitle = gtitle;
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

		public String getGprice() {
			return Gprice;
		}

		public void setGprice(String gprice) {
			Gprice = gprice;
		}

		public String getGsprice() {
			// Replaces every ".0000" with ".00", so "12.0000" is returned as "12.00", while
			// "12.5000" and "12.00" pass through unchanged. The stored field is not altered, and
			// null is returned as null.
			if(Gsprice!=null&&Gsprice.contains(".0000")){
				return Gsprice.replace(".0000", ".00");
			}
			return Gsprice;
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

		public int getGsfjf() {
			return Gsfjf;
		}

		public void setGsfjf(int gsfjf) {
			Gsfjf = gsfjf;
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
		 * Copies only GID, Gtitle, Gjj, both prices, Gdw, Gzpic and three int flags from the
		 * product. Every other field keeps its declared default; for example, Gfpic is "" and Gzt
		 * is 0.
		 */
		public static Cart fromProduct(Product product,int num){
			Cart cart =new Cart();
			// Appending "" turns whatever getGID returns into its string form, since Cart stores
			// GID as a String.
			cart.setGID(product.getGID()+"");
			cart.setGtitle(product.getGtitle());
			cart.setGjj(product.getGjj());
			cart.setOMcssl(num);
			// Stores the raw product value; the .0000 trimming happens only when getGsprice reads
			// it back.
			cart.setGsprice(product.getGsprice());
			cart.setGprice(product.getGprice());
			cart.setGdw(product.getGdw());
			cart.setGzpic(product.getGzpic());
			cart.setGsfyhq(product.getGsfyhq());
			cart.setGsfjf(product.getGsfjf());
			cart.setGssmd(product.getGssmd());
			return cart;
		}

		@Override
		public String toString() {
			// Builds single-quoted, JSON-like text with both values quoted: GID "7" and OMcssl 3
			// give {'GID':'7','OMcssl':'3'}.
			return "{'GID':'"+GID+"','OMcssl':'"+OMcssl+"'}";
		}
		
		
	}
}
