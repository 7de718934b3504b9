/*
 * Binds Menu items to text-only rows and handles taps with a raw touch listener instead of list
 * item clicks. Pressing tints the caption, and releasing restores it and dispatches on the item's
 * type. A "web" item opens DetailActivity with the Menu and its position, an "image" item opens
 * DetailActivity with the Menu only, and any other type goes to the owning ListViewFragment's
 * showDetails. Every item reports itself as disabled, and observer registration does nothing.
 */
package com.obravia.ana.stacklist;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.DetailActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;

import java.util.ArrayList;

public class DetailListStackAdapter implements ListAdapter {
	private Activity activity;
	private ArrayList<Menu> menuList;
	private ListViewFragment listViewFragment;
	private Typeface tfFoundrySterling;

	public DetailListStackAdapter(Activity activity, ListViewFragment listViewFragment, ArrayList<Menu> menuList) {
		this.activity = activity;
		this.menuList = menuList;
		this.listViewFragment = listViewFragment;
		// With a null activity no font is loaded, and the typeface field stays null.
		if (this.activity != null) {
			tfFoundrySterling = Typeface.createFromAsset(activity.getAssets(),"fonts/foundrysterling.ttf");
		}
	}

	public int getCount() {
		return menuList.size();
	}

	public Object getItem(int position) {
		return menuList.get(position);
	}

	/**
	 * Every item shares id 0, in line with hasStableIds returning false.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row view is reused, but its children are looked up again on every call.
			convertView = activity.getLayoutInflater().inflate(R.layout.detail_list_item, parent, false);
		}

		final RelativeLayout llWrapper = (RelativeLayout) convertView.findViewById(R.id.llWrapper);
		final TextView txtItem = (TextView) convertView.findViewById(R.id.txtItem);
		
		// The name is upper-cased for display, so getName must not return null here.
		txtItem.setText(menuList.get(pos).getName().toUpperCase());
		txtItem.setTypeface(tfFoundrySterling);
		// Reset on each bind so a recycled row never keeps the pressed color.
		txtItem.setTextColor(activity.getResources().getColor(R.color.detail_item_notselected));
		
		// Setting the listener replaces the one from the row's previous item. Returning true
		// consumes every event, so the row's own click handling never fires.
		llWrapper.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	switch (event.getAction()){
	        	case MotionEvent.ACTION_DOWN:
	        		txtItem.setTextColor(activity.getResources().getColor(R.color.detail_item_selected));
	                break;
	            case MotionEvent.ACTION_UP:
	            	txtItem.setTextColor(activity.getResources().getColor(R.color.detail_item_notselected));
	            	// The item type is compared against string resources, so getType must be
	            	// non-null.
	            	if(menuList.get(pos).getType().equals(activity.getResources().getString(R.string.web))) {
	            		Bundle extras = new Bundle();
	                	extras.putParcelable("menu", (Parcelable) menuList.get(pos));
	                	// Only the web branch passes the position on, as "selectedItem".
	                	extras.putInt("selectedItem", pos);
	        			Intent detailIntent = new Intent(activity.getBaseContext(), DetailActivity.class);
	        			detailIntent.putExtras(extras);
	        			activity.startActivityForResult(detailIntent, 0);
	        		} else if(menuList.get(pos).getType().equals(activity.getResources().getString(R.string.image))) {
	        			Bundle extras = new Bundle();
	                	extras.putParcelable("menu", (Parcelable) menuList.get(pos));
	        			Intent detailIntent = new Intent(activity.getBaseContext(), DetailActivity.class);
	        			detailIntent.putExtras(extras);
	        			activity.startActivityForResult(detailIntent, 0);
	        		} else {
	        			listViewFragment.showDetails(pos, menuList.get(pos));
	        		}
	                break;
	            // A cancelled gesture, such as when the list takes over to scroll, restores the
	            // color without navigating.
	            case MotionEvent.ACTION_CANCEL:
	            	txtItem.setTextColor(activity.getResources().getColor(R.color.detail_item_notselected));
	                break;
	        	}
	    		return true;
	        }
	    });
		
		return convertView;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Reports non-empty even when menuList has no items.
	 */
	public boolean isEmpty() {
		return false;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Disabled items keep the list from treating rows as clickable; taps reach the touch listener
	 * instead.
	 */
	public boolean isEnabled(int position) {
		return false;
	}
}
