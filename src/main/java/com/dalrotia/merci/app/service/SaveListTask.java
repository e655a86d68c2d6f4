/*
 * Saves booking forms as user profiles and builds a passengers JSON payload from them, all off the
 * main thread. Both the profiles and the payload are stored through AppCache. The result is true
 * only when a non-empty payload was built and stored. onPostExecute then calls onSuccess(true) or
 * onFailure(false) on the callback, which must not be null.
 */
package com.dalrotia.merci.app.service;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;

import java.util.ArrayList;

public class SaveListTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private ArrayList<BookingForm> items;
    private BooleanCallback callback;

    public SaveListTask(Context context, ArrayList<BookingForm> items, BooleanCallback callback) {
        this.context = context;
        this.callback = callback;
        this.items = items;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The profiles are stored before the payload is built, so they stay saved even when the
        // task later reports false.
        AppCache.getInstance(context).saveUserProfiles(items);
        String payloadResult = TravelJsonParser.getInstance().buildPassengersJson(items, context);
        // For a null or zero-length payload, nothing is stored as the response and the task
        // reports failure.
        if (payloadResult != null && payloadResult.length() > 0) {
            AppCache.getInstance(context).saveUserProfilesResponse(payloadResult);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(result);
        }
    }

}
