/*
 * Holds one coupon record as parsed from JSON by Gson, with every field kept as a String behind a
 * getter and setter, and CouponList.fromJson turns a JSON document into a DataList of these. Gson
 * fills the private fields directly by matching JSON keys to the exact, case-sensitive field
 * names, so renaming a field leaves it null after parsing. Only getCyhje reshapes its value on the
 * way out, so for that one field the getter and the parsed state can differ.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xf.fruit.util.StringUtil;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization; that works because every
 * field is a String, and any field added later has to be serializable too.
 */
public class Coupon implements Serializable {
    /**
     * Field names double as the JSON keys Gson reads, so they must stay spelled exactly as they
     * arrive, mixed case included.
     */
    private String CID;
    private String CTID;
    private String CTName;
    private String Cdelete;
    private String CTadddate;
    private String CTpic;
    private String CExplain;
    private String CEsyff;
    private String CEdate;
    private String Cmdsdx;
    private String Csfzjdx;
    private String Cyhje;
    private String Cyhxz;
    private String Ctype;
    private String Ccflycs;
    private String CstroeID;
    private String Clypl;
    private String Cztk;
    private String Cztg;
    private String Cmz;
    private String Csfzt;
    private String UID;
    private String Clqdate;
    private String mdname;
    private String CSdate;

    public String getCTID() {
        return CTID;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setCTID(String CTID) {
        this.CTID = CTID;
    }

    public String getCTName() {
        return CTName;
    }

    public void setCTName(String CTName) {
        this.CTName = CTName;
    }

    public String getCdelete() {
        return Cdelete;
    }

    public void setCdelete(String cdelete) {
        Cdelete = cdelete;
    }

    public String getCTadddate() {
        return CTadddate;
    }

    public void setCTadddate(String CTadddate) {
        this.CTadddate = CTadddate;
    }

    public String getCTpic() {
        return CTpic;
    }

    public void setCTpic(String CTpic) {
        this.CTpic = CTpic;
    }

    public String getCExplain() {
        return CExplain;
    }

    public void setCExplain(String CExplain) {
        this.CExplain = CExplain;
    }

    public String getCEsyff() {
        return CEsyff;
    }

    public void setCEsyff(String CEsyff) {
        this.CEsyff = CEsyff;
    }

    public String getCEdate() {
        return CEdate;
    }

    public void setCEdate(String CEdate) {
        this.CEdate = CEdate;
    }

    public String getCmdsdx() {
        return Cmdsdx;
    }

    public void setCmdsdx(String cmdsdx) {
        Cmdsdx = cmdsdx;
    }

    public String getCsfzjdx() {
        return Csfzjdx;
    }

    public void setCsfzjdx(String csfzjdx) {
        Csfzjdx = csfzjdx;
    }

    /**
     * Returns Cyhje passed through StringUtil.dotTwo, not the stored text, so reading it and
     * setting it back may not round-trip. Gson ignores getters, so parsing still stores the raw
     * string.
     */
    public String getCyhje() {
        return StringUtil.dotTwo(Cyhje);
    }

    public void setCyhje(String cyhje) {
        Cyhje = cyhje;
    }

    public String getCyhxz() {
        return Cyhxz;
    }

    public void setCyhxz(String cyhxz) {
        Cyhxz = cyhxz;
    }

    public String getCtype() {
        return Ctype;
    }

    public void setCtype(String ctype) {
        Ctype = ctype;
    }

    public String getCcflycs() {
        return Ccflycs;
    }

    public void setCcflycs(String ccflycs) {
        Ccflycs = ccflycs;
    }

    public String getCstroeID() {
        return CstroeID;
    }

    public void setCstroeID(String cstroeID) {
        CstroeID = cstroeID;
    }

    public String getClypl() {
        return Clypl;
    }

    public void setClypl(String clypl) {
        Clypl = clypl;
    }

    public String getCztk() {
        return Cztk;
    }

    public void setCztk(String cztk) {
        Cztk = cztk;
    }

    public String getCztg() {
        return Cztg;
    }

    public void setCztg(String cztg) {
        Cztg = cztg;
    }

    public String getCmz() {
        return Cmz;
    }

    public void setCmz(String cmz) {
        Cmz = cmz;
    }

    public String getCsfzt() {
        return Csfzt;
    }

    public void setCsfzt(String csfzt) {
        Csfzt = csfzt;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getClqdate() {
        return Clqdate;
    }

    public void setClqdate(String clqdate) {
        Clqdate = clqdate;
    }

    public String getMdname() {
        return mdname;
    }

    public void setMdname(String mdname) {
        this.mdname = mdname;
    }

    public String getCSdate() {
        return CSdate;
    }

    public void setCSdate(String CSdate) {
        this.CSdate = CSdate;
    }

    /**
     * Only hosts fromJson. That method builds and returns a plain DataList, not a CouponList
     * instance, so callers must not cast the result to CouponList.
     */
    public static class CouponList extends DataList<Coupon> {
        /**
         * A new Gson is created on each call. A null json yields null, and malformed JSON makes
         * Gson throw JsonSyntaxException instead of returning a partial list.
         */
        public static DataList<Coupon> fromJson(String json) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the full generic type DataList<Coupon>, so
            // Gson builds Coupon elements instead of untyped maps.
            DataList<Coupon> coupons = gson.fromJson(json, new TypeToken<DataList<Coupon>>() {
            }.getType());
            return coupons;
        }
    }
}
