/*
 * Holds the full detail of one order as parsed by Gson, and OrderDetailList.fromJson parses a JSON
 * document into a DataList of them. Fields are declared between their accessors rather than at the
 * top; this does not matter to Gson, which matches by name alone. getOPsf hides null and the
 * literal text "null", getOztTxt and getOshfs turn codes into Chinese labels, and the other
 * getters return the stored String unchanged.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class OrderDetail {
    private String OID;
    private String OPsf;//订单运费 为null时显示为空

    public String getOPsf() {
        // Returns an empty string both for a Java null and for the four-letter text "null", so a
        // freight value sent as JSON null or as the string "null" shows as empty. Any other value,
        // including "0", is returned as is.
        return OPsf != null && !OPsf.equals("null") ? OPsf : "";
    }

    public void setOPsf(String OPsf) {
        this.OPsf = OPsf;
    }

    private String OYhje;

    public String getOYhje() {
        return OYhje;
    }

    public void setOYhje(String OYhje) {
        this.OYhje = OYhje;
    }


    private String Oshr; //订单收货人
    private String Oshdz;//收货地址

    public String getOshr() {
        return Oshr;
    }

    public void setOshr(String oshr) {
        Oshr = oshr;
    }

    public String getOshdz() {
        return Oshdz;
    }

    public void setOshdz(String oshdz) {
        Oshdz = oshdz;
    }

    public String getOtel() {
        return Otel;
    }

    public void setOtel(String otel) {
        Otel = otel;
    }

    private String Oxdrq;
    private String OpayDate;

    public String getOID() {
        return OID;
    }

    public void setOID(String OID) {
        this.OID = OID;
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

    public String getOzt() {
        return Ozt;
    }

    /**
     * Uses the same code table as Order.getOztTxt, but an unknown or null Ozt yields an empty
     * string instead of a placeholder label, so a caller can test for "" to hide the status.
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
            return "";
        }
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
     * Otel, Ozt, Oaddress, Ozffs and OAmount are declared here, below accessors that already use
     * them. Java permits that, and Gson fills them by name.
     */
    private String Otel;//收货人电话
    private String Ozt;
    private String Oaddress;
    private String Ozffs;
    private String OAmount;

    /**
     * Unlike Order.getOAmount, this returns the raw stored amount without StringUtil.dotTwo.
     */
    public String getOAmount() {
        return OAmount;
    }

    public void setOAmount(String OAmount) {
        this.OAmount = OAmount;
    }


    /**
     * 备注，可以为null
     */
    private String OBZ;

    public String getOBZ() {
        return OBZ;
    }

    public void setOBZ(String OBZ) {
        this.OBZ = OBZ;
    }

    private String ONO;

    public String getONO() {
        return ONO;
    }

    public void setONO(String ONO) {
        this.ONO = ONO;
    }

    private String SName; //门店名称

    public String getSName() {
        return SName;
    }

    public void setSName(String SName) {
        this.SName = SName;
    }

    private String Osyyhq;
    private String Osyjf;
    private String Ofp;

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

    private String Oshfs;

    /**
     * Maps "1", "2" and "3" to delivery-method labels. Any other value, including null, is
     * returned unchanged, so callers can get back null or a raw code; for example, "4" comes back
     * as "4".
     */
    public String getOshfs() {
        if (Oshfs != null && Oshfs.equals("1")) {
            return "门店配送";
        } else if (Oshfs != null && Oshfs.equals("2")) {
            return "线下自提";
        } else if (Oshfs != null && Oshfs.equals("3")) {
            return "物流配送";
        }
        return Oshfs;
    }

    public void setOshfs(String oshfs) {
        Oshfs = oshfs;
    }

    private String Owl;
    private String Opssj;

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

    private String OpayID; // 交易号

    public String getOpayID() {
        return OpayID;
    }

    public void setOpayID(String opayID) {
        OpayID = opayID;
    }

    private String Onmgm;

    public String getOnmgm() {
        return Onmgm;
    }

    public void setOnmgm(String onmgm) {
        Onmgm = onmgm;
    }

    private String Ottnr; //投送内容

    public String getOttnr() {
        return Ottnr;
    }

    public void setOttnr(String ottnr) {
        Ottnr = ottnr;
    }

    private String Osczt;

    public String getOsczt() {
        return Osczt;
    }

    public void setOsczt(String osczt) {
        Osczt = osczt;
    }

    public static class OrderDetailList extends DataList<OrderDetail> {
        public static DataList<OrderDetail> fromJson(String json) {
            Gson gson = new Gson();
            // The TypeToken keeps the DataList<OrderDetail> type, so each element is built as an
            // OrderDetail. Bad JSON throws instead of returning a partial list.
            DataList<OrderDetail> orders = gson.fromJson(json, new TypeToken<DataList<OrderDetail>>() {
            }.getType());
            return orders;
        }
    }
}
