/*
 * Callback for scrolling to the airport list or to one airport's sub-list.
 */
package com.obravia.ana.layout;

import com.obravia.ana.objects.Airport;

public interface LayoutAirportsScroller {
    void smoothScrollToAirports();

    void smoothScrollToSubAirports(Airport airport);
}
