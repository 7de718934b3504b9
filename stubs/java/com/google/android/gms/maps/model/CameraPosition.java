/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition (why: Google Maps needs Google Play services on the device, which no machine here has).
 * Where the camera of a GoogleMap looks: its target and zoom level.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
