/*
 * Flattens a ShopCategory into one list that is read two entries per row. The list holds a
 * "before" separator and a blank entry, then the before shops, then an "after" separator and a
 * blank, then the after shops. Each shop section is padded with a blank entry to an even length.
 * getCount reports the list's size halved, which is the number of pairs.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.obravia.ana.R;
import com.obravia.ana.objects.Shop;
import com.obravia.ana.objects.ShopCategory;

import java.util.ArrayList;

public class DetailShopsListAdapter implements ListAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<Shop> fullList;
	private Typeface tfFoundrySterling;
	private ShopCategory shopCategory;
	private String icon;
	private int count;

	public DetailShopsListAdapter(Activity a, ShopCategory sc, String icon) {
		activity = a;
		shopCategory = sc;
		this.icon = icon;
		
		mInflater = LayoutInflater.from(a);
		tfFoundrySterling = Typeface.createFromAsset(
				activity.getAssets(),
				"fonts/foundrysterling.ttf"
			);
		
		// costruisco la lista completa per l'adapter
		fullList = new ArrayList<Shop>();
		Shop beforeSeparator = new Shop();
		Shop afterSeparator = new Shop();
		
		// Separator entries are ordinary Shop objects, marked by the "##SEPARATOR##" prefix in
		// their title followed by the localized label.
		beforeSeparator.setTitle("##SEPARATOR##"+a.getResources().getString(R.string.before));
		afterSeparator.setTitle("##SEPARATOR##"+a.getResources().getString(R.string.after));
		
		// aggiungo la label "PRIMA DI"
		fullList.add(beforeSeparator);
		// aggiungo un elemento vuoto
		fullList.add(new Shop());
		
		// A null or empty section adds no shops, but its separator pair is still added.
		if(shopCategory.getBeforeShops()!=null && shopCategory.getBeforeShops().size()>0){
			fullList.addAll(shopCategory.getBeforeShops());
			// aggiungo un ulteriore elemento vuoto in caso di numero dispari
			if(shopCategory.getBeforeShops().size()%2>0){
				fullList.add(new Shop());
			}
		}
		
		fullList.add(afterSeparator);
		fullList.add(new Shop());
		
		if(shopCategory.getAfterShops()!=null && shopCategory.getAfterShops().size()>0){
			fullList.addAll(shopCategory.getAfterShops());
			// aggiungo un ulteriore elemento vuoto in caso di numero dispari
			if(shopCategory.getAfterShops().size()%2>0){
				fullList.add(new Shop());
			}
		}
		
		// conto le righe da due elementi
		count = fullList.size() / 2;
	}

	/**
	 * Three before shops and none after give 6 + 2 = 8 entries, so the count is 4 rows.
	 */
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int pos) {
		return null;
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
