/*
 * Gson binds the JSON "name" key to this one field, and getName returns it unchanged.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

public class ParkingProductServicesIn {

    @SerializedName("name")
    public String name;

    public String getName() {
        return name;
    }
}
