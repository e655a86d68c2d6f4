/*
 * Key-value store over one SQLite table with "key" and "value" columns, reached through a
 * DatabaseHandler. Callers open the database, point it at a table with createTable, and then read
 * or write. Keys are upper-cased on both write and read, so "trip_data" and "TRIP_DATA" reach the
 * same row.
 */
package com.dalrotia.merci.app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DataSource {

    private SQLiteDatabase database;
    private String [] allColumns = {"key", "value"};
    private DatabaseHandler dbHandler;

    public DataSource(Context context, String databaseName, int databaseVersion){
        dbHandler = new DatabaseHandler(context, databaseName, databaseVersion);
    }

    /**
     * Must run before createTable or any query, because every data method uses the database field
     * set here.
     */
    public void open() throws SQLException {
        database = dbHandler.getWritableDatabase();
    }

    public void close(){
        dbHandler.close();
    }

    public void createTable(String tableName){
        dbHandler.setTABLE_NAME(tableName);
        dbHandler.onCreate(database);
    }

    public String getDBName(){
        return dbHandler.getDATABASE_NAME();
    }

    public int getDBVersion(){
        return dbHandler.getDATABASE_VERSION();
    }

    public String getTableName(){
        return dbHandler.getTABLE_NAME();
    }

    public boolean setData(String key, String value){
        key = key.toUpperCase();

        ContentValues contentValues = new ContentValues();

        String tableName = getTableName();

        // insert values in columns
        contentValues.put("key", key);
        contentValues.put("value", value);

        // A duplicate key replaces the old pair rather than adding a second one. Every existing
        // row for the key is deleted and the new pair is inserted, so this method leaves exactly
        // one row for that key.
        Cursor cursor = database.query(tableName, allColumns, "key = ?", new String[]{key}, null, null, null);

        cursor.moveToFirst();

        // if same key exists, then delele that key value pair and insert a new one
        if(cursor.getCount() > 0) {
            database.delete(tableName, "key = ?", new String[]{key});
            database.insert(tableName, null, contentValues);
        }else{
            // else insert a new row
            database.insert(tableName, null, contentValues);
        }

        cursor.close();
        return true;
    }

    public String getData(String key){
        key = key.toUpperCase();
        String tableName = getTableName();

        String toReturn = "";

        Cursor cursor = database.query(tableName, allColumns, "key = ?", new String[]{key}, null, null, null);

        cursor.moveToFirst();

        // Index 1 is the "value" column from allColumns. A missing key returns the empty string,
        // not null.
        if(cursor.getCount() > 0)
            toReturn = cursor.getString(1);

        cursor.close();

        return toReturn;
    }

    /**
     * Removes every row in the given table whose value matches, whatever its key.
     */
    public boolean deleteData(String value, String tableName){
        database.delete(tableName, "value = ?", new String[]{String.valueOf(value)});
        return true;
    }
    //delete the passed table rows
    public boolean deleteTable(String tableName){
        database.delete(tableName, null, null);
        return true;
    }

}
