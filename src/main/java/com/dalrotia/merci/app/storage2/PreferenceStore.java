/*
 * Wraps the app's default SharedPreferences with typed getters and setters, plus helpers that
 * store objects as Gson JSON. Lists are flattened into one string by joining their entries with a
 * fixed separator and are split again on read; the search and check-in helpers build on that
 * string layer. Every write uses a fresh editor and apply(), which updates the in-memory values at
 * once and saves to disk in the background. The put methods throw NullPointerException for a null
 * key before any edit starts.
 */
package com.dalrotia.merci.app.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalrotia.merci.app.checkin.model.CheckInData;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceStore {
    private SharedPreferences preferences;
    private String defaultValue = "";

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key) {
      return preferences.getInt(key,0);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key,def);
    }

    public String getString(String key) {
        // Missing keys read as the empty string, never null.
        return preferences.getString(key, "");
    }

    public ArrayList<String> getStringList(String key) {
        // Splits on the same separator that putStringList joins with; TextUtils.split returns no
        // entries for an empty string, so a missing key gives an empty list. The copy into a new
        // ArrayList lets callers add to it.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), "\u201a\u2017\u201a")));
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    /**
     * Get List of Objects stored under the key
     */
    public ArrayList<SearchPageObject> getList(String key,Class<?> clasz) {
        Gson gson = new Gson();
        ArrayList<String> jsonStrings = getStringList(key);
        ArrayList<SearchPageObject> values = new ArrayList<SearchPageObject>();
        for (String jsonString : jsonStrings) {
            // The cast assumes clasz is SearchPageObject or a subclass; any other class fails with
            // ClassCastException.
            SearchPageObject value = (SearchPageObject) gson.fromJson(jsonString,clasz);
            values.add(value);
        }
        return values;
    }

    /**
     * Get single object stored under the key
     */
    public CheckInData getObject(String key,Class<?> clasz) {
        Gson gson = new Gson();
        String jsonString = getString(key);
        // An empty stored string makes Gson return null, so a missing key yields null.
        CheckInData checkInData = (CheckInData) gson.fromJson(jsonString,clasz);
        return checkInData;
    }


    public void putInt2(String key, int value) {
        checkKeyNotNull(key);
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong2(String key, long value) {
        checkKeyNotNull(key);
        preferences.edit().putLong(key, value).apply();
    }

    public void putString2(String key, String value) {
        checkKeyNotNull(key);
        checkValueNotNull(value);
        preferences.edit().putString(key, value).apply();
    }

    public void putStringList(String key, ArrayList<String> stringList) {
        checkKeyNotNull(key);
        String[] myStringList = stringList.toArray(new String[stringList.size()]);
        // For example, entries a and b are stored as a, the separator, then b, and getStringList
        // splits that string back into two entries.
        preferences.edit().putString(key, TextUtils.join("\u201a\u2017\u201a", myStringList)).apply();
    }

    public void putBoolean2(String key, boolean value) {
        checkKeyNotNull(key);
        preferences.edit().putBoolean(key, value).apply();
    }


    public void putSearchPageObjects(String key,ArrayList<SearchPageObject> objects) {
        checkKeyNotNull(key);
        Gson gson = new Gson();
        ArrayList<String> jsonString = new ArrayList<String>();
        for (SearchPageObject object : objects) {
            jsonString.add(gson.toJson(object));
        }
        putStringList(key,jsonString);
    }

    public void putObject(String key,CheckInData value) {
        checkKeyNotNull(key);
        Gson gson = new Gson();
        // A null value serialises to the text null, so putString2 never receives null from here.
        String jsonString = gson.toJson(value);
        putString2(key,jsonString);
    }



    public void remove2(String key) {
        preferences.edit().remove(key).apply();
    }


    public void checkKeyNotNull(String key) {
        if(key == null) {
            throw new NullPointerException();
        }
    }
    public void checkValueNotNull(String value) {
        if(value == null) {
            throw new NullPointerException();
        }
    }

    public void setAllowAccessCalendar(boolean b) {
        preferences.edit().putBoolean("allow_access_calendar", b).apply();
    }

    public boolean isAllowAccessCalendar() {
        return preferences.getBoolean("allow_access_calendar", false);
    }

    public void setLoginBackPressed(boolean b) {
        preferences.edit().putBoolean("pref_login_back_pressed", b).apply();
    }

    public boolean isLoginBackPressed() {
        return preferences.getBoolean("pref_login_back_pressed", false);
    }
}
