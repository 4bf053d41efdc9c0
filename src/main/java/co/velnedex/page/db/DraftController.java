/*
 * Reads and writes the Draft table through the shared SQLiteDatabase, mapping each row to a
 * DraftPost. Update and delete find a row by its parseid key, and listing selects rows by the pair
 * of user and bookmark fbids. A caller must keep the id returned by postOne to reach that row
 * later.
 */
package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DraftController {

	private SQLiteDatabase database;

	public DraftController(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * Stores every field except parse_id, which SQLite assigns; the post object is not given the
	 * new id. Returns that id, or -1 when the insert fails.
	 */
	public int postOne(DraftPost post) {
		ContentValues values = new ContentValues();
		values.put(DBConstants.Tbl_Draft1_user_id, post.getUser_id());
		values.put(DBConstants.Tbl_Draft2_user_fbid, post.getUser_fbid());
		values.put(DBConstants.Tbl_Draft3_status_message,
				post.getStatus_message());
		values.put(DBConstants.Tbl_Draft4_post_type, post.getPost_type());
		values.put(DBConstants.Tbl_Draft5_file_path, post.getFile_path());
		values.put(DBConstants.Tbl_Draft6_bookmark_id, post.getBookmark_id());
		values.put(DBConstants.Tbl_Draft7_bookmark_fbid,
				post.getBookmark_fbid());
		values.put(DBConstants.Tbl_Draft8_status, post.getStatus());

		// The long row id is narrowed to int.
		int insertId = (int) database.insert(DBConstants.Tbl_Draft, null,
				values);

		return insertId;
	}

	public void putOne(DraftPost post) {
		ContentValues values = new ContentValues();
		values.put(DBConstants.Tbl_Draft1_user_id, post.getUser_id());
		values.put(DBConstants.Tbl_Draft2_user_fbid, post.getUser_fbid());
		values.put(DBConstants.Tbl_Draft3_status_message,
				post.getStatus_message());
		values.put(DBConstants.Tbl_Draft4_post_type, post.getPost_type());
		values.put(DBConstants.Tbl_Draft5_file_path, post.getFile_path());
		values.put(DBConstants.Tbl_Draft6_bookmark_id, post.getBookmark_id());
		values.put(DBConstants.Tbl_Draft7_bookmark_fbid,
				post.getBookmark_fbid());
		values.put(DBConstants.Tbl_Draft8_status, post.getStatus());

		// The key is joined straight into the SQL text. A post whose parse_id is still 0 matches
		// no row, since AUTOINCREMENT keys start at 1, so the update silently changes nothing.
		String where = DBConstants.Tbl_Draft0_parse_id + " = "
				+ post.getParse_id();

		database.update(DBConstants.Tbl_Draft, values, where, null);
	}

	/**
	 * Writes the same fields as putOne, but takes status from the argument instead of
	 * post.getStatus(). The post object keeps its old status.
	 */
	public void putStatus(DraftPost post, int status) {
		ContentValues values = new ContentValues();
		values.put(DBConstants.Tbl_Draft1_user_id, post.getUser_id());
		values.put(DBConstants.Tbl_Draft2_user_fbid, post.getUser_fbid());
		values.put(DBConstants.Tbl_Draft3_status_message,
				post.getStatus_message());
		values.put(DBConstants.Tbl_Draft4_post_type, post.getPost_type());
		values.put(DBConstants.Tbl_Draft5_file_path, post.getFile_path());
		values.put(DBConstants.Tbl_Draft6_bookmark_id, post.getBookmark_id());
		values.put(DBConstants.Tbl_Draft7_bookmark_fbid,
				post.getBookmark_fbid());
		values.put(DBConstants.Tbl_Draft8_status, status);

		String where = DBConstants.Tbl_Draft0_parse_id + " = "
				+ post.getParse_id();

		database.update(DBConstants.Tbl_Draft, values, where, null);
	}

	public List<DraftPost> getAll(String fb_userid,
			String fb_bookmarkid) {
		String selectQuery = "Select * FROM " + DBConstants.Tbl_Draft
				+ " WHERE " + DBConstants.Tbl_Draft2_user_fbid + " =  ?"
				+ " AND " + DBConstants.Tbl_Draft7_bookmark_fbid + "= ?"
				+ ";";

		// String.valueOf turns a null argument into the text "null". A null fbid then matches only
		// rows holding that literal text, not rows whose column is NULL.
		Cursor cursor = database.rawQuery(selectQuery, new String[] {
				String.valueOf(fb_userid), String.valueOf(fb_bookmarkid) });
		List<DraftPost> arr = new ArrayList<DraftPost>();
		// An empty result skips the loop and returns an empty list, never null.
		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				DraftPost post = new DraftPost();
				// Columns are read by position 0 to 8, in the order of CREATE_Tbl_Draft.
				// Reordering that statement would put values into the wrong fields.
				post.setParse_id(cursor.getInt(0));
				post.setUser_id(cursor.getInt(1));
				post.setUser_fbid(cursor.getString(2));
				post.setStatus_message(cursor.getString(3));
				post.setPost_type(cursor.getInt(4));
				post.setFile_path(cursor.getString(5));
				post.setBookmark_id(cursor.getInt(6));
				post.setBookmark_fbid(cursor.getString(7));
				post.setStatus(cursor.getInt(8));

				arr.add(post);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return arr;
	}

	public boolean deleteOne(int parse_id) {
		String where = DBConstants.Tbl_Draft0_parse_id + " = " + parse_id;
		// Returns true when at least one row was removed, and false for an unknown id.
		return database.delete(DBConstants.Tbl_Draft, where, null) > 0;

	}

}
