/*
 * Shows a departure countdown for one flight on the watch and switches to a departed view once
 * departure has passed. Flight fields reach the fragment as arguments from newInstance, and
 * onCreateView fills the fixed texts. onStart computes the remaining time and, while it is given
 * in minutes, schedules a refresh every minute on a Handler that onStop cancels. updateTime reads
 * the departure instant and asks WatchUtils for the difference from now. When that text is
 * negative, it switches to the departed layout and stops the refresh.
 */
package com.dalrotia.merci.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.R;
import com.dalrotia.merci.app.utils.WatchUtils;

import java.util.Date;

public class DepartureCountdownFragment extends Fragment {

    private static final String DEP_CITY = "DEP_CITY";
    private static final String ARR_CITY = "ARR_CITY";
    private static final String DEP_TIME = "DEP_TIME";
    private static final String ARR_TIME = "ARR_TIME";
    private static final String DEP_DATE = "DEP_DATE";
    private static final String AIRCRAFT_NAME = "AIRCRAFT_NAME";
    private static final String DEP_FULL_DATETIME = "DEP_FULL_DATETIME";
    private static final String TAG = DepartureCountdownFragment.class.getSimpleName();

    Handler handler;
    Runnable runnable;
    String time;
    Bundle bundle;

    TextView depCity;
    TextView arrCity;
    TextView depTime;
    TextView arrTime;
    TextView nextFlightTime;
    TextView depAircraftName;

    LinearLayout depCountdownContainer;
    LinearLayout departedFlightContainer;

    public static DepartureCountdownFragment newInstance(String depCity, String arrCity, String depTime,
    String depDate, String arrTime, String aircraftName, String depFullDateTime) {
        Bundle bundle = new Bundle();
        bundle.putString(DEP_CITY, depCity);
        bundle.putString(ARR_CITY, arrCity);
        bundle.putString(DEP_TIME, depTime);
        bundle.putString(ARR_TIME, arrTime);
        bundle.putString(DEP_DATE, depDate);
        bundle.putString(AIRCRAFT_NAME, aircraftName);
        bundle.putString(DEP_FULL_DATETIME, depFullDateTime);

        DepartureCountdownFragment fragment = new DepartureCountdownFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_departure_countdown, container, false);

        bindViews(view);

        // Kept in a field because updateTime and showDepartedUI read the arguments later, after
        // onCreateView has returned.
        bundle = getArguments();
        if(bundle != null){
            depCity.setText(bundle.getString(DEP_CITY));
            arrCity.setText(bundle.getString(ARR_CITY));
            depTime.setText(bundle.getString(DEP_TIME));
            arrTime.setText(bundle.getString(ARR_TIME));
        }

        return view;
    }

    @Override
    public void onStart() {
        // updateTime runs once before any Runnable exists, so the first text appears at once and
        // time is set before the "m" check. If the flight has already departed, removeCallbacks
        // receives the runnable field before it has been assigned.
        handler = new Handler();
        updateTime();
        if(time.contains("m")){
            // refresh the countdown every minute while the remaining time is shown in minutes
            runnable = new Runnable(){
                public void run(){
                    updateTime();
                    // Each run reposts itself, so refreshes continue every 60000 ms until onStop
                    // or a departed result removes the callback.
                    handler.postDelayed(this, 60000);
                }
            };
            // postDelayed as 60 secs
            handler.postDelayed(runnable, 60000);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels pending refreshes so that no update runs while the fragment is stopped.
        handler.removeCallbacks(runnable);
        super.onStop();
    }

    private void bindViews(View view){
        depCountdownContainer = (LinearLayout) view.findViewById(R.id.depCountdownContainer);
        departedFlightContainer = (LinearLayout) view.findViewById(R.id.departedFlightContainer);

        depCity = (TextView) view.findViewById(R.id.depCity);
        arrCity = (TextView) view.findViewById(R.id.arrCity);
        depTime = (TextView) view.findViewById(R.id.depTime);
        arrTime = (TextView) view.findViewById(R.id.arrTime);
        nextFlightTime = (TextView) view.findViewById(R.id.nextFlightTime);
        depAircraftName = (TextView) view.findViewById(R.id.depAircraftName);
    }

    private void updateTime(){
        // DEP_FULL_DATETIME holds milliseconds since the epoch as text. A missing or non-numeric
        // value makes parseLong throw.
        long fullDateTime = Long.parseLong(bundle.getString(DEP_FULL_DATETIME));
        Date depDate = new Date(fullDateTime);

        time = WatchUtils.getInstance().diffBetweenDates(depDate, new Date());

        // if departure time is in past, then show another UI
        if(time.contains("-")) {
            showDepartedUI();
            handler.removeCallbacks(runnable);
        }

        nextFlightTime.setText(time);
        Log.d(TAG, "updating time" + time);
    }

    private void showDepartedUI(){
        // Each change depends on the current visibility, so repeated calls after departure change
        // nothing further, and the aircraft name is set only on the first switch.
        if(depCountdownContainer.getVisibility() == View.VISIBLE)
            depCountdownContainer.setVisibility(View.GONE);

        if(departedFlightContainer.getVisibility() == View.GONE) {
            departedFlightContainer.setVisibility(View.VISIBLE);
            depAircraftName.setText(bundle.getString(AIRCRAFT_NAME));
        }
    }
}
