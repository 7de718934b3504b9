/*
 * Builds one row per AppDataList access item, with its HTML title and a network photo, and opens
 * the item's screen on tap. Each getView call inflates a new row (tablet layout on tablets) and
 * ignores convertView. The optional Handler receives 0 for each row drawn and 1 when the last
 * position is drawn, so the host can end its loading state. openItem chooses the target activity
 * from contentTypeChild and passes the fade transition; for detail lists it also passes the page
 * name, the content type and the item.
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
import com.obravia.ana.AccessActivity;
import com.obravia.ana.AccessLocationActivity;
import com.obravia.ana.AccessMapActivity;
import com.obravia.ana.R;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.util.List;

/**
 * Items of the access menu: the airport map, the route planning (Google map)
 * and the lists of ways to get to the airport
 */
public class AccessAdapter extends BaseAdapter {
	ANAActivity context;
	ImageLoader mImageLoader;
	List<AppDataList> mAccessList;
	Handler mHandler;

	/**
	 * Static, and replaced by each new adapter with the inflater of that adapter's activity.
	 */
	private static LayoutInflater inflater = null;

	public AccessAdapter(ANAActivity context, List<AppDataList> mAccessList, Handler loadingHandler) {
		this.context = context;
		this.mAccessList = mAccessList;
		this.mHandler = loadingHandler;
		mImageLoader = VolleyHelper.getInstance(context.getActivity())
				.getImageLoader();
		inflater = (LayoutInflater) this.context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAccessList.size();
	}

	@Override
	public AppDataList getItem(int position) {
		return mAccessList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class Holder {
		TextView txtTitle;
		NetworkImageView imgUrl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new Holder is built for every row and never set as a tag, so it only groups the
		// lookups below.
		Holder holder = new Holder();
		View rowView;
		if (ANAApplication.isTablet()) {
			rowView = inflater.inflate(R.layout.access_page_item_row_tablet, null);
		} else {
			rowView = inflater.inflate(R.layout.access_page_item_row, null);
		}

		final AppDataList item = mAccessList.get(position);

		holder.txtTitle = (TextView) rowView.findViewById(R.id.txtAccessItemTitle);
		holder.imgUrl = (NetworkImageView) rowView.findViewById(R.id.txtAccessItemImage);
		holder.txtTitle.setText(Html.fromHtml(item.getTitle()));
		holder.txtTitle.setTypeface(Utils.getFontVinciSansMedium(context.getActivity()));

		// Tablets outside portrait use the big menu photo
		if (ANAApplication.isTablet() && context.getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			// With a null or empty photo URL, the image view keeps what the layout gives it.
			if (item.getMainPhotoMenuBig() != null && !"".equals(item.getMainPhotoMenuBig())) {
				holder.imgUrl.setImageUrl(item.getMainPhotoMenuBig(), mImageLoader);
			}
		} else {
			if (item.getMainPhotoMenu() != null && !"".equals(item.getMainPhotoMenu())) {
				holder.imgUrl.setImageUrl(item.getMainPhotoMenu(), mImageLoader);
			}
		}

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(item);
			}
		});

		// the loading of the access page ends with the last row
		if (mHandler != null) {
			// With 5 items, positions 0 to 3 send 0 and position 4 sends 1. getView can run in any
			// order and more than once, so 1 means the last position was drawn, not that every row
			// was.
			mHandler.sendEmptyMessage(position == getCount() - 1 ? 1 : 0);
		}
		return rowView;
	}

	/*
	 * contentTypeChild "map": airport map, "gmap": route planning, any other:
	 * the list of the item's details
	 */
	private void openItem(AppDataList item) {
		// Lowercased, so "MAP" and "Map" also match; a null type becomes empty and falls through
		// to the detail list.
		String type = item.getContentTypeChild() != null ? item.getContentTypeChild().toLowerCase() : "";

		Bundle bundle = new Bundle();
		bundle.putInt("transition", Constants.TRANSICTION_ALPHA);

		Intent intent;
		if (type.equals("map")) {
			intent = new Intent(context.getActivity(), AccessMapActivity.class);
		} else if (type.equals("gmap")) {
			intent = new Intent(context.getActivity(), AccessLocationActivity.class);
		} else {
			Menu menu = new Menu();
			menu.setType("info");
			// The title's HTML is stripped for the header; a null title gives an empty name, which
			// AccessActivity then shows instead of its home_access fallback.
			bundle.putString("namePage", item.getTitle() != null ? Html.fromHtml(item.getTitle()).toString() : "");
			bundle.putString("contentType", item.getContentType());
			bundle.putParcelable("menu", menu);
			bundle.putSerializable("accessItem", item);
			intent = new Intent(context.getActivity(), AccessActivity.class);
		}
		// The alpha transition put in the bundle makes AccessActivity fade out when its back
		// button is used.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.getActivity().startActivity(intent);
	}
}
