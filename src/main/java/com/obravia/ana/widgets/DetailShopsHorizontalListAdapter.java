/*
 * Shows each Shop's logo in an AsyncImageView, with padding that gives the first and last items
 * wider outer edges along a horizontal strip. getCount and getItem treat a null list as empty.
 * When a view is reused, the bitmap held by its image view is recycled and its references are
 * cleared before the new logo URL is set.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.obravia.ana.R;
import com.obravia.ana.objects.Shop;
import com.obravia.ana.utils.Utils;

import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

public class DetailShopsHorizontalListAdapter implements ListAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<Shop> list;
	
	public DetailShopsHorizontalListAdapter(Activity a, ArrayList<Shop> l, String icon){
		activity=a;
		list=l;
		mInflater = LayoutInflater.from(a);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero items.
		if(list==null) return 0;
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		if(list==null) return null;
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
    public View getView(final int pos, View view, ViewGroup parent) {
		
		if (view == null) {
		    view = mInflater.inflate(R.layout.detail_shops_item, parent, false);
		    AsyncImageView imgItem = (AsyncImageView) view.findViewById(R.id.imgItem1);
		    imgItem.setUrl(list.get(pos).getLogo());
		    
		} else{
			AsyncImageView imgItem = (AsyncImageView) view.findViewById(R.id.imgItem1);
			// After recycling, the bitmap, the drawable and the stored bitmap are all cleared, so
			// the view keeps no reference to the recycled bitmap while the new logo loads.
			if(imgItem.getmBitmap()!=null){
		    	if(!imgItem.getmBitmap().isRecycled()){
		    		imgItem.getmBitmap().recycle();
		    		imgItem.setImageBitmap(null);
					imgItem.setImageDrawable(null);
					imgItem.setmBitmap(null);
		    	}
		    }
			imgItem.setUrl(list.get(pos).getLogo());
		    
		}
		
		// Vertical padding is always 10dp. The first item gets 12dp left and 5dp right, the last
		// gets 5dp left and 10dp right, and middle items get 5dp on each side, so neighbours sit
		// 10dp apart. A single item takes the first branch.
		if(pos==0)
			((LinearLayout)view.findViewById(R.id.llwrapper)).setPadding(Utils.getDips(12, activity), Utils.getDips(10, activity), 
					Utils.getDips(5, activity), Utils.getDips(10, activity));
		else if(pos==list.size()-1)
			((LinearLayout)view.findViewById(R.id.llwrapper)).setPadding(Utils.getDips(5, activity), Utils.getDips(10, activity), 
					Utils.getDips(10, activity), Utils.getDips(10, activity));
		else
			((LinearLayout)view.findViewById(R.id.llwrapper)).setPadding(Utils.getDips(5, activity), Utils.getDips(10, activity), 
					Utils.getDips(5, activity), Utils.getDips(10, activity));
		
		return view;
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
	public boolean isEnabled(int pos) {
		return false;
	}
	
}
