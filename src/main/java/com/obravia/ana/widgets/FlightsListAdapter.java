/*
 * Shows a list of Flight objects, one row per flight: scheduled time, origin or destination, code,
 * airline and a status remark. Every getView call inflates a new row, choosing the layout by
 * tablet versus phone and by orientation. Tapping a row shows the activity's loading state and
 * starts FlightDetailActivity with the flight and its direction. The view fields are overwritten
 * on each call and only point at the row bound most recently.
 */
package com.obravia.ana.widgets;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.FlightDetailActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import greendroid.image.ChainImageProcessor;
import greendroid.image.MaskImageProcessor;

import java.util.ArrayList;
import java.util.Locale;

public class FlightsListAdapter extends BaseAdapter {
	private ANAActivity activity;
	private ArrayList<Flight> flights;
	private Typeface tfFoundrySterlingDemi;
	/**
	 * Each getView call reassigns these view fields, so after any call they refer to the last row
	 * built and to no other row.
	 */
	private RelativeLayout rlFlightItem_Wrapper;
	private LinearLayout llFlightItem_Wrapper;
	private TextView txtDate;
	private TextView txtAirport;
	private TextView txtCode;
	private TextView txtCompany;
	private TextView txtStatus;
	private TextView txtStatusHour;
	private ImageView imageViewAirlineLogo;
	/**
	 * Passed to the detail screen with each tapped flight.
	 */
	private boolean isArriving;
	

	public FlightsListAdapter(ANAActivity activity, ArrayList<Flight> flights, boolean isArriving) {
		this.activity = activity;
		this.tfFoundrySterlingDemi = Typeface.createFromAsset(
				activity.getActivity().getAssets(), "fonts/foundrysterlingdemi.ttf");
		this.flights = flights;
		this.isArriving = isArriving; 
	}

	@Override
	public int getCount() {
		return flights.size();
	}

