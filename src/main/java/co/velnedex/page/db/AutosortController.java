/*
 * Keeps a per-user, per-page score in the AutoSort table and uses it to reorder a bookmark list.
 * addIndexValue, resetTimes and updateEndTime each fetch the row with searchOne, change it in
 * memory and save it with putOne keyed by parse_id. addIndexValue inserts a row through postOne
 * when none exists. getAll returns a user's rows highest score first, and autoSortBookmarks puts
 * those pages ahead of the rest. Rows are read by column position, so the table's columns must
 * stay in the order parse_id, user_fbid, page_id, total_time, start_time, end_time, index_value,
 * last_post, last_post_time.
 */
package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.velnedex.page.facebook.FbPage;
import co.velnedex.page.models.CommonClass;
import co.velnedex.page.models.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class AutosortController {

	/**
	 * Caller owns this connection; the class never opens or closes it.
	 */
	private SQLiteDatabase database;

	public AutosortController(SQLiteDatabase db) {
		database = db;
	}

	/**
	 * With no matching rows, isAfterLast is already true after moveToFirst, so an empty list is
	 * returned.
	 */
	public List<AutoSort> getAll(String fb_userid) {
		String query = "Select * FROM AutoSort WHERE user_fbid = ?" +
				" ORDER BY index_value DESC;";
		Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(fb_userid) });
		cursor.moveToFirst();
		List<AutoSort> arr = new ArrayList<AutoSort>();
		while (!cursor.isAfterLast()) {
			AutoSort autoSort = new AutoSort();
			autoSort.setParse_id(cursor.getInt(0));
			autoSort.setUser_fbid(cursor.getString(1));
			autoSort.setPage_id(cursor.getString(2));
			autoSort.setTotal_time(cursor.getInt(3));
			autoSort.setStart_time(cursor.getString(4));
			autoSort.setEnd_time(cursor.getString(5));
			autoSort.setIndex_value(cursor.getInt(6));
			autoSort.setLast_post(cursor.getString(7));
			autoSort.setLast_post_time(cursor.getString(8));
			
			arr.add(autoSort);
			cursor.moveToNext();
		}
		cursor.close();

		return arr;
	}

	/**
	 * parse_id is left out so SQLite assigns it; the returned row id is -1 if the insert fails,
	 * and the object's parse_id is not updated.
	 */
	public int postOne(AutoSort autoSort) {
		ContentValues values = new ContentValues();
		values.put("user_fbid", autoSort.getUser_fbid());
		values.put("page_id", autoSort.getPage_id());
		values.put("total_time", autoSort.getTotal_time());
		values.put("start_time", autoSort.getStart_time());
		values.put("end_time", autoSort.getEnd_time());
		values.put("index_value",autoSort.getIndex_value());
		values.put("last_post",autoSort.getLast_post());
		values.put("last_post_time",autoSort.getLast_post_time());

		long insertId = database.insert("AutoSort", null, values);
		return (int) insertId;
	}
	
	public void putOne(AutoSort autoSort) {
		ContentValues values = new ContentValues();
		values.put("user_fbid", autoSort.getUser_fbid());
		values.put("page_id", autoSort.getPage_id());
		values.put("total_time", autoSort.getTotal_time());
		values.put("start_time", autoSort.getStart_time());
		values.put("end_time", autoSort.getEnd_time());
		values.put("index_value",autoSort.getIndex_value());
		values.put("last_post",autoSort.getLast_post());
		values.put("last_post_time",autoSort.getLast_post_time());

		// If no row has this parse_id (e.g. 0 on an unsaved object), the update changes nothing.
		String whereCondition = "parse_id = " + autoSort.getParse_id();
		database.update("AutoSort", values, whereCondition, null);
	}
	
	/**
	 * Returns the first matching row or null; any further rows with the same page and user are
	 * ignored.
	 */
	public AutoSort searchOne(String fb_page_id, String fb_user_id) {
		String query = "Select * FROM AutoSort WHERE page_id = ? " +
				"AND user_fbid = ?;";
		Cursor cursor = database.rawQuery(query,
				new String[] { String.valueOf(fb_page_id), String.valueOf(fb_user_id) });
		AutoSort autoSort = new AutoSort();
		if (cursor.moveToFirst()) {
			
			autoSort.setParse_id(cursor.getInt(0));
			autoSort.setUser_fbid(cursor.getString(1));
			autoSort.setPage_id(cursor.getString(2));
			autoSort.setTotal_time(cursor.getInt(3));
			autoSort.setStart_time(cursor.getString(4));
			autoSort.setEnd_time(cursor.getString(5));
			autoSort.setIndex_value(cursor.getInt(6));
			autoSort.setLast_post(cursor.getString(7));
			autoSort.setLast_post_time(cursor.getString(8));
			cursor.close();

		} else {
			autoSort = null;
			if (cursor != null)
				cursor.close();
		}
		return autoSort;
	}

	/**
	 * Adds value to the page's index_value, e.g. 5 with value 2 becomes 7. With no row yet, one is
	 * inserted with index_value value, start and end set to now, and total_time 0.
	 */
	public void addIndexValue(int value, String fb_page_id, String fb_user_id) {
		AutoSort autoSort = searchOne(fb_page_id, fb_user_id);
		if(autoSort!=null){
			autoSort.setIndex_value(autoSort.getIndex_value()+value);
			putOne(autoSort);
		}else {
			AutoSort newAutoSort = new AutoSort();
			newAutoSort.setEnd_time(CommonClass.getCurrentDateString());
			newAutoSort.setPage_id(fb_page_id);
			newAutoSort.setUser_fbid(fb_user_id);
			newAutoSort.setStart_time(CommonClass.getCurrentDateString());
			newAutoSort.setTotal_time(0);
			newAutoSort.setIndex_value(value);
			postOne(newAutoSort);
		}
	}

	/**
	 * Sets start and end to the same instant and leaves total_time alone; does nothing when the
	 * page has no row.
	 */
	public void resetTimes(String fb_page_id, String fb_user_id) {
		AutoSort autoSort = searchOne(fb_page_id, fb_user_id);
		if(autoSort!=null){
			String currentTime = CommonClass.getCurrentDateString();
			autoSort.setStart_time(currentTime);
			autoSort.setEnd_time(currentTime);
			putOne(autoSort);
		}
		
	}

	/**
	 * Only end_time changes; does nothing when the page has no row.
	 */
	public void updateEndTime(String fb_page_id, String fb_user_id) {
		AutoSort autoSort = searchOne(fb_page_id, fb_user_id);
		if(autoSort!=null){
			String currentTime = CommonClass.getCurrentDateString();
			autoSort.setEnd_time(currentTime);
			putOne(autoSort);
		}
		
	}

	/**
	 * The user id comes from the first page, so every page in the list is taken to belong to that
	 * user. For example, rows B(score 9) and A(score 4) with the list [A, B, C] give [B, A, C].
	 */
	public List<FbPage> autoSortBookmarks( List<FbPage> arr) {
		if (arr.size()==0) {
			return arr;
		}
		String userid = arr.get(0).getUser_fbid();
		List<AutoSort> arrAutosort = getAll(userid);
		List<FbPage> newArr = new ArrayList<FbPage>();
		// Pages with an autosort entry first, in descending index order
		for (int i = 0; i < arrAutosort.size(); i++) {
			AutoSort sort = arrAutosort.get(i);
			for (int j = 0; j < arr.size(); j++) {

				// String.matches treats the stored page_id as a regular expression over the whole
				// id, so an all-digit id matches only an identical id.
				if (arr.get(j).getId().matches(sort.getPage_id())) {
					newArr.add(arr.get(j));
					// Each score row places at most one page, the first match in the list.
					break;
				} 
				
			}

		}
		// Then the remaining pages in their original order
		for (int i = 0; i < arr.size(); i++) {
			boolean found = false;
			for (int j = 0; j < newArr.size(); j++) {
				// A page is skipped if its id is already placed, so a second list entry with the
				// same id is dropped.
				if(arr.get(i).getId().matches(newArr.get(j).getId())){
					 found = true;
					 break;
				 }
			}
			if (found==false) {
				newArr.add(arr.get(i));
			}
		}
		
		arr = newArr;
		CommonDialog.showLog("Sorted");
		return arr;
	}


}
