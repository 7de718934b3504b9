/*
 * Shows a list of shops as rows with a name and a logo, and opens StoresActivity for the tapped
 * shop. getView inflates or reuses a row, sets its title and font, starts an asynchronous logo
 * load through the shared ImageLoader, and attaches a click listener that sends that row's Shop.
 * If nothing has set up the loader yet, it is initialized on first use with a default
 * configuration. AnimateFirstDisplayListener keeps a static record of loaded logo URIs, so each
 * URI fades in only the first time it appears, across every adapter instance.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.StoresActivity;
import com.obravia.ana.objects.Shop;
import com.obravia.ana.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StoresShopsListAdapter implements ListAdapter {

	private ArrayList<Shop> list;
	private Activity activity;
	DisplayImageOptions imageDisplayOptions;
	protected ImageLoader	imageLoader		= ImageLoader.getInstance();
	/**
	 * One listener is shared by all rows, and its state lives in a static list, so that state is
	 * also common to every adapter.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public StoresShopsListAdapter(Activity activity, ArrayList<Shop> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Rows report disabled, so the list view does not treat them as clickable items; taps are
	 * handled by the listener set on llItemShop in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row has id 0, which agrees with hasStableIds returning false.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View vi, ViewGroup parent) {
		// A null vi means no recycled row is available, so one is inflated from stores_shops_item;
		// otherwise the passed row is rebound in place.
		if (vi == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
	
			vi = inflater.inflate(R.layout.stores_shops_item, parent, false);
	
			// Captured as final so the click listener sends the shop bound at this call; rebinding
			// a recycled row replaces the listener, so a reused row sends its new shop.
			final Shop shop = list.get(position);
			final RelativeLayout llItemShop = (RelativeLayout) vi.findViewById(R.id.llItemShop);
			final TextView txtNameShop = (TextView) vi.findViewById(R.id.txtNameShop);
			final ImageView holder = (ImageView) vi.findViewById(R.id.imgItem1);
	
			txtNameShop.setText(list.get(position).getTitle());
			txtNameShop.setTypeface(Utils.getFontVinciSansMedium(activity));
			
			// displayImage needs an initialized loader, so a default configuration built from the
			// activity is applied when no earlier code did it.
			if (!imageLoader.isInited()) {
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
			}
	
			String imgInfo = list.get(position).getLogo();
			// The load is asynchronous: the loader sets the bitmap on holder and then calls
			// animateFirstListener.
			imageLoader.displayImage(imgInfo, holder, imageDisplayOptions, animateFirstListener);
	
			llItemShop.setOnClickListener(new View.OnClickListener() {
									   @Override
									   public void onClick(View v) {
										   Bundle b = new Bundle();
										   // StoresActivity receives the shop under the key
										   // "menu"; putSerializable requires Shop to be
										   // Serializable.
										   b.putSerializable("menu", shop);
										   Intent intent = new Intent(activity.getBaseContext(), StoresActivity.class);
										   intent.putExtras(b);
										   // Started for a result with request code 0, so the
										   // hosting activity's onActivityResult is called when
										   // StoresActivity finishes.
										   activity.startActivityForResult(intent, 0);
									   }
								   }
					
			);
		} else {
			final Shop shop = list.get(position);
			final RelativeLayout llItemShop = (RelativeLayout) vi.findViewById(R.id.llItemShop);
			final TextView txtNameShop = (TextView) vi.findViewById(R.id.txtNameShop);
			final ImageView holder = (ImageView) vi.findViewById(R.id.imgItem1);
	
			txtNameShop.setText(list.get(position).getTitle());
			txtNameShop.setTypeface(Utils.getFontVinciSansMedium(activity));
			
			if (!imageLoader.isInited()) {
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
			}
	
			String imgInfo = list.get(position).getLogo();
			imageLoader.displayImage(imgInfo, holder, imageDisplayOptions, animateFirstListener);
	
			llItemShop.setOnClickListener(new View.OnClickListener() {
									   @Override
									   public void onClick(View v) {
										   Bundle b = new Bundle();
										   b.putSerializable("menu", shop);
										   Intent intent = new Intent(activity.getBaseContext(), StoresActivity.class);
										   intent.putExtras(b);
										   activity.startActivityForResult(intent, 0);
									   }
								   }
					
			);
	
		}
		return vi;
	}

	/**
	 * With one view type, any recycled row can be passed back to getView for any position.
	 */
	@Override
	public int getItemViewType(int position) {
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
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every adapter shares one record of URIs and concurrent
		 * callbacks access it one at a time; entries are only added, never removed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap records nothing, so a URI whose load failed still fades in on its
			// first successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Example: the first completion for a logo URI fades it in over 500 ms and
					// records the URI; a later row showing the same URI gets the bitmap without
					// the fade.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
