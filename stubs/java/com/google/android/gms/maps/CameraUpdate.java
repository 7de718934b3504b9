/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (why: Google Maps needs Google Play services on the device, which no machine here has).
 * A move of the camera, made by CameraUpdateFactory.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition getCameraPosition() {
		return new CameraPosition(target, zoom);
	}
}
