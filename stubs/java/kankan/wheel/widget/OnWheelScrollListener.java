/*
 * Stand-in for android-wheel's kankan.wheel.widget.OnWheelScrollListener (android-wheel is a source-only library, not served by any registry).
 * Told when the user starts and stops dragging a WheelView.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
