/*
 * Shows a stopover between two legs: the arrival city, the arrival airport code and the time spent
 * there. newInstance packs the arrival fields and the next departure fields into the arguments.
 * onCreateView joins each date with its time, converts both strings to Date through WatchUtils,
 * and displays the difference that WatchUtils computes between them.
 */
package com.dalrotia.merci.app.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.R;
import com.dalrotia.merci.app.utils.WatchUtils;

import java.util.Date;

public class LayoverFragment extends Fragment {

    private static final String ARR_CITY = "ARR_CITY";
    private static final String ARR_TIME = "ARR_TIME";
    private static final String ARR_DATE = "ARR_DATE";
    private static final String DEP_TIME = "DEP_TIME";
    private static final String DEP_DATE = "DEP_DATE";
    private static final String ARR_AIRPORT_CODE = "ARR_AIRPORT_CODE";

    private TextView layoverCity;
    private TextView layoverTime;
    private TextView layoverAirport;

    public static LayoverFragment newInstance(String arrCity, String arrDate, String arrTime,
    String arrAirportCode, String depDate, String depTime){
        Bundle bundle = new Bundle();
        bundle.putString(ARR_DATE, arrDate);
        bundle.putString(ARR_TIME, arrTime);
        bundle.putString(DEP_DATE, depDate);
        bundle.putString(DEP_TIME, depTime);
        bundle.putString(ARR_CITY, arrCity);
        bundle.putString(ARR_AIRPORT_CODE, arrAirportCode);

        LayoverFragment layoverFragment = new LayoverFragment();
        layoverFragment.setArguments(bundle);
        return layoverFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layover, container, false);

        bindViews(view);

        Bundle bundle = getArguments();
        if(bundle != null) {
            layoverCity.setText(bundle.getString(ARR_CITY));

            // Date and time are joined with a single space, so DEP_DATE "D" and DEP_TIME "T"
            // become "D T". A missing value appears as the text "null" in the joined string.
            String depDateTime = bundle.getString(DEP_DATE) + " " + bundle.getString(DEP_TIME);
            String arrDateTime = bundle.getString(ARR_DATE) + " " + bundle.getString(ARR_TIME);

            Date depDate = WatchUtils.getInstance().convertStringToDate(null, depDateTime);
            Date arrDate = WatchUtils.getInstance().convertStringToDate(null, arrDateTime);

            // Departure comes first and arrival second. This is the same order the countdown
            // fragment uses, with the target instant first and the reference instant second.
            String layoverDuration = WatchUtils.getInstance().diffBetweenDates(depDate, arrDate);

            layoverTime.setText(layoverDuration);

            layoverAirport.setText(bundle.getString(ARR_AIRPORT_CODE));
        }

        return view;
    }

    private void bindViews(View view){
        layoverCity = (TextView) view.findViewById(R.id.layoverCity);
        layoverTime = (TextView) view.findViewById(R.id.layoverTime);
        layoverAirport = (TextView) view.findViewById(R.id.layoverAirport);
    }
}
