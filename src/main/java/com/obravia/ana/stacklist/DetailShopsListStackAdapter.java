/*
 * Shows Shop logos as rows, each a fixed-width tile inflated fresh on every getView call. Clicking
 * a tile passes its position and Shop to the owning ShopsListViewFragment's showDetails. A null
 * shop list counts as zero rows.
 */
package com.obravia.ana.stacklist;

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

public class DetailShopsListStackAdapter implements ListAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<Shop> shops;
	private ShopsListViewFragment shopsListViewFragment;

	public DetailShopsListStackAdapter(Activity activity, ShopsListViewFragment shopsListViewFragment, ArrayList<Shop> shops, String storeFront) {
		this.activity = activity;
		this.shops = shops;
		this.shopsListViewFragment = shopsListViewFragment;
		// With a null activity the inflater stays null, and getView needs it.
		if (this.activity != null)
			mInflater = LayoutInflater.from(this.activity);
	}

	/**
	 * Returns null for every position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public int getCount() {
		if (shops != null) {
			return shops.size();
		} else {
			return 0;
		}
	}

	public long getItemId(int position) {
		return 0;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {

		// convertView is ignored, so each call costs one inflation but no state carries over from
		// a previous item.
		View myView = mInflater.inflate(R.layout.detail_shops_item_tablet, parent, false);

		AsyncImageView itemLogo1 = (AsyncImageView) myView.findViewById(R.id.imgItem1);
		LinearLayout wrapper1 = (LinearLayout) myView.findViewById(R.id.llItem1);
		// Sets the tile width to Utils.getDips(140, activity) on its current layout params object.
		ViewGroup.LayoutParams wrapper1Params = wrapper1.getLayoutParams();
		wrapper1Params.width = Utils.getDips(140, activity);

		// Captured in a final local so the click listener receives the shop bound to this
		// position.
		final Shop tempShop = shops.get(pos);

		itemLogo1.setUrl(shops.get(pos).getLogo());

		wrapper1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shopsListViewFragment.showDetails(pos, tempShop);
			}
		});
		
		return myView;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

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

	public boolean isEnabled(int position) {
		return false;
	}
}
