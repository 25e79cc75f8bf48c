/*
 * Holds one goods line of an order as parsed by Gson, and OrderFruitList.fromJson parses a JSON
 * document into a DataList of them. It repeats many OM* fields of Order, but every getter returns
 * the stored String unchanged, including getOMcsje, which Order formats through StringUtil.dotTwo.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OrderFruit {
    // 订单ID
    private String OID;
    /**
     * This class has Gfpic where Order has Gzpic. Each class only receives the key that matches
     * its own field name, so the two fields are not interchangeable when mapping between the
     * classes.
     */
    private String Gtitle;
    private String Gfpic;
    private String OMyj;
    private String OMsfyh;
    private String OMdw;
    private String UID;
    private String OMcssl;
    private String OMcsje;
    private String OMje;
    private String OMID;
    private String GID;
    private String OMName;

    /**
     * 商品价格
     */
    private String je;
    private String OMbz;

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

    public String getOMcsje() {
        return OMcsje;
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

    /**
     * je is separate from OMje, and no code here links them; setting one leaves the other
     * untouched.
     */
    public String getJe() {
        return je;
    }

    public void setJe(String je) {
        this.je = je;
    }

    public String getGtitle() {
        return Gtitle;
    }

    public void setGtitle(String gtitle) {
        Gtitle = gtitle;
    }

    public String getGfpic() {
        return Gfpic;
    }

    public void setGfpic(String gfpic) {
        Gfpic = gfpic;
    }

    /**
     * Like the other list classes, fromJson returns a plain DataList rather than an
     * OrderFruitList, and a null json gives null.
     */
    public static class OrderFruitList extends DataList<OrderFruit> {
        public static DataList<OrderFruit> fromJson(String json) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass records the generic element type, which Gson cannot
            // learn from DataList.class alone.
            DataList<OrderFruit> orderFruits = gson.fromJson(json, new TypeToken<DataList<OrderFruit>>() {
            }.getType());
            return orderFruits;
        }
    }
}
