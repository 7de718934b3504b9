/*
 * Shows a list of HTML strings as text rows using the same position-based padding as the small
 * menu list. There is no touch handling. Each string is parsed to styled text with a helper tag
 * handler, then scanned so links, addresses and similar patterns become clickable.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class DetailTextListAdapter implements ListAdapter {

	private Activity activity;
	private ArrayList<String> textList;
	private Typeface tfFoundrySterling;

	public DetailTextListAdapter(Activity activity, ArrayList<String> textList) {
		this.activity = activity;
		this.textList = textList;
		this.tfFoundrySterling = Typeface.createFromAsset(
				activity.getAssets(), "fonts/foundrysterling.ttf");
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {
	}

	@Override
	public int getCount() {
		return textList.size();
	}

	@Override
	public Object getItem(int pos) {
		return textList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = activity.getLayoutInflater();
			// Recycled rows are reused; a new row is inflated without attaching it to the parent.
			v = vi.inflate(R.layout.detail_text_item, parent, false);
		}

		RelativeLayout llWrapper = (RelativeLayout) v
				.findViewById(R.id.llWrapper);
		TextView txtItem = (TextView) v.findViewById(R.id.txtItem);

		// The padding rules match the menu list: 6% of the display width, with full outer margins
		// on the first and last rows and half margins between rows.
		int padding = (int) (activity
				.getWindowManager().getDefaultDisplay().getWidth() * 0.06);

		// This clears any background left on a recycled row.
		llWrapper.setBackgroundColor(Color.parseColor("#00000000"));

		// POSITION
		if (pos == 0) {
			llWrapper.setPadding(padding, padding, padding, padding / 2);
		} else if (pos == getCount() - 1) {
			llWrapper.setPadding(padding, padding / 2, padding, padding);
		} else {
			llWrapper.setPadding(padding, padding / 2, padding, padding / 2);
		}

		// Html.fromHtml calls the given tag handler for tags it does not handle itself. Passing
		// null as the image getter means img tags get no loaded image.
		txtItem.setText(Html.fromHtml(textList.get(pos), null,
				new Utils.HtmlTagHandler()));
		// This runs after setText because Linkify scans the text already in the view. Linkify.ALL
		// covers web URLs, email addresses, phone numbers and map addresses.
		Linkify.addLinks(txtItem, Linkify.ALL);
		txtItem.setTypeface(tfFoundrySterling);

		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return false;
	}

	@Override
	public int getItemViewType(int index) {
		return 0;
	}
}
