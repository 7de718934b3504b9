/*
 * Shows each Menu as a row with its name in a custom typeface and an image fetched asynchronously
 * from the item's file URL. The constructor loads the typeface and builds one image processor
 * chain that every inflated row shares. Rows are recycled through a ViewHolder tag, and a reused
 * row has its old bitmap recycled before the next URL is set. Tapping the image or the text opens
 * DetailActivity with the item as a "menu" extra. Before that, an item without an icon is given
 * the adapter's icon.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obravia.ana.DetailActivity;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;

import greendroid.image.ChainImageProcessor;
import greendroid.image.ImageProcessor;
import greendroid.image.MaskImageProcessor;
import greendroid.image.ScaleImageProcessor;
import greendroid.widget.AsyncImageView;

import java.util.ArrayList;

public class DetailImageListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity activity;
	private ArrayList<Menu> menuList;
	private ImageProcessor mImageProcessor;
	private Typeface tfFoundrySterling;
	private String icon;

    public DetailImageListAdapter(Activity a, ArrayList<Menu> list, String icon){
    	activity=a;
    	menuList=list;
        this.icon = icon;
        mInflater = LayoutInflater.from(a);
        // Must run after activity is assigned, because prepareImageProcessor reads that field
        // rather than its context argument.
        prepareImageProcessor(a);
        tfFoundrySterling = Typeface.createFromAsset(a.getAssets(), "fonts/foundrysterling.ttf");
    }
    
	private void prepareImageProcessor(Context context) {
		int targetWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
	    // The target box is the full display width by 28% of the display height, truncated by the
	    // cast; a 480x800 display gives 480x224.
	    int targetHeight = (int) (activity.getWindowManager().getDefaultDisplay().getHeight()*0.28);

	    // Scaling runs before the mask step; CENTER_INSIDE fits the image inside the box without
	    // changing its aspect ratio.
	    mImageProcessor = new ChainImageProcessor(
	        new ScaleImageProcessor(targetWidth, targetHeight, ImageView.ScaleType.CENTER_INSIDE),
	        new MaskImageProcessor(0.0f));
	}
	

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int pos) {
		return menuList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	/**
	 * Caches the three child lookups so a reused row skips findViewById.
	 */
	static class ViewHolder {
        public LinearLayout llWrapper;
        public TextView txtItem;
        public AsyncImageView imgItem;
    }
	
	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
		    view = mInflater.inflate(R.layout.detail_imagelist_item, parent, false);
		    
		    holder=new ViewHolder();
		    holder.llWrapper=(LinearLayout) view.findViewById(R.id.llWrapper);
		    holder.txtItem=(TextView) view.findViewById(R.id.txtItem);
		    holder.imgItem=(AsyncImageView) view.findViewById(R.id.imgItem);
		    
		    view.setTag(holder);
		    // The typeface and processor are the same for all rows, so they are set once per
		    // inflated view and stay in place when the view is reused.
		    holder.txtItem.setTypeface(tfFoundrySterling);
			holder.imgItem.setImageProcessor(mImageProcessor);
		} else {
	        holder = (ViewHolder) view.getTag();
	        // Each check guards the recycle: a missing drawable, a missing bitmap or an already
	        // recycled bitmap skips it. The cast assumes the drawable is a BitmapDrawable.
	        if(holder.imgItem.getDrawable()!=null && ((BitmapDrawable) holder.imgItem.getDrawable()).getBitmap()!=null && !((BitmapDrawable) holder.imgItem.getDrawable()).getBitmap().isRecycled())
	        	((BitmapDrawable) holder.imgItem.getDrawable()).getBitmap().recycle();
	    }
	    
		holder.txtItem.setText(menuList.get(pos).getName());
		holder.imgItem.setUrl(menuList.get(pos).getFile());
		
		// Built on every bind so that it captures the current pos; the same listener serves the
		// image and the text.
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The fallback icon is written into the Menu held in menuList, so it is still
				// there on later taps.
				if(menuList.get(pos).getIcon()==null)
					menuList.get(pos).setIcon(icon);
				bundle.putParcelable("menu", (Parcelable) menuList.get(pos));
				Intent i = new Intent(activity.getBaseContext(), DetailActivity.class);
				i.putExtras(bundle);
				activity.startActivityForResult(i, 0);
				
			}
		};
		
		holder.imgItem.setOnClickListener(clickListener);
		holder.txtItem.setOnClickListener(clickListener);
		
		return view;
	}
}
