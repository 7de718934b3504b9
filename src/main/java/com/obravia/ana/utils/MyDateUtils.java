/*
 * Static date and time helpers built on Calendar and SimpleDateFormat, using the default time zone
 * and locale. They cover the current time, converting between millis and formatted text, stepping
 * by days, weeks or months, and skipping weekends. isSleepHour tests the current time of day
 * against a fixed window from 23:30 to 08:00 that crosses midnight.
 */
package com.obravia.ana.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {
	
	public static boolean isSleepHour(){
		String time1 = "23:30:00";
		String time2 = "08:00:00";

		// Parsing a time-only pattern puts both limits on the same reference date. The end limit
		// is moved one day forward, so the window runs from 23:30 on day one to 08:00 on day two.
		try {
		    // Formatting time strings
		    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		    // Getting Date Objects
		    Date time1Obj = df.parse(time1);
		    // Date1 to Calender Object
		    Calendar cal1 = Calendar.getInstance();
		    cal1.setTime(time1Obj);
		    // Getting Date Objects
		    Date time2Obj = df.parse(time2);
		    // Date2 to Calender Object
		    Calendar cal2 = Calendar.getInstance();
		    cal2.setTime(time2Obj);
		    cal2.add(Calendar.DATE, 1);


		    // current time of day on the same reference date as the limits
		    Date currentObj = df.parse(df.format(Calendar.getInstance().getTime()));
		    // Example: at 01:15 the time is before 08:00, so it moves to day two and falls inside
		    // the window, giving true. At 12:00 it stays on day one and is not after 23:30, giving
		    // false. Both limits are exclusive.
		    if (currentObj.before(time2Obj)) {
		        // after midnight: move onto the same day as cal2
		        Calendar calCurrent = Calendar.getInstance();
		        calCurrent.setTime(currentObj);
		        calCurrent.add(Calendar.DATE, 1);
		        currentObj = calCurrent.getTime();
		    }

		    if (currentObj.after(cal1.getTime()) && currentObj.before(cal2.getTime())) {
		        //currentObj is between cal1 and cal2
		    	System.out.println(true);
		    	return true;
		    }

		} catch (ParseException e) {
		    e.printStackTrace();
		}
		
		return false;
	}
	
	public static long getTimeInMillis() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTimeInMillis();
	}
	
	/**
	 * If dateToConvert does not match pattern, the error is printed and the current time is
	 * returned instead.
	 */
	public static long getTimeInMillis(String dateToConvert, String pattern) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
		try {
			calendar.setTime(sdf.parse(dateToConvert));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar.getTimeInMillis();
	}
	
	public static String getTimeSpecialFormat(long timeInMillis, String patternFormat) {
		DateFormat format = new SimpleDateFormat(patternFormat,Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeInMillis);
		return (format.format((calendar.getTime())));
	}

	/**
	 * Changes and returns the Calendar that was passed in; null starts from now. Example: Friday
	 * moves to Saturday, then Sunday, then Monday.
	 */
	public static Calendar getNextWeekday(Calendar calendar) {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		calendar.add(Calendar.DATE, 1);
		while ((calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
				|| (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)) {
			calendar.add(Calendar.DATE, 1);
		}
		return calendar;
	}

	/**
	 * Method to add or subtract a certain amount of days, weeks or months from
	 * a specified time
	 */
	public static long getMillisAddSubtract(long initialTime, int amount, int mode, boolean add) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(initialTime);
		int addType = Calendar.DATE;

		// Mode 1 counts days, mode 2 counts weeks (amount 3 becomes 21 days), mode 3 counts
		// months, and any other mode counts days.
		switch (mode) {
		case 1:
			addType = Calendar.DATE;
			break;

		case 2:
			amount = 7 * amount;
			addType = Calendar.DATE;
			break;

		case 3:
			addType = Calendar.MONTH;
			break;

		default:
			addType = Calendar.DATE;
			break;
		}
		if (add) {
			calendar.add(addType, amount);
		} else {
			calendar.add(addType, -amount);
		}
		return calendar.getTimeInMillis();
	}
	
	public static boolean isToday(Date date){
	    Calendar today = Calendar.getInstance();
	    Calendar specifiedDate = Calendar.getInstance();
	    today.setTime(new Date());
	    specifiedDate.setTime(date);


	    // Matching both year and day of year makes the same calendar day in another year not count
	    // as today.
	    return today.get(Calendar.YEAR) == specifiedDate.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == specifiedDate.get(Calendar.DAY_OF_YEAR);

	}
	
	
	public static String getActualTimeAddingHours(int hours){
		// current time plus the given hours and 10 minutes
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		calendar.add(Calendar.MINUTE, 10);
		// Example: hours 2 at 22:55 gives 01:05 on the next day, returned as "01:05".
		return new SimpleDateFormat("HH:mm").format(calendar.getTime());
	}
}
