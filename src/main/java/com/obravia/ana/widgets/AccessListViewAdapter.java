/*
 * Turns a list of AccessDetail entries into rows of the stores_list_item layout, each showing the
 * entry's name in a custom typeface and its photo loaded through the Universal Image Loader
 * singleton. getView binds a row and attaches a click handler. The handler packs the page name,
 * content type, row position and the selected entry into a Bundle, finishes the host activity and
 * starts AccessActivity with it. A photo fades in only the first time its URL finishes loading,
 * tracked by a static list that every adapter instance shares.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.AccessActivity;
import com.obravia.ana.R;
import com.obravia.ana.modeljson.AccessDetail;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AccessListViewAdapter extends BaseAdapter implements ListAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions imageDisplayOptions;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private TextView txtNameShop;
	private Activity activity;
	/**
	 * Kept as the reference passed to the constructor; getCount, getItem and getView all index
	 * straight into it by list position.
	 */
	private ArrayList<AccessDetail> mAccessDetailList;
	private String mNamePage, mContentType;

	public AccessListViewAdapter(Activity a,
			ArrayList<AccessDetail> acDetailList, String namePage, String contentType) {
		activity = a;
		mAccessDetailList = acDetailList;
		mNamePage = namePage;
		mContentType = contentType;
	}

	public int getCount() {
		return mAccessDetailList.size();
	}

	public Object getItem(int arg0) {
		return mAccessDetailList.get(arg0);
	}

	public long getItemId(int arg0) {
		return 0;
	}

	public int getItemViewType(int arg0) {
		return 0;
	}

	/**
	 * Inflates only when no recycled row is handed in. The view lookups and click listener are
	 * redone on every call, so a recycled row always carries the listener for its current
	 * position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			vi = activity.getLayoutInflater().inflate(
					R.layout.stores_list_item, parent, false);
		}

		txtNameShop = (TextView) vi.findViewById(R.id.txtNameShop);
		ImageView imgItem = (ImageView) vi.findViewById(R.id.imgItem1);
		// displayImage needs an initialised loader, so a default configuration is applied here if
		// none was set up before.
		if (!imageLoader.isInited()) {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(activity));
		}
		String url = mAccessDetailList.get(position).getItemPhotoURL();
		imageLoader.displayImage(url, imgItem, imageDisplayOptions,
				animateFirstListener);
		txtNameShop.setText(mAccessDetailList.get(position).getItemName());
		RelativeLayout rlContainer = (RelativeLayout) vi
				.findViewById(R.id.llItemShop);
		txtNameShop.setTypeface(Utils.getFontVinciSansMedium(activity));

		// The listener captures this binding's position. Tapping row 3 sends selectedItemPosition
		// 3 and the entry at index 3. The Serializable cast throws ClassCastException if
		// AccessDetail does not implement it.
		rlContainer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Menu m = new Menu();
				m.setType("info");
				Bundle bundle = new Bundle();
				bundle.putInt("transition", Constants.TRANSICTION_ALPHA);
				bundle.putString("namePage", mNamePage);
				bundle.putString("contentType", mContentType);
				bundle.putString("layout", "access_item_detail");
				bundle.putInt("selectedItemPosition", position);

				bundle.putParcelable("menu", m);
				bundle.putSerializable("itemAccessDetail", (Serializable) mAccessDetailList.get(position));
				Intent intent = new Intent(activity,
						AccessActivity.class);
				
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtras(bundle);
				// The current activity is closed before AccessActivity starts, so it is replaced
				// rather than left underneath.
				activity.finish();
				activity.startActivity(intent);
			}

		});

		return vi;

	}

	/**
	 * Matches getItemViewType returning 0 for every row, so recycled rows always share one layout.
	 */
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

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		/**
		 * Static, so the record of shown URLs outlives any single adapter. Synchronized wrapping
		 * keeps each contains and add call on the list consistent.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips the fade. For example, the first completed load of a URL fades
			// in over 500 ms and records the URL. A later load of the same URL shows without
			// animation.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
