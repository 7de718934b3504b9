/*
 * Gson model of a parking availability response. Each field is filled from the JSON key in its
 * annotation and stays null when that key is missing.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParkingAvailabilityIn {

    @SerializedName("errorcode")
    public String errorCode;

    @SerializedName("message")
    public String message;

    @SerializedName("ordertoken")
    public String orderToken;

    /**
     * Null, not an empty list, when the response has no products key.
     */
    @SerializedName("products")
    public List<ParkingProductsIn> products;

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getOrderToken() {
        return orderToken;
    }

    public List<ParkingProductsIn> getProducts() {
        return products;
    }
}
