/*
 * Typed Open Graph action exposing a flight property as a FlightGraphObject.
 */
package com.obravia.ana.facebook;

import com.facebook.model.OpenGraphAction;

public interface TakeAction extends OpenGraphAction {
	 
    public FlightGraphObject getFlight();
    public void setFlight(FlightGraphObject flight);
 
}
