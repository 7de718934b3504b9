/*
 * Gson target for one upgrade entry of the parking JSON. Each of its six string fields is bound by
 * @SerializedName to a lowercase JSON key, and any key missing from the input leaves its field
 * null. The getters return the values unchecked.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

public class ParkingUpgrade {

    @SerializedName("id")
    public String id;

    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    /**
     * The cost stays the raw JSON string; nothing here parses it as a number.
     */
    @SerializedName("extracost")
    public String extraCost;

    @SerializedName("shortname")
    public String shortname;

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

    public String getExtraCost() {
        return extraCost;
    }

    public String getShortname() {
        return shortname;
    }
}
