/*
 * Stand-in for android-wheel's kankan.wheel.widget.OnWheelClickedListener (android-wheel is a source-only library, not served by any registry).
 * Told when an item of a WheelView is tapped.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
