/*
 * Holds one shop record as Gson reads it, with keys for shop, brand and service data whose
 * spelling mixes spaces, underscores and capitals, such as "Shop Brand", "Shop_Cross" and
 * "Brand_Logo". Gson matches those keys exactly and sets the public fields by reflection. The
 * accessors only read and write the same fields, so Gson does not need them. Every value is a
 * string, and a key the feed omits leaves its field null. Serializable lets the whole record go
 * through Java object serialization.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShopDetail implements Serializable {

    /**
     * The brand comes from "Shop Brand", while the separate Brand_Body and Brand_Logo keys further
     * down use underscores, so the two spellings cannot be swapped.
     */
    @SerializedName("Shop Brand")
    public String brand;

    /**
     * The id is read from "Shop Airport ID", the same key ShopList maps to its id field.
     */
    @SerializedName("Shop Airport ID")
    public String id;

    @SerializedName("Email")
    public String email;

    @SerializedName("Telephone")
    public String telephone;

    @SerializedName("Website")
    public String website;

    @SerializedName("Location")
    public String location;

    /**
     * Opening hours stay as the feed's text, and nothing here parses them into times.
     */
    @SerializedName("Opening Hours")
    public String openingHours;

    /**
     * Shop_Cross and Pickup On Return are kept as raw strings, and this class gives no meaning to
     * their values.
     */
    @SerializedName("Shop_Cross")
    public String shopCross;

    @SerializedName("Pickup On Return")
    public String pickupOnReturn;

    @SerializedName("Commercial Categories")
    public String commercialCategories;

    /**
     * Logo, Logo Teaser and Feature Image are three separate keys. Each is null when absent, with
     * no fallback between them.
     */
    @SerializedName("Logo Teaser")
    public String logoTeaser;

    @SerializedName("Logo")
    public String logo;

    @SerializedName("Feature Image")
    public String featureImage;

    @SerializedName("Body")
    public String body;

    @SerializedName("Brand_Body")
    public String brandBody;

    @SerializedName("Brand_Logo")
    public String brandLogo;

    /**
     * Gson links this field to its key through the annotation alone, so getServioceCategories and
     * setServioceCategories keep the field's own spelling.
     */
    @SerializedName("Service Categories")
    public String servioceCategories;

    /**
     * Service Brand uses a space like Shop Brand, while Service_Body, Service_Logo and
     * Service_Logo_Teaser use underscores like the Brand_ keys. Each spelling must match the feed
     * exactly.
     */
    @SerializedName("Service Brand")
    public String serviceBrand;

    @SerializedName("Service_Body")
    public String serviceBody;

    @SerializedName("Service_Logo")
    public String serviceLogo;

    @SerializedName("Brand_Logo_Teaser")
    public String brandLogoTeaser;

    @SerializedName("Service_Logo_Teaser")
    public String serviceLogoTeaser;

    /**
     * The accessors for the teaser and service fields come before those for fields declared
     * earlier. The order has no effect on Gson, which works on fields rather than methods.
     */
    public String getBrandLogoTeaser() {
        return brandLogoTeaser;
    }

    public void setBrandLogoTeaser(String brandLogoTeaser) {
        this.brandLogoTeaser = brandLogoTeaser;
    }

    public String getServiceLogo() {
        return serviceLogo;
    }

    public void setServiceLogo(String serviceLogo) {
        this.serviceLogo = serviceLogo;
    }

    public String getServiceBody() {
        return serviceBody;
    }

    public void setServiceBody(String serviceBody) {
        this.serviceBody = serviceBody;
    }

    public String getServiceLogoTeaser() {
        return serviceLogoTeaser;
    }

    public void setServiceLogoTeaser(String serviceLogoTeaser) {
        this.serviceLogoTeaser = serviceLogoTeaser;
    }

    public String getServioceCategories() {
        return servioceCategories;
    }

    public void setServioceCategories(String servioceCategories) {
        this.servioceCategories = servioceCategories;
    }

    public String getServiceBrand() {
        return serviceBrand;
    }

    public void setServiceBrand(String serviceBrand) {
        this.serviceBrand = serviceBrand;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String value) {
        this.website = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public String getShopCross() {
        return shopCross;
    }

    public void setShopCross(String shopCross) {
        this.shopCross = shopCross;
    }

    public String getPickupOnReturn() {
        return pickupOnReturn;
    }

    public void setPickupOnReturn(String pickupOnReturn) {
        this.pickupOnReturn = pickupOnReturn;
    }

    public String getCommercialCategories() {
        return commercialCategories;
    }

    public void setCommercialCategories(String commercialCategories) {
        this.commercialCategories = commercialCategories;
    }

    public String getLogoTeaser() {
        return logoTeaser;
    }

    public void setLogoTeaser(String logoTeaser) {
        this.logoTeaser = logoTeaser;
    }

    public String getFeatureImage() {
        return featureImage;
    }

    public void setFeatureImage(String featureImage) {
        this.featureImage = featureImage;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBrandBody() {
        return brandBody;
    }

    public void setBrandBody(String brandBody) {
        this.brandBody = brandBody;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }


}