	@Override
	public Flight getItem(int pos) {
		return flights.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Final so each row's click listener captures its own flight, not a later row's.
		final Flight flight = flights.get(pos);
		ANAApplication anaapp = (ANAApplication) activity.getActivity().getApplication();
		
		// The recycled convertView is not reused; a new layout is inflated on every call. Tablets
		// pick a portrait or landscape layout, while phones use one layout.
		if (anaapp.isTablet()) {
			if (activity.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				convertView = activity.getActivity().getLayoutInflater().inflate(R.layout.flightslist_item_tablet_port, parent, false);
			}else {
				convertView = activity.getActivity().getLayoutInflater().inflate(R.layout.flightslist_item_tablet, parent, false);
			}
			
			// On tablets the clickable wrapper is a LinearLayout; on phones it is a
			// RelativeLayout, hence the two fields.
			llFlightItem_Wrapper = (LinearLayout) convertView.findViewById(R.id.llFlightItem_Wrapper);			
			llFlightItem_Wrapper.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Transition type, the flight as a parcel and the direction flag are the
					// extras the detail screen is started with.
					bundle.putInt("transition",	Constants.TRANSICTION_ALPHA);
					bundle.putParcelable("flight", flight);
					bundle.putBoolean("isArriving", isArriving);
					Intent intent = new Intent(activity.getActivity().getBaseContext(), FlightDetailActivity.class);
					intent.putExtras(bundle);
					
					// The loading state is shown before the detail activity is started.
					activity.showLoading();
					activity.getActivity().startActivityForResult(intent, 0);
				}
			});
		} else {
			// The phone branch builds the same extras and click behavior as the tablet branch, but
			// on the phone layout.
			convertView = activity.getActivity().getLayoutInflater().inflate(R.layout.flightslist_item, parent, false);

			rlFlightItem_Wrapper = (RelativeLayout) convertView.findViewById(R.id.rlFlightItem_Wrapper);
			rlFlightItem_Wrapper.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("transition",Constants.TRANSICTION_ALPHA);
					bundle.putParcelable("flight", flight);
					bundle.putBoolean("isArriving", isArriving);
					Intent intent = new Intent(activity.getActivity().getBaseContext(), FlightDetailActivity.class);
					intent.putExtras(bundle);
					
					activity.showLoading();
					activity.getActivity().startActivityForResult(intent, 0);
				}
			});
		}

		txtDate = (TextView) convertView.findViewById(R.id.txtFlightslist_date);
		txtAirport = (TextView) convertView.findViewById(R.id.txtFlightslist_airport);
		txtStatus = (TextView) convertView.findViewById(R.id.txtFlightslist_status);
		txtStatusHour = (TextView) convertView.findViewById(R.id.txtFlightslist_status_hour);
		txtCode = (TextView) convertView.findViewById(R.id.txtFlightslist_code);
		txtCompany = (TextView) convertView.findViewById(R.id.txtFlightslist_company);
		imageViewAirlineLogo = (ImageView) convertView.findViewById(R.id.imageViewAirlineLogo);
		

		// The typefaces are fetched through Utils on every call, using the activity's base
		// context.
		txtDate.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));
		txtAirport.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));
		txtCode.setTypeface(Utils.getFontVinciSans(activity.getActivity().getBaseContext()));
		txtCompany.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));
		txtStatus.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));
		txtStatusHour.setTypeface(Utils.getFontVinciSansMedium(activity.getActivity().getBaseContext()));

		// The subpixel flag is ORed in so the existing paint flags of each view are kept.
		txtDate.setPaintFlags(txtDate.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		txtAirport.setPaintFlags(txtAirport.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		txtCode.setPaintFlags(txtCode.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		txtCompany.setPaintFlags(txtCompany.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);
		txtStatus.setPaintFlags(txtStatus.getPaintFlags()| Paint.SUBPIXEL_TEXT_FLAG);

		ChainImageProcessor imageProcessor = new ChainImageProcessor(
				new MaskImageProcessor(0));

		// The logo is loaded through the shared ImageLoader instance only for a non-empty URL.
		// Otherwise the freshly inflated image view keeps its layout default.
		if (flight.getLogoTeaser() !=null && !flight.getLogoTeaser().isEmpty())
			ImageLoader.getInstance().displayImage(flight.getLogoTeaser(), imageViewAirlineLogo);
		
		
		// The local scheduled time is formatted as hours and minutes, for example 14:05.
		txtDate.setText(flight.getScheduleDatetimeLocal().toString("HH:mm"));
		txtAirport.setText(flight.getOriginDestination());
		txtCode.setText(flight.getCode());
		txtCompany.setText(flight.getAirlineCompany().getName().toUpperCase());

		// The remark for the device language is split on colons. For example, "Delayed:14:35"
		// gives ["Delayed", "14", "35"], so status shows "Delayed: " and the hour view shows "14"
		// plus ":35", giving "14:35".
		String statusText[] =null;
		if (flight.getRemarksByLang(Locale.getDefault().getLanguage(), activity.getActivity()) != null){
			statusText = flight.getRemarksByLang(Locale.getDefault().getLanguage(), activity.getActivity()).split(":");
			txtStatus.setText(statusText[0]);
		} 
		
		// With a single part, only the status text is set, and the hour view keeps its layout
		// visibility.
		if (statusText != null && statusText.length>1) {
			txtStatusHour.setVisibility(View.VISIBLE);
			txtStatus.append(": ");
			txtStatusHour.setText(statusText[1]);
			if (statusText.length>2)
				txtStatusHour.append(":" + statusText[2]);
		} 
		
		// Remark codes 3 and 4 use flight_color_g, 5 uses flight_color_y and 6 uses
		// flight_color_r. Any other code keeps the layout's text color.
		if (flight.getRemarksCode().equals("3")
				|| getItem(pos).getRemarksCode().equals("4")) 
			txtStatus.setTextColor(activity.getActivity().getResources().getColor(R.color.flight_color_g));
		 else if (flight.getRemarksCode().equals("5")) 
			txtStatus.setTextColor(activity.getActivity().getResources().getColor(R.color.flight_color_y));
		else if (flight.getRemarksCode().equals("6")) 
			txtStatus.setTextColor(activity.getActivity().getResources().getColor(R.color.flight_color_r));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return false;
	}

	@Override
	public int getItemViewType(int index) {
		return 0;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {
	}
}
