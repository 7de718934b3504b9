package com.obravia.ana.utils;

public final class Constants {

	/* Google Analytics */
	public static final String ANALYTICS_CODE = "UA-00000000-1";

	/* Valor do parametro &appmenu= dos menus (book, access, services) */
	public static final String AIRPORT_STATUS = "1";

	/* Booking: aid, checkin dia, checkin ano-mes, checkout dia, checkout ano-mes, pesquisa, lingua */
	public static final String BOOKING_URL = "https://booking.example/searchresults.html?aid=%s&checkin_monthday=%s&checkin_year_month=%s&checkout_monthday=%s&checkout_year_month=%s&ss=%s&lang=%s";
	public static final String BOOK_HOTEL_AID = "000000";

	/* Parking: data/hora por defeito */
	public static final int PARKING_START_HOUR_OFFSET = 2;
	public static final int PARKING_START_MINUTE_OFFSET = 0;
	public static final int PARKING_END_DAY_OFFSET = 1;

	/* Timeouts (ms) */
	public static final int TIME_OUT_REQUEST = 20000;
	public static final long UPDATE_TIME_OUT = 60000;

	/* Valor do extra "transition": fade in/out */
	public static final int TRANSICTION_ALPHA = 1;

	private Constants() {
	}
}
