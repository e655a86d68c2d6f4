/*
 * Decides whether an image is available for a trip or an arrival airport and returns a status
 * string. A bundled drawable found by its lower-cased name wins. For trips, a single shared map
 * set through setDrawableMap is checked next, using an upper-cased key.
 */
package com.dalrotia.merci.app.storage2;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.tripcard.button.Trip;
import com.dalrotia.merci.app.utilities.MerciUtilities;

import java.util.HashMap;

public class DrawableResolver {
    private static DrawableResolver INSTANCE = new DrawableResolver();
    private HashMap<String,String> drawableMap;

    private DrawableResolver() {
        drawableMap = new HashMap<>();
    }

    public static DrawableResolver getInstance() {
        return INSTANCE;
    }

    public String getDrawableStatus(Context context, Trip trip) {

        // Built before the local check, so the prefix and suffix must be non-null even when a
        // bundled image exists; for example, prefix "ab" and suffix "cd" give "AB###CD".
        String key = trip.getKeyPrefix().toUpperCase() + "###" + trip.getKeySuffix().toUpperCase();

        //check local drawable
        if (MerciUtilities.getDrawableByName(trip.getImageName().toLowerCase(), context) != null) {
            return "drawableExists";
        }

        //check drawable map
        if (drawableMap == null || drawableMap.isEmpty()) {
            return "drawableDoesNotExist";
        } else {
            return lookupStatus(key);
        }
    }

    public String getArrivalDrawableStatus(Context context, FlightID flightID) {

        //check local drawable
        if (MerciUtilities.getDrawableByName(flightID.getArrivalLocationIATA().toLowerCase(), context) != null) {
            return "drawableExists";
        }

        return "drawableDoesNotExist";
    }

    private String lookupStatus(String key) {
        String status;
        // Missing and empty entries both give the not-found status; any other value is returned as
        // stored.
        if (TextUtils.isEmpty(drawableMap.get(key))) {
            status = "drawableDoesNotExist";
        } else {
            status = drawableMap.get(key);
        }
        return status;
    }

    /**
     * Replaces the map reference; null is allowed, since getDrawableStatus checks for it.
     */
    public void setDrawableMap(HashMap<String, String> drawableMap) {
        this.drawableMap = drawableMap;
    }
}
