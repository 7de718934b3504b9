package com.obravia.ana.modeljson;

public class PersonalizationCheckIn {

    public String uID;

    public String oS;

    public String oSVersion;

    public String deviceModel;

    public String deviceBrand;

    public String email;

    public String dateFlight;

    public String flightNumber;

    public String airportFrom;

    public String airportTo;

    public String companyICAO;

    public String companyIATA;
}
