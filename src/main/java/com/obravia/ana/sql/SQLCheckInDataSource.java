/*
 * Reads and writes check-in rows through the shared database from MySQLiteHelper. open must run
 * before any other data method, because database stays null until then; close does nothing, which
 * leaves the shared handle open. Rows are created active and are deleted by setting active to
 * "false". Lists are per user and hold only active rows, so deleteCheckInTable is the one method
 * here that removes rows.
 */
package com.obravia.ana.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class SQLCheckInDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private Context mContext;
	/**
	 * The projection order fixes the cursor indices that cursorToCheckIn reads, from 0 for _id
	 * through 8 for active, so the two must change together.
	 */
	private String[] allColumns = { MySQLiteHelper.CHECKIN_COLUMN_ID,
			MySQLiteHelper.CHECKIN_COLUMN_ID_BO,
			MySQLiteHelper.CHECKIN_COLUMN_USER_ID,
			MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DATETIME,
			MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_NUMBER,
			MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DEPARTURE,
			MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DESTINATION,
			MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_STATE,
			MySQLiteHelper.CHECKIN_COLUMN_ACTIVE };

	public SQLCheckInDataSource(Context context) {
		mContext = context;
	}

	public boolean isOpen() {
		return database != null && database.isOpen();
	}
	
	
	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}

	public void close() {
	}

	public void deleteCheckInTable(){
		// The where clause "1" matches every row, active or not, and makes delete return the
		// number of rows removed rather than 0.
		database.delete(MySQLiteHelper.TABLE_CHECKIN, "1", null);
	}
	
	public SQLCheckIn createCheckIn(String id_bo, String user_id,
			String checkin_flight_datetime, String checkin_flight_number,
			String checkin_flight_departure,
			String checkin_flight_destination, String checkin_flight_state) {
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.CHECKIN_COLUMN_ID_BO, id_bo);
		values.put(MySQLiteHelper.CHECKIN_COLUMN_USER_ID, user_id);
		values.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DATETIME,
				checkin_flight_datetime);
		values.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_NUMBER,
				checkin_flight_number);
		values.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DEPARTURE,
				checkin_flight_departure);
		values.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DESTINATION,
				checkin_flight_destination);
		values.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_STATE,
				checkin_flight_state);
		// New rows start active; createCheckIn gives callers no way to set this column.
		values.put(MySQLiteHelper.CHECKIN_COLUMN_ACTIVE, "true");

		// insert returns the new _id. Reading the row back by that id gives the returned object
		// the generated _id along with the stored values.
		long insertId = database.insert(MySQLiteHelper.TABLE_CHECKIN, null,
				values);
		Cursor cursor = database.query(MySQLiteHelper.TABLE_CHECKIN,
				allColumns, MySQLiteHelper.CHECKIN_COLUMN_ID + " = "
						+ insertId, null, null, null, null);
		cursor.moveToFirst();
		SQLCheckIn newComment = cursorToCheckIn(cursor);
		cursor.close();

		return newComment;
	}

	/**
	 * Updates only the fields passed as non-empty strings, so null or "" keeps the current value
	 * and no field can be cleared here. For example, updateCheckIn("5", null, "", null, "IB3",
	 * null, null, null, null) sets only the flight number of row 5. Returns the number of rows
	 * changed, or 0 without touching the database when no field was given.
	 */
	public int updateCheckIn(String id, String id_bo, String user_id,
			String checkin_flight_datetime, String checkin_flight_number,
			String checkin_flight_departure,
			String checkin_flight_destination, String checkin_flight_state,
			String active) {
		String strFilter = "_id=?";

		ContentValues args = new ContentValues();

		if (id_bo != null && !id_bo.isEmpty()) {
			args.put(MySQLiteHelper.CHECKIN_COLUMN_ID_BO, id_bo);
		}
		if (user_id != null && !user_id.isEmpty()) {
			args.put(MySQLiteHelper.CHECKIN_COLUMN_USER_ID, user_id);
		}
		if (checkin_flight_datetime != null
				&& !checkin_flight_datetime.isEmpty()) {
			args.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DATETIME,
					checkin_flight_datetime);
		}
		if (checkin_flight_number != null && !checkin_flight_number.isEmpty()) {
			args.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_NUMBER,
					checkin_flight_number);
		}
		if (checkin_flight_departure != null
				&& !checkin_flight_departure.isEmpty()) {
			args.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DEPARTURE,
					checkin_flight_departure);
		}
		if (checkin_flight_destination != null
				&& !checkin_flight_destination.isEmpty()) {
			args.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DESTINATION,
					checkin_flight_destination);
		}
		if (checkin_flight_state != null && !checkin_flight_state.isEmpty()) {
			args.put(MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_STATE,
					checkin_flight_state);
		}
		if (active != null && !active.isEmpty()) {
			args.put(MySQLiteHelper.CHECKIN_COLUMN_ACTIVE, active);
		}

		if (args.size() != 0) {
			return database.update(MySQLiteHelper.TABLE_CHECKIN, args,
					strFilter, new String[] { String.valueOf(id) });
		}
		return 0;
	}

	/**
	 * Soft delete: the row keeps its data with active set to "false", and getAllCheckIn then skips
	 * it. Returns 0 when no row has that _id.
	 */
	public int deleteCheckIn(String id) {
		String strFilter = "_id=?";

		ContentValues args = new ContentValues();
		args.put(MySQLiteHelper.CHECKIN_COLUMN_ACTIVE, "false");
		return database.update(MySQLiteHelper.TABLE_CHECKIN, args, strFilter,
				new String[] { String.valueOf(id) });
	}

	public List<SQLCheckIn> getAllCheckIn(String userId) {
		List<SQLCheckIn> comments = new ArrayList<SQLCheckIn>();

		// Rows are ordered by the datetime text, which is chronological only if every stored value
		// uses one sortable format.
		Cursor cursor = database.query(MySQLiteHelper.TABLE_CHECKIN,
				allColumns, MySQLiteHelper.CHECKIN_COLUMN_ACTIVE + " = ? AND "
				+ MySQLiteHelper.CHECKIN_COLUMN_USER_ID + " = ?", new String[] { "true", userId }, null, null, MySQLiteHelper.CHECKIN_COLUMN_FLIGHT_DATETIME);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLCheckIn comment = cursorToCheckIn(cursor);
			comments.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return comments;
	}

	private SQLCheckIn cursorToCheckIn(Cursor cursor) {
		SQLCheckIn comment = new SQLCheckIn();
		comment.setId(cursor.getLong(0));
		comment.setIdBo(cursor.getString(1));
		comment.setUserId(cursor.getString(2));
		comment.setFlightDatetime(cursor.getString(3));
		comment.setFlightNumber(cursor.getString(4));
		comment.setFlightDeparture(cursor.getString(5));
		comment.setFlightDestination(cursor.getString(6));
		comment.setFlightState(cursor.getString(7));
		comment.setActive(cursor.getString(8));
		return comment;
	}
}
