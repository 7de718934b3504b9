/*
 * Lists service categories by their unescaped name and, on click, opens StoresActivity with the
 * caller's bundle plus the chosen category. Rows are recycled through a ViewHolder kept in the
 * view's tag. One Bundle instance is shared by every row and is mutated on each click.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.StoresActivity;
import com.obravia.ana.objects.ServiceCategory;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class ServicesInterListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ServiceCategory> categories;
	private Bundle bundle;

	public ServicesInterListAdapter(Context context,
			ArrayList<ServiceCategory> categories, Bundle bundle) {
		this.context = context;
		this.categories = categories;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bundle = bundle;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView titleTxtView;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Only a fresh inflation creates a holder, and recycled views fetch theirs from the tag.
		// Every view this adapter hands out must therefore carry a ViewHolder.
		if (view == null) {
			view = (ViewGroup) inflater.inflate(R.layout.service_inter_item,
					null);
			holder = new ViewHolder();
			// Locate the TextView in service_inter_item.xml
			holder.titleTxtView = (TextView) view
					.findViewById(R.id.titleTxtView);
			// Store the holder with the view.
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Text and typeface are set on every call because a recycled view still shows the category
		// of its previous position.
		holder.titleTxtView.setText(Utils.htmlSimpleUnescape(categories.get(
				position).getCategory()));

		holder.titleTxtView.setTypeface(Utils.getFontVinciSansMedium(context));

		// Open the stores list filtered by the clicked category
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				Intent intent = new Intent(context, StoresActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The category is read back from the displayed, unescaped text, not from the raw
				// ServiceCategory value. The key is overwritten on each click, so the shared
				// bundle holds only the last category chosen.
				bundle.putString("category", holder.titleTxtView.getText()
						.toString());
				intent.putExtras(bundle);

				context.startActivity(intent);

			}
		});
		return view;
	}
}
