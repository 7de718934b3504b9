/*
 * Plain Serializable holder for one airport's configuration strings. These cover menu, list and
 * detail entries, map references, terms, privacy policies, service categories, promotions and a
 * background image. Airport.getSettings fills an instance through AirportSettingsHandler, and
 * Airport writes it into its Parcel with writeSerializable, so every field must stay Serializable.
 * Each field is public and also has a getter and setter; none of them validate or convert values.
 */
package com.obravia.ana.objects;

import java.io.Serializable;

/**
 * Without an explicit serialVersionUID, adding, removing or renaming fields changes the default
 * serialized form, which affects any instance read back from an older serialized copy.
 */
public class AirportSettings implements Serializable {
    public String identifier;

    public String menuServicesshopping;

    public String menuBook;

    public String menuAccess;

    public String menuDetail;

    public String airportMap;

    public String airportGmap;

    public String listShops;

    public String listService;

    public String listOffers;

    public String listFood;

    public String detailShops;

    public String detailService;

    public String detailFood;

    public String termsConditions;

    public String privacyPolicies;

    public String serviceCategories;

    /**
     * Unlike the other fields, listPromotions is reached through getPromotions and setPromotions
     * rather than through accessors named after it.
     */
    public String listPromotions;

    /**
     * Kept as a string like every other entry; the class neither loads nor checks the image.
     */
    public String backgroundImage;

    /**
     * Getters return the stored value as is, or null when it was never set.
     */
    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getMenuServicesshopping() {
        return menuServicesshopping;
    }

    public void setMenuServicesshopping(String menuServicesshopping) {
        this.menuServicesshopping = menuServicesshopping;
    }

    public String getMenuBook() {
        return menuBook;
    }

    public void setMenuBook(String menuBook) {
        this.menuBook = menuBook;
    }

    public String getMenuAccess() {
        return menuAccess;
    }

    public void setMenuAccess(String menuAccess) {
        this.menuAccess = menuAccess;
    }

    public String getMenuDetail() {
        return menuDetail;
    }

    public void setMenuDetail(String menuDetail) {
        this.menuDetail = menuDetail;
    }

    public String getAirportMap() {
        return airportMap;
    }

    public void setAirportMap(String airportMap) {
        this.airportMap = airportMap;
    }

    public String getAirportGmap() {
        return airportGmap;
    }

    public void setAirportGmap(String airportGmap) {
        this.airportGmap = airportGmap;
    }

    public String getListShops() {
        return listShops;
    }

    public void setListShops(String listShops) {
        this.listShops = listShops;
    }

    public String getListService() {
        return listService;
    }

    public void setListService(String listService) {
        this.listService = listService;
    }

    public String getListOffers() {
        return listOffers;
    }

    public void setListOffers(String listOffers) {
        this.listOffers = listOffers;
    }

    public String getListFood() {
        return listFood;
    }

    public void setListFood(String listFood) {
        this.listFood = listFood;
    }

    public String getDetailShops() {
        return detailShops;
    }

    public void setDetailShops(String detailShops) {
        this.detailShops = detailShops;
    }

    public String getDetailService() {
        return detailService;
    }

    public void setDetailService(String detailService) {
        this.detailService = detailService;
    }

    public String getDetailFood() {
        return detailFood;
    }

    public void setDetailFood(String detailFood) {
        this.detailFood = detailFood;
    }

    public String getTermsConditions() {
        return termsConditions;
    }

    public void setTermsConditions(String termsConditions) {
        this.termsConditions = termsConditions;
    }

    public String getPrivacyPolicies() {
        return privacyPolicies;
    }

    public void setPrivacyPolicies(String privacyPolicies) {
        this.privacyPolicies = privacyPolicies;
    }

    public String getServiceCategories() {
        return serviceCategories;
    }

    public void setServiceCategories(String serviceCategories) {
        this.serviceCategories = serviceCategories;
    }

    /**
     * Writes listPromotions; there is no setListPromotions.
     */
    public void setPromotions(String listPromotions) {
        this.listPromotions = listPromotions;
    }

    public String getPromotions() {
        return listPromotions;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
