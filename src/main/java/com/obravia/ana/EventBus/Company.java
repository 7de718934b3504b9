package com.obravia.ana.EventBus;

/**
 * Event posted when a check-in company logo is chosen (check-in URL and IATA code)
 */
public class Company {

    private String uRL;
    private String uRiATACodeL;

    public Company(String uRL, String uRiATACodeL) {
        this.uRL = uRL;
        this.uRiATACodeL = uRiATACodeL;
    }

    public String getuRL() {
        return uRL;
    }

    public String getuRiATACodeL() {
        return uRiATACodeL;
    }
}
