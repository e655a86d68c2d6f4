/*
 * Static tracking and session calls that accept their arguments and do nothing. isTrackingEnabled
 * always returns false, so any check of it reads as disabled.
 */
package com.dalrotia.merci.app.util;

import android.app.Application;

import com.dalrotia.merci.app.analytics.transaction.TripSummary;

import java.util.ArrayList;

public class AppHelper {


    /**
     * Returns false whatever setTrackingEnabled was passed, since no state is kept.
     */
    public static boolean isTrackingEnabled() {
        return false;
    }

    public static void init(Application application) {
    }

    /**
     * The list is neither stored nor read.
     */
    public static void setValidationErrors(ArrayList<TripSummary> summaries) {
    }

    public static void setDebugMode(boolean debugMode) {
    }

    public static void setTrackingEnabled(boolean status){}

    public static void trackScreen(String screenName) {
    }

    public static void trackEvent(String actionName) {
    }

    public static void trackAction(String actionName) {
    }

    public static void resetSession() {
    }

    public static void clearSession() {
    }


    public static void trackError(String errorMessage) {
    }

    public static void trackException(String errorMessage) {
    }
}
