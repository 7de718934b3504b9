/*
 * Binds a list of Menu items to rows that show an asynchronously loaded image and a caption.
 * Tapping either opens DetailActivity with that Menu as a Parcelable extra. Rows are recycled
 * through a ViewHolder kept in the view's tag: fixed styling is applied only when a row is first
 * inflated, while the caption, image URL and click target are reset on every getView call.
 */
package com.obravia.ana.stacklist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obravia.ana.DetailActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import greendroid.image.ChainImageProcessor;
import greendroid.image.ImageProcessor;
import greendroid.image.MaskImageProcessor;
import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

public class DetailImageListStackAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private ArrayList<Menu> menuList;
	private ImageListViewFragment imageListViewFragment;
	private ImageProcessor mImageProcessor;
	/**
	 * Loaded once in the constructor and shared by every row.
	 */
	private Typeface tfFoundrySterling;

	public DetailImageListStackAdapter(Activity activity, ImageListViewFragment imageListViewFragment, ArrayList<Menu> menuList) {
		this.activity = activity;
		this.menuList = menuList;
		this.imageListViewFragment = imageListViewFragment;
		mInflater = LayoutInflater.from(this.activity);
		prepareImageProcessor(this.activity);
		tfFoundrySterling = Typeface.createFromAsset(activity.getAssets(),"fonts/foundrysterling.ttf");
	}
	
	private void prepareImageProcessor(Context context) {
        // One processor chain is built here and handed to every row's image view.
        mImageProcessor = new ChainImageProcessor(new MaskImageProcessor(0.0f));
	}

	public int getCount() {
		return menuList.size();
	}

	public Object getItem(int position) {
		return menuList.get(position);
	}

	/**
	 * The position doubles as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the child lookups so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public LinearLayout llWrapper;
		public AsyncImageView imgItem;
		public TextView txtItem;
	}

	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.detail_imagelist_item,parent, false);

			holder = new ViewHolder();
			holder.llWrapper =  (LinearLayout) convertView.findViewById(R.id.llWrapper);
			holder.txtItem = (TextView) convertView.findViewById(R.id.txtItem);
			holder.imgItem = (AsyncImageView) convertView.findViewById(R.id.imgItem);
			convertView.setTag(holder);

			// This setup runs only for freshly inflated rows; recycled rows keep it, so it must
			// stay the same for every item.
			holder.llWrapper.setPadding(Utils.getDips(20, activity), Utils.getDips(20, activity), Utils.getDips(20, activity), Utils.getDips(20, activity));
			holder.txtItem.setTypeface(tfFoundrySterling);
			holder.imgItem.setImageProcessor(mImageProcessor);
			// Changes the bottom margin on the image's current layout params object.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imgItem.getLayoutParams();
			params.bottomMargin = 0;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		

		// Set on every call because a recycled row may have shown a different item.
		holder.txtItem.setText(menuList.get(pos).getName());
		holder.imgItem.setUrl(menuList.get(pos).getFile());
		
		// A new listener is created per bind and captures pos, so a recycled row opens the item it
		// currently shows. The cast requires Menu to implement Parcelable.
		View.OnClickListener onClickListener = new View.OnClickListener() { 
	    	public void onClick(View v) { 
	    		Bundle extras = new Bundle();
	        	extras.putParcelable("menu", (Parcelable) menuList.get(pos));
				Intent detailIntent = new Intent(activity.getBaseContext(), DetailActivity.class);
				detailIntent.putExtras(extras);
		    	activity.startActivityForResult(detailIntent, 0);
	    	}
	    };
	    
	    holder.imgItem.setOnClickListener(onClickListener);
	    holder.txtItem.setOnClickListener(onClickListener);

		return convertView;
	}
}
