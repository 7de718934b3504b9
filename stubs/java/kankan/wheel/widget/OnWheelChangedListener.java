/*
 * Stand-in for android-wheel's kankan.wheel.widget.OnWheelChangedListener (android-wheel is a source-only library, not served by any registry).
 * Told when the current item of a WheelView changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
