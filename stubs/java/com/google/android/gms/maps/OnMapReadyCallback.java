/*
 * Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (why: Google Maps needs Google Play services on the device, which no machine here has).
 * Told when a map is ready to use.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap googleMap);
}
