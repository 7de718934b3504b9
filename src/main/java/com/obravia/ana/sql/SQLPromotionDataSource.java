/*
 * Wraps the shared SQLite handle for the "promotion" table. open() takes the handle from
 * MySQLiteHelper, and the insert, update, delete and query methods all work through it, so open()
 * must run before any of them. Query results become SQLPromotion objects through
 * cursorToPromotion, which reads columns by position in allColumns. Alerts and ordinary promotions
 * share the table and are told apart only by the text stored in promotion_alert, either "true" or
 * "false".
 */
package com.obravia.ana.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SQLPromotionDataSource {
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToPromotion reads by index, so this order is a contract: index 0 is _id and index 7 is
	 * promotion_alert. Reordering the array shifts every field.
	 */
	private String[] allColumns = {"_id", "id_bo", "user_id", "promotion_title", "promotion_image", "promotion_type", "promotion_link", "promotion_alert"};
	private Context mContext;
	
	public SQLPromotionDataSource(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns false before open() has been called, because the field is still null.
	 */
	public boolean isOpen() {
		if(database == null) {
			return false;
		}
		return database.isOpen();
	}

	/**
	 * Calling this again just replaces the reference with whatever the helper returns.
	 */
	public void open() throws SQLException {
		database = MySQLiteHelper.getDatabase(mContext);
	}
	
	public void close() {
	}
	
	public void deletePromotionTable() {
		// The where clause "1" is true for every row, so all rows are removed while the table
		// itself remains.
		database.delete("promotion", "1", null);
	}
	
	public SQLPromotion createPromotion(String idBO, String userId, String title, String image, String type, String link, String alert) {
		ContentValues values = new ContentValues();
		values.put("id_bo", idBO);
		values.put("user_id", userId);
		values.put("promotion_title", title);
		values.put("promotion_image", image);
		values.put("promotion_type", type);
		values.put("promotion_link", link);
		values.put("promotion_alert", alert);

		// insert returns the row id assigned by SQLite, or -1 if the insert fails. The row is then
		// read back by that id, so the returned object carries the database-assigned _id.
		long insertId = database.insert("promotion", null,values);
		
		Cursor cursor = database.query("promotion",
		        allColumns, "_id = " + insertId, null,
		        null, null, null);
		cursor.moveToFirst();
		SQLPromotion newPromotion = cursorToPromotion(cursor);
		cursor.close();
		return newPromotion;
	}
	
	/**
	 * Returns 0 at once for a null or empty list, without starting a transaction. The count is the
	 * number of items processed, not rows newly created. For example, three items where one
	 * replaces an existing row still returns 3.
	 */
	public int createPromotions(List<SQLPromotion> promotions) {
		int nbrNewPromotions = 0;
		if(promotions == null || promotions.size() == 0) {
			return nbrNewPromotions;
		}
		
		SQLPromotion promotion;
		ContentValues values;
		database.beginTransaction();
		for (Iterator<SQLPromotion> logIterator = promotions.iterator(); logIterator.hasNext();) {
			promotion = (SQLPromotion) logIterator.next();
			values = new ContentValues();
			values.put("user_id", promotion.getUserId());
			values.put("promotion_title", promotion.getTitle());
			values.put("promotion_image", promotion.getImageUrl());
			values.put("promotion_type", promotion.getType());
			values.put("promotion_link", promotion.getLinkUrl());
			values.put("promotion_alert", promotion.getAlert());

			// CONFLICT_REPLACE removes any row that clashes with a constraint before inserting,
			// instead of failing the item.
			database.insertWithOnConflict("promotion", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			nbrNewPromotions++;
		}
		// Without setTransactionSuccessful, endTransaction would roll back every insert in the
		// batch.
		database.setTransactionSuccessful();
		database.endTransaction();
		
		return nbrNewPromotions;
	}
	
	/**
	 * Only non-null, non-empty arguments become columns, so an empty string leaves a column
	 * unchanged rather than clearing it. For example, passing only title "Sale" updates just
	 * promotion_title. If nothing is set, it returns 0 without touching the database.
	 */
	public int updatePromotion(String id, String idBO, String userId, String title, String image, String type, String link, String alert) {
		String strFilter = "_id=?";
		ContentValues values = new ContentValues();
		if(!((idBO == null) || (idBO.isEmpty()))) {
			values.put("id_bo", idBO);
		}
		
		if(!((userId == null) || (userId.isEmpty()))) {
			values.put("user_id", userId);
		}

		if(!((title == null) || (title.isEmpty()))) {
			values.put("promotion_title", title);
		}

		if(!((image == null) || (image.isEmpty()))) {
			values.put("promotion_image", image);
		}

		if(!((type == null) || (type.isEmpty()))) {
			values.put("promotion_type", type);
		}

		if(!((link == null) || (link.isEmpty()))) {
			values.put("promotion_link", link);
		}

		if(!((alert == null) || (alert.isEmpty()))) {
			values.put("promotion_alert", alert);
		}
		
		if(values.size() == 0) {
			return 0;
		}

		return database.update("promotion", values, strFilter, new String[]{String.valueOf(id)});
	}
	
	/**
	 * Matches the exact stored text 'true'; rows with any other value are left alone.
	 */
	public int deleteAlerts() {
		return database.delete("promotion", "promotion_alert='true'", null);
	}
	
	/**
	 * Mirror of deleteAlerts for rows stored as 'false'.
	 */
	public int deletePromotions() {
		return database.delete("promotion", "promotion_alert='false'", null);
	}
	
	/**
	 * Rows are selected by their promotion_alert value, bound as a query parameter.
	 */
	public List<SQLPromotion> getPromotions(String userId, String alert) {
		List<SQLPromotion> promotions = new ArrayList<SQLPromotion>();
		
		Cursor cursor = database.query("promotion", allColumns, "promotion_alert = ?", new String[]{alert}, null, null, null);

		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			SQLPromotion promotion = cursorToPromotion(cursor);
			promotions.add(promotion);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return promotions;
	}
	
	/**
	 * Expects a cursor built from allColumns, because every field is read by its position.
	 */
	private SQLPromotion cursorToPromotion(Cursor cursor) {
		SQLPromotion promo = new SQLPromotion();
		promo.setId(cursor.getLong(0));
		promo.setIdBo(cursor.getString(1));
		promo.setUserId(cursor.getString(2));
		promo.setTitle(cursor.getString(3));
		promo.setImageUrl(cursor.getString(4));
		promo.setType(cursor.getString(5));
		promo.setLinkUrl(cursor.getString(6));
		promo.setAlert(cursor.getString(7));
		return promo;
	}
}
