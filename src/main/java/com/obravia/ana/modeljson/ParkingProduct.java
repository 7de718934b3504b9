/*
 * Gson model of one parking product. Price, colour and the walking and bus distances all stay
 * strings exactly as the server sends them. productServices holds the nested
 * ParkingProductServicesIn entries, and any missing key leaves its field null.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ParkingProduct {

    @SerializedName("id")
    public String id;

    @SerializedName("icon")
    public String icon;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public String price;

    @SerializedName("color")
    public String color;

    @SerializedName("shortname")
    public String shortName;

    @SerializedName("walkdistance")
    public String walkDistance;

    @SerializedName("busdistance")
    public String busDistance;

    /**
     * Filled from the nested "productservices" array using ParkingProductServicesIn's own key
     * mapping.
     */
    @SerializedName("productservices")
    public List<ParkingProductServicesIn> productServices;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getColor() {
        return color;
    }

    public String getShortName() {
        return shortName;
    }

    public String getWalkDistance() {
        return walkDistance;
    }

    public String getBusDistance() {
        return busDistance;
    }

    public List<ParkingProductServicesIn> getProductServices() {
        return productServices;
    }
}
