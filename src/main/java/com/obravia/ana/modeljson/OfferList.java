/*
 * Carries one promotion offer as Gson reads it from JSON. Each annotated field maps to a key that
 * may contain spaces, such as "Promotion Type", and only the annotation can express that, since a
 * Java field name cannot hold a space. All values, including the expiry under "Valid To", are kept
 * as strings with no parsing. PromotionsList declares the same keys and field names, so a change
 * to the feed's keys has to be made in both classes.
 */
package com.obravia.ana.modeljson;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfferList implements Serializable {

    @SerializedName("ShopID")
    public String shopID;

    @SerializedName("IATA")
    public String iata;

    /**
     * Keys with spaces must match the feed character for character, including case and single
     * spaces. Any difference leaves the field null, and Gson raises no error.
     */
    @SerializedName("Promotion Type")
    public String promotionType;

    @SerializedName("Title")
    public String title;

    @SerializedName("Brand Logo")
    public String brandLogo;

    @SerializedName("Shop Relation")
    public String shopRelation;

    @SerializedName("Body")
    public String body;

    @SerializedName("Coupon Image")
    public String couponImage;

    @SerializedName("Promotion Image")
    public String promotionImage;

    /**
     * The value is kept as the feed's text, and nothing in this class parses it, so comparing it
     * as a date needs parsing first.
     */
    @SerializedName("Valid To")
    public String validTo;

    /**
     * Unlike the other multi-word keys, this one is written in camel case without spaces.
     */
    @SerializedName("CouponTermsAndCondition")
    public String couponTermsAndCondition;

    @SerializedName("Commercial Categories")
    public String commercialCategories;

    @SerializedName("Airport Location")
    public String airportLocation;

    /**
     * This field has no annotation, so under Gson's default naming it reads and writes a key named
     * "type". It is private and can only be reached through its accessors.
     */
    private String type;


    public String getShopID() {
        return shopID;
    }

    public void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getShopRelation() { return shopRelation; }

    public void setShopRelation(String shopRelation) { this.shopRelation = shopRelation; }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCommercialCategories() {
        return commercialCategories;
    }

    public void setCommercialCategories(String commercialCategories) {
        this.commercialCategories = commercialCategories;
    }

    public String getAirportLocation() {
        return airportLocation;
    }

    public void setAirportLocation(String airportLocation) {
        this.airportLocation = airportLocation;
    }

    public String getCouponImage() {
        return couponImage;
    }

    public void setCouponImage(String couponImage) {
        this.couponImage = couponImage;
    }

    public String getPromotionImage() {
        return promotionImage;
    }

    public void setPromotionImage(String promotionImage) {
        this.promotionImage = promotionImage;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getCouponTermsAndCondition() {
        return couponTermsAndCondition;
    }

    public void setCouponTermsAndCondition(String couponTermsAndCondition) {
        this.couponTermsAndCondition = couponTermsAndCondition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
