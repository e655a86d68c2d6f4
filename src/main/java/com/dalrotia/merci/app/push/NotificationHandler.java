package com.dalrotia.merci.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Base handler whose methods all do nothing or return null or empty; behaviour comes only from
 * subclasses that override them.
 */
public class NotificationHandler {


    /**
     * Builds the intent for a message; returns null by default.
     *
     * @param message - firebase remote message
     * @param context - context
     * @return - intent for this message
     */
    public Intent buildIntent(RemoteMessage message, Context context) {

        // Callers of this base version must cope with a null intent.
        return null;
    }

    /**
     * Shows a notification for the message; does nothing by default.
     *
     * @param messageBody - message text
     * @param context     - context
     * @param messageData - message data in map format
     */
    public void showNotification(String messageBody, Context context, Map<String, Object> messageData) {

    }

    /**
     * Returns the data of a message; returns null by default.
     *
     * @param message - firebase remote message
     * @return - map of data messages
     */
    public HashMap<String, Object> getMessageData(RemoteMessage message) {
        // Callers must cope with null here as well as with an empty map.
        return null;
    }

    /**
     * Does nothing by default.
     *
     * @param enabled - enabled flag
     */
    public void setEnabled(boolean enabled) {
    }

    /**
     * Handles a received message; does nothing by default.
     *
     * @param message - firebase remote message
     * @param context - context
     */
    public void onMessageReceived(RemoteMessage message, Context context) {

    }

    /**
     * @return category of this handler; empty by default
     */
    public String getCategory() {
        // An empty string rather than null, so callers can compare it without a null check.
        return "";
    }

    public void handleBundle(Bundle data, Context context) {

    }
}
