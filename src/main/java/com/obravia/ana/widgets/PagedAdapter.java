package com.obravia.ana.widgets;

import android.widget.BaseAdapter;

/**
 * Adapter of the pages of a PagedView / VerticalPagedView: getView(page, null, pager) builds a page.
 */
public abstract class PagedAdapter extends BaseAdapter {

	/**
	 * Marks the pages to be drawn again.
	 */
	public abstract void setRedraw();
}
