package com.dalrotia.merci.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrotia.merci.app.ui.LaunchActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Handler of push messages: gives a message's data and its tap intent; its other methods do nothing
 * or return empty.
 */
public class NotificationHandler {


    /**
     * Builds the intent for a message: the app's launcher with the message's data as extras.
     *
     * @param message - firebase remote message
     * @param context - context
     * @return - intent for this message
     */
    public Intent buildIntent(RemoteMessage message, Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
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
     * Returns the data of a message.
     *
     * @param message - firebase remote message
     * @return - map of data messages
     */
    public HashMap<String, Object> getMessageData(RemoteMessage message) {
        return new HashMap<String, Object>(message.getData());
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
