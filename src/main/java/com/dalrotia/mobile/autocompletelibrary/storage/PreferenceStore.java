package com.dalrotia.mobile.autocompletelibrary.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dalrotia.mobile.autocompletelibrary.model.SearchEntry;
import com.dalrotia.mobile.autocompletelibrary.model.SearchItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps lists as single strings in the default shared preferences, splitting on a three-character
 * separator that read and write both use.
 */
public class PreferenceStore {

    /**
     * Returned for a missing key, so an absent list reads the same way as an empty stored string.
     */
    private String defaultValue = "";
    private SharedPreferences preferences;

    public PreferenceStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Pulls a list of strings out of the preference store.
     * @param listName list will be associated with the list name
     * @return an list of strings
     */
    public ArrayList<String> getList(String listName) {
        String list = preferences.getString(listName, defaultValue);
        // Must match the separator in putList, or stored values will no longer split back into the
        // same items.
        String[] items = TextUtils.split(list,"\u201A\u2017\u201A");
        ArrayList<String> myList = new ArrayList<String>(Arrays.asList(items));
        return myList;
    }

    /**
     * Turns each stored string into an object of class c with a new Gson per call; the caller picks
     * c, and it must be assignable to SearchItem.
     */
    public ArrayList<SearchItem> getObjects(String listName, Class<?> c) {
        Gson gson = new Gson();
        ArrayList<String> list = getList(listName);
        ArrayList<SearchItem> items = new ArrayList<SearchItem>();
        Iterator<String> itr = list.iterator();
        while (itr.hasNext()) {
        	String itemString = (String)itr.next();
        	// The result is cast to SearchItem, so a c that is not a SearchItem type fails here
        	// with a ClassCastException.
        	items.add((SearchItem)gson.fromJson(itemString, c));
        }
        return items;
    }

    /**
     * Same as getObjects, but the class c must be assignable to SearchEntry.
     */
    public ArrayList<SearchEntry> getEntries(String listName, Class<?> c) {
        Gson gson = new Gson();
        ArrayList<String> list = getList(listName);
        ArrayList<SearchEntry> items = new ArrayList<SearchEntry>();
        Iterator<String> itr = list.iterator();
        while (itr.hasNext()) {
        	String itemString = (String)itr.next();
        	items.add((SearchEntry)gson.fromJson(itemString, c));
        }
        return items;
    }

    /**
     * Writes a list of strings to the preference store.
     * Values in the list should not include '‚‗‚' as this is used as the separator
     * @param listName List will be associated with the list name
     * @param list A list of strings
     */
    public void putList(String listName, ArrayList<String> list) {
        // Fails fast on a null name before anything is written.
        requireKey(listName);
        String[] items = list.toArray(new String[list.size()]);
        // apply() writes asynchronously, so a read right after this call sees the in-memory value,
        // not necessarily the value on disk.
        preferences.edit().
                putString(listName, TextUtils.join("\u201A\u2017\u201A", items)).apply();
    }

    /**
     * Writes a list of items to the preference store, each stored as a JSON string.
     * @param listName List will be associated with the list name
     * @param list A list of items
     */
    public void putObjects(String listName, ArrayList<SearchItem> list) {
        // Each item becomes one string through Gson, and the strings are then joined by putList.
        requireKey(listName);
        Gson gson = new Gson();
        ArrayList<String> items = new ArrayList<String>();
        Iterator<SearchItem> itr = list.iterator();
        while (itr.hasNext()) {
        	SearchItem item = (SearchItem)itr.next();
        	items.add(gson.toJson(item));
        }
        putList(listName, items);
    }

    /**
     * Writes a list of entries to the preference store, each stored as a JSON string.
     * @param listName List will be associated with the list name
     * @param list A list of entries
     */
    public void putEntries(String listName, List<SearchEntry> list) {
        // Accepts any List, unlike putObjects, which needs an ArrayList.
        requireKey(listName);
        Gson gson = new Gson();
        ArrayList<String> items = new ArrayList<String>();
        Iterator<SearchEntry> itr = list.iterator();
        while (itr.hasNext()) {
        	SearchEntry item = (SearchEntry)itr.next();
        	items.add(gson.toJson(item));
        }
        putList(listName, items);
    }

    /**
     * Removes a list from the preference store.
     * @param listName list will be associated with the list name
     */
    public void remove(String listName) {
        preferences.edit().remove(listName).apply();
    }

    /**
     * Throws NullPointerException for a null key and does nothing otherwise.
     */
    public void requireKey(String key) {
        if(key == null) {
            throw new NullPointerException();
        }
    }

}
