/*
 * Holds one integral record parsed by Gson, and IntegralList.fromJson turns a JSON document into a
 * DataList of them. Only IID is numeric; the other fields stay as the raw Strings from the JSON.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Integral {
    /**
     * Because this is an int, it reads 0 when the key is missing or null in the JSON. Gson also
     * accepts a quoted number such as "12" here, but throws on non-numeric text.
     */
    private int IID;
    private String IMZ;
    private String ILY;
    private String UID;
    private String IYKZT;
    private String IDATE;
    private String IBZ;

    public int getIID() {
        return IID;
    }

    public void setIID(int IID) {
        this.IID = IID;
    }

    public String getIMZ() {
        return IMZ;
    }

    public void setIMZ(String IMZ) {
        this.IMZ = IMZ;
    }

    public String getILY() {
        return ILY;
    }

    public void setILY(String ILY) {
        this.ILY = ILY;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getIYKZT() {
        return IYKZT;
    }

    public void setIYKZT(String IYKZT) {
        this.IYKZT = IYKZT;
    }

    public String getIDATE() {
        return IDATE;
    }

    public void setIDATE(String IDATE) {
        this.IDATE = IDATE;
    }

    public String getIBZ() {
        return IBZ;
    }

    public void setIBZ(String IBZ) {
        this.IBZ = IBZ;
    }

    public static class IntegralList extends DataList<Integral> {
        public static DataList<Integral> fromJson(String json) {
            Gson gson = new Gson();
            // Same typed-parse pattern as the other list classes: a null json gives null, and bad
            // JSON throws.
            DataList<Integral> integrals = gson.fromJson(json, new TypeToken<DataList<Integral>>() {
            }.getType());
            return integrals;
        }
    }
}
