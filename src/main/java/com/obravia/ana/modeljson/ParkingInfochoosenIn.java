/*
 * Gson model of the response about the chosen parking options: status, message, total, the list of
 * extras as ParkingExtra objects and one upgrade. Fields whose keys are missing stay null.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParkingInfochoosenIn {

    @SerializedName("status")
    public String status;

    @SerializedName("message")
    public String message;

    @SerializedName("total")
    public String total;

    /**
     * Each element is parsed as a ParkingExtra using that class's key mapping.
     */
    @SerializedName("extras")
    public List<ParkingExtra> extras;

    @SerializedName("upgrade")
    public ParkingUpgrade upgrade;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTotal() {
        return total;
    }

    public List<ParkingExtra> getExtras() {
        return extras;
    }

    public ParkingUpgrade getUpgrade() {
        return upgrade;
    }
}
