/*
 * Describes one entry of a shop list as Gson reads it, with each annotated field taking the string
 * under its exact JSON key. An entry has fields for both a shop id and a service id, and for both
 * a shop brand and a service brand, and any key the feed omits is left null. Gson's reflection
 * sets private and public fields alike, and the accessors only read and write them.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopList implements Serializable {

    @SerializedName("Shop Brand")
    public String shopBrand;

    /**
     * This is the same key as ShopDetail's id. It is kept separate from serviceId, which reads
     * Service Airport ID.
     */
    @SerializedName("Shop Airport ID")
    public String id;

    @SerializedName("Service Airport ID")
    public String serviceId;

    @SerializedName("IATA")
    public String iata;

    @SerializedName("Airport Location")
    public String airportLocation;

    @SerializedName("Commercial Categories")
    public String commercialCategories;

    /**
     * Food and service categories are private, so outside code reads them only through their
     * accessors, while commercial categories is public.
     */
    @SerializedName("Food Categories")
    private String foodCategories;

    @SerializedName("Logo")
    public String logo;

    @SerializedName("Service Categories")
    private String serviceCategories;

    @SerializedName("Service Brand")
    public String serviceBrand;

    /**
     * Priority is kept as a string, so ordering entries by it needs numeric parsing. Comparing the
     * strings directly puts "10" before "9".
     */
    @SerializedName("Priority")
    public String priority;

    /**
     * This field has no annotation, so Gson's default naming ties it to a key named "type". It is
     * private and is set through setType.
     */
    private String type;

    /**
     * PremiumNid is held as text, and this class does not look it up against any other record.
     */
    @SerializedName("PremiumNid")
    public String premiumNid;

    @SerializedName("Topic")
    public String topic;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getServiceBrand() {
        return serviceBrand;
    }

    public void setServiceBrand(String serviceBrand) {
        this.serviceBrand = serviceBrand;
    }

    public String getServiceCategories() {
        return serviceCategories;
    }

    public void setServiceCategories(String serviceCategories) {
        this.serviceCategories = serviceCategories;
    }

    public String getFoodCategories() {
        return foodCategories;
    }

    public void setFoodCategories(String foodCategories) {
        this.foodCategories = foodCategories;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopBrand() {
        return shopBrand;
    }

    public void setShopBrand(String shopBrand) {
        this.shopBrand = shopBrand;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public String getAirportLocation() {
        return airportLocation;
    }

    public void setAirportLocation(String airportLocation) {
        this.airportLocation = airportLocation;
    }

    public String getCommercialCategories() {
        return commercialCategories;
    }

    public void setCommercialCategories(String commercialCategories) {
        this.commercialCategories = commercialCategories;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPremiumNid() {
        return premiumNid;
    }

    public void setPremiumNid(String premiumNid) {
        this.premiumNid = premiumNid;
    }

}
