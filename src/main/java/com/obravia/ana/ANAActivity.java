/*
 * Contract through which shared code reaches a screen's Activity and pager, redraws it for an
 * airport, toggles loading and updates notifier flights.
 */
package com.obravia.ana;

import android.app.Activity;

import com.obravia.ana.objects.Airport;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.widgets.PagedView;

public interface ANAActivity {
	public Activity getActivity();
	
	public void redraw(Airport newAirport);
	
	public void updateNotifierFlight(Flight flight, Boolean isInsert);	
	
	public void showLoading();
	
	public void hideLoading();
	
	public PagedView getPagedView();
}
