/*
 * Adds trips as calendar events on a background thread and reports the outcome to a listener.
 * doInBackground passes its varargs to syncTrips, which uses only the first list, skips completed
 * or cancelled trips and hands each remaining one to addTripToCalendar. That method resolves an
 * account name and a calendar id through CalendarSync before adding the trip's events. The context
 * and the listener are held weakly, so either may be gone by the time the work runs.
 */
package com.dalrotia.merci.app.service.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalrotia.merci.app.tripcard.button.Trip;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CalendarSyncCallbacks extends AsyncTask<ArrayList<Trip>, Void, Void> {

    private WeakReference<Context> contextRef;
    private WeakReference<SyncListener> listenerRef;
    /**
     * Null with the two-argument constructor; addTripToCalendar then fills it on first use and
     * reuses it for later trips in the same run.
     */
    private String accountName;

    public interface SyncListener {
        void onSuccess();
        void onFailure();
    }

    public CalendarSyncCallbacks(Activity activity, SyncListener listener) {
        contextRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(listener);
    }

    public CalendarSyncCallbacks(Activity activity, SyncListener listener, String accountName) {
        contextRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(listener);
        this.accountName = accountName;
    }

    @Override
    protected Void doInBackground(ArrayList<Trip>... params) {
        return syncTrips(params);
    }

    protected Void syncTrips(ArrayList<Trip> ... params) {
        Boolean hasAdded = false;
        // Read once before the loop, and every callback below runs on the background thread rather
        // than the UI thread.
        SyncListener listener = listenerRef.get();

        if (params == null || params.length == 0) {
            if (listener != null) listener.onFailure();
        } else if (listener != null) {
            ArrayList<Trip> trips = params[0];

            for (Trip trip : trips) {
                if (!trip.isCompleted() && !trip.isCancelled()) {
                    if (addTripToCalendar(trip)) {
                        hasAdded = true;
                    } else {
                        // Fires once for each trip that fails, so a run where one trip fails and
                        // one succeeds reports onFailure and then onSuccess.
                        listener.onFailure();
                    }
                }
            }
        }

        if (hasAdded && listener != null)
            listener.onSuccess();

        return null;
    }

    private boolean addTripToCalendar(Trip trip) {
        Context context = contextRef.get();

        // If the account name was not passed in this class then query the device to get it
        if(TextUtils.isEmpty(accountName)) {
            accountName = CalendarSync.findAccountEmail(context);
        }

        int calendarId = CalendarSync.findCalendarId(accountName, context);

        return CalendarSync.addTripEvents(context, calendarId, trip);
    }
}
