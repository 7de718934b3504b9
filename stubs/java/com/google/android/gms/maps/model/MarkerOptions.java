/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (why: Google Maps needs Google Play services on the device, which no machine here has).
 * What a marker to add looks like: its position.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
