/*
 * Stand-in for android-wheel's kankan.wheel.widget.adapters.NumericWheelAdapter (android-wheel is a source-only library, not served by any registry).
 * Wheel items are the numbers minValue..maxValue; item index i shows minValue + i.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	@Override
	protected CharSequence getItemText(int index) {
		return Integer.toString(minValue + index);
	}
}
