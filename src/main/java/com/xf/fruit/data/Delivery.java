/*
 * Holds a single delivery option of three String fields filled by Gson, and DeliveryList.fromJson
 * parses a JSON document into a DataList of them; the field names must match the JSON keys
 * exactly.
 */
package com.xf.fruit.data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class Delivery {
    private String PID;
    private String PName;
    private String PNr;

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getPName() {
        return PName;
    }

    public void setPName(String PName) {
        this.PName = PName;
    }

    public String getPNr() {
        return PNr;
    }

    public void setPNr(String PNr) {
        this.PNr = PNr;
    }

    public static class DeliveryList extends DataList<Delivery> {
        public static DataList<Delivery> fromJson(String json) {
            Gson gson = new Gson();
            // The TypeToken keeps the DataList<Delivery> element type, so Gson creates Delivery
            // objects rather than generic maps.
            DataList<Delivery> deliverys = gson.fromJson(json, new TypeToken<DataList<Delivery>>() {
            }.getType());
            return deliverys;
        }
    }
}
