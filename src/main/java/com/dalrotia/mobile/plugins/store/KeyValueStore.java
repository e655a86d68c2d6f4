package com.dalrotia.mobile.plugins.store;

import com.dalrotia.mobile.plugins.common.PluginException;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.os.Environment;
import android.text.TextUtils;

import com.dalrotia.merci.app.home2.TripStateKt;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.mobile.plugins.common.PluginLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Map;

import timber.log.Timber;

/**
 * Stores uppercase string keys with string values in a SQLite table chosen by the helper's current
 * table name; open() must run before any read or write.
 */
public class KeyValueStore {
	private SQLiteDatabase db;
	private StoreDbHelper helper;
	private String[] columns = { "key", "value" };
    private Context context;

	public KeyValueStore(Context context, String dbName, int dbVersion) {
		helper = new StoreDbHelper(context, dbName, dbVersion);
        this.context = context;
    }

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public void useTable(String tablename) {
		helper.setTableName(tablename);
		// onCreate uses "if not exists", so calling it for a table that already exists leaves its
		// rows in place.
		helper.onCreate(db); // check if this table exists; if not then create
								// it
	}

	public void createTables() {
		helper.onCreate(db); // creates the tables if they do not exist yet
	}

	public String getTableName() {
		return helper.getTableName();
	}

	/**
	 * Replaces any row with the same uppercased key, so "a" and "A" share one entry; always
	 * returns true.
	 */
	public boolean put(String inKey, String inValue) {
		// keys all caps
		String inKeyUCase = inKey.toUpperCase();
		
		ContentValues values = new ContentValues();
		String tablename = getTableName();
		values.put("key", inKeyUCase);
		values.put("value", inValue);

		// check if there is already a value, if so, delete it before adding
		// this one
		Cursor cursor = db.query(tablename, columns, "key = ?", new String[] { inKeyUCase }, null, null, null);
		// A null inKey throws before anything is written.
		cursor.moveToFirst();

		// Delete then insert keeps at most one row per key, since the table has no unique
		// constraint.
		if (cursor.getCount() > 0) {
			// remove original
			db.delete(tablename, "key = ?", new String[] { inKeyUCase });
			
			// add updated
			db.insert(tablename, null, values);	
		} else {
			// add the first one
			db.insert(tablename, null, values);
		}

		// write a debug copy to the filesystem if enabled
		if(PluginLog.enabled) writeDebugFile(inKeyUCase, inValue);
		
		// Saving the trip list starts reminders; syncing and the listener event follow only when
		// the value is non-empty and MerciUtilities.hasNewList reports a new list.
		if (inKeyUCase.equalsIgnoreCase("DB_TRIPLIST")) {
			MerciUtilities.startReminders(context);

            if (!TextUtils.isEmpty(inValue) && MerciUtilities.hasNewList(inValue)) {
                TripStateKt.syncTrips(context, inValue);
                ListenerRegistry.notifyListenersWithBytes("action_added_trip_list", (byte[]) null);
            }
        }
		
		cursor.close();
		return true;
	}

	/**
	 * Returns "" both for a missing key and after a caught read error, so callers cannot tell the
	 * two apart.
	 */
	public String get(String inKey) throws PluginException {
		// keys are stored as uppercase
		String inKeyUCase = inKey.toUpperCase();
		String retval = "";
		String tablename = getTableName();
		Cursor cursor = db.query(tablename, columns, "key = ?",
				new String[] { inKeyUCase }, null, null, null);
		try {
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				retval = cursor.getString(1);
			}
		} catch (IllegalStateException e) {
			// A read failure is passed to Timber.d and the method still returns the default.
			Timber.d(e);
		} catch (SQLiteDiskIOException e) {
			Timber.d(e);
		}
		
		cursor.close();
		return retval;
	}

	// method to remove a row based on the value (and table)
	public boolean removeByValue(String valueToRemove, String tablename) {
		// delete rows in table indicated by tablename where value matches
		db.delete(tablename, "value = ?", new String[] { valueToRemove });

		return true;
	}

	public boolean clearTable(String tablename) {
		db.delete(tablename, null, null);

		return true;
	}

	/**
	 * Writes the value to a file on external storage as a debug copy of what is stored
	 */
	public void writeDebugFile(String inKey, String inValue) {
		File myDataFile;
		String filename;
		String dir = "merciapps";
		try {
			filename = inKey + ".txt";

			// The file name is the uppercased key, so each key keeps one file that is overwritten
			// on every put.
			myDataFile = new File(Environment.getExternalStorageDirectory() + "/" + dir, filename); //location

			if (!myDataFile.exists()) {
				myDataFile.createNewFile();
			}
			System.out.println("createDataFile " + myDataFile.getPath());
			byte[] data = inValue.getBytes();

			try {
				FileOutputStream myDataFileFOS = new FileOutputStream(myDataFile);
				myDataFileFOS.write(data);
				myDataFileFOS.flush();
				myDataFileFOS.close();
			} catch (FileNotFoundException fnf) {
				fnf.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each map key becomes a column name, so it must match a column of the notifications table;
	 * all entries form one row. This opens and closes the store itself.
	 */
	public boolean putAll(Map<String, String> map){
	        open();
	        createTables();
	        ContentValues cv = new ContentValues();
	        for(Map.Entry<String, String> entry: map.entrySet()){
                cv.put(entry.getKey(), entry.getValue());
	        }
                db.insert(helper.getNotificationsTable(), null, cv);
            close();
	        return true;
	    }
}
