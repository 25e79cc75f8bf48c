/*
 * Holds one order line as parsed by Gson, mixing order, goods and user identifiers in String
 * fields, and OrderList.fromJson parses a JSON document into a DataList of these. getOMcsje and
 * getOAmount pass the stored text through StringUtil.dotTwo, and getOztTxt turns the Ozt status
 * code into a display label; the other getters return the raw value. Gson reads and writes fields
 * directly, so these formatting getters never affect what is parsed.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xf.fruit.util.StringUtil;

public class Order {
    private String OID;
    private String SName;
    private String OMName;
    private String OMje;
    private String OMcsje;
    private String OMcssl;
    private String OMdw;
    private String OMyj;
    private String OMsfyh;
    private String OMbz;
    private String OMID;
    private String GID;
    private String UID;
    private String Ozt;
    private String Gtitle;
    private String Gzpic;
    private String ONO;
    private String Oxdrq;
    private String OAmount;

    public String getOxdrq() {
        return Oxdrq;
    }

    public void setOxdrq(String oxdrq) {
        Oxdrq = oxdrq;
    }

    public String getOMID() {
        return OMID;
    }

    public void setOMID(String OMID) {
        this.OMID = OMID;
    }

    public String getOID() {
        return OID;
    }

    public void setOID(String OID) {
        this.OID = OID;
    }

    public String getSName() {
        return SName;
    }

    public void setSName(String SName) {
        this.SName = SName;
    }

    public String getOMName() {
        return OMName;
    }

    public void setOMName(String OMName) {
        this.OMName = OMName;
    }

    public String getOMje() {
        return OMje;
    }

    public void setOMje(String OMje) {
        this.OMje = OMje;
    }

    /**
     * Unlike getOMje, this returns the StringUtil.dotTwo form of OMcsje, so the value shown can
     * differ from what setOMcsje stored.
     */
    public String getOMcsje() {
        return StringUtil.dotTwo(OMcsje);
    }

    public void setOMcsje(String OMcsje) {
        this.OMcsje = OMcsje;
    }

    public String getOMcssl() {
        return OMcssl;
    }

    public void setOMcssl(String OMcssl) {
        this.OMcssl = OMcssl;
    }

    public String getOMdw() {
        return OMdw;
    }

    public void setOMdw(String OMdw) {
        this.OMdw = OMdw;
    }

    public String getOMyj() {
        return OMyj;
    }

    public void setOMyj(String OMyj) {
        this.OMyj = OMyj;
    }

    public String getOMsfyh() {
        return OMsfyh;
    }

    public void setOMsfyh(String OMsfyh) {
        this.OMsfyh = OMsfyh;
    }

    public String getOMbz() {
        return OMbz;
    }

    public void setOMbz(String OMbz) {
        this.OMbz = OMbz;
    }

    public String getGID() {
        return GID;
    }

    public void setGID(String GID) {
        this.GID = GID;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getOzt() {
        return Ozt;
    }

    /**
     * Compares with "0".equals(Ozt) and so on, so a null Ozt reaches the final branch without a
     * NullPointerException. For example, "3" yields the fourth label, while null, "5" or " 1" all
     * yield 未知.
     */
    public String getOztTxt() {
        // 0 待付款 1 已付款 2 已评论 3 已退 4 已删除
        if ("0".equals(Ozt)) {
            return "待付款";
        } else if ("1".equals(Ozt)) {
            return "已付款";
        } else if ("2".equals(Ozt)) {
            return "已评论";
        } else if ("3".equals(Ozt)) {
            return "已退";
        } else if ("4".equals(Ozt)) {
            return "已删除";
        } else {
            return "未知";
        }
    }

    public void setOzt(String ozt) {
        Ozt = ozt;
    }

    public String getGtitle() {
        return Gtitle;
    }

    public void setGtitle(String gtitle) {
        Gtitle = gtitle;
    }

    public String getGzpic() {
        return Gzpic;
    }

    public void setGzpic(String gzpic) {
        Gzpic = gzpic;
    }

    public String getONO() {
        return ONO;
    }

    public void setONO(String ONO) {
        this.ONO = ONO;
    }

    /**
     * Uses the same StringUtil.dotTwo pass-through as getOMcsje.
     */
    public String getOAmount() {
        return StringUtil.dotTwo(OAmount);
    }

    public void setOAmount(String OAmount) {
        this.OAmount = OAmount;
    }

    public static class OrderList extends DataList<Order> {
        public static DataList<Order> fromJson(String json) {
            Gson gson = new Gson();
            // The TypeToken carries DataList<Order>, so each element becomes an Order.
            DataList<Order> orders = gson.fromJson(json, new TypeToken<DataList<Order>>() {
            }.getType());
            return orders;
        }
    }
}
