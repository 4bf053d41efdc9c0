/*
 * Defines the SQLite schema as string constants: the database name and version, a name for each
 * table, column-name constants for most tables, and one CREATE TABLE statement per table.
 * Controllers write by these column names but read some cursors by position. So the column order
 * inside each CREATE string is part of the contract, as well as the names.
 */
package co.velnedex.page.db;

public class DBConstants {

	/**
	 * DBManager passes this name to SQLiteOpenHelper as the file name. Changing it opens a
	 * separate, empty database instead of renaming the existing one.
	 */
	public static final String DATABASE_NAME = "Velnedex";
	/**
	 * Raising this number makes SQLiteOpenHelper call DBHelper.onUpgrade on the next open. That
	 * drops and recreates the tables, so stored rows do not survive a version bump.
	 */
	public static final int DATABASE_VERSION = 11;

	// CREATE TABLE STATEMENT

	public static final String Tbl_User = "User";
	/**
	 * The digit after the table prefix in each column constant is that column's position in the
	 * matching CREATE string, with 0 for the key. For example, Tbl_User9_password is the tenth
	 * column of User, and the other tables follow the same numbering.
	 */
	public static final String Tbl_User0_parse_id = "parse_id";
	public static final String Tbl_User1_fb_id = "fb_id";
	public static final String Tbl_User2_fb_name = "fb_name";
	public static final String Tbl_User3_fb_email = "fb_email";
	public static final String Tbl_User4_fb_location = "fb_location";
	public static final String Tbl_User5_fb_cover_url = "fb_cover_url";
	public static final String Tbl_User6_fb_token = "fb_token";
	public static final String Tbl_User7_is_guest = "is_guest";
	public static final String Tbl_User8_is_publish_permission = "is_publish_permission";
	public static final String Tbl_User9_password = "password";
	/**
	 * AUTOINCREMENT keys are assigned by SQLite on insert and are not reused after a row is
	 * deleted. An id held in memory therefore cannot later refer to a different row.
	 */
	public static final String CREATE_Tbl_User = "CREATE TABLE `User` ("
			+ "`parse_id`	INTEGER PRIMARY KEY AUTOINCREMENT," + "`fb_id`	TEXT,"
			+ "`fb_name`	TEXT," + "`fb_email`	TEXT," + "`fb_location`	TEXT,"
			+ "`fb_cover_url`	TEXT," + "`fb_token`	TEXT," + "`is_guest`	INTEGER,"
			+ "`is_publish_permission`	INTEGER," + "`password`	TEXT"
			+ ");";

	public static final String Tbl_Bookmark = "Bookmark";
	public static final String Tbl_Bmark0_parse_id = "parse_id";
	public static final String Tbl_Bmark1_page_id = "page_id";
	public static final String Tbl_Bmark2_page_name = "page_name";
	public static final String Tbl_Bmark3_page_catogory = "page_catogory";
	public static final String Tbl_Bmark4_page_cover = "page_cover";
	public static final String Tbl_Bmark5_page_likes = "page_likes";
	public static final String Tbl_Bmark6_user_id = "user_id";
	public static final String Tbl_Bmark7_user_fbid = "user_fbid";
	/**
	 * The constant's name says order, but the stored column is display_order, which also keeps it
	 * apart from the SQL keyword ORDER. Queries must use the constant's value.
	 */
	public static final String Tbl_Bmark8_order = "display_order";
	public static final String Tbl_Bmark9_is_verified = "is_verified";
	/**
	 * The constant's name ends in is_show_others, but the column itself is is_show_others_post.
	 */
	public static final String Tbl_Bmark10_is_show_others = "is_show_others_post";
	public static final String Tbl_Bmark11_can_post = "can_post";
	public static final String Tbl_Bmark12_last_post = "last_post";
	public static final String CREATE_Tbl_Bookmark = "CREATE TABLE `Bookmark` ("
			+ "`parse_id`	INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "`page_id`	TEXT," + "`page_name`	TEXT,"
			+ "`page_catogory`	TEXT," + "`page_cover`	TEXT,"
			+ "`page_likes`	INTEGER," + "`user_id`	INTEGER,"
			+ "`user_fbid`	TEXT," + "`display_order`	INTEGER,"
			+ "`is_verified`	INTEGER," + "`is_show_others_post`	INTEGER,"
			+ "`can_post`	INTEGER," + "`last_post`	TEXT" + ");";

