/*
 * A flat Collect record whose fields are all held as Strings. Its nested CollectList.fromJson
 * parses a response into DataList<Collect> through Gson.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public  class Collect {
	private String GID;
	private String Gtitle;
	private String Cdate;
	private String SCZT;
	private String Gzpic;
	private String GTID;
	private String CID;
	private String Gkcsl;
	private String r;
	public String getCID() {
		return CID;
	}

	public void setCID(String cID) {
		CID = cID;
	}

	public String getCdate() {
		return Cdate;
	}

	public void setCdate(String cdate) {
		Cdate = cdate;
	}

	public String getGID() {
		return GID;
	}

	public void setGID(String gID) {
		GID = gID;
	}

	public String getGTID() {
		return GTID;
	}

	public void setGTID(String gTID) {
		GTID = gTID;
	}

	public String getSCZT() {
		return SCZT;
	}

	public void setSCZT(String sCZT) {
		SCZT = sCZT;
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

	public String getGkcsl() {
		return Gkcsl;
	}

	public void setGkcsl(String gkcsl) {
		Gkcsl = gkcsl;
	}

	public String getR() {
		return r;
	}

	public void setR(String r) {
		this.r = r;
	}

	public static class CollectList extends DataList<Collect>{
		/**
		 * The anonymous TypeToken subclass keeps the generic argument Collect, which Gson needs to
		 * build the elements as Collect; DataList.class alone would lose it. The value returned is
		 * a DataList<Collect>, not a CollectList.
		 */
		public static DataList<Collect> fromJson(String response){
			Gson gson=new Gson();
			DataList<Collect> collectList=gson.fromJson(response, new TypeToken<DataList<Collect>>(){}.getType());
			return collectList;
		}
	}
}
