/*
 * Plain holder of twenty public string fields covering device, customer, car, booking dates,
 * product and upgrade. It has no @SerializedName annotations, so Gson with default settings would
 * use these Java field names as the JSON keys.
 */
package com.obravia.ana.modeljson;

public class PersonalizationInsertParking {

    public String uID;

    public String oS;

    public String oSVersion;

    public String deviceModel;

    public String deviceBrand;

    public String userName;

    public String email;

    public String address;

    public String phone;

    public String country;

    public String postalCode;

    public String city;

    public String nif;

    public String carModel;

    public String carBrand;

    public String carLicensePlate;

    public String dateStart;

    public String dateEnd;

    public String product;

    public String upgrade;
}
