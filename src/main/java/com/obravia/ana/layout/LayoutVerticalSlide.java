/*
 * Sets up the vertical pager that hosts the access, home and explore pages. It registers the pager
 * with the application's scrollerController and ties it to the parallax background, which it
 * scrolls against the display height. The page count comes from the comma-separated
 * VERTICALSLIDE_TEMPLATES string. The pager opens on page 1. Each page change builds and draws a
 * new layout for pages 0, 1 or 2, and horizontal scrolling is allowed only on page 1.
 */
package com.obravia.ana.layout;

import android.app.Activity;
import android.view.View;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.widgets.VerticalPagedView;
import com.obravia.ana.widgets.VerticalPagedViewAdapter;
import com.obravia.ana.widgets.ViewParallax;

public class LayoutVerticalSlide implements Layout {

	private View view;
	private ANAActivity activity;
	/**
	 * False by default, so redraw() does nothing until setRedraw() is called.
	 */
	private boolean redraw;

	public LayoutVerticalSlide(View view, ANAActivity activity) {
		
		this.view = view;
		this.activity = activity;
	}
	
	@Override
	public void draw() {
		
		final VerticalPagedView mVeriticalPagedView = (VerticalPagedView) view
				.findViewById(R.id.verticalpaged_view);
		mVeriticalPagedView.setParallaxBack((ViewParallax) 
				this.activity.getActivity().findViewById(R.id.svBackground),
				this.activity.getActivity().getWindowManager().getDefaultDisplay().getHeight());
		
		((ANAApplication) activity.getActivity().getApplication())
		.scrollerController.setVerticalPagedView(mVeriticalPagedView);
		
		// The page count is the number of comma-separated entries, e.g. "a,b,c" gives 3 pages.
		mVeriticalPagedView.setAdapter(new VerticalPagedViewAdapter(
				activity, 
				activity.getActivity().getResources()
					.getString(R.string.VERTICALSLIDE_TEMPLATES).split(",").length
				));
		
		// Page 1 is the home page, the only one where horizontal scrolling is unblocked.
		mVeriticalPagedView.scrollToPage(1);

		mVeriticalPagedView
				.setOnPageChangeListener(new VerticalPagedView.OnVerticalPagedViewChangeListener() {

					@Override
					public void onStartTracking(VerticalPagedView pagedView) {

					}

					@Override
					public void onStopTracking(VerticalPagedView pagedView) {

					}

					@Override
					public void onPageChanged(VerticalPagedView pagedView,
							int previousPage, int newPage) {
						
							// A new layout object is created and drawn on every change. Pages past
							// 2 draw nothing but still block horizontal scrolling.
							switch (newPage) {
							case 0:
								new LayoutAccess(pagedView, activity, ((ANAApplication)activity.getActivity().getApplication()).scrollerController.getVerticalPagedViewAdapter()).draw();
								break;
							case 1:
								 new LayoutHome(pagedView,(Activity) activity).draw();
								break;
							case 2:
								new LayoutExplore(pagedView, activity, ((ANAApplication)activity.getActivity().getApplication()).scrollerController.getVerticalPagedViewAdapter() ).draw();
								break;
							
							}
							// only the middle page allows horizontal scrolling
							if (newPage != 1) {
								((ANAApplication) activity.getActivity()
										.getApplication())
										.scrollerController
										.blockHorizontal();
							} else {
								((ANAApplication) activity.getActivity()
										.getApplication())
										.scrollerController
										.unblockHorizontal();
							}
						}
				});
	}
	@Override
	public View getView() {

		return view;
	}
	@Override
	public void setRedraw() {

		redraw = true;
	}
	@Override
	public void redraw() {

		// draw() runs once per setRedraw() call, and the flag is cleared after it.
		if (redraw) {
			draw();
			redraw = false;
		}
	}

}
