/*
 * Broadcast receiver that fans an integer action code out to screens exposing a static instance.
 * It reads the "action" extra and calls updateUI with it on each non-null instance among five
 * activities and five layouts, in a fixed order.
 */
package com.obravia.ana.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obravia.ana.AccessActivity;
import com.obravia.ana.AccessLocationActivity;
import com.obravia.ana.AccessMapActivity;
import com.obravia.ana.ServicesInterActivity;
import com.obravia.ana.StoresActivity;
import com.obravia.ana.layout.LayoutAccess;
import com.obravia.ana.layout.LayoutExplore;
import com.obravia.ana.layout.LayoutFlights;
import com.obravia.ana.layout.LayoutHome;
import com.obravia.ana.layout.LayoutInfo;

public class TrackFlightReceiver extends BroadcastReceiver {

	public TrackFlightReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra becomes 0, which LayoutAccess treats as showing the tracked-flight
		// button.
		int action = intent.getIntExtra("action", 0);
		// A screen whose getInstance returns null is skipped. Only screens holding an instance are
		// updated.
		if (AccessActivity.getInstance() != null)
			AccessActivity.getInstance().updateUI(action);
		if (AccessLocationActivity.getInstance() != null)
			AccessLocationActivity.getInstance().updateUI(action);
		if (AccessMapActivity.getInstance() != null)
			AccessMapActivity.getInstance().updateUI(action);
		if (StoresActivity.getInstance() != null)
			StoresActivity.getInstance().updateUI(action);
		if (ServicesInterActivity.getInstance() != null)
			ServicesInterActivity.getInstance().updateUI(action);
		if (LayoutExplore.getInstance() != null)
			LayoutExplore.getInstance().updateUI(action);
		if (LayoutInfo.getInstance() != null)
			LayoutInfo.getInstance().updateUI(action);
		if (LayoutAccess.getInstance() != null)
			LayoutAccess.getInstance().updateUI(action);
		if (LayoutHome.getInstance() != null)
			LayoutHome.getInstance().updateUI(action);
		if (LayoutFlights.getInstance() != null)
			LayoutFlights.getInstance().updateUI(action);
	}
}
