/*
 * Builds one list row per Menu, each showing the menu's name and a white silhouette of its icon,
 * and wires each row's tap to an action chosen from the icon name and the menu type. The "parking"
 * and "checkin" icons start ParkingActivity or CheckInActivity. Other menus either open
 * DetailActivity when their type equals the web string resource, or go to
 * MenuFragment.showDetails, which also updates the selected index. That index is the adapter's one
 * piece of mutable state. It is read in getView to light up the matching row, and it starts at 0,
 * so the first row is highlighted until setSelected is called.
 */
package com.obravia.ana.stacklist;

import android.content.Intent;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.CheckInActivity;
import com.obravia.ana.DetailActivity;
import com.obravia.ana.ParkingActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class MenuStackListAdapter implements ListAdapter {

	private ANAActivity activity;
	private ArrayList<Menu> menus;
	private MenuFragment menuFragment;

	private Typeface tfFoundrySterlingDemi;
	/**
	 * Position of the highlighted row; getView compares each row's position against it.
	 */
	private int selected;

	public MenuStackListAdapter(ANAActivity activity, MenuFragment menuFragment, ArrayList<Menu> menus) {
		this.activity = activity;
		this.menuFragment = menuFragment;
		this.menus = menus;

		// Loaded once here and shared by every row, rather than decoded from assets on each bind.
		tfFoundrySterlingDemi = Typeface.createFromAsset(activity.getActivity().getAssets(), "fonts/foundrysterlingdemi.ttf");
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int pos) {
		return menus.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; hasStableIds returns false, so the list does not rely on these
		// ids.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A recycled view keeps whatever listener it had; each path below sets a new one on
		// rlTerminalsList, so a reused row never triggers the previous item's action.
		View view = convertView;
		if (view == null) {
			LayoutInflater mInflater = activity.getActivity().getLayoutInflater();
			view = mInflater.inflate(R.layout.exploreliststack_item_tablet, parent, false);
		}

		final Menu menu = (Menu) getItem(pos);
		final RelativeLayout rlTerminalsList = (RelativeLayout) view.findViewById(R.id.rlTerminalsList);
		final TextView txtExplorelist_name = (TextView) view.findViewById(R.id.txtExplorelist_name);
		final ImageView imgExplorelist_icon = (ImageView) view.findViewById(R.id.imgExplorelist_icon);

		txtExplorelist_name.setText(menu.getName());
		txtExplorelist_name.setTypeface(tfFoundrySterlingDemi);

		Bitmap derivedBitmap;
		int drawableResourceId;
		Resources resources = activity.getActivity().getResources();

		// Resource names come from the icon string: "parking" looks up ic_parking_deprecated, and
		// "checkin" looks up ic_checkin_round.
		if (menu.getIcon().equals("parking")) {
			drawableResourceId = resources.getIdentifier("ic_" + menu.getIcon().toLowerCase() + "_deprecated", "drawable", "com.obravia.ana");
			rlTerminalsList.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {  
			        Intent intent = new Intent(activity.getActivity().getBaseContext(), ParkingActivity.class);  
			        activity.getActivity().startActivityForResult(intent, 0);
			        
				}
			});
		} else {
			if (menu.getIcon().equals("checkin")){
				drawableResourceId = resources.getIdentifier("ic_" + menu.getIcon().toLowerCase() + "_round", "drawable", "com.obravia.ana");
				rlTerminalsList.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {  
				        Intent intent = new Intent(activity.getActivity().getBaseContext(), CheckInActivity.class);  
				        activity.getActivity().startActivityForResult(intent, 0);
				        
					}
				});
			} else {
				String drawableName = "";
				// Drops any extension, so "Flights.PNG" becomes ic_flights. A dot at index 0 is
				// not greater than 0, so ".png" keeps its dot and becomes ic_.png.
				if (menu.getIcon().lastIndexOf(".") > 0)
					drawableName += "ic_" + menu.getIcon().substring(0,menu.getIcon().lastIndexOf(".")).toLowerCase();
				else
					drawableName += "ic_" + menu.getIcon().toLowerCase();
				
				// getIdentifier returns 0 when no drawable has that name, and the check below then
				// leaves the icon view unchanged.
				drawableResourceId = resources.getIdentifier(drawableName, "drawable", "com.obravia.ana");
			}
		}
		
		if (drawableResourceId > 0) {
			BitmapFactory.Options resizeOptions = new BitmapFactory.Options();
			// Decodes at the drawable's stored pixel size, with no density scaling, so the mask
			// matches the source pixel for pixel.
			resizeOptions.inScaled = false;
			Bitmap originalBitmap = BitmapFactory.decodeResource(resources,drawableResourceId,resizeOptions);
		    derivedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),Bitmap.Config.ARGB_8888);
		    Canvas mCanvas = new Canvas(derivedBitmap);
		    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    
		    // Fill with white, then keep only the icon's alpha shape
			paint.setColor(Color.WHITE);
		    paint.setDither(true);
		    mCanvas.drawRect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), paint);
		    
		    // DST_IN multiplies each pixel of the white fill by the icon's alpha and ignores the
		    // icon's colours.
		    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		    mCanvas.drawBitmap(originalBitmap, 0, 0, paint);
		    paint.setXfermode(null);
			
	        imgExplorelist_icon.setImageBitmap(derivedBitmap);
		}
		
		RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams)imgExplorelist_icon.getLayoutParams();
		// 14dp is converted to pixels for this screen; the layout params are changed in place on
		// the recycled view.
		rll.setMargins(Utils.getDips(14, activity.getActivity()), 0, Utils.getDips(14, activity.getActivity()), 0);

		// The selected row is fully opaque with white text. Other rows use alpha 110 of 255, and
		// their text colour carries alpha 0x6e, which is also 110.
		if (getSelected() == pos) {
			txtExplorelist_name.setTextColor(Color.WHITE);
			imgExplorelist_icon.setAlpha(255);
		} else {
			imgExplorelist_icon.setAlpha(110);
			txtExplorelist_name.setTextColor(Color.parseColor("#6effffff"));
		}
		
		// Covers every icon not handled by the branches above, so each row ends up with exactly
		// one listener.
		if (!menu.getIcon().equals("parking") && !menu.getIcon().equals("checkin")) {
			rlTerminalsList.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (menu.getType().equals(activity.getActivity().getResources().getString(R.string.web))) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("menu", menu);
						// indexOf returns the first equal entry, so if two equal menus are in the
						// list, the index of the earlier one is sent.
						bundle.putInt("selectedItem", menus.indexOf(menu));
						
						Intent detailIntent = new Intent(activity.getActivity().getBaseContext(), DetailActivity.class);
	        			detailIntent.putExtras(bundle);
	        			
				        activity.getActivity().startActivityForResult(detailIntent, 0);
	        		} else {
	        			menuFragment.showDetails(pos, menu);
	        			// This only records the index; the highlight changes the next time the
	        			// list calls getView for the rows.
	        			setSelected(pos);
	        		}
				}
			});
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Matches getItemViewType returning 0, so any recycled view is this item layout.
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
