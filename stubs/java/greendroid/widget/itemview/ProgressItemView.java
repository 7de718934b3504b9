/*
 * Stand-in for GreenDroid's greendroid.widget.itemview.ProgressItemView (GreenDroid is not served by any
 * registry). A FrameLayout showing a spinning ProgressBar in its centre, used as a "loading" row.
 */
package greendroid.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressItemView extends FrameLayout {

	public ProgressItemView(Context context) {
		this(context, null);
	}

	public ProgressItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgressItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Shows only a spinner. GreenDroid's ProgressItemView also shows the item's text.
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
