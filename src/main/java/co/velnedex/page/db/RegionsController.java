/*
 * Stores and lists Region rows in the Regions table through a caller-supplied SQLiteDatabase.
 * getAll returns them sorted by name and reads columns 0 to 2 as id, name and search_key.
 */
package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.velnedex.page.v2.model.Region;

import java.util.ArrayList;
import java.util.List;

public class RegionsController {

	// Database fields
	private SQLiteDatabase database;

	public RegionsController(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * The id is put explicitly, so the caller chooses it rather than the database. Returns the new
	 * row id cast to int, or -1 if the insert fails.
	 */
	public int postOne(Region obj) {
		ContentValues insertValues = new ContentValues();

		insertValues.put("id", obj.getId());
		insertValues.put("name", obj.getName());
		insertValues.put("search_key", obj.getSearch_key());

		return (int) database.insert("Regions", null, insertValues);
	}

	public List<Region> getAll() {
		String select = "Select * FROM Regions ORDER BY name ASC;";

		Cursor cursor = database.rawQuery(select, null);
		cursor.moveToFirst();

		List<Region> arr = new ArrayList<Region>();
		while (!cursor.isAfterLast()) {

			Region obj = new Region();
			obj.setId(cursor.getInt(0));
			obj.setName(cursor.getString(1));
			obj.setSearch_key(cursor.getString(2));

			// next loop
			cursor.moveToNext();

			// save
			arr.add(obj);
		}

		cursor.close();
		return arr;
	}

	/**
	 * Returns true only if a row with this id was deleted.
	 */
	public boolean deleteOne(int id) {
		String where = "id = " + id;

		return database.delete("Regions", where, null) > 0;
	}

}