	public static final String Tbl_Draft = "Draft";
	/**
	 * The Draft key column is parseid, without the underscore used by the other tables' keys.
	 * DraftController builds its WHERE clauses from this constant.
	 */
	public static final String Tbl_Draft0_parse_id = "parseid";
	public static final String Tbl_Draft1_user_id = "user_id";
	public static final String Tbl_Draft2_user_fbid = "user_fbid";
	public static final String Tbl_Draft3_status_message = "status_message";
	public static final String Tbl_Draft4_post_type = "post_type";
	public static final String Tbl_Draft5_file_path = "file_path";
	public static final String Tbl_Draft6_bookmark_id = "bookmark_id";
	public static final String Tbl_Draft7_bookmark_fbid = "bookmark_fbid";
	public static final String Tbl_Draft8_status = "status";

	public static final String CREATE_Tbl_Draft = "CREATE TABLE `Draft` ("
			+ "`parseid`	INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "`user_id`	INTEGER," + "`user_fbid`	TEXT,"
			+ "`status_message`	TEXT," + "`post_type`	INTEGER,"
			+ "`file_path`	TEXT," + "`bookmark_id`	INTEGER,"
			+ "`bookmark_fbid`	TEXT," + "`status`	INTEGER" + ");";

	public static final String Tbl_Settings = "Settings";
	public static final String Tbl_Settings0_parse_id = "parse_id";
	public static final String Tbl_Settings1_user_id = "user_id";
	public static final String Tbl_Settings2_user_fbid = "user_fbid";
	public static final String Tbl_Settings3_is_actionbar = "is_actionbar";
	public static final String Tbl_Settings4_is_bookmark = "is_bookmark";
	public static final String Tbl_Settings5_is_timeline = "is_timeline";
	public static final String Tbl_Settings6_is_timlineduration = "is_timlineduration";
	public static final String Tbl_Settings7_is_actionbar_pagechange = "is_actionbar_pagechange";
	public static final String Tbl_Settings8_is_bandwidth = "is_bandwidth";
	public static final String Tbl_Settings9_region = "region";
	public static final String Tbl_Settings10_region_ids = "region_ids";
	public static final String Tbl_Settings11_brand_ids = "brand_ids";
	/**
	 * The constant names say notification, but the column names are pagewise_push and
	 * push_interval.
	 */
	public static final String Tbl_Settings12_notification_pagewise = "pagewise_push";
	public static final String Tbl_Settings13_notification_interval = "push_interval";

	public static final String CREATE_Tbl_Settings = "CREATE TABLE `Settings` ("
			+ "`parse_id`	INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "`user_id`	INTEGER," + "`user_fbid`	TEXT,"
			+ "`is_actionbar`	INTEGER," + "`is_bookmark`	INTEGER,"
			+ "`is_timeline`	INTEGER," + "`is_timlineduration`	INTEGER,"
			+ "`is_actionbar_pagechange`	INTEGER," + "`is_bandwidth`	INTEGER,"
			+ "`region`	TEXT," + "`region_ids`	TEXT,"
			+ "`brand_ids`	TEXT,"
			+ "`pagewise_push` INTEGER,"
			+ "`push_interval` INTEGER"
			+ ");";

	/**
	 * Posts has no column-name constants, so code that reads or writes it must spell its column
	 * names directly.
	 */
	public static final String Tbl_Posts = "Posts";
	public static final String CREATE_Tbl_Posts = "CREATE TABLE `Posts` ("
			+ "`parse_id`	INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "`page_id`	INTEGER," + "`page_fbid`	TEXT,"
			+ "`user_id`	INTEGER," + "`user_fbid`	TEXT," + "`fb_id`	TEXT,"
			+ "`date`	TEXT," + "`object`	TEXT" + ");";

