/*
 * Binds Menu items to news rows showing a title and a date in the book font. Touching a row
 * highlights its background, and releasing clears it. A "web" item then hands its file string as a
 * URI to any app that can view it, while other items go to the owning NewsListViewFragment's
 * showDetails. Rows are recycled, so every visual property is reset on each bind.
 */
package com.obravia.ana.stacklist;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

public class DetailNewsListStackAdapter implements ListAdapter {
	private Activity activity;
	private ArrayList<Menu> menuList;
	private NewsListViewFragment newsListViewFragment;
	private Typeface tfFoundrySterlingbook;

	public DetailNewsListStackAdapter(Activity activity, NewsListViewFragment newsListViewFragment, ArrayList<Menu> menuList) {
		this.activity = activity;
		this.menuList = menuList;
		this.newsListViewFragment = newsListViewFragment;
		// There is no null check, so the activity must be non-null.
		tfFoundrySterlingbook = Typeface.createFromAsset(activity.getAssets(),"fonts/foundrysterlingbook.ttf");
	}

	public int getCount() {
		return menuList.size();
	}

	public Object getItem(int position) {
		return menuList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.detail_news_item, parent, false);
		}
		
        final RelativeLayout llWrapper = (RelativeLayout) convertView.findViewById(R.id.llWrapper);
		final TextView txtItemTitle = (TextView) convertView.findViewById(R.id.txtItem_title);
		final TextView txtItemDate = (TextView) convertView.findViewById(R.id.txtItem_date);
		final AsyncImageView imgItem = (AsyncImageView) convertView.findViewById(R.id.imgItem);
		
		// An 8-digit hex color has alpha first, so an alpha of 00 makes the background fully
		// transparent. This clears any highlight left on a recycled row.
		llWrapper.setBackgroundColor(Color.parseColor("#00000000"));
		// The left padding is 7 and the other three sides are 4, each passed through
		// Utils.getDips.
		llWrapper.setPadding(Utils.getDips(7, activity), Utils.getDips(4, activity), Utils.getDips(4, activity), Utils.getDips(4, activity));
		
		txtItemTitle.setText(menuList.get(pos).getName());
		txtItemTitle.setTypeface(tfFoundrySterlingbook);
		txtItemDate.setText(menuList.get(pos).getDate());
		txtItemDate.setTypeface(tfFoundrySterlingbook);
		
		// OR-ing keeps the existing paint flags and only adds subpixel text; repeating it on
		// recycled rows changes nothing further.
		txtItemTitle.setPaintFlags(txtItemTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		txtItemDate.setPaintFlags(txtItemDate.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		
		llWrapper.setOnTouchListener(new View.OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {
	        	switch (event.getAction()){
	        	case MotionEvent.ACTION_DOWN:
	        		// The pressed highlight stays until the gesture ends or is cancelled.
	        		llWrapper.setBackgroundColor(activity.getResources().getColor(R.color.detail_smallitem_selected));
	                break;
	            case MotionEvent.ACTION_UP:
	            	llWrapper.setBackgroundColor(Color.parseColor("#00000000"));
	            	if(menuList.get(pos).getType().equals(activity.getResources().getString(R.string.web))) {
	            		// The item's file field is used as the link. If no installed app handles
	            		// ACTION_VIEW for that URI, startActivity throws
	            		// ActivityNotFoundException.
	            		Uri uri = Uri.parse(menuList.get(pos).getFile());
	                	Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
	                	activity.startActivity(intent);
	            	} else {
	            		newsListViewFragment.showDetails(pos, menuList.get(pos));
	            	}
	                break;
	            // A cancelled gesture clears the highlight without opening anything.
	            case MotionEvent.ACTION_CANCEL:
	            	llWrapper.setBackgroundColor(Color.parseColor("#00000000"));
	                break;
	        	}
	    		// Consuming every event keeps the row from reaching ordinary click handling.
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
	 * Rows are disabled, so taps are handled only by the touch listener.
	 */
	public boolean isEnabled(int position) {
		return false;
	}
}
