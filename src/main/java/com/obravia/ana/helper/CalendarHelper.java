/*
 * Turns a 1-based month and year into that month's dates, and into a map from each date to a color
 * resource. getdaysInMonth gives the day count, getdateArray builds and parses one "dd/MM/yyyy"
 * string per day, and buildDateStruct stores each date against R.color.black in a static map that
 * initStruct creates on first use.
 */
package com.obravia.ana.helper;

import android.content.Context;

import com.obravia.ana.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;

public class CalendarHelper {

	private static Date datetemp;
	private static DateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	private static ArrayList<Date> dateArray;
	/**
	 * Shared by all callers. buildDateStruct only adds to it, so dates from earlier months stay
	 * until clearStruct empties it.
	 */
	private static HashMap<Date, Integer> dateStruct;
	
	public CalendarHelper() {
	}

	public static int getdaysInMonth(int month, int year) {
		GregorianCalendar gc = new GregorianCalendar();
		boolean isLeapYear = gc.isLeapYear(year);
		int daysInMonth = 0;
		// Months below 0 or above 13 give 0, so getdateArray returns an empty list. Any month not
		// listed below, such as 1 or 12, falls to the 31-day default.
		if (month < 0 || month > 13) {
			return daysInMonth;
		}
		switch (month) {
		case 4:
		case 6:
		case 9:
		case 11:
			daysInMonth = 30;
			break;
		case 2:
			if (isLeapYear) {
				daysInMonth = 29;
			} else {
				daysInMonth = 28;
			}
			break;

		default:
			daysInMonth = 31;
			break;
		}
		return daysInMonth;
	}
	
	public static HashMap<Date, Integer> buildDateStruct(int mnth, int yrs, Context context) {
		initStruct();
		ArrayList<Date> dates = getdateArray(mnth, yrs);
		for (Date date : dates) {
			dateStruct.put(date, R.color.black);
		}
		return dateStruct;
	}
	
	public void clearStruct() {
		dateStruct.clear();
	}
	
	public static void initStruct() {
		if (dateStruct == null) {
			dateStruct = new HashMap<>();
		}
	}

	public static ArrayList<Date> getdateArray(int month, int youea) {
		dateArray = new ArrayList<>();
		int days = getdaysInMonth(month, youea);
		for (int i = 1; i <= days; i++) {
			datetemp = new Date();
			// Zero-pads to two digits to match the pattern: day 5 of month 3 in 2024 gives
			// "05/03/2024", which parses to midnight in the default time zone.
			String day = String.valueOf(i).length() == 1 ? "0" + String.valueOf(i) : String.valueOf(i);
			String monthS = String.valueOf(month).length() == 1 ? "0" + String.valueOf(month) : String.valueOf(month);
			String strDate = day + "/" + monthS + "/" + youea;
			try {
				datetemp = format.parse(strDate);
				dateArray.add(datetemp);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		return dateArray;
	}
 }
