/*
 * Defines the schema of the local database and hands out one shared writable SQLiteDatabase. Data
 * sources such as SQLCheckInDataSource use the public table and column name constants in their
 * queries. The private CREATE TABLE strings are built from the same constants, so the names stay
 * in step. getDatabase creates the helper on its first call. SQLiteOpenHelper then calls onCreate
 * when the database file is new, and onUpgrade when DATABASE_VERSION is higher than the stored
 * version.
 */
package com.obravia.ana.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySQLiteHelper extends SQLiteOpenHelper {
	/**
	 * Set together on the first getDatabase call and reused afterwards; nothing in this class
	 * closes database.
	 */
	private static MySQLiteHelper mInstance = null;
	private static SQLiteDatabase database = null;

	/**
	 * Every table has an autoincrement _id key plus an id_bo text column, and every other column
	 * is text, including flags, dates and numbers.
	 */
	public static final String TABLE_USER = "user";
	public static final String USER_COLUMN_ID = "_id";
	public static final String USER_COLUMN_ID_BO = "id_bo";
	public static final String USER_COLUMN_CUSTOMER_ID = "customer_id";
	public static final String USER_COLUMN_NAME = "user_name";
	public static final String USER_COLUMN_EMAIL = "user_email";
	public static final String USER_COLUMN_PHONE_NUMBER = "user_phone";
	public static final String USER_COLUMN_ADDRESS = "user_address";
	public static final String USER_COLUMN_COUNTRY = "user_country";
	public static final String USER_COLUMN_ACTIVE = "user_active";
	/**
	 * user_active is declared not null, so an insert into user that omits it is rejected.
	 */
	private static final String USER_CREATE_TABLE = "create table "
			+ TABLE_USER + "(" + USER_COLUMN_ID
			+ " integer primary key autoincrement, " + USER_COLUMN_ID_BO
			+ " text," + USER_COLUMN_CUSTOMER_ID + " text,"
			+ USER_COLUMN_NAME + " text," + USER_COLUMN_EMAIL + " text,"
			+ USER_COLUMN_PHONE_NUMBER + " text," + USER_COLUMN_ADDRESS
			+ " text," + USER_COLUMN_COUNTRY + " text," + USER_COLUMN_ACTIVE
			+ " text not null);";

	public static final String TABLE_CHECKIN = "checkin";
	public static final String CHECKIN_COLUMN_ID = "_id";
	public static final String CHECKIN_COLUMN_ID_BO = "id_bo";
	public static final String CHECKIN_COLUMN_FLIGHT_NUMBER = "checkin_flight_number";
	public static final String CHECKIN_COLUMN_FLIGHT_DEPARTURE = "checkin_flight_departure";
	public static final String CHECKIN_COLUMN_FLIGHT_DESTINATION = "checkin_flight_destination";
	public static final String CHECKIN_COLUMN_FLIGHT_DATETIME = "checkin_flight_datetime";
	public static final String CHECKIN_COLUMN_FLIGHT_STATE = "checkin_flight_state";
	public static final String CHECKIN_COLUMN_USER_ID = "user_id";
	/**
	 * Holds the strings "true" or "false", not a boolean. SQLCheckInDataSource writes "true" on
	 * create and "false" on delete, and it filters on the text "true".
	 */
	public static final String CHECKIN_COLUMN_ACTIVE = "checkin_active"; // (true | false)
	/**
	 * The table's column order is _id, id_bo, user_id, datetime, number, departure, destination,
	 * state, active, which differs from the order the constants are declared in. Code that reads
	 * by index should therefore use a projection, as SQLCheckInDataSource does with allColumns.
	 */
	private static final String CHECKIN_CREATE_TABLE = "create table "
			+ TABLE_CHECKIN + "(" + CHECKIN_COLUMN_ID
			+ " integer primary key autoincrement, " + CHECKIN_COLUMN_ID_BO
			+ " text," + CHECKIN_COLUMN_USER_ID + " text,"
			+ CHECKIN_COLUMN_FLIGHT_DATETIME + " text,"
			+ CHECKIN_COLUMN_FLIGHT_NUMBER + " text,"
			+ CHECKIN_COLUMN_FLIGHT_DEPARTURE + " text,"
			+ CHECKIN_COLUMN_FLIGHT_DESTINATION + " text,"
			+ CHECKIN_COLUMN_FLIGHT_STATE + " text,"
			+ CHECKIN_COLUMN_ACTIVE + " text not null);";

	public static final String TABLE_FLIGHTTRACK = "flighttrack";
	public static final String FLIGHTTRACK_COLUMN_ID = "_id";
	public static final String FLIGHTTRACK_COLUMN_ID_BO = "id_bo";
	public static final String FLIGHTTRACK_COLUMN_FLIGHT_NUMBER = "flighttrack_flight_number";
	public static final String FLIGHTTRACK_COLUMN_FLIGHT_DEPARTURE = "flighttrack_flight_departure";
	public static final String FLIGHTTRACK_COLUMN_FLIGHT_DESTINATION = "flighttrack_flight_destination";
	public static final String FLIGHTTRACK_COLUMN_FLIGHT_DATETIME = "flighttrack_flight_datetime";
	public static final String FLIGHTTRACK_COLUMN_FLIGHT_STATE = "flighttrack_flight_state";
	public static final String FLIGHTTRACK_COLUMN_AIRPORT = "flighttrack_airport";
	public static final String FLIGHTTRACK_COLUMN_SYNC = "flighttrack_sync";
	public static final String FLIGHTTRACK_COLUMN_USER_ID = "user_id";
	public static final String FLIGHTTRACK_COLUMN_ACTIVE = "flighttrack_active";
	/**
	 * Besides the check-in columns, flighttrack adds airport and sync; only flighttrack_active is
	 * not null.
	 */
	private static final String FLIGHTTRACK_CREATE_TABLE = "create table "
			+ TABLE_FLIGHTTRACK + "(" + FLIGHTTRACK_COLUMN_ID
			+ " integer primary key autoincrement, " + FLIGHTTRACK_COLUMN_ID_BO
			+ " text," + FLIGHTTRACK_COLUMN_USER_ID + " text,"
			+ FLIGHTTRACK_COLUMN_FLIGHT_DATETIME + " text,"
			+ FLIGHTTRACK_COLUMN_FLIGHT_NUMBER + " text,"
			+ FLIGHTTRACK_COLUMN_FLIGHT_DEPARTURE + " text,"
			+ FLIGHTTRACK_COLUMN_FLIGHT_DESTINATION + " text,"
			+ FLIGHTTRACK_COLUMN_FLIGHT_STATE + " text,"
			+ FLIGHTTRACK_COLUMN_AIRPORT + " text," + FLIGHTTRACK_COLUMN_SYNC
			+ " text," + FLIGHTTRACK_COLUMN_ACTIVE + " text not null);";

	public static final String TABLE_PARKING = "parking";
	public static final String PARKING_COLUMN_ID = "_id";
	public static final String PARKING_COLUMN_ID_BO = "id_bo";
	public static final String PARKING_COLUMN_DATETIME = "parking_datetime";
	public static final String PARKING_COLUMN_TYPE = "parking_type";
	public static final String PARKING_COLUMN_EXTRA = "parking_extra";
	public static final String PARKING_COLUMN_AIRPORT = "parking_airport";
	public static final String PARKING_COLUMN_USER_ID = "user_id";
	public static final String PARKING_COLUMN_ACTIVE = "parking_active";
	/**
	 * Type, extra and airport are free text; only parking_active is not null.
	 */
	private static final String PARKING_CREATE_TABLE = "create table "
			+ TABLE_PARKING + "(" + PARKING_COLUMN_ID
			+ " integer primary key autoincrement, " + PARKING_COLUMN_ID_BO
			+ " text," + PARKING_COLUMN_USER_ID + " text,"
			+ PARKING_COLUMN_DATETIME + " text," + PARKING_COLUMN_TYPE
			+ " text," + PARKING_COLUMN_EXTRA + " text,"
			+ PARKING_COLUMN_AIRPORT + " text," + PARKING_COLUMN_ACTIVE
			+ " text not null);";

	public static final String TABLE_LOCATION = "location";
	public static final String LOCATION_COLUMN_ID = "_id";
	public static final String LOCATION_COLUMN_ID_BO = "id_bo";
	public static final String LOCATION_COLUMN_DATETIME = "location_datetime";
	public static final String LOCATION_COLUMN_LATITUDE = "location_latitude";
	public static final String LOCATION_COLUMN_LONGITUDE = "location_longitude";
	public static final String LOCATION_COLUMN_USER_ID = "user_id";
	public static final String LOCATION_COLUMN_ACTIVE = "location_active";
	/**
	 * Latitude and longitude are stored as text, so any comparison or sort on them in SQL works on
	 * strings, not numbers.
	 */
	private static final String LOCATION_CREATE_TABLE = "create table "
			+ TABLE_LOCATION + "(" + LOCATION_COLUMN_ID
			+ " integer primary key autoincrement, " + LOCATION_COLUMN_ID_BO
			+ " text," + LOCATION_COLUMN_USER_ID + " text,"
			+ LOCATION_COLUMN_DATETIME + " text," + LOCATION_COLUMN_LATITUDE
			+ " text," + LOCATION_COLUMN_LONGITUDE + " text,"
			+ LOCATION_COLUMN_ACTIVE + " text not null);";

	public static final String TABLE_PROMOTION = "promotion";
	public static final String PROMOTION_COLUMN_ID = "_id";
	public static final String PROMOTION_COLUMN_ID_BO = "id_bo";
	public static final String PROMOTION_COLUMN_TITLE = "promotion_title";
	public static final String PROMOTION_COLUMN_IMAGE_URL = "promotion_image";
	public static final String PROMOTION_COLUMN_TYPE = "promotion_type";
	public static final String PROMOTION_COLUMN_LINK_URL = "promotion_link";
	public static final String PROMOTION_COLUMN_USER_ID = "user_id";
	public static final String PROMOTION_COLUMN_ALERT = "promotion_alert";
	/**
	 * Here the not-null column is promotion_alert; promotion has no active column.
	 */
	private static final String PROMOTION_CREATE_TABLE = "create table "
			+ TABLE_PROMOTION + "(" + PROMOTION_COLUMN_ID
			+ " integer primary key autoincrement, " + PROMOTION_COLUMN_ID_BO
			+ " text," + PROMOTION_COLUMN_USER_ID + " text,"
			+ PROMOTION_COLUMN_TITLE + " text," + PROMOTION_COLUMN_IMAGE_URL
			+ " text," + PROMOTION_COLUMN_TYPE + " text,"
			+ PROMOTION_COLUMN_LINK_URL + " text," + PROMOTION_COLUMN_ALERT
			+ " text not null);";

	public static final String TABLE_FLIGHT_OPTIONS = "flight_options";
	public static final String FLIGHT_OPTIONS_COLUMN_ID = "_id";
	public static final String FLIGHT_OPTIONS_COLUMN_ID_BO = "id_bo";
	public static final String FLIGHT_OPTIONS_COLUMN_GATE_MINUTES = "gate_minutes";
	/**
	 * flight_options has no user_id and no not-null column, so a row may hold nothing but its
	 * keys.
	 */
	private static final String FLIGHT_OPTIONS_CREATE_TABLE = "create table "
			+ TABLE_FLIGHT_OPTIONS + "(" + FLIGHT_OPTIONS_COLUMN_ID
			+ " integer primary key autoincrement, "
			+ FLIGHT_OPTIONS_COLUMN_ID_BO + " text,"
			+ FLIGHT_OPTIONS_COLUMN_GATE_MINUTES + " text);";

	public static final String TABLE_FLIGHT_SHORTCUT = "flight_shortcut";
	public static final String FLIGHT_SHORTCUT_COLUMN_ID = "_id";
	public static final String FLIGHT_SHORTCUT_COLUMN_ID_BO = "id_bo";
	public static final String FLIGHT_SHORTCUT_COLUMN_TYPE = "shortcut_type";
	public static final String FLIGHT_SHORTCUT_COLUMN_DESCRIPTION = "shortcut_description";
	public static final String FLIGHT_SHORTCUT_COLUMN_ACTIVE = "shortcut_active";
	/**
	 * flight_shortcut has no user_id, and shortcut_active, unlike most active columns, may be
	 * null.
	 */
	private static final String FLIGHT_SHORTCUT_CREATE_TABLE = "create table "
			+ TABLE_FLIGHT_SHORTCUT + "(" + FLIGHT_SHORTCUT_COLUMN_ID
			+ " integer primary key autoincrement, "
			+ FLIGHT_SHORTCUT_COLUMN_ID_BO + " text,"
			+ FLIGHT_SHORTCUT_COLUMN_TYPE + " text,"
			+ FLIGHT_SHORTCUT_COLUMN_DESCRIPTION + " text,"
			+ FLIGHT_SHORTCUT_COLUMN_ACTIVE + " text);";

	/***************************************************
	 * Database information
	 **************************************************/
	private static final String DATABASE_NAME = "anaairport.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade the next time an existing database file
	 * is opened; a fresh install goes straight to onCreate.
	 */
	private static final int DATABASE_VERSION = 1;

	/***************************************************
	 * MySQLiteHelper Constructor
	 * 
	 * @param context
	 **************************************************/
	public MySQLiteHelper(Context context) {
		// A null CursorFactory makes SQLiteOpenHelper use the default cursors.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/***************************************************
	 * Get Singleton de SQLiteDatabase (openDatabase)
	 **************************************************/
	public static SQLiteDatabase getDatabase(Context context) {
		// Only the first call builds the helper and opens the writable database, which runs
		// onCreate on a new file. It uses the application context, so the static field holds no
		// Activity. Later calls return the same handle and ignore their context.
		if (mInstance == null) {
			mInstance = new MySQLiteHelper(context.getApplicationContext());
			database = mInstance.getWritableDatabase();
		}

		return database;
	}

	/***************************************************
	 * Method on DataBase create table
	 **************************************************/
	@Override
	public void onCreate(SQLiteDatabase database) {
		// No statement refers to another table, so the order of creation carries no dependency.
		database.execSQL(USER_CREATE_TABLE);
		database.execSQL(CHECKIN_CREATE_TABLE);
		database.execSQL(FLIGHTTRACK_CREATE_TABLE);
		database.execSQL(PARKING_CREATE_TABLE);
		database.execSQL(LOCATION_CREATE_TABLE);
		database.execSQL(PROMOTION_CREATE_TABLE);
		database.execSQL(FLIGHT_OPTIONS_CREATE_TABLE);
		database.execSQL(FLIGHT_SHORTCUT_CREATE_TABLE);

		List<HashMap<String, String[]>> someNewArray = new ArrayList<HashMap<String, String[]>>();
	}

	private HashMap<String, String[]> createPlanet(String party, String[] strings) {
		HashMap<String, String[]> erwe = new HashMap<String, String[]>();
		erwe.put(party, strings);

		return erwe;
	}

	/***************************************************
	 * Method on DataBase upgrade table
	 **************************************************/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// The upgrade path reuses onCreate, running the same CREATE TABLE statements against the
		// existing database.
		onCreate(db);
	}

}
