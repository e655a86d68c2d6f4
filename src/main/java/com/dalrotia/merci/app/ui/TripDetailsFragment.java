/*
 * Displays the details of one flight leg: a route header with airport codes, the date, the
 * departure and arrival cities and times, and the aircraft name. newInstance packs the raw strings
 * into the arguments, and onCreateView reads them back. The two times are converted to 12-hour
 * text through WatchUtils. The date line is built by parsing DEP_DATE with DEP_TIME and
 * reformatting the result, with both formats fixed to GMT.
 */
package com.dalrotia.merci.app.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.R;
import com.dalrotia.merci.app.utils.WatchUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TripDetailsFragment extends Fragment{

    private static final String DEP_AIRPORT_CODE = "DEP_AIRPORT_CODE";
    private static final String ARR_AIRPORT_CODE = "ARR_AIRPORT_CODE";
    private static final String DEP_CITY = "DEP_CITY";
    private static final String DEP_DATE = "DEP_DATE";
    private static final String DEP_TIME = "DEP_TIME";
    private static final String ARR_CITY = "ARR_CITY";
    private static final String ARR_TIME = "ARR_TIME";
    private static final String AIRCRAFT_NAME = "AIRCRAFT_NAME";

    Context context;
    TextView flightDetails;
    TextView flightDate;
    TextView departureCity;
    TextView departureTime;
    TextView arrivalCity;
    TextView arrivalTime;
    TextView aircraftName;

    public static TripDetailsFragment newInstance(String depAirportCode, String ArrAirportCode, String depCity,
    String depDate, String depTime, String arrCity, String arrTime, String aircraftName) {
        Bundle bundle = new Bundle();
        bundle.putString(DEP_AIRPORT_CODE, depAirportCode);
        bundle.putString(ARR_AIRPORT_CODE, ArrAirportCode);
        bundle.putString(DEP_CITY, depCity);
        bundle.putString(DEP_TIME, depTime);
        bundle.putString(ARR_CITY, arrCity);
        bundle.putString(ARR_TIME, arrTime);
        bundle.putString(DEP_DATE, depDate);
        bundle.putString(AIRCRAFT_NAME, aircraftName);

        TripDetailsFragment fragment = new TripDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trip_details, container, false);

        // The Activity supplies the string resource for the header below, so the fragment must be
        // attached when onCreateView runs.
        context = getActivity();
        bindViews(view);

        // Display pattern is a two-digit day, a short month name in the device locale and a
        // four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        Bundle bundle = getArguments();
        if(bundle != null) {
            departureCity.setText(bundle.getString(DEP_CITY));
            departureTime.setText(WatchUtils.getInstance().convertTo12Hour(bundle.getString(DEP_TIME)));
            arrivalCity.setText(bundle.getString(ARR_CITY));
            arrivalTime.setText(WatchUtils.getInstance().convertTo12Hour(bundle.getString(ARR_TIME)));

            aircraftName.setText(bundle.getString(AIRCRAFT_NAME));

            // The localized title is followed by both codes, so "AAA" and "BBB" give the title
            // followed by " (AAA - BBB)".
            String flightDetailsString = context.getString(R.string.tx_merciapps_flight_details) +
                    " (" + bundle.getString(DEP_AIRPORT_CODE) + " - " + bundle.getString(ARR_AIRPORT_CODE) + ")";

            flightDetails.setText(flightDetailsString);

            // DEP_DATE must be in yyyyMMdd form and DEP_TIME in HH:mm, because the two are joined
            // with one space to match "yyyyMMdd HH:mm".
            String depDateTime = bundle.getString(DEP_DATE) + " " + bundle.getString(DEP_TIME);

            // Parsed in GMT as well, so the shown day is the flight's own in any zone.
            SimpleDateFormat depFormat = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault());
            // Example: 23:30 on some day, parsed and formatted in GMT, prints that same day.
            // Parsed in a zone two hours behind GMT, it would become 01:30 GMT and print the next
            // day.
            depFormat.setTimeZone(dateFormat.getTimeZone());
            Date depDate = WatchUtils.getInstance().convertStringToDate(depFormat, depDateTime);
            // When no Date comes back, flightDate keeps its text from the layout instead of being
            // formatted.
            if(depDate != null) {
                String dateString = dateFormat.format(depDate);
                flightDate.setText(dateString);
            }
        }
        return view;
    }

    private void bindViews(View view) {

        flightDetails = (TextView) view.findViewById(R.id.flightDetails);
        flightDate = (TextView) view.findViewById(R.id.flightDate);
        departureCity = (TextView) view.findViewById(R.id.departureCity);
        departureTime = (TextView) view.findViewById(R.id.departureTime);
        arrivalCity = (TextView) view.findViewById(R.id.arrivalCity);
        arrivalTime = (TextView) view.findViewById(R.id.arrivalTime);
        aircraftName = (TextView) view.findViewById(R.id.aircraftName);
    }

}
