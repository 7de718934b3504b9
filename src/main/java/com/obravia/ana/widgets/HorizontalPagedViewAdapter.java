package com.obravia.ana.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.layout.Layout;
import com.obravia.ana.layout.LayoutFlights;
import com.obravia.ana.layout.LayoutInfo;
import com.obravia.ana.layout.LayoutVerticalSlide;

/**
 * Pages of the home PagedView: 0 flights, 1 the vertical slide (access / home / services), 2 book.
 * Each page is inflated once and drawn by its Layout, which redraws it when it becomes the current page.
 */
public class HorizontalPagedViewAdapter extends PagedAdapter {

	private ANAActivity activity;
	private Layout[] views;

	/**
	 * @param pagedView the pager these pages go in
	 */
	public HorizontalPagedViewAdapter(ANAActivity activity, PagedView pagedView, int pageCount) {
		this.activity = activity;
		this.views = new Layout[pageCount];
		((ANAApplication) activity.getActivity().getApplication()).scrollerController
				.setHorizontalPagedViewAdapter(this);
	}

	public Layout[] getViews() {
		return views;
	}

	@Override
	public int getCount() {
		return views.length;
	}

	@Override
	public Object getItem(int position) {
		return views[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (views[position] != null) {
			// the page becomes the current one
			views[position].redraw();
			return views[position].getView();
		}
		LayoutInflater inflater = LayoutInflater.from(activity.getActivity());
		switch (position) {
		case 0:
			convertView = inflater.inflate(R.layout.page_flights, parent, false);
			views[position] = new LayoutFlights(convertView, activity, this);
			break;
		case 1:
			convertView = inflater.inflate(R.layout.page_verticalslide, parent, false);
			views[position] = new LayoutVerticalSlide(convertView, activity);
			break;
		default:
			convertView = inflater.inflate(R.layout.page_info, parent, false);
			views[position] = new LayoutInfo(convertView, activity);
			break;
		}
		views[position].draw();
		return convertView;
	}

	@Override
	public void setRedraw() {
		for (Layout layout : views) {
			if (layout != null) {
				layout.setRedraw();
			}
		}
	}
}
