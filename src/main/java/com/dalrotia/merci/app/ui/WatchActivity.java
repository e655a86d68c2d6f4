package com.dalrotia.merci.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dalrotia.merci.app.R;
import com.dalrotia.merci.app.adapter.WatchPagerAdapter;
import com.dalrotia.merci.app.storage.WatchStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch's start: shows the first flight of the trips the handset sent (stored by WatchListener
 * through WatchStorage), or NoTripFragment when none arrived.
 */
public class WatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);

        WatchStorage watchStorage = new WatchStorage();
        watchStorage.init(getApplicationContext());
        WatchPagerAdapter adapter = new WatchPagerAdapter(getFragmentManager());
        try {
            JSONObject flight = new JSONArray(watchStorage.getTripData()).getJSONObject(0)
                    .getJSONArray("watchData").getJSONObject(0);
            // departure and arrival come as yyyyMMddHHmm
            String departure = flight.getString("departure");
            String arrival = flight.getString("arrival");
            adapter.addFragment(TripDetailsFragment.newInstance(flight.getString("from"), flight.getString("to"),
                    flight.getString("fromName"), departure.substring(0, 8),
                    departure.substring(8, 10) + ":" + departure.substring(10, 12), flight.getString("toName"),
                    arrival.substring(8, 10) + ":" + arrival.substring(10, 12), flight.optString("aircraft")));
        } catch (JSONException e) {
            adapter.addFragment(new NoTripFragment());
        }
        getFragmentManager().beginTransaction().add(R.id.watchContainer, adapter.getFragment(0, 0)).commit();
    }
}
