/*
 * Tracks the foreground activity so that a ConnectivityBroadcastReceiver is always registered on
 * the most recently started one, and it saves a pause timestamp when an activity stops. While an
 * activity is resumed, the handler listens in ListenerRegistry under LOG_TAG for the
 * "IS_CONNECTED" and "APP_LAUNCH_DATA_FETCHED" keys. A connectivity event triggers a launch-data
 * fetch. The fetched JSON then arrives through write(), which runs the upgrade check and applies
 * the RemoteConfig to currentActivity.
 */
package com.dalrotia.merci.app.utilities;

import timber.log.Timber;
import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.config.RemoteConfig;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.service.AppLaunchDataHandler;
import com.dalrotia.merci.app.service.ConnectivityBroadcastReceiver;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.ui.AppUpgradeView;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class ActivityLifeCycleHandler implements Application.ActivityLifecycleCallbacks, PreferenceWriter {
    /**
     * The most recently started activity; write() uses it for the upgrade UI and config, and it is
     * nulled on destroy.
     */
    private Activity currentActivity;
    /**
     * The activity that holds the current receiver registration, kept so the receiver is
     * unregistered from the same context it was registered on.
     */
    private Activity registeredActivity;
    private ConnectivityBroadcastReceiver connectivityReceiver;
    /**
     * Doubles as the key this handler uses to register itself in ListenerRegistry.
     */
    private static final String LOG_TAG = ActivityLifeCycleHandler.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        if(connectivityReceiver != null) { // Unregister the receiver from a previously started, different activity
            if (registeredActivity != null && currentActivity != registeredActivity) {
                try {
                    // This must happen before the new receiver replaces the field, or the old
                    // registration could no longer be reached to unregister it; failures are only
                    // logged.
                    registeredActivity.unregisterReceiver(connectivityReceiver);
                    registeredActivity = null;
                } catch (Exception e) {
                    Timber.d(e);
                }
            }
        }

        // A new receiver is created on every start, even when the same activity starts again.
        connectivityReceiver = new ConnectivityBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(connectivityReceiver, intentFilter);
        registeredActivity = currentActivity;
        // Each start refreshes the session with the current time, which pairs with the pause
        // timestamp written in onActivityStopped.
        AppController.refreshSession(new PreferenceStore(activity), System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The guard keeps repeated resumes from registering twice; a DataTrickleException only
        // gets logged, leaving the handler unsubscribed until the next resume.
        if(!ListenerRegistry.hasListener(LOG_TAG)) {
            try {
                ListenerRegistry.registerListener(LOG_TAG, this);
                ListenerRegistry.addDataKey(LOG_TAG, "IS_CONNECTED");
                ListenerRegistry.addDataKey(LOG_TAG, "APP_LAUNCH_DATA_FETCHED");
            } catch (DataTrickleException e) {
                Timber.d(e);
            }
        }

        // The stored launch params are rechecked on every resume, so an upgrade prompt can appear
        // without a new fetch.
        String launchParams = new PreferenceStore(activity).getString("APP_LAUNCH_PARAMS");
        MerciUtilities.showUpgradeIfNeeded(activity, launchParams);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Unregistering on every pause means write() gets no callbacks between one activity's
        // pause and the next one's resume.
        if(ListenerRegistry.hasListener(LOG_TAG)) {
            try {
                ListenerRegistry.unregisterListener(LOG_TAG);
            } catch (DataTrickleException e) {
                Timber.d(e);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            // Only the activity that holds the registration unregisters it; if a later start
            // already moved the registration elsewhere, nothing is done here.
            if(activity == registeredActivity) {
                activity.unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
        // Records when the app left the foreground, saved even when unregistering failed.
        new PreferenceStore(activity).putLong2("session_pause_timestamp", System.currentTimeMillis());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // This compares classes, not instances, so destroying any instance of the same activity
        // class clears currentActivity.
        if(currentActivity != null && currentActivity.getClass().equals(activity.getClass())) {
            currentActivity = null;
        }
        // When the destroyed activity is the one AppUpgradeView named, listeners get a DISMISS
        // with null bytes, and the name goes back to LaunchActivity's.
        if(activity.getClass().getSimpleName().equals(AppUpgradeView.currentActivityName)) {
            ListenerRegistry.notifyListenersWithBytes("DISMISS", null);
            AppUpgradeView.currentActivityName = LaunchActivity.class.getSimpleName();
        }
    }

    @Override
    public void write(String dataKey, byte[] dataValue) {
        // Keys other than the two below are ignored.
        switch (dataKey) {

            case "APP_LAUNCH_DATA_FETCHED":
                // The flag is set even when no activity is present or the payload is empty.
                ConnectivityBroadcastReceiver.launchDataFetched = true;
                // The bytes are decoded with the platform charset. The same JSON feeds both the
                // upgrade check and RemoteConfig, and a syntax error stops the config steps and is
                // only logged.
                if(currentActivity != null && dataValue != null && dataValue.length > 0) {
                    try {
                        String json = new String(dataValue);
                        MerciUtilities.showUpgradeIfNeeded(currentActivity, json);
                        Gson gson = new GsonBuilder().create();
                        RemoteConfig config = gson.fromJson(json, RemoteConfig.class);
                        MerciUtilities.applyRemoteConfig(currentActivity, config);
                        MerciUtilities.launchConfigLink(currentActivity, config);
                    } catch (JsonSyntaxException e) {
                        Timber.d(e);
                    }
                }
                break;

            case "IS_CONNECTED":
                // LaunchActivity is skipped, so a connectivity change fetches launch data only
                // while another activity is current.
                if(currentActivity != null && !(currentActivity instanceof LaunchActivity)) {
                    new AppLaunchDataHandler().fetchAppLaunchData();
                }
                break;
        }
    }

    @Override
    public void write(String dataKey, String dataValues) {
        // The string variant carries only error text, so it is logged and nothing else happens.
        Timber.e("Data action error : %s", dataValues);
    }
}
