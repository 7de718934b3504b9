/*
 * Gson model of one parking extra, filled by JSON key. Price and selected stay strings exactly as
 * sent, and any missing key leaves its field null.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

public class ParkingExtra {

    @SerializedName("id")
    public String id;

    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    /**
     * A boxed Boolean, so it stays null when the key is missing rather than defaulting to false.
     */
    @SerializedName("isvalid")
    public Boolean isValid;

    @SerializedName("price")
    public String price;

    @SerializedName("selected")
    public String selected;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getIsValid() {
        return isValid;
    }

    public String getPrice() {
        return price;
    }

    public String getSelected() {
        return selected;
    }
}
