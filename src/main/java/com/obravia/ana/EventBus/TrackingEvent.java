package com.obravia.ana.EventBus;

/**
 * Event posted when a flight starts or stops being tracked
 */
public class TrackingEvent {

    private boolean tracking;

    public TrackingEvent(boolean tracking) {
        this.tracking = tracking;
    }

    public boolean istracking() {
        return tracking;
    }
}
