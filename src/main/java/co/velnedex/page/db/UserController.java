/*
 * Stores User records in the User table through a caller-supplied SQLiteDatabase. postOne and
 * putOne write the same columns, and searchOne reads them back by position after finding a user by
 * fb_id. putOne targets a row by parse_id, which searchOne fills from column 0.
 */
package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.velnedex.page.models.User;

public class UserController {

	// Database fields
	private SQLiteDatabase database;

	public UserController(SQLiteDatabase database) {
		this.database = database;
	}

	public int postOne(User obj) {
		ContentValues insertValues = new ContentValues();

		insertValues.put("fb_id", obj.getFb_id());
		insertValues.put("fb_name", obj.getFb_name());
		insertValues.put("fb_email", obj.getFb_email());
		insertValues.put("fb_location", obj.getFb_location());
		insertValues.put("fb_cover_url", obj.getFb_cover_url());
		insertValues.put("fb_token", obj.getFb_token());
		// is_guest holds 0 for a guest and 1 otherwise. searchOne reverses this by treating a
		// stored 0 as a guest, so the write and the read must always change together.
		insertValues.put("is_guest", obj.isGuest() ? 0 : 1);
		insertValues.put("is_publish_permission", obj.isPublishPremission() ? 1 : 0);
		insertValues.put("password", obj.getPassword());

		// Returns the new row id cast to int, or -1 if the insert fails.
		return (int) database.insert("User", null, insertValues);
	}

	public void putOne(User obj) {

		ContentValues insertValues = new ContentValues();

		insertValues.put("fb_id", obj.getFb_id());
		insertValues.put("fb_name", obj.getFb_name());
		insertValues.put("fb_email", obj.getFb_email());
		insertValues.put("fb_location", obj.getFb_location());
		insertValues.put("fb_cover_url", obj.getFb_cover_url());
		insertValues.put("fb_token", obj.getFb_token());
		insertValues.put("is_guest", obj.isGuest() ? 0 : 1);
		insertValues.put("is_publish_permission", obj.isPublishPremission() ? 1 : 0);
		insertValues.put("password", obj.getPassword());

		String where = "parse_id = " + obj.getParse_id();

		database.update("User", insertValues, where, null);
	}

	/**
	 * Returns the first row whose fb_id matches, or null when none does.
	 */
	public User searchOne(String fb_id) {
		String select = "Select * FROM User WHERE fb_id =  ?;";

		Cursor cursor = database.rawQuery(select, new String[] { String.valueOf(fb_id) });
		User obj = new User();
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();

			obj = new User();
			obj.setParse_id(cursor.getInt(0));
			obj.setFb_id(cursor.getString(1));
			obj.setFb_name(cursor.getString(2));
			obj.setFb_email(cursor.getString(3));
			obj.setFb_location(cursor.getString(4));
			obj.setFb_cover_url(cursor.getString(5));
			obj.setFb_token(cursor.getString(6));
			obj.setGuest(cursor.getInt(7) == 0 ? true : false);
			// Any non-zero value reads as having publish permission, matching the 1 that postOne
			// stores.
			obj.setPublishPremission(cursor.getInt(8) == 0 ? false : true);
			obj.setPassword(cursor.getString(9));

			cursor.close();
		} else {
			obj = null;
			if (cursor != null)
				cursor.close();
		}

		return obj;
	}

}
