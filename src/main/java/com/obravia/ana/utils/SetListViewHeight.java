/*
 * Static helpers that set a fixed height on a ListView or GridView from the measured heights of
 * its adapter's items. This lets all items show at full size without the view scrolling on its
 * own. Both return without changes when there is no adapter.
 */
package com.obravia.ana.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SetListViewHeight {
	
	/**
	 * Sets the height of the ListView from the height of all its items, so
	 * that all items are shown when it is placed inside a ScrollView.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
			return;

		int totalHeight = 0;
		View view = null;
		// Each item is built and measured with unspecified size, so the height is its natural
		// wrap-content height.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			view = listAdapter.getView(i, null, listView);
			if (view instanceof ViewGroup) {
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			view.measure(0, 0);
			totalHeight += view.getMeasuredHeight();
		}
		totalHeight += (listView.getPaddingBottom() + listView.getPaddingTop());

		ViewGroup.LayoutParams lpWeb = listView.getLayoutParams();
		// Example: 3 items of 50px, 10px total padding and a 2px divider give 150 + 10 + 2 × 2 =
		// 164.
		lpWeb.height = (totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(lpWeb);
	}
	
	public static void setGridViewHeightBasedOnChildren(GridView mGridView, int numColumns) {
		ListAdapter mAdapter = mGridView.getAdapter();
		if (mAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int items = mAdapter.getCount();
		if (items == 0) {
			return;
		}
		// Only the first item is measured, and its height is used for every row.
		View listItem = mAdapter.getView(0, null, mGridView);
		listItem.measure(0, 0); // pre-measure
		totalHeight = listItem.getMeasuredHeight();
		// Example: 7 items in 3 columns gives 7 / 3 + 1 = 3 rows. With no more items than columns,
		// the height stays at one row.
		if (items > numColumns) {
			totalHeight *= (items / numColumns + 1);
		}

		ViewGroup.LayoutParams params = mGridView.getLayoutParams();
		params.height = totalHeight ;

		mGridView.setLayoutParams(params);
	}

}
