/*
 * A compound view that inflates datetimepicker and drives its month, year, day and hour wheels,
 * all starting at the current time. The year wheel offers the current year and the next two. A
 * change to the month or year rebuilds the day wheel with that month's actual length and clamps
 * the selected day to it. getDateString assembles the result from the wheel indices as
 * year/month/day hour:00. Both inner adapters give their items the same text style.
 */
package com.obravia.ana.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class DateTimePicker extends RelativeLayout {

    private WheelView hours;
	private WheelView year;
	private WheelView month;
	/**
	 * Set to true while the hour wheel is scrolling and back to false when scrolling finishes.
	 */
	private boolean timeScrolled = false;
	private Context context;
	private WheelView day;
	/**
	 * The base for year indices: index 0 is curYear and index 2 is curYear + 2.
	 */
	private int curYear;

	public DateTimePicker(Context context) {
	    this(context, null);
	    this.context = context;
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
	    this(context, attrs,0);
	    this.context = context;
	}

	/**
	 * The one- and two-argument constructors delegate here, so the layout is inflated exactly
	 * once.
	 */
	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.context = context;
	    LayoutInflater li = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    li.inflate(R.layout.datetimepicker, this, true);
	    
	    Calendar calendar = Calendar.getInstance();

        month = (WheelView) findViewById(R.id.month);
        year = (WheelView) findViewById(R.id.year);
        day = (WheelView) findViewById( R.id.day ); 
        
        // One listener is shared by the month and year wheels, so either change recomputes the
        // length of the day wheel.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(year, month, day);
            }
        };
        // Calendar.MONTH is zero-based, so it serves directly as the index into month_array.
        int curMonth = calendar.get(Calendar.MONTH);
        month.setViewAdapter(new DateArrayAdapter( context, context.getResources().getStringArray(R.array.month_array), curMonth));
        month.setCurrentItem(curMonth);
        month.addChangingListener(listener);
    
        curYear = calendar.get(Calendar.YEAR);
        year.setViewAdapter(new DateNumericAdapter( context, curYear, curYear+2, 0));
        year.setCurrentItem(curYear);
        year.addChangingListener(listener);
    
        // updateDays must run before the day is selected, because it installs the day adapter with
        // the correct number of days.
        updateDays(year, month, day);
        // DAY_OF_MONTH is one-based, while wheel indices are zero-based.
        day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        
        
        hours = (WheelView) findViewById(R.id.hour);

        hours.setViewAdapter(new DateArrayAdapter(context, getResources().getStringArray(R.array.hour_array), 1));
        // The hour index equals HOUR_OF_DAY (0 to 23), so getDateString uses the index as the
        // hour.
        hours.setCurrentItem(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        addChangingListener(hours, "hour");
        
        // click listener
        hours.addClickingListener(new OnWheelClickedListener() {
            public void onItemClicked(WheelView wheel, int itemIndex) {
            	wheel.setCurrentItem(itemIndex, true);
            }
        });
        hours.addScrollingListener(new OnWheelScrollListener() {
    		
    		public void onScrollingStarted(WheelView wheel) {
    			timeScrolled = true;
    		}
    		
    		public void onScrollingFinished(WheelView wheel) {
    			timeScrolled = false;
    		}
    	});
	}

	/**
	 * Builds a Calendar for the current year plus the year index and for the selected month, and
	 * takes that month's actual maximum day count. It rebuilds the day adapter with 1 to maxDays,
	 * then clamps the selection. For example, day index 30 (the 31st) moving to a 30-day month
	 * gives min(30, 31) = 30, which is index 29.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays,calendar.get(Calendar.DAY_OF_MONTH) - 1));
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay-1, true);
    }
	

	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        int currentValue;
        
        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
        }

        @Override
        protected void configureTextView(TextView view) {
            view.setTextColor(Color.parseColor("#2c3f4d"));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(14);
            view.setLines(1);
            
            view.setPadding( 0, Utils.getDips( 8, context ), 0, Utils.getDips( 8, context ) );
            view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // This records the index of the view the wheel built most recently, which need not be
            // the selected item.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }
	
	private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        int currentValue;
        
        public DateNumericAdapter(Context context, int minValue, int maxValue, int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }

        @Override
        protected void configureTextView(TextView view) {
        	view.setTextColor(Color.parseColor("#2c3f4d"));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(14);
            view.setLines(1);
            
            view.setPadding( 0, Utils.getDips(8, context), 0, Utils.getDips(8, context) );
            view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        }
    }
    
    private void addChangingListener(final WheelView wheel, final String label) {
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
    }
    
    public String getDateString(){
    	// The int additions run before any string concatenation, so curYear plus the index is
    	// printed as one number. With year index 1, month index 0, day index 4 and hour 9, the
    	// result is (curYear+1)/1/5 9:00, with no zero padding.
    	return curYear+year.getCurrentItem()+"/"+(month.getCurrentItem()+1)+"/"+(day.getCurrentItem()+1)+" "+hours.getCurrentItem()+":00";
    }
}
