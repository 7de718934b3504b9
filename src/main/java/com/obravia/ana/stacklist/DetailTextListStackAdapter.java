/*
 * Builds read-only rows from a list of strings, each string parsed as HTML, passed through Linkify
 * and set in a font loaded from assets. Rows sit on a transparent background and use the same
 * padding scheme as DetailSmallListStackAdapter, with larger outer padding above the first row and
 * below the last. No touch handling is attached, and every row reports itself disabled.
 */
package com.obravia.ana.stacklist;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class DetailTextListStackAdapter implements ListAdapter {

	private ArrayList<String> textList;
	private Activity activity;
	private Typeface tfFoundrySterling;

	public DetailTextListStackAdapter(Activity activity,
			ArrayList<String> textList) {

		this.activity = activity;
		this.textList = textList;

		// There is no null check on activity here, so a null activity fails during construction.
		tfFoundrySterling = Typeface.createFromAsset(
				activity.getAssets(), "fonts/foundrysterling.ttf");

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
	public long getItemId(int id) {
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
	public View getView(int pos, View convertView, ViewGroup parent) {

		// Reuse the recycled view when one is given instead of inflating
		// a new one
		View vi = convertView;
		if (convertView == null)
			vi = activity.getLayoutInflater().inflate(
					R.layout.detail_text_item, parent, false);

		final RelativeLayout llWrapper = (RelativeLayout) vi
				.findViewById(R.id.llWrapper);
		final TextView info = (TextView) vi.findViewById(R.id.txtItem);

		int itemPadding = Utils.getDips(20, activity);
		// The background is fully transparent, letting the list's own background show through each
		// row.
		llWrapper.setBackgroundColor(Color.parseColor("#00000000"));
		if (pos == 0) {
			llWrapper.setPadding(itemPadding, itemPadding, itemPadding,
					itemPadding / 2);
		} else if (pos == getCount() - 1) {
			llWrapper.setPadding(itemPadding, itemPadding / 2, itemPadding,
					itemPadding);
		} else {
			llWrapper.setPadding(itemPadding, itemPadding / 2, itemPadding,
					itemPadding / 2);
		}

		// The HTML is parsed first, so markup becomes styled spans. Linkify then scans the
		// resulting text for the link patterns covered by Linkify.ALL.
		info.setText(Html.fromHtml(textList.get(pos)));
		Linkify.addLinks(info, Linkify.ALL);
				
		info.setTypeface(tfFoundrySterling);

		return vi;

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
		// Rows are disabled, so tapping a row gives no list click or selection.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

}
