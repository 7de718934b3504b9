/*
 * Stand-in for android-wheel's kankan.wheel.widget.adapters.WheelViewAdapter (android-wheel is a source-only library, not served by any registry).
 * Gives a WheelView its number of items and the view of each item.
 */
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	int getItemsCount();

	/**
	 * The view of the item at index, reusing cachedView if it is not null.
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
}
