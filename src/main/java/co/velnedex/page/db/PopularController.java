/*
 * Reads and writes rows of the Popular table for FbPage objects through a SQLiteDatabase handed in
 * by the caller, who opens and closes it. Rows are grouped by user_fbid: getAll, getCount and
 * searchOne filter on it, and updateUserFbId moves every matching row from one user_fbid to
 * another. postOne and putOne write the same column mapping, while searchOne and getAll rebuild
 * each FbPage from fixed column positions, so the table's column order must match those indexes.
 */
package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.velnedex.page.facebook.FbPage;

import java.util.ArrayList;
import java.util.List;

public class PopularController {

	// Database fields
	private SQLiteDatabase database;

	public PopularController(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Inserts a new row with each boolean stored as 1 or 0. parse_id is not put, so the database
	 * assigns it. Returns the row id from insert cast to int, which is -1 when the insert fails.
	 */
	public int postOne(FbPage obj) {
		ContentValues insertValues = new ContentValues();

		insertValues.put("page_id", obj.getId());
		insertValues.put("page_name", obj.getName());
		insertValues.put("page_catogory", obj.getCategory());
		insertValues.put("page_cover", obj.getCover_source());
		insertValues.put("page_likes", obj.getLikes());
		insertValues.put("user_id", obj.getUser_id());
		insertValues.put("user_fbid", obj.getUser_fbid());
		insertValues.put("display_order", obj.getOrder());
		insertValues.put("is_verified", obj.isVerified() ? 1 : 0);
		insertValues.put("is_show_others_post", obj.isShowOthers() ? 1 : 0);
		insertValues.put("can_post", obj.isCan_post() ? 1 : 0);
		insertValues.put("last_post", obj.getLastPostId());

		return (int) database.insert("Popular", null, insertValues);
	}

	public void putOne(FbPage obj) {
		ContentValues insertValues = new ContentValues();

		insertValues.put("page_id", obj.getId());
		insertValues.put("page_name", obj.getName());
		insertValues.put("page_catogory", obj.getCategory());
		insertValues.put("page_cover", obj.getCover_source());
		insertValues.put("page_likes", obj.getLikes());
		insertValues.put("user_id", obj.getUser_id());
		insertValues.put("user_fbid", obj.getUser_fbid());
		insertValues.put("display_order", obj.getOrder());
		insertValues.put("is_verified", obj.isVerified() ? 1 : 0);
		insertValues.put("is_show_others_post", obj.isShowOthers() ? 1 : 0);
		insertValues.put("can_post", obj.isCan_post() ? 1 : 0);
		insertValues.put("last_post", obj.getLastPostId());

		// Targets the row by the page's parse_id, so obj must carry the id that row received, for
		// example from searchOne or getAll. The count of affected rows is discarded, so an
		// unmatched id fails silently.
		String where = "parse_id = " + obj.getParse_id();

		database.update("Popular", insertValues, where, null);
	}

	/**
	 * Returns the first row matching both the page id and user_fbid, or null when none match.
	 */
	public FbPage searchOne(String search_page_id, String user_fb_id) {
		String select = "Select * FROM Popular WHERE page_id =  ? AND user_fbid=?;";

		Cursor cursor = database.rawQuery(select, new String[] { String.valueOf(search_page_id), String.valueOf(user_fb_id) });
		FbPage obj = new FbPage();
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();

			obj = new FbPage();
			// Columns are read by position: 0 is parse_id, then the values in the order postOne
			// writes them, ending with last_post at 12.
			obj.setParse_id(cursor.getInt(0));
			obj.setId(cursor.getString(1));
			obj.setName(cursor.getString(2));
			obj.setCategory(cursor.getString(3));
			obj.setCover_source(cursor.getString(4));
			obj.setLikes(cursor.getInt(5));
			obj.setUser_id(cursor.getInt(6));
			obj.setUser_fbid(cursor.getString(7));
			obj.setOrder(cursor.getInt(8));
			// Any value above zero reads as true, so the 1 that postOne stores comes back as true
			// and 0 comes back as false.
			obj.setVerified(cursor.getInt(9) > 0 ? true : false);
			obj.setShowOthers(cursor.getInt(10) > 0 ? true : false);
			obj.setCan_post(cursor.getInt(11) > 0 ? true : false);
			obj.setLastPostId(cursor.getString(12));

			cursor.close();
		} else {
			obj = null;
			if (cursor != null)
				cursor.close();
		}

		return obj;
	}

	public List<FbPage> getAll(String user_fbid) {
		String select = "Select * FROM Popular WHERE user_fbid =  ? ORDER BY display_order ASC;";

		Cursor cursor = database.rawQuery(select, new String[] { String.valueOf(user_fbid) });
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();

		List<FbPage> arr = new ArrayList<FbPage>();
		while (!cursor.isAfterLast()) {

			FbPage obj = new FbPage();
			obj.setParse_id(cursor.getInt(0));
			obj.setId(cursor.getString(1));
			obj.setName(cursor.getString(2));
			obj.setCategory(cursor.getString(3));
			obj.setCover_source(cursor.getString(4));
			obj.setLikes(cursor.getInt(5));
			obj.setUser_id(cursor.getInt(6));
			obj.setUser_fbid(cursor.getString(7));
			obj.setOrder(cursor.getInt(8));
			obj.setVerified(cursor.getInt(9) > 0 ? true : false);
			obj.setShowOthers(cursor.getInt(10) > 0 ? true : false);
			obj.setCan_post(cursor.getInt(11) > 0 ? true : false);
			obj.setLastPostId(cursor.getString(12));

			// save
			arr.add(obj);

			// next loop
			cursor.moveToNext();
		}

		cursor.close();
		return arr;
	}

	/**
	 * Returns true when at least one row with that parse_id was removed, and false when none
	 * matched.
	 */
	public boolean deleteOne(int parse_id) {
		String where = "parse_id = " + parse_id;

		return database.delete("Popular", where, null) > 0;
	}

	public int getCount(String user_fbid) {
		String select = "Select count(*) FROM Popular WHERE user_fbid =  ? ;";

		Cursor cursor = database.rawQuery(select, new String[] { String.valueOf(user_fbid) });

		int count = 0;

		// count(*) without grouping yields exactly one row; the check keeps count at 0 if the
		// cursor still comes back empty.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}

		cursor.close();

		return count;
	}

	/**
	 * Rewrites user_fbid on every row that holds oldFbId and leaves all other columns unchanged.
	 * When no rows match, nothing changes.
	 */
	public void updateUserFbId(String oldFbId, String newFbId) {

		ContentValues cv = new ContentValues();
		cv.put("user_fbid", newFbId);

		String where = "user_fbid = ?";

		database.update("Popular", cv, where, new String[] { String.valueOf(oldFbId) });

	}
}
