package co.velnedex.page.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.velnedex.page.v2.model.Brand;

import java.util.ArrayList;
import java.util.List;

/**
 * Brands controller contains query executions for the 'Brands' table
 */
public class BrandsController {

	private SQLiteDatabase database;

	public BrandsController(SQLiteDatabase db) {
		database = db;
	}

	/**
	 * Insert a record in 'Brands' table
	 * 
	 * @param brand
	 *            - brand object that will be inserted in 'Brands' table
	 * @return - row id of the inserted record, -1 if the insert failed
	 */
	public int postOne(Brand brand) {
		ContentValues values = new ContentValues();
		// The id comes from the Brand, not from the database.
		values.put("id", brand.getId());
		values.put("name", brand.getName());
		values.put("search_key", brand.getSearch_key());
		// Returns -1 when the insert fails.
		long insertId = database.insert("Brands", null, values);
		return (int) insertId;
	}

	/**
	 * Read all records of the 'Brands' table ordered by name
	 * 
	 * @return - fetched brands list
	 */
	public List<Brand> getAll() {
		String query = "Select * FROM Brands ORDER BY name ASC;";
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		List<Brand> arr = new ArrayList<Brand>();
		while (!cursor.isAfterLast()) {
			Brand brand = new Brand();
			// Column indexes 0 to 2 follow the table's column order.
			brand.setId(cursor.getInt(0));
			brand.setName(cursor.getString(1));
			brand.setSearch_key(cursor.getString(2));

			// The row is already copied into brand, so advancing before add skips nothing.
			cursor.moveToNext();
			arr.add(brand);
		}
		cursor.close();

		return arr;
	}

	/**
	 * delete data from Brands table matching the id
	 * 
	 * @param id
	 *            - id of the brands data which is to be deleted from
	 *            database
	 * @return - boolean 'true' if the deleting is success then 'true' will be
	 *         returned otherwise 'false'
	 */
	public boolean deleteOne(int id) {
		String whereCondition = "id = " + id;
		// Returns false when no row has that id.
		return database.delete("Brands", whereCondition, null) > 0;
	}

}
