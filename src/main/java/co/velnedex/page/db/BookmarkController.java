package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.velnedex.page.facebook.FbPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Bookmark controller contains query executions for the 'Bookmark' table
 */
public class BookmarkController {

	private SQLiteDatabase database;

	public BookmarkController(SQLiteDatabase db) {
		database = db;
	}

	/**
	 * Insert a record in 'Bookmark' table
	 * 
	 * @param fbPage
	 *            - FbPage object that will be inserted in 'Bookmark' table
	 * @return - row id of the inserted record, -1 if the insert failed
	 */
	public int postOne(FbPage fbPage) {
		ContentValues values = new ContentValues();
		values.put("page_id", fbPage.getId());
		values.put("page_name", fbPage.getName());
		values.put("page_catogory", fbPage.getCategory());
		values.put("page_cover", fbPage.getCover_source());
		values.put("page_likes", fbPage.getLikes());
		values.put("user_id", fbPage.getUser_id());
		values.put("user_fbid", fbPage.getUser_fbid());
		// The largest order is taken over all users' bookmarks, so a new bookmark sorts after
		// every existing one. The order set on fbPage is not used.
		values.put("display_order", getLargestOrder() + 1);
		values.put("is_verified", fbPage.isVerified() ? 1 : 0);
		values.put("is_show_others_post", fbPage.isShowOthers() ? 1 : 0);
		values.put("can_post", fbPage.isCan_post() ? 1 : 0);
		values.put("last_post", fbPage.getLastPostId());

		long insertId = database.insert("Bookmark", null, values);
		return (int) insertId;
	}

	/**
	 * Update Bookmark table entry by replacing it with the given FbPage object
	 * 
	 * @param fbPage
	 *            - FbPage object that will be written to 'Bookmark' table
	 *            replacing old data in the row with its parse_id
	 */
	public void putOne(FbPage fbPage) {
		ContentValues values = new ContentValues();
		values.put("page_id", fbPage.getId());
		values.put("page_name", fbPage.getName());
		values.put("page_catogory", fbPage.getCategory());
		values.put("page_cover", fbPage.getCover_source());
		values.put("page_likes", fbPage.getLikes());
		values.put("user_id", fbPage.getUser_id());
		values.put("user_fbid", fbPage.getUser_fbid());
		// Unlike postOne, the page's own order is kept.
		values.put("display_order", fbPage.getOrder());
		values.put("is_verified", fbPage.isVerified() ? 1 : 0);
		values.put("is_show_others_post", fbPage.isShowOthers() ? 1 : 0);
		values.put("can_post", fbPage.isCan_post() ? 1 : 0);
		values.put("last_post", fbPage.getLastPostId());
		
		// Matches by parse_id only. With an unknown parse_id no row changes.
		String whereCondition = "parse_id = " + fbPage.getParse_id();
		database.update("Bookmark", values, whereCondition, null);
	}

	/**
	 * Make a sqlite query that will seek from 'Bookmark' Table record with the
	 * searching keys 'page_id' and 'user_fbid'
	 * 
	 * @param fb_page_id
	 *            - Fb Page ID that will be used as a search key
	 * @return - Returns 'null' if could not find any data with given fb_page_id
	 *         (string), if found then generate FbPage with the found data and
	 *         return that
	 */
	public FbPage searchOne(String fb_page_id, String fb_user_id) {

		String query = "Select * FROM Bookmark WHERE page_id = ?"
				+ " AND user_fbid = ?;";
		Cursor cursor = database.rawQuery(query,
				new String[] { String.valueOf(fb_page_id), String.valueOf(fb_user_id) });
		FbPage page = new FbPage();
		// Only the first matching row is used. Null is returned when none match.
		if (cursor.moveToFirst()) {
			cursor.moveToFirst();

			page = new FbPage();
			// Column indexes follow the table's column order and match getAll, so a schema change
			// needs both updated.
			page.setParse_id(cursor.getInt(0));
			page.setId(cursor.getString(1));
			page.setName(cursor.getString(2));
			page.setCategory(cursor.getString(3));
			page.setCover_source(cursor.getString(4));
			page.setLikes(cursor.getInt(5));
			page.setUser_id(cursor.getInt(6));
			page.setUser_fbid(cursor.getString(7));
			page.setOrder(cursor.getInt(8));
			// Flags are stored as 1 or 0, and any positive value reads as true.
			page.setVerified(cursor.getInt(9) > 0);
			page.setShowOthers(cursor.getInt(10) > 0);
			page.setCan_post(cursor.getInt(11) > 0);
			page.setLastPostId(cursor.getString(12));
			
			cursor.close();

		} else {
			page = null;
			if (cursor != null)
				cursor.close();
		}
		return page;
	}

