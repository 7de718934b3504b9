/*
 * Stand-in for Caldroid's com.roomorama.caldroid.CaldroidFragment (the served caldroid 3.0.1 aar is built on
 * the old support library and cannot join the app's androidx FragmentManager; the app also passes keys of a
 * modified fork).
 * An androidx Fragment showing one month as a grid of dates, built in code: a header with a left arrow, the
 * month title and a right arrow (they change the month; so does a sideways swipe, unless ENABLE_SWIPE is
 * false), a row of weekday names and 6 weeks (or the weeks of the month) starting on Sunday. Dates before the
 * min date or after the max date are greyed and cannot be picked. Selected dates get a highlight; a
 * background and a text colour can be given per date. Tapping / long-pressing a date tells the CaldroidListener.
 * Arguments: MONTH (1-12), YEAR, MIN_DATE ("yyyy-MM-dd"), SELECTED_DATES (a list of "yyyy-MM-dd", or, as the
 * fork used it, a "#RRGGBB" text colour for the selected dates), "disableDates" (a "#RRGGBB" text colour for
 * the dates that cannot be picked), ENABLE_SWIPE, SIX_WEEKS_IN_CALENDAR, SQUARE_TEXT_VIEW_CELL, THEME_RESOURCE
 * (a style whose android:colorBackground and android:textColorPrimary colour the calendar).
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CaldroidFragment extends Fragment {

	public static final String MONTH = "month";
	public static final String YEAR = "year";
	public static final String MIN_DATE = "minDate";
	public static final String SELECTED_DATES = "selectedDates";
	public static final String ENABLE_SWIPE = "enableSwipe";
	public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
	public static final String SQUARE_TEXT_VIEW_CELL = "squareTextViewCell";
	public static final String THEME_RESOURCE = "themeResource";
	private static final String DISABLE_DATES = "disableDates";
	private static final String MAX_DATE = "maxDate";

	private static final int SELECTED_BACKGROUND = 0xFFB9D7EC;

	private int month;
	private int year;
	private Date minDate;
	private Date maxDate;
	private final Set<String> selectedDates = new HashSet<String>();
	private final Map<String, Drawable> backgroundForDate = new HashMap<String, Drawable>();
	private final Map<String, Integer> textColorForDate = new HashMap<String, Integer>();
	private String selectedDatesColor;
	private String disableDatesColor;
	private boolean enableSwipe = true;
	private boolean sixWeeksInCalendar = true;
	private boolean squareTextViewCell;
	private int themeResource;
	private CaldroidListener caldroidListener;

	private Button leftArrowButton;
	private Button rightArrowButton;
	private TextView monthTitleTextView;
	private GridView weekdayGridView;
	private LinearLayout dateViewPager;
	private final ArrayList<TextView> cells = new ArrayList<TextView>();
	private int backgroundColor = Color.WHITE;
	private int textColor = 0xFF333333;

	public CaldroidFragment() {
		Calendar today = Calendar.getInstance();
		month = today.get(Calendar.MONTH) + 1;
		year = today.get(Calendar.YEAR);
	}

	/**
	 * Takes the settings in args at once (keys that are not there keep their values).
	 */
	@Override
	public void setArguments(Bundle args) {
		// Settings take effect as soon as they are passed, and refreshView runs at once. Caldroid
		// reads its arguments only when it builds its view, in onCreateView, so in Caldroid a
		// later setArguments changes nothing on screen until the view is created again.
		super.setArguments(args);
		if (args == null) {
			return;
		}
		month = args.getInt(MONTH, month);
		year = args.getInt(YEAR, year);
		if (args.containsKey(MIN_DATE)) {
			minDate = parse(args.getString(MIN_DATE));
		}
		if (args.containsKey(MAX_DATE)) {
			maxDate = parse(args.getString(MAX_DATE));
		}
		Object selected = args.get(SELECTED_DATES);
		if (selected instanceof String) {
			selectedDatesColor = (String) selected;
		} else if (selected instanceof ArrayList) {
			selectedDates.clear();
			for (Object date : (ArrayList<?>) selected) {
				Date parsed = parse((String) date);
				if (parsed != null) {
					selectedDates.add(key(parsed));
				}
			}
		}
		if (args.containsKey(DISABLE_DATES)) {
			disableDatesColor = args.getString(DISABLE_DATES);
		}
		enableSwipe = args.getBoolean(ENABLE_SWIPE, enableSwipe);
		sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		squareTextViewCell = args.getBoolean(SQUARE_TEXT_VIEW_CELL, squareTextViewCell);
		themeResource = args.getInt(THEME_RESOURCE, themeResource);
		refreshView();
	}

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
		refreshView();
	}

	/**
	 * null: no max date.
	 */
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
		refreshView();
	}

	/**
	 * The selected dates become this one date.
	 */
	public void setSelectedDate(Date date) {
		selectedDates.clear();
		if (date != null) {
			selectedDates.add(key(date));
		}
		refreshView();
	}

	/**
	 * The selected dates become the days from fromDate to toDate, both included.
	 */
	public void setSelectedDates(Date fromDate, Date toDate) {
		selectedDates.clear();
		if (fromDate != null && toDate != null) {
			Calendar day = startOfDay(fromDate);
			String last = key(toDate);
			while (key(day.getTime()).compareTo(last) <= 0) {
				selectedDates.add(key(day.getTime()));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		refreshView();
	}

	public void setBackgroundDrawableForDate(Drawable drawable, Date date) {
		backgroundForDate.put(key(date), drawable);
		refreshView();
	}

	/**
	 * @param textColorRes a color resource id
	 */
	public void setTextColorForDate(int textColorRes, Date date) {
		textColorForDate.put(key(date), textColorRes);
		refreshView();
	}

	/**
	 * Shows the month of this date.
	 */
	public void setCalendarDate(Date date) {
		Calendar cal = startOfDay(date);
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);
		refreshView();
	}

	/**
	 * Puts the calendar's state (month, year, min and max dates, selected dates and the other settings) in
	 * savedState under key, for restoreStatesFromKey.
	 */
	public void saveStatesToKey(Bundle savedState, String key) {
		Bundle state = new Bundle();
		state.putInt(MONTH, month);
		state.putInt(YEAR, year);
		if (minDate != null) {
			state.putString(MIN_DATE, format(minDate));
		}
		if (maxDate != null) {
			state.putString(MAX_DATE, format(maxDate));
		}
		ArrayList<String> dates = new ArrayList<String>();
		for (String date : selectedDates) {
			dates.add(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6));
		}
		state.putStringArrayList(SELECTED_DATES, dates);
		if (disableDatesColor != null) {
			state.putString(DISABLE_DATES, disableDatesColor);
		}
		state.putBoolean(ENABLE_SWIPE, enableSwipe);
		state.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		state.putBoolean(SQUARE_TEXT_VIEW_CELL, squareTextViewCell);
		state.putInt(THEME_RESOURCE, themeResource);
		savedState.putBundle(key, state);
	}

	public void restoreStatesFromKey(Bundle savedState, String key) {
		if (savedState != null && savedState.getBundle(key) != null) {
			setArguments(savedState.getBundle(key));
		}
	}

	public Button getLeftArrowButton() {
		return leftArrowButton;
	}

	public Button getRightArrowButton() {
		return rightArrowButton;
	}

	public TextView getMonthTitleTextView() {
		return monthTitleTextView;
	}

	public GridView getWeekdayGridView() {
		return weekdayGridView;
	}

	/**
	 * The view holding the weeks of the month.
	 */
	public ViewGroup getDateViewPager() {
		// This gives the LinearLayout of six week rows. Caldroid's getDateViewPager returns an
		// InfiniteViewPager whose pages are month grids.
		return dateViewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		if (themeResource != 0) {
			context = new ContextThemeWrapper(context, themeResource);
			TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.colorBackground, android.R.attr.textColorPrimary });
			backgroundColor = a.getColor(0, backgroundColor);
			textColor = a.getColor(1, textColor);
			a.recycle();
		}
		float density = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(backgroundColor);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		int arrowSize = (int) (40 * density);
		leftArrowButton = new Button(context);
		leftArrowButton.setBackground(new ArrowDrawable(false, textColor, density));
		leftArrowButton.setText("Prev");
		leftArrowButton.setTextSize(10);
		leftArrowButton.setPadding(0, 0, 0, 0);
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		header.addView(leftArrowButton, new LinearLayout.LayoutParams(arrowSize, arrowSize));
		monthTitleTextView = new TextView(context);
		monthTitleTextView.setGravity(Gravity.CENTER);
		monthTitleTextView.setTextSize(18);
		monthTitleTextView.setTextColor(textColor);
		monthTitleTextView.setTypeface(Typeface.DEFAULT_BOLD);
		header.addView(monthTitleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		rightArrowButton = new Button(context);
		rightArrowButton.setBackground(new ArrowDrawable(true, textColor, density));
		rightArrowButton.setText("Next");
		rightArrowButton.setTextSize(10);
		rightArrowButton.setPadding(0, 0, 0, 0);
		rightArrowButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveMonth(1);
			}
		});
		header.addView(rightArrowButton, new LinearLayout.LayoutParams(arrowSize, arrowSize));
		root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		weekdayGridView = new GridView(context);
		weekdayGridView.setNumColumns(7);
		weekdayGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		weekdayGridView.setEnabled(false);
		String[] shortWeekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		ArrayList<String> weekdays = new ArrayList<String>();
		// Weeks always start on Sunday here. Caldroid reads START_DAY_OF_WEEK from the arguments
		// and uses Sunday only as its default.
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			weekdays.add(shortWeekdays[day].toUpperCase(Locale.getDefault()));
		}
		final Context gridContext = context;
		weekdayGridView.setAdapter(new ArrayAdapter<String>(context, 0, weekdays) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(gridContext);
				view.setText(getItem(position));
				view.setGravity(Gravity.CENTER);
				view.setTextSize(12);
				view.setTextColor(textColor);
				view.setPadding(0, (int) (4 * gridContext.getResources().getDisplayMetrics().density), 0,
						(int) (4 * gridContext.getResources().getDisplayMetrics().density));
				return view;
			}
		});
		root.addView(weekdayGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Only a fling changes the month here, and only one that is more sideways than up-down,
		// moving by one month. Caldroid pages with a ViewPager, so in Caldroid a slow drag past
		// the middle of the page also moves to the next month.
		final GestureDetector swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (enableSwipe && Math.abs(velocityX) > Math.abs(velocityY)) {
					moveMonth(velocityX < 0 ? 1 : -1);
					return true;
				}
				return false;
			}
		});
		dateViewPager = new LinearLayout(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				swipe.onTouchEvent(ev);
				return super.dispatchTouchEvent(ev);
			}
		};
		dateViewPager.setOrientation(LinearLayout.VERTICAL);
		cells.clear();
		int cellHeight = (int) (40 * density);
		for (int week = 0; week < 6; week++) {
			LinearLayout row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int day = 0; day < 7; day++) {
				TextView cell = squareTextViewCell ? new TextView(context) {
					@Override
					protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
						super.onMeasure(widthMeasureSpec, widthMeasureSpec);
					}
				} : new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(15);
				cell.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (caldroidListener != null && v.isEnabled()) {
							caldroidListener.onSelectDate((Date) v.getTag(), v);
						}
					}
				});
				cell.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						if (caldroidListener != null && v.isEnabled()) {
							caldroidListener.onLongClickDate((Date) v.getTag(), v);
						}
						return true;
					}
				});
				cells.add(cell);
				row.addView(cell, new LinearLayout.LayoutParams(0, squareTextViewCell ? LinearLayout.LayoutParams.WRAP_CONTENT : cellHeight, 1));
			}
			dateViewPager.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		root.addView(dateViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onCaldroidViewCreated();
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cells.clear();
		leftArrowButton = null;
		rightArrowButton = null;
		monthTitleTextView = null;
		weekdayGridView = null;
		dateViewPager = null;
	}

	private void moveMonth(int delta) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		cal.add(Calendar.MONTH, delta);
		month = cal.get(Calendar.MONTH) + 1;
		year = cal.get(Calendar.YEAR);
		refreshView();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	/**
	 * Draws the month again with the current dates, selection, colours and backgrounds.
	 */
	public void refreshView() {
		if (cells.isEmpty() || monthTitleTextView == null) {
			return;
		}
		Calendar first = Calendar.getInstance();
		first.clear();
		first.set(year, month - 1, 1);
		SimpleDateFormat title = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
		monthTitleTextView.setText(title.format(first.getTime()).toUpperCase(Locale.getDefault()));

		int leading = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		int weeks = sixWeeksInCalendar ? 6 : (leading + daysInMonth + 6) / 7;
		String minKey = minDate == null ? null : key(minDate);
		String maxKey = maxDate == null ? null : key(maxDate);

		Calendar day = (Calendar) first.clone();
		day.add(Calendar.DAY_OF_MONTH, -leading);
		for (int i = 0; i < cells.size(); i++) {
			TextView cell = cells.get(i);
			Date date = day.getTime();
			String key = key(date);
			boolean inMonth = day.get(Calendar.MONTH) == month - 1;
			boolean enabled = (minKey == null || key.compareTo(minKey) >= 0) && (maxKey == null || key.compareTo(maxKey) <= 0);
			boolean selected = selectedDates.contains(key);

			cell.setTag(date);
			cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			cell.setEnabled(enabled);
			cell.setClickable(enabled);
			cell.setLongClickable(enabled);

			// These text greys are fixed, whatever the theme: one for days outside the month, one
			// for dates that cannot be picked. Caldroid takes them from its theme's cell styles.
			// No cell is marked as today here, unlike Caldroid, which highlights the current date.
			int color = inMonth ? textColor : 0xFFAAAAAA;
			if (!enabled) {
				color = disableDatesColor != null ? Color.parseColor(disableDatesColor) : 0xFFCCCCCC;
			} else if (selected && selectedDatesColor != null) {
				color = Color.parseColor(selectedDatesColor);
			}
			if (textColorForDate.containsKey(key)) {
				color = getResources().getColor(textColorForDate.get(key));
			}
			cell.setTextColor(color);

			Drawable background = backgroundForDate.get(key);
			if (background != null) {
				cell.setBackground(background.getConstantState() != null ? background.getConstantState().newDrawable(getResources()) : background);
			} else if (selected) {
				// The selection highlight is a fixed colour here. In Caldroid it comes from the
				// theme's selected-cell background.
				cell.setBackground(new ColorDrawable(SELECTED_BACKGROUND));
			} else {
				cell.setBackground(null);
			}
			((View) cell.getParent()).setVisibility(i / 7 < weeks ? View.VISIBLE : View.GONE);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** A chevron pointing left or right, the arrows' background until the app gives its own. */
	private static class ArrowDrawable extends Drawable {
		private final boolean right;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ArrowDrawable(boolean right, int color, float density) {
			this.right = right;
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			float h = Math.min(b.width(), b.height()) / 4f;
			float cx = b.exactCenterX();
			float cy = b.exactCenterY();
			float tip = right ? cx + h / 2 : cx - h / 2;
			float tail = right ? cx - h / 2 : cx + h / 2;
			Path path = new Path();
			path.moveTo(tail, cy - h);
			path.lineTo(tip, cy);
			path.lineTo(tail, cy + h);
			canvas.drawPath(path, paint);
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}

	private static Calendar startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	/** yyyyMMdd of the date, which sorts like the dates. */
	private static String key(Date date) {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	private static Date parse(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
