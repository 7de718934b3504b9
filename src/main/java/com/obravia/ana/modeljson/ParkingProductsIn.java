/*
 * Wraps a single ParkingProduct that Gson reads from the JSON key "product", and the field stays
 * null when that key is absent.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

public class ParkingProductsIn {

    @SerializedName("product")
    public ParkingProduct product;

    public ParkingProduct getProduct() {
        return product;
    }

    public void setProduct(ParkingProduct product) {
        this.product = product;
    }
}
