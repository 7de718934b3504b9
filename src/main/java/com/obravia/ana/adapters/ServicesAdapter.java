/*
 * Backs a list of service menu entries. Each row shows an item's HTML-decoded title and a network
 * image, and a click packs the item into a Bundle that starts either the services sub-list or the
 * stores screen. The layout inflater is static and is set by the constructor, so getView relies on
 * an instance having been built. Images load through the Volley ImageLoader obtained from
 * VolleyHelper.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.ServicesInterActivity;
import com.obravia.ana.StoresActivity;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.AnalyticsTracker;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.util.List;

public class ServicesAdapter extends BaseAdapter {
	List<AppDataList> mServicesList;
	ANAActivity context;
	ImageLoader mImageLoader;
	private static LayoutInflater inflater = null;
	protected AnalyticsTracker mAnalyticsTracker;
	protected String ANALYTICS_MENU_SERVICES = "Services";
	Handler mHandler;

	/**
	 * Resolves the ImageLoader and the inflater once, from the activity that the ANAActivity
	 * wraps, so every row reuses them.
	 */
	public ServicesAdapter(ANAActivity context, List<AppDataList> list) {
		this.context = context;
		this.mServicesList = list;
		mImageLoader = VolleyHelper.getInstance(context.getActivity())
				.getImageLoader();
		inflater = (LayoutInflater) this.context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public class Holder {
		TextView txtTitle;
		NetworkImageView imgUrl;
	}

	public int getCount() {
		return mServicesList.size();
	}

	public AppDataList getItem(int position) {
		return mServicesList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so this holder is only
		// local bookkeeping and is never stored as a tag.
		Holder holder = new Holder();
		final View rowView;
		ANAApplication globalContext = (ANAApplication) context.getActivity().getApplication();
		// Tablets get their own row layout. Both layouts must contain txtAccessItemTitle and
		// txtAccessItemImage, or the lookups below return null.
		if (ANAApplication.isTablet()) {
				rowView = inflater.inflate(R.layout.services_page_item_row_tablet, null);
			
		} else {
				rowView = inflater.inflate(R.layout.services_page_item_row, null);

		}
        
		holder.txtTitle = (TextView) rowView.findViewById(R.id.txtAccessItemTitle);
		holder.imgUrl = (NetworkImageView) rowView.findViewById(R.id.txtAccessItemImage);
		// Titles may carry HTML entities, so they are rendered through Html.fromHtml rather than
		// set as plain text.
		holder.txtTitle.setText(Html.fromHtml(mServicesList.get(position).getTitle()));

		holder.txtTitle.setTypeface(Utils.getFontVinciSansMedium((Context) context));
		
        ANAApplication globalContext3 = (ANAApplication) context.getActivity().getApplication();
        // Tablets outside portrait use the big menu photo
        if (ANAApplication.isTablet()
                && context.getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
        	 // An empty URL leaves the image view as it was inflated. A null URL is not equal to
        	 // "", so it is still passed on to setImageUrl.
        	 if (!"".equals(mServicesList.get(position).getMainPhotoMenuBig())) {
     			holder.imgUrl.setImageUrl(
     					mServicesList.get(position).getMainPhotoMenuBig(),
     					mImageLoader);
        	 }
        } else {
        	 if (!"".equals(mServicesList.get(position).getMainPhotoMenu())) {
     			holder.imgUrl.setImageUrl(
     					mServicesList.get(position).getMainPhotoMenu(),
     					mImageLoader);
        	 }
        }

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Menu is typed "services", and the whole item travels as a Serializable, so
				// the next screen receives the full entry.
				Menu m1 = new Menu();
				m1.setType("services");
				Bundle bMenu = new Bundle();
				Intent oIntent;
				bMenu.putInt("transition", Constants.TRANSICTION_ALPHA);
				// Only the &amp; entity is decoded here. For example, "Food &amp; Drink" becomes
				// "Food & Drink", while any other entity stays encoded.
				bMenu.putString("namePage",
						mServicesList.get(position).getTitle().replace("&amp;", "&"));
				bMenu.putString("contentTypeChild",
						mServicesList.get(position).contentTypeChild);
				bMenu.putParcelable("menu", m1);
				bMenu.putSerializable("accessItem", mServicesList.get(position));

				// Items with "Services" children open the services list, the rest open the stores list
				if (mServicesList.get(position).contentTypeChild.equals("Services")) {
					// The comparison is case-sensitive and needs a non-null contentTypeChild. Any
					// other value, including "services", goes to StoresActivity.
					oIntent = new Intent(context.getActivity(),
							ServicesInterActivity.class);
				}
				else {
					oIntent = new Intent(context.getActivity(),
							StoresActivity.class);
				}

				oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				oIntent.putExtras(bMenu);
				context.getActivity().startActivity(oIntent);
			}
		});
		
		rowView.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            int action = event.getAction();
	            switch (action) {
	            // Only ACTION_DOWN is handled, so the request is made at the start of each
	            // gesture. The row must sit at least two levels below an ancestor for
	            // getParent().getParent() to resolve.
	            case MotionEvent.ACTION_DOWN:
	            	
	                // Keep the enclosing container from intercepting touch events.
	                rowView.getParent().getParent().requestDisallowInterceptTouchEvent(true);
	                break;

	            }

	            // Returning false leaves the event unconsumed, so the click listener set above
	            // still fires.
	            return false;
	        }
	    });

		return rowView;
	}
}
