/*
 * A HorizontalScrollView for a horizontally scrolled promotions strip. onMeasure shrinks the
 * height to the first child's when fillViewport is set. Each scroll change turns the scroll
 * offset, compared with getMaxScrollAmount, into a selectedBullet index and sends it as
 * Message.what to StoresActivity.handlerPromotions. The formula depends on whether the IsTablet
 * resource is set and on the screen orientation.
 */
package com.obravia.ana.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obravia.ana.R;
import com.obravia.ana.StoresActivity;

public class CustomHorizontalScrollView extends HorizontalScrollView {
	private int selectedBullet;
	private LinearLayout directChild;
	private int targetHeight;
	private Context mContext;
	
	public CustomHorizontalScrollView(Context context) {
	    this(context, null);
	    mContext = context;
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	    mContext = context;
	}

	public	CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    mContext = context;
	}

	@Override
	public void addView(View child) {
	    super.addView(child);
	}
	
	private static final int UNSPECIFIED = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

	/**
	 * When filling the viewport, takes the height of the first child.
	 */
	  
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // With fillViewport, the measured height is replaced by the first child's measured height
	    // instead of the height the parent offered.
	    if ( getChildCount() > 0 && isFillViewport() ) {
	        int targetHeight = getChildAt(0).getMeasuredHeight();
	        setMeasuredDimension(getMeasuredWidth(), targetHeight);
	    }
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
	    super.onScrollChanged(l, t, oldl, oldt);
	    Log.i("getScrollX()",String.valueOf(getScrollX()));
	    Log.i("getMaxScrollAmount()",String.valueOf(getMaxScrollAmount()));
	    if (getResources().getBoolean(R.bool.IsTablet)) {
	    	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    		// In integer division with scrollX at or below the maximum, the result is 0 except
	    		// when scrollX equals the maximum. With a maximum of 800, scrollX 400 gives 0 and
	    		// 800 gives 1.
	    		if (getScrollX() != 0 && getMaxScrollAmount() >= getScrollX()) {
	    			selectedBullet = getScrollX() / getMaxScrollAmount(); 	
	    		} else {
	    			selectedBullet = 0;
	    		}
		    } else {
		    	selectedBullet = (getScrollX() / getMaxScrollAmount());
		    	// In tablet landscape, an empty Message, whose what is 0, is sent before the index
		    	// message below.
		    	Message m1 = new Message();
	            StoresActivity.handlerPromotions.sendMessage(m1);
		    }
	    } else {
	    	// Each bullet spans 1.5 times the maximum scroll amount, and the result is truncated.
	    	// With a maximum of 600, one bullet is 900 px, so scrollX 1000 gives 1.
	    	selectedBullet = (int) (getScrollX() / (getMaxScrollAmount() * 1.5));
	    }
	    
	    // A message is sent on every scroll change, even when the index has not changed.
	    Message m = new Message();
	    m.what = selectedBullet;
	    StoresActivity.handlerPromotions.sendMessage(m);
	}
	public int getSelectedBullet() {
		return selectedBullet;
	}
}
