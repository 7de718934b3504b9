/*
 * Lists airports as rows showing each airport's name and marks the one stored as selectedAirport
 * on the application object. getView inflates or reuses a row, splits a two-word name over two
 * text views, and applies a typeface, pixel text size and colors. It shows a plane icon tinted
 * with the selected airport's color only on the matching row. Tapping a row replaces the
 * application-wide selection and asks the owning ANAActivity to redraw with it.
 */
package com.obravia.ana.widgets;

import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class SubAirportsAdapter implements ListAdapter {

	private ArrayList<Airport>	airports;
	private ANAActivity			activity;
	/**
	 * Loaded once from assets in the constructor and reused for every row, so the font file is not
	 * read on each getView.
	 */
	private Typeface			tfFoundrySterling;

	public SubAirportsAdapter(ANAActivity activity, ArrayList<Airport> list) {
		this.activity = activity;
		airports = list;
		tfFoundrySterling = Typeface.createFromAsset(this.activity.getActivity().getAssets(),"fonts/foundrysterling.ttf");
	}
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getCount() {
		return airports.size();
	}

	@Override
	public Object getItem(int i) {
		return airports.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup vg) {

		// Inflates subairportslist_item only when no recycled row is given; the binding below runs
		// in both cases, so each field it touches is reset for the new position.
		if (v == null) { 
			LayoutInflater inflater = this.activity.getActivity().getLayoutInflater();
			v = inflater.inflate(R.layout.subairportslist_item, vg, false);
		} 
			RelativeLayout rlAirportsList = (RelativeLayout)v.findViewById(R.id.rlAirportsList);
			final TextView txtAirportsList_city = (TextView)v.findViewById(R.id.txtAirportsList_city);
			final TextView txtAirportsList_city2  = (TextView)v.findViewById(R.id.txtAirportsList_city2);
			ImageView imgIcon_plain  =(ImageView) v.findViewById(R.id.imgIcon_plain);
			
			txtAirportsList_city.setTypeface(tfFoundrySterling);
			txtAirportsList_city2.setTypeface(tfFoundrySterling);
			
			
			// Only a name that splits on single spaces into exactly two parts uses both lines:
			// "New York" shows "New" and "York", while a one-word or three-word name stays whole
			// on the first line and the second line is hidden.
			if(airports.get(pos).getName(this.activity.getActivity()).split(" ").length == 2)
			{
				txtAirportsList_city.setText(airports.get(pos).getName(this.activity.getActivity()).split(" ")[0]);
				txtAirportsList_city2.setText(airports.get(pos).getName(this.activity.getActivity()).split(" ")[1]);
				txtAirportsList_city2.setVisibility(View.VISIBLE);
			} else {
				txtAirportsList_city.setText(airports.get(pos).getName(this.activity.getActivity()));
				txtAirportsList_city2.setVisibility(View.GONE);
			}
			
			txtAirportsList_city.setTypeface(tfFoundrySterling);
			txtAirportsList_city2.setTypeface(tfFoundrySterling);
			// getDimension returns pixels already scaled for the screen, so the size is set in
			// COMPLEX_UNIT_PX to avoid scaling it a second time.
			txtAirportsList_city.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getActivity().getResources().getDimension(R.dimen.tablet_subairportlist_item_size));
			txtAirportsList_city2.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getActivity().getResources().getDimension(R.dimen.tablet_subairportlist_item_size));
			// ORing keeps the paint flags already set and adds subpixel text positioning.
			txtAirportsList_city.setPaintFlags(txtAirportsList_city.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			txtAirportsList_city2.setPaintFlags(txtAirportsList_city2.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
			txtAirportsList_city.setIncludeFontPadding(false);
			
			// Rows match the selection by identifier, not object identity, so a different Airport
			// instance with the same identifier is still marked. Both branches set the icon
			// visibility and both colors, so a recycled row never keeps the previous row's
			// marking.
			if(((ANAApplication) this.activity.getActivity().getApplication()).selectedAirport.getIdentifier().equals(airports.get(pos).getIdentifier())){
				// The plane icon is a mask drawable colored with the selected airport's color by
				// Utils.getMaskedBitmap.
				imgIcon_plain.setImageBitmap(Utils.getMaskedBitmap(this.activity.getActivity(), ((ANAApplication)this.activity.getActivity().getApplication()).selectedAirport.getColor(), R.drawable.ic_airports_plain));
				txtAirportsList_city.setTextColor(this.activity.getActivity().getResources().getColor(R.color.airportslist_selected));
				txtAirportsList_city2.setTextColor(this.activity.getActivity().getResources().getColor(R.color.airportslist_selected));
				imgIcon_plain.setVisibility(View.VISIBLE);
			}else{
				imgIcon_plain.setVisibility(View.GONE);
				txtAirportsList_city.setTextColor(activity.getActivity().getResources().getColor(R.color.airportslist_notselected));
				txtAirportsList_city2.setTextColor(activity.getActivity().getResources().getColor(R.color.airportslist_notselected));
			}
			
			rlAirportsList.setOnClickListener(new View.OnClickListener() {
				
				
					       @Override
					       public void onClick(View paramAnonymousView)
					       {
					    	   ((ANAApplication) activity.getActivity().getApplication()).selectedAirport = airports.get(pos);
							    // The selection is stored on the application object before redraw
							    // is called, so redraw and any later getView see the new airport;
							    // pos is final, so each row's listener keeps its own position.
							    activity.redraw(((ANAApplication) activity.getActivity().getApplication()).selectedAirport );
					       }
				    });
		
		
		return v;
	}

	@Override
	public int getItemViewType(int i) {
		return 0;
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

	/**
	 * Rows report disabled to the list view; selection happens only through the click listener set
	 * on rlAirportsList.
	 */
	@Override
	public boolean isEnabled(int i) {
		return false;
	}

}
