/*
 * Keeps a registry of PreferenceWriter listeners in two AppController maps. The listeners map goes
 * from listener key to writer, and the response cache from listener key to the set of data keys
 * that listener follows. A listener must be registered before data keys can be added to it, and
 * unregistering drops both entries. The notify methods find every listener following a data key
 * and pass it a string or byte payload, logging instead of throwing when the lookup fails.
 */
package com.dalrotia.merci.app.utilities;

import timber.log.Timber;
import android.util.Log;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.errors.DataTrickleException;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ListenerRegistry {

    private static final String TAG = "e";

    /**
     * Registers a listener with a key
     */
    public static void registerListener(String keyNumber, PreferenceWriter handler) throws DataTrickleException {
        // A key can hold only one listener; registering it again throws until unregisterListener
        // has been called.
        if (AppController.getInstance().getListeners().get(keyNumber) != null) {
            Timber.e("LISTENER_ALREADY_REGISTERED");
            throw new DataTrickleException("LISTENER_ALREADY_REGISTERED");
        } else {
            AppController.getInstance().getListeners().put(keyNumber, handler);
        }
    }

    /**
     * Checks if a listener exists with a key
     */
    public static Boolean hasListener(String keyNumber) {
        if (AppController.getInstance().getListeners().get(keyNumber) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a data key to a listener
     */
    public static void addDataKey(String keyNumber, String dataKey) throws DataTrickleException {

        if (AppController.getInstance().getListeners().get(keyNumber) != null) {
            HashMap<String, String> dataKeys;
            // The first data key for a listener creates its set; later keys are added to the
            // existing one.
            if (AppController.getInstance().getResponseCache().get(keyNumber) == null) {
                dataKeys = new HashMap<String, String>();
            } else {
                dataKeys = AppController.getInstance().getResponseCache().get(keyNumber);
            }
            // The map is used as a set, with each data key stored as its own value, so adding the
            // same key twice leaves one entry.
            dataKeys.put(dataKey, dataKey);
            // Putting the map back is what stores a newly created set; for an existing one it
            // stores the same map again.
            AppController.getInstance().getResponseCache().put(keyNumber, dataKeys);
        } else {
            Timber.e("NO_LISTENER_REGISTERED");
            throw new DataTrickleException("NO_LISTENER_REGISTERED");
        }

    }

    /**
     * Unregisters a listener with a key
     */
    public static void unregisterListener(String keyNumber) throws DataTrickleException {
        if (AppController.getInstance().getListeners().get(keyNumber) != null) {
            AppController.getInstance().getListeners().remove(keyNumber);
            AppController.getInstance().getResponseCache().remove(keyNumber);
        } else {
            Timber.e("NO_LISTENER_REGISTERED");
            throw new DataTrickleException("NO_LISTENER_REGISTERED");
        }
    }

    /**
     * Retrieves the listeners registered for a data key
     */
    public static ArrayList<PreferenceWriter> getListenersFor(String dataKey) throws DataTrickleException {
        final ArrayList<PreferenceWriter> listeners = new ArrayList<PreferenceWriter>();
        try {
            // Listeners are checked one by one, so a data key followed by three listeners yields a
            // list of three writers in the listeners map's iteration order.
            for (Map.Entry<String, PreferenceWriter> entry : AppController.getInstance().getListeners().entrySet())
            {
                Log.e("KEYS", entry.getKey());
                // A listener registered without any data key has no cache entry, so it is skipped.
                HashMap<String, String> dataKeys = AppController.getInstance().getResponseCache().get(entry.getKey());
                if (dataKeys != null && dataKeys.containsKey(dataKey)) {
                    listeners.add(entry.getValue());
                }
            }
        } catch (Exception e) {
            Timber.e(e, "getListenersToFireData NO_LISTENER_REGISTERED");
            throw new DataTrickleException("NO_LISTENER_REGISTERED");
        }
        return listeners;
    }

    /**
     * Notifies listeners for a key
     */
    public static void notifyListeners(String dataKey, String message) {
        try {
            // An empty list means nothing follows the data key, and the message is dropped without
            // error.
            final ArrayList<PreferenceWriter> listeners = ListenerRegistry.getListenersFor(dataKey);
            if (listeners != null && listeners.size() > 0) {
                for (PreferenceWriter writer : listeners) {
                    writer.write(dataKey, message);
                }
            }

        } catch (DataTrickleException e) {
            Timber.e(e, Log.getStackTraceString(e));
        }
    }

    /**
     * notifies listeners with bytes
     */
    public static void notifyListenersWithBytes(String dataKey, byte[] bytes) {
        try {
            final ArrayList<PreferenceWriter> listeners = ListenerRegistry.getListenersFor(dataKey);
            if (listeners != null && listeners.size() > 0) {
                for (PreferenceWriter writer : listeners) {
                    writer.write(dataKey, bytes);
                }
            }

        } catch (DataTrickleException e) {
            Timber.e(e, Log.getStackTraceString(e));
        }
    }
}
