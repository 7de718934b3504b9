package com.obravia.ana.modeljson;

public class PersonalizationFlightTrack {

    public String uID;

    public String oS;

    public String oSVersion;

    public String deviceModel;

    public String deviceBrand;

    public String flightNumber;

    public String airportFrom;

    public String airportTo;

    public String dateFlight;

    public String departure;

    public String companyIATA;
}
