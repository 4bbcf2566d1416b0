/*
 * Keeps a local copy of promoted-app records in one SQLite table and reads it back as a list.
 * onCreate builds the table, and onUpgrade drops it and builds it again, so a version change
 * empties it. To replace the list, call delete_all_promoted_apps before addPromotedAppsData,
 * because ids are primary keys. Each method opens its own database handle and closes it before
 * returning.
 */
package com.Garbemex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SqliteHelper extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "LearnEnglish";
	// Promoted apps table name
	private static final String TABLE_PROMOTED_APPS = "promoted_apps";

	// Promoted apps table column names
	private static final String KEY_PROMOTED_APPS_ID = "id";
	private static final String KEY_PROMOTED_APPS_NAME = "app_name";
	private static final String KEY_PROMOTED_APPS_PACKAGE_NAME = "package_name";
	private static final String KEY_PROMOTED_APPS_APP_TYPE = "app_type";
	private static final String KEY_PROMOTED_APPS_APP_PRIORITY = "app_priority";
	private static final String KEY_PROMOTED_APPS_IMAGE_PATH = "image_path";
	private static final String KEY_PROMOTED_APPS_LINK_MORE_APP = "link_more_app";

	public SqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here fixes the cursor indexes 0 to 6 that getPromotedAppsData reads, so
		// any change must be made in both places.
		String CREATE_PROMOTED_APPS_TABLE = "CREATE TABLE "
				+ TABLE_PROMOTED_APPS + "(" + KEY_PROMOTED_APPS_ID
				+ " INTEGER PRIMARY KEY," + KEY_PROMOTED_APPS_NAME + " TEXT,"
				+ KEY_PROMOTED_APPS_PACKAGE_NAME + " TEXT,"
				+ KEY_PROMOTED_APPS_APP_TYPE + " TEXT,"
				+ KEY_PROMOTED_APPS_APP_PRIORITY + " INTEGER,"
				+ KEY_PROMOTED_APPS_IMAGE_PATH + " TEXT,"
				+ KEY_PROMOTED_APPS_LINK_MORE_APP + " TEXT" + ")";
		db.execSQL(CREATE_PROMOTED_APPS_TABLE);

	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROMOTED_APPS);

		// Create tables again
		onCreate(db);
	}

	public void addPromotedAppsData(
			ArrayList<PromotedApps> promotedApps) {
		SQLiteDatabase db = this.getWritableDatabase();
		// One ContentValues is reused for every row; this works because all seven keys are put
		// again on each pass, so no value carries over from the previous app.
		ContentValues values = new ContentValues();
		for (int i = 0; i < promotedApps.size(); i++) {
			System.out.println("size=" + promotedApps.size());
			values.put(KEY_PROMOTED_APPS_ID, promotedApps.get(i).getId());
			values.put(KEY_PROMOTED_APPS_NAME, promotedApps.get(i)
					.getApp_name());
			values.put(KEY_PROMOTED_APPS_PACKAGE_NAME, promotedApps.get(i)
					.getPacakge_name());
			values.put(KEY_PROMOTED_APPS_APP_TYPE, promotedApps.get(i)
					.getApp_type());
			values.put(KEY_PROMOTED_APPS_APP_PRIORITY, promotedApps.get(i)
					.getApp_priority());
			values.put(KEY_PROMOTED_APPS_IMAGE_PATH, promotedApps.get(i)
					.getImage_path());
			values.put(KEY_PROMOTED_APPS_LINK_MORE_APP, promotedApps.get(i)
					.getMore_apps_link());
			// A duplicate id throws an SQLException; for example, a list holding id 3 twice fails
			// on the second entry, and the rows inserted before it stay in the table.
			db.insertOrThrow(TABLE_PROMOTED_APPS, null, values);

		}
		db.close();
	}

	public ArrayList<PromotedApps> getPromotedAppsData() {
		ArrayList<PromotedApps> promoted_apps_list = new ArrayList<PromotedApps>();
		String selectQuery = "SELECT  * FROM " + TABLE_PROMOTED_APPS;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				PromotedApps promoted_apps = new PromotedApps();
				// Id and priority are read as strings and parsed, so a NULL in either column would
				// throw NumberFormatException.
				promoted_apps.setId(Integer.parseInt(cursor.getString(0)));
				promoted_apps.setApp_name(cursor.getString(1));
				promoted_apps.setPacakge_name(cursor.getString(2));
				promoted_apps.setApp_type(cursor.getString(3));
				promoted_apps.setApp_priority(Integer.parseInt(cursor
						.getString(4)));
				promoted_apps.setImage_path(cursor.getString(5));
				promoted_apps.setMore_apps_link(cursor.getString(6));

				// Adding promoted app to list
				promoted_apps_list.add(promoted_apps);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// return promoted apps list
		return promoted_apps_list;
	}

	public void delete_all_promoted_apps() {
		SQLiteDatabase database = getWritableDatabase();
		// A null where clause deletes every row in the table.
		database.delete(TABLE_PROMOTED_APPS, null, null);
		database.close();
	}

}