	/**
	 * Read all records that were fetched using a fetching fb userid key
	 * 
	 * @param fb_userid
	 *            - user id that is used to search bookmark records of this
	 *            given user facebook id
	 * @return - fetched book mark data array list
	 */
	public List<FbPage> getAll(String fb_userid) {
		String query = "Select * FROM Bookmark WHERE user_fbid = ?"
				+ " ORDER BY display_order ASC;";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(fb_userid) });
		// With no rows the cursor starts after the last row, so an empty list is returned.
		cursor.moveToFirst();
		List<FbPage> arr = new ArrayList<FbPage>();
		while (!cursor.isAfterLast()) {
			FbPage page = new FbPage();
			page.setParse_id(cursor.getInt(0));
			page.setId(cursor.getString(1));
			page.setName(cursor.getString(2));
			page.setCategory(cursor.getString(3));
			page.setCover_source(cursor.getString(4));
			page.setLikes(cursor.getInt(5));
			page.setUser_id(cursor.getInt(6));
			page.setUser_fbid(cursor.getString(7));
			page.setOrder(cursor.getInt(8));
			page.setVerified(cursor.getInt(9) > 0);
			page.setShowOthers(cursor.getInt(10) > 0);
			page.setCan_post(cursor.getInt(11) > 0);
			page.setLastPostId(cursor.getString(12));

			arr.add(page);
			cursor.moveToNext();
		}
		cursor.close();

		return arr;
	}

	/**
	 * delete data from Bookmark table matching the parse_id
	 * 
	 * @param parse_id
	 *            - parse id of the book mark data which is to be deleted from
	 *            database
	 * @return - boolean 'true' if the deleting is success then 'true' will be
	 *         returned otherwise 'false'
	 */
	public boolean deleteOne(int parse_id) {
		String whereCondition = "parse_id = " + parse_id;
		// delete returns the number of rows removed, so false means no row had that parse_id.
		return database.delete("Bookmark", whereCondition, null) > 0;

	}

	/**
	 * find the number of entries in the 'Bookmark' table with the userid as the
	 * search key
	 * 
	 * @param fb_userid
	 *            - the value of user_fbid to match
	 * @return - Number of entries
	 */
	public int getCount(String fb_userid) {

		int count = 0;
		String query = "Select count(*) FROM Bookmark WHERE user_fbid = ? ;";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(fb_userid) });
		// count(*) returns one row even when nothing matches, giving 0.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * To update old user fb ids to the current fb user id
	 * 
	 * @param fromId
	 *            Old user id stored in the bookmarks
	 * @param toId
	 *            New user id to store instead
	 */
	public void updateUserFbId(String fromId, String toId) {
		// Moves every bookmark of fromId to toId. Rows already under toId stay, so both sets end
		// up under toId.
		ContentValues values = new ContentValues();
		values.put("user_fbid", toId);

		String whereCondition = "user_fbid = ?";
		database.update("Bookmark", values, whereCondition, new String[] { String.valueOf(fromId) });
	}


	/**
	 * provides the largest display order value. This value will help to
	 * determine the entry for new key
	 */
	private int getLargestOrder() {

		int largestOrder = 0;

		// Scans the whole table, not one user's rows. With no rows, MAX gives NULL.
		String query = "Select MAX(display_order) FROM Bookmark;";
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			largestOrder = cursor.getInt(0);
		}
		cursor.close();
		return largestOrder;
	}

}
