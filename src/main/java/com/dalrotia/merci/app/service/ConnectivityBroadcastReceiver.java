package com.dalrotia.merci.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;

/**
 * Receives connectivity changes. Once the first state after launch has been seen, a regained
 * connection is announced to "IS_CONNECTED" listeners as long as the app launch data has not been
 * fetched yet.
 */
public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    /**
     * False until the first connectivity broadcast is handled; the launch flow fetches its own
     * data for that first state.
     */
    public static boolean isConnectionChecked;

    /**
     * Set once the app launch data has arrived; no further refetch is asked for after that.
     */
    public static boolean launchDataFetched;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = MerciUtilities.isNetworkAvailable(context);
        if (connected && isConnectionChecked && !launchDataFetched) {
            ListenerRegistry.notifyListenersWithBytes("IS_CONNECTED", null);
        }
        isConnectionChecked = true;
    }
}
