/*
 * Receives messages from the paired handset over the wearable data layer and saves trip payloads
 * on the watch. onCreate builds and connects a Wearable API client. onMessageReceived keeps only
 * the "/trip" path, decodes the bytes as UTF-8, prepares a WatchStorage and passes the text to
 * storeData, which decides whether to save it as a language setting or as trip data.
 */
package com.dalrotia.merci.app;

import android.util.Log;

import com.dalrotia.merci.app.storage.WatchStorage;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchListener extends WearableListenerService{

    private static final String TAG = WatchListener.class.getSimpleName();
    WatchStorage watchStorage;
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        if(messageEvent.getPath().equals("/trip")){
            byte[] data = messageEvent.getData();
            String dataString = new String(data, StandardCharsets.UTF_8);

            Log.d(TAG, dataString);
            // A new WatchStorage is created and initialised for each message, so storeData can
            // only run after this init.
            watchStorage = new WatchStorage();
            watchStorage.init(getApplicationContext());

            storeData(dataString);
        }
    }

    // stores the received data into SQLite Database
    public void storeData(String data){
        // A JSON object with LANGUAGE saves only the language, and a JSON object without it saves
        // nothing. Only text that fails to parse as a JSON object reaches the catch, where it is
        // stored whole as trip data.
        try {
            JSONObject dataObject = new JSONObject(data);

            if(dataObject.has("LANGUAGE"))
                watchStorage.storeLanguage(dataObject.getString("LANGUAGE"));

        }catch (JSONException e){
            Log.e(TAG, "Language is not present in data received");

            watchStorage.storeTripData(data);
        }
    }
}
