/*
 * Drives a horizontal PagedView and a VerticalPagedView together, stepping each toward its middle
 * page or a neighbouring page. The views are handed in through setters, which also register page
 * listeners. A horizontal change to page 0 records an analytics screen visit for the selected
 * airport. Any vertical change locks horizontal paging unless the vertical view lands on page 1.
 * Most scroll methods skip an unset view, but smoothScrollDown and the block methods need their
 * view set.
 */
package com.obravia.ana.widgets;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.objects.Airport;
import com.obravia.ana.utils.Utils;

public class ScrollerController {

	private PagedView horizontalPagedView;
	private VerticalPagedView verticalPagedView;

	private HorizontalPagedViewAdapter horizontalPagedViewAdapter;
	private VerticalPagedViewAdapter verticalPagedViewAdapter;

	private ANAActivity activity;

	public ScrollerController(ANAActivity activity) {
		this.activity = activity;				
	}
	
	public void smoothScrollToMiddle() {
		
		if(horizontalPagedView != null){
			
			// The middle page, counted from 1, is pageCount/2+1, which is index 1 of 3 pages or
			// index 2 of 4. Each call moves at most one page toward it, so a view two pages away
			// needs two calls.
			if(horizontalPagedView.getCurrentPage()+1
					!=
					horizontalPagedView.getPageCount()/2+1
				){
				if(horizontalPagedView.getCurrentPage()+1
					>
					horizontalPagedView.getPageCount()/2+1){
					
					horizontalPagedView.smoothScrollToPrevious();
				}else{
					horizontalPagedView.smoothScrollToNext();
				}
			}			
		}
		if(verticalPagedView != null){
			
			if(verticalPagedView.getCurrentPage()+1
					!=
					verticalPagedView.getPageCount()/2+1
				){
				if(verticalPagedView.getCurrentPage()+1
					>
					verticalPagedView.getPageCount()/2+1){
					
					verticalPagedView.smoothScrollToPrevious();
				}else{
					verticalPagedView.smoothScrollToNext();
				}
			}
		}
	}
	
	public void smoothScrollToMiddleFromTop() {
		
		// Uses the same middle-page test as smoothScrollToMiddle, but the horizontal view jumps
		// without animation while the vertical one still animates.
		if(horizontalPagedView != null)
			if(horizontalPagedView.getCurrentPage()+1
					!=
				horizontalPagedView.getPageCount()/2+1
				){
				if(horizontalPagedView.getCurrentPage()+1
					>
					horizontalPagedView.getPageCount()/2+1){
					
					horizontalPagedView.scrollToPrevious();
				}else{
					horizontalPagedView.scrollToNext();
				}
			}
		
		if(verticalPagedView != null)
			if(verticalPagedView.getCurrentPage()+1
					!=
					verticalPagedView.getPageCount()/2+1
				){
				if(verticalPagedView.getCurrentPage()+1
					>
					verticalPagedView.getPageCount()/2+1){
					
					verticalPagedView.smoothScrollToPrevious();
				}else{
					verticalPagedView.smoothScrollToNext();
				}
			}
	}
	
	/**
	 * The horizontal view advances one page at once. The vertical view animates back a page only
	 * when a horizontal view is set.
	 */
	public void smoothScrollToAccess() {
		if(horizontalPagedView != null){
			horizontalPagedView.scrollToNext();
			if(verticalPagedView != null)
				verticalPagedView.smoothScrollToPrevious();
		}		
	}


	/**
	 * Differs from smoothScrollToAccess only in moving the vertical view with scrollToAccess
	 * instead of one animated step back.
	 */
	public void smoothScrollToAccesFromFlight() {
		if(horizontalPagedView != null){
            horizontalPagedView.scrollToNext();
            if (verticalPagedView != null)
                verticalPagedView.scrollToAccess();
        }

	}
	
	/**
	 * Same pattern, but the vertical view animates forward one page.
	 */
	public void smoothScrollToServices() {
		if(horizontalPagedView != null){
			horizontalPagedView.scrollToNext();
			if(verticalPagedView != null)
				verticalPagedView.smoothScrollToNext();
		}	
	}
	
	public void smoothScrollDown() {
		// The one-pixel move down and back leaves the offset unchanged while still making two
		// scrollBy calls. A null vertical view throws here.
		verticalPagedView.scrollBy(0, 1);
		verticalPagedView.scrollBy(0, -1);
	}

	public PagedView getHorizontalPagedView() {
		return horizontalPagedView;
	}

	public void setHorizontalPagedView(PagedView horizontalPagedView) {
		this.horizontalPagedView = horizontalPagedView;

        // Passing null throws here, because the view is used right away.
        this.horizontalPagedView.setOnPageChangeListener(new PagedView.OnPagedViewChangeListener() {
            @Override
            public void onStopTracking(PagedView pagedView) {

            }

            @Override
            public void onStartTracking(PagedView pagedView) {

            }

            @Override
            public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
                // The airport is read at each page change and only page 0 uses it, so it must be
                // non-null whenever that page is reached.
                Airport airport = ((ANAApplication)activity.getActivity().getApplication()).selectedAirport;

                switch(newPage){
                    case 0:
                            Utils.generateAnalyticsScreenVisit(
                                    activity.getActivity(),
                                    "Flights&CheckIn - "+airport.getName(activity.getActivity()));

                        break;
                }


            }
        });

	}





	public VerticalPagedView getVerticalPagedView() {
		return verticalPagedView;
	}

	public void setVerticalPagedView(VerticalPagedView verticalPagedView) {
		this.verticalPagedView = verticalPagedView;

        this.verticalPagedView.setOnPageChangeListener(new VerticalPagedView.OnVerticalPagedViewChangeListener() {
            @Override
            public void onStopTracking(VerticalPagedView pagedView) {

            }

            @Override
            public void onStartTracking(VerticalPagedView pagedView) {

            }

            @Override
            public void onPageChanged(VerticalPagedView pagedView, int previousPage, int newPage) {
                // Page 1 is the only vertical page that lets horizontal paging run. The horizontal
                // view must be set before the vertical one changes page.
                if(newPage!=1){
                    blockHorizontal();
                }else{
                    unblockHorizontal();
                }
            }
        });
	}
	
	public void blockHorizontal(){
		horizontalPagedView.block();
	}
	
	public void unblockHorizontal(){
		horizontalPagedView.unblock();
	}

	public HorizontalPagedViewAdapter getHorizontalPagedViewAdapter() {
		return horizontalPagedViewAdapter;
	}

	public void setHorizontalPagedViewAdapter(
			HorizontalPagedViewAdapter horizontalPagedViewAdapter) {
		this.horizontalPagedViewAdapter = horizontalPagedViewAdapter;
	}

	public VerticalPagedViewAdapter getVerticalPagedViewAdapter() {
		return verticalPagedViewAdapter;
	}

	public void setVerticalPagedViewAdapter(VerticalPagedViewAdapter verticalPagedViewAdapter) {
		this.verticalPagedViewAdapter = verticalPagedViewAdapter;
	}



}
