/*
 * Holds one SQLiteDatabase handle and one controller per table, all sharing that handle. The
 * constructor only prepares the helper. open() must run before any controller field or
 * clearAllTables is used, because until then they are null.
 */
package co.velnedex.page.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

	public UserController userController;
	public BookmarkController bookmarkController;
	public DraftController draftController;
	public SettingsController settingsController;
	public AutosortController autosortController;
	public PopularController popularController;
	public RegionsController regionsController;
	public BrandsController brandsController;
	public NotificationController notificationController;

	private DBHelper dbHelper;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		dbHelper = new DBHelper(context, DBConstants.DATABASE_NAME, null,
				DBConstants.DATABASE_VERSION);
	}

	public void open() throws SQLException {
		// The first open creates or upgrades the database through DBHelper, which drops all rows
		// when the version changed.
		database = dbHelper.getWritableDatabase();
		// Calling open again replaces every controller. References held elsewhere still point at
		// the previous controllers.
		userController = new UserController(database);
		bookmarkController = new BookmarkController(database);
		draftController = new DraftController(database);
		settingsController = new SettingsController(database);
		autosortController = new AutosortController(database);
		popularController = new PopularController(database);
		regionsController = new RegionsController(database);
		brandsController = new BrandsController(database);
		notificationController = new NotificationController(database);
	}

	public void close() {
		// Controllers keep the closed database object, so they should not be used until open is
		// called again.
		dbHelper.close();
	}

	public void clearAllTables() {
		// Removes rows but keeps the tables. AUTOINCREMENT counters are not reset, so new ids
		// continue after the highest id used before.
		database.execSQL("delete from " + DBConstants.Tbl_User + ";");
		database.execSQL("delete from " + DBConstants.Tbl_Bookmark + ";");
		database.execSQL("delete from " + DBConstants.Tbl_Draft + ";");
		database.execSQL("delete from " + DBConstants.Tbl_Settings + ";");
		database.execSQL("delete from " + DBConstants.Tbl_AutoSort + ";");
		database.execSQL("delete from " + DBConstants.Tbl_Popular + ";");
		database.execSQL("delete from " + DBConstants.Tbl_Region + ";");
		database.execSQL("delete from " + DBConstants.Tbl_Brand + ";");
		database.execSQL("delete from " + DBConstants.Tbl_Notification + ";");
	}

}
