package com.obravia.ana.EventBus;

/**
 * Event posted when a parking upgrade is chosen in the upgrades list
 */
public class ParkingUpgradeEvent {

    private String id;
    private String name;
    private String price;

    public ParkingUpgradeEvent(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
