/*
 * Lists the airports held on ANAApplication, reading the count, the items and the selected airport
 * from the application object on every call, so rows follow that shared state without keeping a
 * copy. Each row shows the airport's root name in the Foundry Sterling font. The selected
 * airport's row uses the selected colour and shows a plane icon masked with that airport's colour.
 * Tapping the azores or madeira row scrolls LayoutAirportsScroller to that airport's sub-airports,
 * and any other row asks the ANAActivity to redraw for that airport.
 */
package com.obravia.ana.widgets;

import android.database.DataSetObserver;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.layout.LayoutAirportsScroller;
import com.obravia.ana.utils.Utils;

public class AirportsListAdapter implements ListAdapter {


	private ANAActivity activity;
	private LayoutAirportsScroller layoutAirport;
	private Typeface tfFoundrySterling;

	public AirportsListAdapter(ANAActivity activity, LayoutAirportsScroller layoutAirport) {
		this.activity = activity;
		this.layoutAirport = layoutAirport;
		
		// The typeface is loaded from assets once per adapter, so getView can reuse it for every
		// row instead of reading the font file again.
		tfFoundrySterling = Typeface.createFromAsset(activity.getActivity()
				.getAssets(), "fonts/foundrysterling.ttf");
	}

	public int getCount() {
		return ((ANAApplication) activity.getActivity().getApplication()).airports
				.size();
	}

	public Object getItem(int arg0) {
		return ((ANAApplication) activity.getActivity().getApplication()).airports
				.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public int getItemViewType(int arg0) {
		return 0;
	}

	/**
	 * Every field of the row is rebound on each call, whether the view is new or recycled, so a
	 * reused row never keeps the previous airport's text, colour, icon or click action.
	 */
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View vi;
		RelativeLayout rl;
		ImageView plain;
		TextView city;

		vi = convertView;

		if (convertView == null) {
			vi = activity.getActivity().getLayoutInflater()
					.inflate(R.layout.airportslist_item, parent, false);
		}
		

		rl = (RelativeLayout) vi.findViewById(R.id.rlAirportsList);
		city = (TextView) vi.findViewById(R.id.txtAirportsList_city);
		plain = (ImageView) vi.findViewById(R.id.imgIcon_plain);
		city.setText(((ANAApplication) activity.getActivity().getApplication()).airports
				.get(pos).getRootName(activity.getActivity()));
		city.setTypeface(tfFoundrySterling);
		// OR-ing in the flag keeps the paint flags the TextView already has.
		city.setPaintFlags(city.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		city.setIncludeFontPadding(false);

		// The comparison uses ==, so a row counts as selected only when it holds the same object
		// as selectedAirport; an equal but separate instance does not match.
		if (((ANAApplication) activity.getActivity().getApplication()).selectedAirport == ((ANAApplication) activity.getActivity()
		.getApplication()).airports.get(pos)) {

			plain.setImageBitmap(Utils.getMaskedBitmap(activity.getActivity(),
					((ANAApplication) activity.getActivity().getApplication()).selectedAirport.getColor(),
					R.drawable.ic_airports_plain));
			city.setTextColor(activity.getActivity().getResources().getColor(R.color.airportslist_selected));
			plain.setVisibility(View.VISIBLE);
		} else {
			plain.setVisibility(View.GONE);
			city.setTextColor(activity.getActivity().getResources().getColor(R.color.airportslist_notselected));
		}

		// The identifier match is exact and case-sensitive. Because a listener is set on every
		// branch, each bind replaces the listener left by an earlier use of the row.
		if (((ANAApplication) activity.getActivity().getApplication()).airports.get(pos)
				.getRootIdentifier().equals("azores")) {
			rl.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// The airport is looked up from the list when the row is tapped, not when it
					// is bound, so the tap uses whatever the list holds at position pos at that
					// moment.
					layoutAirport.smoothScrollToSubAirports(((ANAApplication) activity.getActivity().getApplication()).airports.get(pos));

				}
			});
		} else if (((ANAApplication) activity.getActivity().getApplication()).airports.get(pos)
				.getRootIdentifier().equals("madeira")) {
			rl.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					layoutAirport.smoothScrollToSubAirports(((ANAApplication) activity.getActivity().getApplication()).airports.get(pos));
					
				}
			});
		}  else {
			rl.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					activity.redraw(((ANAApplication) activity.getActivity().getApplication()).airports.get(pos));

				}
			});
		}

		return vi;

	}

	public int getViewTypeCount() {

		return 1;

	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return false;
	}

	public void registerDataSetObserver(DataSetObserver arg0) {
	}

	public void unregisterDataSetObserver(DataSetObserver arg0) {
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int arg0) {
		return false;
	}

}
