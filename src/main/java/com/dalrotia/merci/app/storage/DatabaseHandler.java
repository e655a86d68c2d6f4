package com.dalrotia.merci.app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the key/value database used by DataSource; the table it creates is set with
 * setTABLE_NAME before onCreate runs.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private String DATABASE_NAME;
    private int DATABASE_VERSION;
    private String TABLE_NAME = "merciTable";

    public DatabaseHandler(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, null, databaseVersion);
        DATABASE_NAME = databaseName;
        DATABASE_VERSION = databaseVersion;
    }

    public String getDATABASE_NAME() {
        return DATABASE_NAME;
    }

    public int getDATABASE_VERSION() {
        return DATABASE_VERSION;
    }

    public String getTABLE_NAME() {
        return TABLE_NAME;
    }

    public void setTABLE_NAME(String tableName) {
        TABLE_NAME = tableName;
    }

    /**
     * Creates the current table with "key" and "value" columns; existing tables are kept.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (key TEXT NOT NULL, value TEXT)");
    }

    /**
     * A new version drops the current table and creates it again empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(database);
    }
}
