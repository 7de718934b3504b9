/*
 * Fills a list with book entries from a list of AppDataList items, each row showing an
 * HTML-rendered title and a remote image loaded through Volley's ImageLoader. The constructor
 * resolves the image loader, the inflater and the selected airport's name once, and getView reuses
 * them for every row. Tapping a row packs that entry into a Bundle, starts BookActivity with it,
 * and records an analytics screen visit whose label joins the title with the airport name.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.BookActivity;
import com.obravia.ana.R;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.util.List;

public class BookAdapter extends BaseAdapter{
	/**
	 * Host wrapper whose getActivity() supplies the Android context used for inflation, resources,
	 * the application object and starting activities.
	 */
	ANAActivity		context;
	ImageLoader mImageLoader;	
	List<AppDataList> mBookList;


    Handler mHandler;

	private static LayoutInflater inflater = null;		
	private View rowView;	

    String airportName;
	
	public BookAdapter(ANAActivity context, List<AppDataList> mBookList) {		
		this.context = context;
		this.mBookList = mBookList;
		mImageLoader = VolleyHelper.getInstance(context.getActivity())
				.getImageLoader();
		inflater = (LayoutInflater) this.context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The airport name is read once here, so a later change of selected airport is not seen by
        // an existing adapter; with no airport selected the field stays null.
        if(((ANAApplication) this.context.getActivity().getApplication()).selectedAirport != null) {
            airportName = ((ANAApplication) this.context.getActivity().getApplication()).selectedAirport.getName(this.context.getActivity());
        }
		
	}

	@Override
	public int getCount() {
		return mBookList.size();
	}

	@Override
	public AppDataList getItem(int position)  {
		return mBookList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so they do not follow an entry if the list is reordered.
		return position;
	}

	public class Holder {	
		TextView txtTitle;		 
		NetworkImageView  imgUrl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		ANAApplication applic = (ANAApplication) context.getActivity().getApplication();
		// Tablet and phone rows use separate layouts, and both must contain the txtAccessItemTitle
		// and txtAccessItemImage views looked up below.
		if(ANAApplication.isTablet()){
			rowView = inflater.inflate(R.layout.access_page_item_row_tablet, null);
		}else{
			rowView = inflater.inflate(R.layout.access_page_item_row, null);
		}

		holder.txtTitle = (TextView) rowView.findViewById(R.id.txtAccessItemTitle);
		holder.imgUrl = (NetworkImageView) rowView.findViewById(R.id.txtAccessItemImage);
		holder.txtTitle.setText(Html.fromHtml(mBookList.get(position).getTitle()));		
		holder.txtTitle.setTypeface(Utils.getFontVinciSansMedium((Context) context));

		ANAApplication application = (ANAApplication) context.getActivity().getApplication();

		// Only a tablet in a non-portrait orientation uses the big menu photo; phones in any
		// orientation and tablets in portrait use the regular one. An empty URL means no image URL
		// is set on the view.
		if (ANAApplication.isTablet() && context.getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
		if (!"".equals(mBookList.get(position).getMainPhotoMenuBig())) {
			holder.imgUrl.setImageUrl(mBookList.get(position).getMainPhotoMenuBig(), mImageLoader);	
			}
		}else {
			if (!"".equals(mBookList.get(position).getMainPhotoMenu())) {
				holder.imgUrl.setImageUrl(mBookList.get(position).getMainPhotoMenu(), mImageLoader);

			}
		}
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppDataList appDataMenu = mBookList.get(position);				
				Menu menu = new Menu();
				menu.setType("info");
				Bundle bundle = new Bundle();					
				// These bundle keys ("transition", "name_page", "contentTypeChild", "menu",
				// "bookItem") are the extras BookActivity receives.
				bundle.putInt("transition",
						Constants.TRANSICTION_ALPHA);

				// A null title is sent as an empty name_page rather than being left out.
				if (mBookList.get(position).getTitle() != null) {
					bundle.putString("name_page",
							mBookList.get(position).getTitle());
				} else {
					bundle.putString("name_page", "");
				}					
				bundle.putString("contentTypeChild", mBookList.get(position).contentTypeChild);
				bundle.putParcelable("menu", menu);
				bundle.putSerializable("bookItem", mBookList.get(position));
				Intent i = new Intent(context.getActivity(),
						BookActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtras(bundle);
				context.getActivity().startActivity(i);
				// The label has no space before "Details", so a title "Guide" with airport
				// "Lisbon" gives "GuideDetails - Lisbon".
				Utils.generateAnalyticsScreenVisit(context.getActivity(), mBookList.get(position).getTitle()+ "Details - "+airportName);
			}
		});
		return rowView;
	}
}