	public static final String Tbl_AutoSort = "AutoSort";
	public static final String Tbl_ASort0_parse_id = "parse_id";
	public static final String Tbl_ASort1_user_fbid = "user_fbid";
	public static final String Tbl_ASort2_page_id = "page_id";
	public static final String Tbl_ASort3_total_time = "total_time";
	public static final String Tbl_ASort4_start_time = "start_time";
	public static final String Tbl_ASort5_end_time = "end_time";
	public static final String Tbl_ASort6_index_value = "index_value";
	public static final String Tbl_ASort7_last_post = "last_post";
	public static final String Tbl_ASort8_last_post_time = "last_post_time";
	/**
	 * The time columns here are TEXT, so SQLite compares and sorts them as strings, not as
	 * numbers.
	 */
	public static final String CREATE_Tbl_AutoSort = "CREATE TABLE `AutoSort` ("
			+ "`parse_id`	INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "`user_fbid`	TEXT," + "`page_id`	TEXT,"
			+ "`total_time`	INTEGER," + "`start_time`	TEXT,"
			+ "`end_time`	TEXT," + "`index_value`	INTEGER,"
			+ "`last_post`	TEXT," + "`last_post_time`	TEXT" + ");";

	/**
	 * Popular has the same columns, types and order as Bookmark but no constants of its own. A
	 * change to the Bookmark statement must be copied here by hand.
	 */
	public static final String Tbl_Popular = "Popular";
	public static final String CREATE_Tbl_Popular = "CREATE TABLE `Popular` ("
			+ "`parse_id`	INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "`page_id`	TEXT," + "`page_name`	TEXT,"
			+ "`page_catogory`	TEXT," + "`page_cover`	TEXT,"
			+ "`page_likes`	INTEGER," + "`user_id`	INTEGER,"
			+ "`user_fbid`	TEXT," + "`display_order`	INTEGER,"
			+ "`is_verified`	INTEGER," + "`is_show_others_post`	INTEGER,"
			+ "`can_post`	INTEGER," + "`last_post`	TEXT" + ");";

	public static final String Tbl_Region = "Regions";
	public static final String Tbl_Regions0_id = "id";
	public static final String Tbl_Regions1_name = "name";
	public static final String Tbl_Regions2_search_key = "search_key";
	/**
	 * ON CONFLICT REPLACE on the key makes a plain insert of an existing id delete the old row and
	 * store the new one. Callers can therefore insert repeatedly without checking for duplicates;
	 * ids here come from the caller, not from AUTOINCREMENT.
	 */
	public static final String CREATE_Tbl_Regions = "CREATE TABLE `Regions` ("
			+ "`id`	INTEGER PRIMARY KEY ON CONFLICT REPLACE,"
			+ "`name`	TEXT," + "`search_key`	TEXT" + ");";

	public static final String Tbl_Brand = "Brands";
	public static final String Tbl_Brand0_id = "id";
	public static final String Tbl_Brand1_name = "name";
	public static final String Tbl_Brand2_search_key = "search_key";
	public static final String CREATE_Tbl_Brands = "CREATE TABLE `Brands` ("
			+ "`id`	INTEGER PRIMARY KEY ON CONFLICT REPLACE,"
			+ "`name`	TEXT," + "`search_key`	TEXT" + ");";

	public static final String Tbl_Notification = "Notification";
	public static final String Tbl_Notification0_page_id = "page_id";
	public static final String Tbl_Notification1_previous_count = "previous_count";
	public static final String Tbl_Notification2_last_time = "last_time";
	/**
	 * With page_id as a replace-on-conflict key, every insert acts as insert-or-replace. A second
	 * insert for the same page overwrites the whole row, and any column the insert leaves out
	 * becomes NULL.
	 */
	public static final String CREATE_Tbl_Notification = "CREATE TABLE `Notification` ("
			+ "`page_id`	TEXT PRIMARY KEY ON CONFLICT REPLACE,"
			+ "`previous_count`	INTEGER," + "`last_time`	TEXT" + ");";

}
