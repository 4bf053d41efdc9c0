/*
 * Builds the schema from DBConstants through SQLiteOpenHelper: onCreate drops the tables it
 * manages and recreates them, and onUpgrade just calls onCreate. Errors are printed and swallowed,
 * so the database still opens when a statement fails.
 */
package co.velnedex.page.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the Velnedex database. onUpgrade reuses onCreate, so every schema change rebuilds all
 * tables.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Both constructors only forward to SQLiteOpenHelper. No file is opened until
	 * getWritableDatabase or getReadableDatabase is called.
	 */
	public DBHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public DBHelper(Context context, String name, CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// Drop any existing tables so the schema is always recreated from scratch
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_User + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_Bookmark + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_Draft + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_Settings + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_AutoSort + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_Popular + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_Region + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_Brand + ";");
			db.execSQL("DROP TABLE IF EXISTS " + DBConstants.Tbl_Notification + ";");
			// The creates run only after all the drops. If one CREATE throws, the catch skips
			// every later CREATE, so those tables are not created in that run.
			db.execSQL(DBConstants.CREATE_Tbl_User);
			db.execSQL(DBConstants.CREATE_Tbl_Bookmark);
			db.execSQL(DBConstants.CREATE_Tbl_Draft);
			db.execSQL(DBConstants.CREATE_Tbl_Settings);
			db.execSQL(DBConstants.CREATE_Tbl_AutoSort);
			db.execSQL(DBConstants.CREATE_Tbl_Popular);
			db.execSQL(DBConstants.CREATE_Tbl_Regions);
			db.execSQL(DBConstants.CREATE_Tbl_Brands);
			db.execSQL(DBConstants.CREATE_Tbl_Notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// oldVersion and newVersion are ignored, so every upgrade path ends with the same empty
		// tables.
		onCreate(db);
	}

}
