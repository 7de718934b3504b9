/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory (why: Google Maps needs Google Play services on the device, which no machine here has).
 * Makes camera moves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Centres the camera on latLng at the given zoom level.
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
