/*
 * Stand-in for Google Maps' com.google.android.gms.maps.MapFragment (why: Google Maps needs Google Play services on the device, which no machine here has).
 * A framework (android.app) Fragment, as the layouts declare it, whose view is a plain map-coloured area (no
 * tiles are drawn). It holds one GoogleMap, which keeps what the app puts on it.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(0xFFE5E3DF);
		return view;
	}

	/**
	 * Gives the map to the callback, later, on the main thread.
	 */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
