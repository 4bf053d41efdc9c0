/*
 * Keeps a stored count and a last-visit time for each page id in the Notification table. Because
 * page_id is a replace-on-conflict key, each insert here overwrites the page's whole row. Reading
 * the last-visit time can also write: when a page has no row or no time yet, the current time is
 * recorded, so the first read starts the clock.
 */
package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;

public class NotificationController {

	private SQLiteDatabase database;

	public NotificationController(SQLiteDatabase database) {
		this.database = database;
	}

	public void updatePreviousCount(String page_id, int prev_count) {

		ContentValues values = new ContentValues();
		values.put(DBConstants.Tbl_Notification0_page_id, page_id);
		values.put(DBConstants.Tbl_Notification1_previous_count, prev_count);
		// Reads the stored time first so that replacing the row keeps it. For a page with no row,
		// that read inserts a row with count 0, which the insert below then replaces with
		// prev_count.
		values.put(DBConstants.Tbl_Notification2_last_time,
				getLastVisitTime(page_id));

		database.insert(DBConstants.Tbl_Notification, null, values);
	}

	public void updateLastVisitTime(String page_id) {

		ContentValues values = new ContentValues();
		values.put(DBConstants.Tbl_Notification0_page_id, page_id);
		// Recording a visit always resets the count to 0.
		values.put(DBConstants.Tbl_Notification1_previous_count, 0);
		values.put(DBConstants.Tbl_Notification2_last_time,
				CommonClass.getCurrentDateString());

		database.insert(DBConstants.Tbl_Notification, null, values);
	}

	public void updateLastVisitTimeAllPages(String fb_userid) {

		// Only rows that already exist are updated, so a bookmarked page with no Notification row
		// still gets none. The time is written into the SQL text in quotes, while the user fbid is
		// bound as a parameter.
		String query = "update " + DBConstants.Tbl_Notification + " set "
				+ DBConstants.Tbl_Notification2_last_time + "="
				+ "\"" + CommonClass.getCurrentDateString() + "\" "
				+ "where " + DBConstants.Tbl_Notification0_page_id + " in "
				+ "(select " + DBConstants.Tbl_Bmark1_page_id + " from "
				+ DBConstants.Tbl_Bookmark + " WHERE "
				+ DBConstants.Tbl_Bmark7_user_fbid + " =  ?" + ");";
		CommonDialog.showLog(query);
		try {
			database.execSQL(query, new Object[] { String.valueOf(fb_userid) });
		} catch (SQLException e) {
			// Failures are logged and swallowed, and the caller is not told.
			CommonDialog.showLog(e);
		}

	}

	public int getPreviousCount(String page_id) {
		String selectQuery = "Select * FROM " + DBConstants.Tbl_Notification
				+ " WHERE " + DBConstants.Tbl_Notification0_page_id + " =  ?"
				+ ";";

		Cursor cursor = database.rawQuery(selectQuery,
				new String[] { String.valueOf(page_id) });
		// 0 comes back both for a stored count of 0 and for a page with no row.
		int count = 0;
		if (cursor.moveToFirst()) {
			// Index 1 is previous_count and index 2 is last_time, in the order of
			// CREATE_Tbl_Notification.
			count = cursor.getInt(1);
			cursor.close();
		} else {
			if (cursor != null)
				cursor.close();
		}
		return count;
	}

	public String getLastVisitTime(String page_id) {
		String selectQuery = "Select * FROM " + DBConstants.Tbl_Notification
				+ " WHERE " + DBConstants.Tbl_Notification0_page_id + " =  ?"
				+ ";";

		Cursor cursor = database.rawQuery(selectQuery,
				new String[] { String.valueOf(page_id) });
		String time_string;
		if (cursor.moveToFirst()) {
			time_string = cursor.getString(2);
			// A row whose time is NULL gets the current time, and updateLastVisitTime also resets
			// that row's count to 0.
			if (time_string == null) {
				time_string = CommonClass.getCurrentDateString();
				updateLastVisitTime(page_id);
			}
			cursor.close();
		} else {
			time_string = CommonClass.getCurrentDateString();
			updateLastVisitTime(page_id);
			if (cursor != null)
				cursor.close();
		}
		return time_string;
	}
}
