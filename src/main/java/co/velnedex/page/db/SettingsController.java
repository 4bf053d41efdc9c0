/*
 * Persists one Settings row per user_fbid in the Settings table through a caller-supplied
 * SQLiteDatabase. postOne and putOne write the same columns and turn each flag into 1 or 0, while
 * searchOne reads them back by position, from column 0 (parse_id) to column 12. putOne and
 * deleteOne locate a row by parse_id, so the Settings object should come from searchOne.
 * updateUserFbId re-keys rows when a user's id changes.
 */
package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.velnedex.page.models.Settings;

public class SettingsController {

	// Database fields
	private SQLiteDatabase database;

	public SettingsController(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Returns the new row id cast to int, or -1 on failure. push_interval starts at 0.
	 */
	public int postOne(Settings obj) {
		ContentValues insertValues = new ContentValues();

		insertValues.put("user_id", obj.getUser_id());
		insertValues.put("user_fbid", obj.getUser_fbid());
		insertValues.put("is_actionbar", obj.isIs_actionbar() ? 1 : 0);
		insertValues.put("is_bookmark", obj.isIs_bookmark() ? 1 : 0);
		insertValues.put("is_timeline", obj.isIs_timeline() ? 1 : 0);
		insertValues.put("is_timlineduration", obj.isIs_timelineduration() ? 1 : 0);
		insertValues.put("is_actionbar_pagechange", obj.isIs_actionbar_pagechange() ? 1 : 0);
		insertValues.put("is_bandwidth", obj.isIs_bandwidth() ? 1 : 0);
		insertValues.put("region", obj.getRegion());
		// region_ids and brand_ids are stored as the serialized strings the Settings object
		// produces. searchOne passes them back to the object as strings.
		insertValues.put("region_ids", obj.getRegion_ids_serilized());
		insertValues.put("brand_ids", obj.getBrand_ids_serilized());
		insertValues.put("pagewise_push", obj.is_notification_page() ? 1 : 0);
		insertValues.put("push_interval", 0);

		return (int) database.insert("Settings", null, insertValues);
	}

	public void putOne(Settings obj) {

		ContentValues insertValues = new ContentValues();

		insertValues.put("user_id", obj.getUser_id());
		insertValues.put("user_fbid", obj.getUser_fbid());
		insertValues.put("is_actionbar", obj.isIs_actionbar() ? 1 : 0);
		insertValues.put("is_bookmark", obj.isIs_bookmark() ? 1 : 0);
		insertValues.put("is_timeline", obj.isIs_timeline() ? 1 : 0);
		insertValues.put("is_timlineduration", obj.isIs_timelineduration() ? 1 : 0);
		insertValues.put("is_actionbar_pagechange", obj.isIs_actionbar_pagechange() ? 1 : 0);
		insertValues.put("is_bandwidth", obj.isIs_bandwidth() ? 1 : 0);
		insertValues.put("region", obj.getRegion());
		insertValues.put("region_ids", obj.getRegion_ids_serilized());
		insertValues.put("brand_ids", obj.getBrand_ids_serilized());
		insertValues.put("pagewise_push", obj.is_notification_page() ? 1 : 0);
		// Every update sets push_interval to 10, whatever its earlier value, unlike the 0 that
		// postOne writes.
		insertValues.put("push_interval", 10);

		String where = "parse_id = " + obj.getParse_id();

		// Overwrites the row whose parse_id matches. If none matches, nothing is written and no
		// error is raised.
		database.update("Settings", insertValues, where, null);
	}

	public boolean deleteOne(int parse_id) {
		String where = "parse_id = " + parse_id;

		return database.delete("Settings", where, null) > 0;
	}

	public void updateUserFbId(String oldFbId, String newFbId) {

		ContentValues cv = new ContentValues();
		cv.put("user_fbid", newFbId);

		String where = "user_fbid = ?";

		database.update("Settings", cv, where, new String[] { String.valueOf(oldFbId) });

	}

	/**
	 * Returns the first row for this user_fbid, or null if there is none. Each flag reads as true
	 * for any value above zero.
	 */
	public Settings searchOne(String user_fbid) {
		String select = "Select * FROM Settings WHERE user_fbid =  ?;";

		Cursor cursor = database.rawQuery(select, new String[] { String.valueOf(user_fbid) });
		Settings obj = new Settings();
		if (cursor.moveToFirst()) {

			obj = new Settings();
			obj.setParse_id(cursor.getInt(0));
			obj.setUser_id(cursor.getInt(1));
			obj.setUser_fbid(cursor.getString(2));
			obj.setIs_actionbar(cursor.getInt(3) > 0 ? true : false);
			obj.setIs_bookmark(cursor.getInt(4) > 0 ? true : false);
			obj.setIs_timeline(cursor.getInt(5) > 0 ? true : false);
			obj.setIs_timelineduration(cursor.getInt(6) > 0 ? true : false);
			obj.setIs_actionbar_pagechange(cursor.getInt(7) > 0 ? true : false);
			obj.setIs_bandwidth(cursor.getInt(8) > 0 ? true : false);
			obj.setRegion(cursor.getString(9));
			obj.setRegion_ids_serialized(cursor.getString(10));
			obj.setBrand_ids_serialized(cursor.getString(11));
			obj.setIs_notification_page(cursor.getInt(12) > 0 ? true : false);

			cursor.close();
		} else {
			obj = null;
			if (cursor != null)
				cursor.close();
		}

		return obj;
	}

}
