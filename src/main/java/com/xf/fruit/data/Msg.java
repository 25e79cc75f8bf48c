/*
 * Holds one message record parsed by Gson plus a local isFind flag, and MsgList.fromJson parses a
 * JSON document into a DataList of messages. CID and IID are Strings here, unlike the int IID in
 * Integral, so comparing them across those types needs a conversion.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Msg {
    private String MID;
    private String Mcontent;
    private String Mdate;
    private String Mtype;
    private String UID;
    private String Msczt;
    private String Mzt;
    private String CID;
    private String IID;
    private String FJMZ;

    /**
     * Starts false because Gson builds Msg through its implicit no-arg constructor, which runs
     * this initializer. It changes only through setFind or an isFind key in the JSON.
     */
    private boolean isFind = false;

    public String getMID() {
        return MID;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public String getMcontent() {
        return Mcontent;
    }

    public void setMcontent(String mcontent) {
        Mcontent = mcontent;
    }

    public String getMdate() {
        return Mdate;
    }

    public void setMdate(String mdate) {
        Mdate = mdate;
    }

    public String getMtype() {
        return Mtype;
    }

    public void setMtype(String mtype) {
        Mtype = mtype;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getMsczt() {
        return Msczt;
    }

    public void setMsczt(String msczt) {
        Msczt = msczt;
    }

    public String getMzt() {
        return Mzt;
    }

    public void setMzt(String mzt) {
        Mzt = mzt;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }

    public String getFJMZ() {
        return FJMZ;
    }

    public void setFJMZ(String FJMZ) {
        this.FJMZ = FJMZ;
    }

    /**
     * The accessors follow the boolean bean form isFind/setFind, but Gson still uses the field
     * name isFind as the JSON key.
     */
    public boolean isFind() {
        return isFind;
    }

    public void setFind(boolean isFind) {
        this.isFind = isFind;
    }


    public static class MsgList extends DataList<Msg> {
        public static DataList<Msg> fromJson(String json) {
            Gson gson = new Gson();
            DataList<Msg> msgs = gson.fromJson(json, new TypeToken<DataList<Msg>>() {
            }.getType());
            return msgs;
        }
    }
}
