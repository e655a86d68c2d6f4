/*
 * Opens the plugin SQLite database and defines its two tables: a key/value table whose name can be
 * changed at runtime, and a notifications table with card URL and expiry columns.
 */
package com.dalrotia.mobile.plugins.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalrotia.mobile.plugins.common.PluginLog;

public class StoreDbHelper extends SQLiteOpenHelper {
	private String dbName = "plugins.db";
	private int version = 1;
	/**
	 * The key/value table name used by onCreate and onUpgrade; setTableName changes it for later
	 * calls.
	 */
	private String tableName = "datastore";
	private String notificationsTableName = "TABLE_NOTIFICATIONS";

	public StoreDbHelper(Context context, String dbName, int dbVersion) {
		super(context, dbName, null, dbVersion);
		PluginLog.log("dbName " + dbName + " dbVersion "+dbVersion);
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getNotificationsTable() {
        return this.notificationsTableName;
    }

	/**
	 * Both statements use "if not exists", so KeyValueStore can call this again on an open
	 * database without error.
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// constructs a create table with the tableName
		String createTableSQL = "create table if not exists " + tableName + "(key TEXT not null, value TEXT not null);";
        String createNotificationTableSQL = "create table if not exists " + notificationsTableName + "(CARD_URL TEXT not null, CARD_EXPIRY TEXT not null);";
        database.execSQL(createTableSQL);
            database.execSQL(createNotificationTableSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(StoreDbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// Only the current key/value table is dropped; the notifications table is kept, and
		// onCreate leaves it as it is.
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}
}
