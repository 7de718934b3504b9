/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.PolylineOptions (why: Google Maps needs Google Play services on the device, which no machine here has).
 * What a polyline to add looks like: its points, width (pixels), colour and whether it follows the earth's curve.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();
	private float width = 10;
	private int color = 0xFF000000;
	private boolean geodesic;

	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		this.geodesic = geodesic;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public boolean isGeodesic() {
		return geodesic;
	}
}
