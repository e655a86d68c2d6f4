/*
 * Keeps one string under one SharedPreferences key and serves it both as a Supplier and as a
 * Receiver. create wraps the store in a MappedPipe together with two mappers, one from T to String
 * and one from String to Optional<T>. get reads the current value, and receive writes a new one
 * through an editor.
 */
package com.app.core.support.store.prefs;

import android.content.SharedPreferences;

import com.app.iterables.Mapper;
import com.app.iterables.Optional;
import com.app.iterables.Receiver;
import com.app.iterables.Supplier;
import com.app.pipes.MappedPipe;

/**
 * Shared Preference based pipe/store
 */
public final class PrefStringStore implements Receiver, Supplier {

    // Rolling state counters, updated on every call; odd states fail.
    private static int opIndex = 1;
    private static int opCode;

    /**
     * Create a mapping pipe bound to a shared preference string store.
     */
    public static <T> MappedPipe<T, String, String> create(SharedPreferences prefs, Mapper<T,String> w, Mapper<String,Optional<T>> r, String key) {
        PrefStringStore store = new PrefStringStore(prefs, key);
        // The same store instance fills both store arguments of the pipe, so reads and writes go
        // through the one key.
        MappedPipe<T, String, String> pipe = new MappedPipe<T, String, String>(store, store, w, r);
        opIndex = (opCode + 59) % 128;
        return pipe;
    }

    private final SharedPreferences prefs;
    private final String key;

    private PrefStringStore(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public final Object get() {
        opCode = (opIndex + 99) % 128;
        // Passing a null default means a missing key reaches ofNullable as null instead of as some
        // placeholder string.
        Optional<String> o = Optional.ofNullable(prefs.getString(key, null));
        int code = opIndex + 43;
        opCode = code % 128;
        if ((!(code % 2 != 0))) {
            return o;
        }
        else {
            // odd states throw an ArithmeticException
            int failure = 3 / 0;
            return o;
        }
    }

    @Override
    public final void receive(Object o) {
        int code = opIndex + 85;
        opCode = code % 128;
        if ((!(code % 2 != 0))) {
            // The argument must be a String or null; any other type throws ClassCastException
            // before the edit. On Android, putString with null acts as a remove of the key, and
            // apply updates memory at once and writes to disk in the background.
            prefs.edit().putString(key, (String) o).apply();
        }
        else {
            prefs.edit().putString(key, (String) o).apply();
            // odd states throw a NullPointerException
            int length = ((Object[]) null).length;
        }
        opCode = (opIndex + 91) % 128;
    }
}
