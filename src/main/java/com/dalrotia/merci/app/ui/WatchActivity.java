package com.dalrotia.merci.app.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.wearable.view.GridViewPager;

import com.dalrotia.merci.app.R;
import com.dalrotia.merci.app.adapter.WatchPagerAdapter;
import com.dalrotia.merci.app.storage.WatchStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch's start: pages through the trip the handset sent (stored by WatchListener through
 * WatchStorage), or shows NoTripFragment when none arrived.
 */
public class WatchActivity extends Activity {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);

        WatchStorage watchStorage = new WatchStorage();
        watchStorage.init(getApplicationContext());
        WatchPagerAdapter adapter = new WatchPagerAdapter(getFragmentManager());
        try {
            addPages(adapter, new JSONArray(watchStorage.getTripData()));
        } catch (JSONException e) {
            // nothing stored, or not a trip: the no-trip page below
        }
        if (adapter.getColumnCount(0) == 0) {
            adapter.addFragment(new NoTripFragment());
        }
        ((GridViewPager) findViewById(R.id.watchPager)).setAdapter(adapter);
    }

    /**
     * The countdown to the next flight, then each flight's details and its boarding passes (mbpList), with a
     * layover page before a flight that leaves the previous one's arrival airport within a day.
     */
    private void addPages(WatchPagerAdapter adapter, JSONArray flights) throws JSONException {
        List<Fragment> pages = new ArrayList<>();
        JSONObject previous = null;
        JSONObject next = null;
        for (int i = 0; i < flights.length(); i++) {
            JSONArray legs = flights.getJSONObject(i).getJSONArray("watchData");
            for (int j = 0; j < legs.length(); j++) {
                JSONObject leg = legs.getJSONObject(j);
                if (previous != null && previous.getString("to").equals(leg.getString("from"))
                        && leg.getLong("departureDateTimeGMT") - previous.getLong("arrivalDateTimeGMT") < DAY_MILLIS) {
                    pages.add(LayoverFragment.newInstance(previous.getString("arrivalCityName"), date(previous, "arrival"),
                            time(previous, "arrival"), previous.getString("to"), date(leg, "departure"), time(leg, "departure")));
                }
                if (next == null && leg.getLong("departureDateTimeGMT") > System.currentTimeMillis()) {
                    next = leg;
                }
                pages.add(TripDetailsFragment.newInstance(leg.getString("from"), leg.getString("to"),
                        leg.getString("departureCityName"), date(leg, "departure"), time(leg, "departure"),
                        leg.getString("arrivalCityName"), time(leg, "arrival"), leg.optString("aircraft")));
                previous = leg;
            }
            JSONArray passes = flights.getJSONObject(i).optJSONArray("mbpList");
            for (int j = 0; passes != null && j < passes.length(); j++) {
                JSONObject pax = passes.getJSONObject(j);
                pages.add(BoardingPassFragment.Companion.newInstance(pax.optString("BoardingPass"),
                        pax.optString("FirstName") + " " + pax.optString("LastName")));
            }
        }
        if (next != null) {
            adapter.addFragment(DepartureCountdownFragment.newInstance(next.getString("departureCityName"),
                    next.getString("arrivalCityName"), time(next, "departure"), date(next, "departure"),
                    time(next, "arrival"), next.optString("aircraft"), next.getString("departureDateTimeGMT")));
        }
        for (Fragment page : pages) {
            adapter.addFragment(page);
        }
    }

    // departure and arrival come as yyyyMMddHHmm
    private static String date(JSONObject leg, String key) throws JSONException {
        return leg.getString(key).substring(0, 8);
    }

    private static String time(JSONObject leg, String key) throws JSONException {
        String dateTime = leg.getString(key);
        return dateTime.substring(8, 10) + ":" + dateTime.substring(10, 12);
    }
}
