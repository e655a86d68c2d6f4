/*
 * Converts the app's JSON payloads into model objects and, for passenger profiles, back into flat
 * JSON. Lookup parsers turn arrays into lists or maps of airports, countries, card actions,
 * passenger types, cabin classes, city images and boarding-pass flights. For trips, mergeTripList
 * merges a server trip list into the cached text, keyed by recLoc through putTripsByRecLoc and
 * mergeTrips. parseTripBookings then turns text shaped {"newList": {key: [flight, ...]}} into Trip
 * entries, pairing round-trip halves and folding multi-leg trips into one list slot.
 * parsePassengers and buildPassengersJson map one profile's flat keys onto BookingForm fields and
 * back.
 */
package com.dalrotia.merci.app.storage2;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.PaxID;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.deal.CardAction;
import com.dalrotia.merci.app.deal.CountryEntry;
import com.dalrotia.merci.app.deal.FrequentFlyerInfo;
import com.dalrotia.merci.app.deal.KeyValuePair;
import com.dalrotia.merci.app.deal.SearchState;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.tripcard.button.Trip;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.mobile.autocompletelibrary.model.SearchEntry;
import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no parsing state beyond the singleton. The trip parsers also read an app-wide stored value
 * and the trip cache.
 */
public class TravelJsonParser {

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object. Only
     * parsePassengers, buildPassengersJson and mergeTripList need an instance.
     */
    private static TravelJsonParser instance = new TravelJsonParser();

    /**
     * Private, so the field above holds the only instance.
     */
    private TravelJsonParser() {
    }

    public static TravelJsonParser getInstance() {
        return instance;
    }

    /**
     * Parses a JSON array of objects with "code" and "name" and returns them as an
     * ArrayList<KeyValuePair>
     */
    public static ArrayList<KeyValuePair> parseAirports(String jsonString) {
        // Filled row by row, so a failure part way through returns the airports read before it.
        // Text that is not an array yields an empty list.
        ArrayList<KeyValuePair> airports = new ArrayList<KeyValuePair>();
        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObjActivity = jArray.getJSONObject(i);

                KeyValuePair airportKV = new KeyValuePair();
                // Each element needs both keys. A missing one throws JSONException, which ends the
                // loop.
                airportKV.setKey(jObjActivity.getString("code"));
                airportKV.setValue(jObjActivity.getString("name"));

                airports.add(airportKV);
            }
        } catch (JSONException | NullPointerException e) {
            // The exception is logged and swallowed, so callers only ever see a possibly shorter
            // list.
            Timber.e(e, String.valueOf(e));
        }

        return airports;
    }

    /**
     * This method parses JSON String of countries and returns all as an
     * ArrayList<CountryEntry>
     */
    public static ArrayList<CountryEntry> parseCountries(String jsonString) {
        // Built the same way as parseAirports: rows are read until one fails, and the list so far
        // is returned.
        ArrayList<CountryEntry> Countries = new ArrayList<CountryEntry>();
        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObjActivity = jArray.getJSONObject(i);

                CountryEntry country = new CountryEntry();
                // The "code" value goes into the number-code field, not the country-code field.
                // parsePassengers later looks countries up by both columns.
                country.setNumberCode(jObjActivity.getString("code"));
                country.setCountryName(jObjActivity.getString("name"));

                Countries.add(country);
            }
        } catch (JSONException | NullPointerException e) {
            Timber.e(e, String.valueOf(e));
        }

        return Countries;
    }

    /**
     * Returns the card actions whose type contains "-H", sorted by order.
     */
    public static ArrayList<CardAction> parseHFlights(String jsonString) {
        ArrayList<CardAction> hActions = new ArrayList<CardAction>();
        hActions.clear();

        try {
            // Each row is itself an array read by position: 1 id, 3 type, 4 order, 5 label, 7
            // icon, 9 target, 11 data. A row shorter than 12 throws JSONException and ends the
            // loop.
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i++) {
                JSONArray jObjActivity = jArray.getJSONArray(i);

                // A type containing both "-H" and "-N" is picked up here and also by one of the
                // two N parsers, e.g. "A-H-N" appears in both results.
                if (jObjActivity.getString(3).contains("-H")) {

                    CardAction cAction = new CardAction();
                    cAction.setId(jObjActivity.getString(1));
                    cAction.setType(jObjActivity.getString(3));
                    // A non-numeric order throws NumberFormatException, which the catch below logs,
                    // keeping the rows parsed so far.
                    cAction.setOrder(Integer.parseInt(jObjActivity.getString(4)));
                    cAction.setLabel(jObjActivity.getString(5));
                    cAction.setIcon(jObjActivity.getString(7));
                    cAction.setTarget(jObjActivity.getString(9));
                    cAction.setData(jObjActivity.getString(11));
                    hActions.add(cAction);
                }
            }

            // Sorts ascending by order, e.g. orders 3, 1, 2 come back as 1, 2, 3. The sort runs
            // only after the loop, so when a row throws, the rows kept come back in input order.
            Collections.sort(hActions, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareCards((CardAction) object1, (CardAction) object2);
                }

                public int compareCards(CardAction card1, CardAction card2) {
                    return card1.getOrder() < card2.getOrder() ? -1 : 1;
                }
            });

        } catch (JSONException | NullPointerException | NumberFormatException e) {
            Timber.e(e, String.valueOf(e));
        }

        return hActions;
    }

    /**
     * Returns the card actions whose type contains "-N" but not "SOCIAL",
     * sorted by order.
     */
    public static ArrayList<CardAction> parseNFlights(String jsonString) {
        // Same row layout as parseHFlights, filtered on the type text instead of "-H".
        ArrayList<CardAction> nActions = new ArrayList<CardAction>();

        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i++) {
                JSONArray jObjActivity = jArray.getJSONArray(i);

                // Rows whose type also contains "SOCIAL" are left to parseSocialFlights, so each
                // "-N" row lands in exactly one of the two lists, e.g. "X-N-SOCIAL" goes there and
                // "X-N" stays here.
                if (jObjActivity.getString(3).contains("-N") && !jObjActivity.getString(3).contains("SOCIAL")) {
                    CardAction cAction = new CardAction();
                    cAction.setId(jObjActivity.getString(1));
                    cAction.setType(jObjActivity.getString(3));
                    // NumberFormatException is not in this method's catch, so a non-numeric order
                    // reaches the caller instead of producing a partial list.
                    cAction.setOrder(Integer.parseInt(jObjActivity.getString(4)));
                    cAction.setLabel(jObjActivity.getString(5));
                    cAction.setIcon(jObjActivity.getString(7));
                    cAction.setTarget(jObjActivity.getString(9));
                    cAction.setData(jObjActivity.getString(11));
                    nActions.add(cAction);
                }
            }

            // Ascending by order, as in parseHFlights; a failing row skips the sort as well.
            Collections.sort(nActions, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareCards((CardAction) object1, (CardAction) object2);
                }

                public int compareCards(CardAction card1, CardAction card2) {
                    return card1.getOrder() < card2.getOrder() ? -1 : 1;
                }
            });
        } catch (JSONException | NullPointerException e) {
            Timber.e(e, String.valueOf(e));
        }

        return nActions;
    }

    /**
     * Returns the card actions whose type contains "-N" and "SOCIAL",
     * sorted by order.
     */
    public static ArrayList<CardAction> parseSocialFlights(String jsonString) {
        // Takes the "-N" rows that parseNFlights leaves out, i.e. those whose type also contains
        // "SOCIAL".
        ArrayList<CardAction> sFlights = new ArrayList<CardAction>();

        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i++) {
                JSONArray jObjActivity = jArray.getJSONArray(i);

                if (jObjActivity.getString(3).contains("-N") && jObjActivity.getString(3).contains("SOCIAL")) {
                    CardAction cAction = new CardAction();
                    cAction.setId(jObjActivity.getString(1));
                    cAction.setType(jObjActivity.getString(3));
                    // As in parseNFlights, a non-numeric order propagates NumberFormatException to
                    // the caller.
                    cAction.setOrder(Integer.parseInt(jObjActivity.getString(4)));
                    cAction.setLabel(jObjActivity.getString(5));
                    cAction.setIcon(jObjActivity.getString(7));
                    cAction.setTarget(jObjActivity.getString(9));
                    cAction.setData(jObjActivity.getString(11));
                    sFlights.add(cAction);
                }

            }

            // Ascending by order, and only reached when every row parsed.
            Collections.sort(sFlights, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    return compareCards((CardAction) object1, (CardAction) object2);
                }

                public int compareCards(CardAction card1, CardAction card2) {
                    return card1.getOrder() < card2.getOrder() ? -1 : 1;
                }
            });
        } catch (JSONException | NullPointerException e) {
            Timber.e(e, String.valueOf(e));
        }

        return sFlights;
    }


    /**
     * Unlike the string parsers above, JSONException reaches the caller. A missing level of
     * data.booking.airport.requestParam.nearestAirports aborts the whole call.
     */
    public static HashMap<String, SearchEntry> parseNearestAirports(JSONObject jsonObject,String unit) throws JSONException {
        HashMap<String, SearchEntry> hashMap= new HashMap<>();
        JSONArray aiports = jsonObject.getJSONObject("data").getJSONObject("booking").
                getJSONObject("airport").getJSONObject("requestParam").getJSONArray("nearestAirports");
        for (int i = 0; i < aiports.length(); i++) {
            JSONObject aiportDetail = aiports.getJSONObject(i);
            SearchEntry airport = new SearchEntry();
            // The SearchEntry fields are reused for display. City receives the formatted distance,
            // and the next line puts the unit text into country, so readers of these entries must
            // treat them that way.
            fillNearestAirport(aiportDetail, airport, formatDistance(aiportDetail, unit));
            airport.setCountry(unit);
            // Keyed by airport code, so a repeated code keeps the later entry.
            hashMap.put(airport.getCode(), airport);
        }
        return hashMap;
    }

    /**
     * Only code, name and the distance text are filled here; the caller sets the unit.
     */
    private static void fillNearestAirport(JSONObject aiportDetail, SearchEntry airport, String distance) throws JSONException {
        airport.setCode(aiportDetail.getString("code"));
        airport.setName(aiportDetail.getString("name"));
        airport.setCity(distance);
    }

    private static String formatDistance(JSONObject aiportDetail, String unit) throws JSONException {
        // "distance" is read as text holding metres. A non-numeric value throws
        // NumberFormatException, which this method and its caller do not catch.
        double distanceInMeters = Double.parseDouble(aiportDetail.getString("distance"));
        // The unit must be non-null, and it is matched ignoring case. Miles go through
        // MerciUtilities and the cast to long truncates toward zero.
        if (unit.equalsIgnoreCase("mi")) {
            return String.valueOf((long) MerciUtilities.metersToMiles(distanceInMeters));
        } else if (unit.equalsIgnoreCase("kms")) {
            // Kilometres are truncated too, e.g. 2,500 m gives "2" and 999 m gives "0".
            return String.valueOf((long) (distanceInMeters/1000));
        }
        // Any other unit text yields "0" whatever the distance.
        return "0";
    }


    public static ArrayList<PaxTypeObject> parsePaxTypes(String jsonString) {
        // Rows are arrays: column 0 holds the passenger type code and column 1 the
        // allowed-for-primary value.
        ArrayList<PaxTypeObject> paxes = new ArrayList<PaxTypeObject>();
        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i++) {
                PaxTypeObject paxType = new PaxTypeObject();
                JSONArray array = jArray.getJSONArray(i);

                // Only the nine codes listed are kept. Any other code sets paxType to null, and
                // the row is dropped by the null check below.
                switch (array.getString(0)) {
                    case "ADT":
                        // Only ADT starts with a count of "1", e.g. ["ADT","true"] gives count "1"
                        // while ["CHD","false"] gives "0".
                        paxType.setPaxTypeCount("1");
                        paxType.setPaxType("ADT");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    case "CHD":
                        paxType.setPaxTypeCount("0");
                        paxType.setPaxType("CHD");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    case "INF":
                        paxType.setPaxTypeCount("0");
                        paxType.setPaxType("INF");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    case "B15":
                        paxType.setPaxTypeCount("0");
                        paxType.setPaxType("B15");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    case "YCD":
                        paxType.setPaxTypeCount("0");
                        paxType.setPaxType("YCD");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    case "STU":
                        paxType.setPaxTypeCount("0");
                        paxType.setPaxType("STU");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    case "YTH":
                        paxType.setPaxTypeCount("0");
                        paxType.setPaxType("YTH");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    case "MIL":
                        paxType.setPaxTypeCount("0");
                        paxType.setPaxType("MIL");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    case "OFW":
                        paxType.setPaxTypeCount("0");
                        paxType.setPaxType("OFW");
                        paxType.setAllowedForPrimary(array.getString(1));
                        break;
                    default:
                        paxType = null;
                        break;
                }
                if (null != paxType)
                    paxes.add(paxType);
            }

        } catch (JSONException e) {
            // Only JSONException is caught, so the list holds the types read before a bad row.
            Timber.d(e);
        }

        return paxes;
    }

    /**
     * Always returns an object. It carries the requested code unless the fallback below replaces
     * it.
     */
    public static CabinClassObject findCabinClass(String jsonString, String cabinCode) {
        CabinClassObject cabinClassObject = new CabinClassObject();
        cabinClassObject.setCabinCode(cabinCode);
        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i++) {
                JSONArray jObjActivity = jArray.getJSONArray(i);
                // The cabin code must be non-null. The loop does not break, so when a code appears
                // twice the last row wins for both name and index.
                if (cabinClassObject.getCabinCode().equals(jObjActivity.getString(0))) {
                    cabinClassObject.setCabinClassName(jObjActivity.getString(1));
                    cabinClassObject.setIndexOfSelected(i);
                }
            }
            // With no match the first row is used, e.g. code "X" absent and first row
            // ["Y","Economy"] gives code "Y" and name "Economy". The index is not set in this
            // case.
            if(cabinClassObject.getCabinClassName() == null) {
                cabinClassObject.setCabinCode(jArray.getJSONArray(0).getString(0));
                cabinClassObject.setCabinClassName(jArray.getJSONArray(0).getString(1));
            }
        } catch (JSONException e) {
            Timber.d(e);
        }
        return cabinClassObject;
    }

    public static ArrayList<CabinClassObject> parseCabinClasses(String jsonString) {
        // Each row is [code, name]. Rows are read until one fails, and the list so far is
        // returned.
        ArrayList<CabinClassObject> cabinClasses = new ArrayList<CabinClassObject>();
        try {
            JSONArray jArray = new JSONArray(jsonString);

            for (int i = 0; i < jArray.length(); i++) {
                JSONArray jObjActivity = jArray.getJSONArray(i);
                CabinClassObject cabinClass = new CabinClassObject();
                cabinClass.setCabinCode(jObjActivity.getString(0));
                cabinClass.setCabinClassName(jObjActivity.getString(1));
                cabinClasses.add(cabinClass);
            }

        } catch (JSONException e) {
            Timber.d(e);
        }

        return cabinClasses;
    }

    /**
     * Expects text shaped {"newList": {key: [flight, ...]}}, the shape produced by
     * putTripsByRecLoc and wrapTripList.
     */
    public static ArrayList<Trip> parseTripBookings(String tripsJson) {
        // Writes the whole input text to the info log.
        Timber.i(tripsJson);
        ArrayList<Trip> trips = new ArrayList<Trip>();
        // tripsByDate collects the legs of multi-leg trips by trip key across every group.
        // datePosition holds the list index of the slot each key owns in trips.
        Map<String, ArrayList<Trip>> tripsByDate = new HashMap<>();
        Map<String, Integer> datePosition = new HashMap<>();

        // Null or empty text returns an empty list without parsing.
        if (!TextUtils.isEmpty(tripsJson)) {
            try {

                JSONObject data = new JSONObject(tripsJson);

                JSONObject newList = data.getJSONObject("newList");

                JSONArray dates = newList.names();
                // names() returns null when newList has no keys.
                if (dates == null) {
                    return trips;
                }
                int groupCount = dates.length();
                for (int i = 0; i < groupCount; i++) {
                    JSONArray ticketedArray = newList.getJSONArray(dates.getString(i));
                    // Reset for every group, so round-trip halves pair only within the same group,
                    // whereas multi-leg grouping spans groups.
                    Map<String, Trip> doubledTrips = new HashMap<>();

                    for (int j = 0; j < ticketedArray.length(); j++) {
                        Object ticketedItem = ticketedArray.get(j);
                        // Non-object entries are skipped rather than cast.
                        if (!(ticketedItem instanceof JSONObject)) {
                            continue;
                        }

                        JSONObject ticketedFlight = (JSONObject) ticketedItem;

                        // Entries without watchData are removed from the stored list through
                        // MerciUtilities, given the recLoc and the full input text, and are left
                        // out of the result.
                        if (!ticketedFlight.has("watchData")) {
                            MerciUtilities.removeNewListEntry(AppController.getInstance(),
                                    ticketedFlight.optString("recLoc"), tripsJson);
                            continue;
                        }

                        // parseTripBooking needs recLoc. A JSONException here abandons the
                        // remaining groups and skips the final grouping pass, so grouped slots
                        // keep their first leg unlabelled.
                        Trip trip = parseTripBooking(ticketedFlight);
                        fillTripDates(ticketedFlight, trip, false);
                        // Each trip keeps the text of its whole group's array.
                        trip.setGroupJson(ticketedArray.toString());
                        addTripToList(trips, tripsByDate, datePosition, doubledTrips, ticketedFlight, trip);
                    }
                }

                // Must run after every group is read, because a grouped slot's shown leg and label
                // depend on all of its legs.
                flushGroupedTrips(trips, tripsByDate, datePosition);

            } catch (JSONException e) {
                Timber.d(e);
            }
        }
        return trips;
    }

    private static void addTripToList(ArrayList<Trip> trips, Map<String, ArrayList<Trip>> tripsByDate,
                                      Map<String, Integer> datePosition, Map<String, Trip> doubledTrips,
                                      JSONObject ticketedFlight, Trip trip) throws JSONException {
        // Trips without tripType and one-way "O" trips take their own slot. "R" trips pair their
        // halves, and any other type value goes to multi-leg grouping.
        if (ticketedFlight.has("tripType")) {
            String tripType = ticketedFlight.getString("tripType");
            trip.setTripType(tripType);

            if ("O".equals(tripType)) {
                trips.add(trip);
            } else if ("R".equals(tripType)) {
                mergeRoundTrip(trips, datePosition, doubledTrips, trip);
            } else {
                addGroupedTrip(trips, tripsByDate, datePosition, trip);
            }
        } else {
            trips.add(trip);
        }
    }

    /**
     * Only the first leg for a key takes a list slot. Later legs are only collected, and
     * flushGroupedTrips fills the slot once all legs are known.
     */
    private static void addGroupedTrip(ArrayList<Trip> trips, Map<String, ArrayList<Trip>> tripsByDate,
                                       Map<String, Integer> datePosition, Trip trip) {
        if (tripsByDate.containsKey(trip.getTripKey())) {
            tripsByDate.get(trip.getTripKey()).add(trip);
        } else {
            ArrayList<Trip> dateTrips = new ArrayList<>();
            dateTrips.add(trip);
            tripsByDate.put(trip.getTripKey(), dateTrips);
            // The list index of the entry added below is stored as the position.
            datePosition.put(trip.getTripKey(), trips.size());
            trips.add(trip);
        }
    }

    private static void mergeRoundTrip(ArrayList<Trip> trips, Map<String, Integer> datePosition,
                                       Map<String, Trip> doubledTrips, Trip trip) {
        // The first half seen for a key takes a slot and is remembered; the second half is merged
        // into that slot.
        if (doubledTrips.containsKey(trip.getTripKey())) {
            Trip doubledTrip = doubledTrips.get(trip.getTripKey());

            // If the earlier half has flown but this one has not, this half is shown, marked
            // partially flown. Otherwise the earlier half stays. Either way the label spans both
            // start labels, e.g. "3 May" and "10 May" give "3 May - 10 May".
            if (doubledTrip.isFlown() && !trip.isFlown()) {
                trip.setPartiallyFlown(true);
                trip.setDateLabel(joinRange(
                        doubledTrip.getStartDateLabel(),
                        trip.getStartDateLabel()));
                doubledTrip = trip;
            } else {
                doubledTrip.setDateLabel(
                        joinRange(doubledTrip.getStartDateLabel(),
                                trip.getStartDateLabel()));
            }

            // The stored position is a list index, and it is checked against the list size before
            // use. An out-of-range position leaves the list unchanged.
            int arrayIndex = datePosition.get(trip.getTripKey());
            if (arrayIndex < trips.size()) {
                trips.set(arrayIndex, doubledTrip);
            }
        } else {
            // The map is not updated when a second half arrives, so any further half with the same
            // key is merged against this first one again.
            doubledTrips.put(trip.getTripKey(), trip);
            datePosition.put(trip.getTripKey(), trips.size());
            trips.add(trip);
        }
    }

    private static void flushGroupedTrips(ArrayList<Trip> trips, final Map<String, ArrayList<Trip>> tripsByDate,
                                           Map<String, Integer> datePosition) {
        // Each key here was written to datePosition by addGroupedTrip at the same time, so the
        // position lookup below finds a value.
        for (Map.Entry<String, ArrayList<Trip>> entry : tripsByDate.entrySet()) {
            ArrayList<Trip> directTrips = entry.getValue();


            Trip tripEntry = null;
            // Picks the first leg not yet flown and counts the legs after it. For example, with 3
            // legs where only the first has flown, leg 2 is chosen with 3 - 1 - 1 = 1 remaining.
            for (int i = 0; i < directTrips.size(); i++) {
                Trip direct = directTrips.get(i);
                if (!direct.isFlown()) {
                    direct.setRemainingLegs(directTrips.size() - i - 1);
                    tripEntry = direct;
                    break;
                }
            }

            // When every leg has flown, the first leg is shown with size - 1 remaining, e.g. 2 for
            // 3 legs.
            if (tripEntry == null) {
                tripEntry = directTrips.get(0);
                tripEntry.setRemainingLegs(directTrips.size() - 1);
            }

            // The label runs from the first leg's start label to the last leg's end label, in the
            // order the legs were read.
            tripEntry.setDateLabel(
                    joinRange(directTrips.get(0).getStartDateLabel(),
                            directTrips.get(directTrips.size() - 1).getEndDateLabel()));

            int position = datePosition.get(entry.getKey());
            if (position < trips.size()) {
                trips.set(position, tripEntry);
            }
        }
    }

    /**
     * e.g. "3 May" and "9 May" give "3 May - 9 May".
     */
    private static String joinRange(String a, String b) {
        return a + " - " + b;
    }


    /**
     * Unlike parseTripBookings, every trip with watchData becomes its own entry, in key order,
     * with no round-trip or multi-leg merging, and dates are filled in future mode.
     */
    public static ArrayList<Trip> parseWatchTrips(String tripsJson) {
        ArrayList<Trip> trips = new ArrayList<Trip>();

        try {

            // Invalid text or a missing newList goes to the catch below, which returns the trips
            // added so far.
            JSONObject data = new JSONObject(tripsJson);

            JSONObject newList = data.getJSONObject("newList");
            Iterator keys = newList.keys();
            while (keys.hasNext()) {
                Object nextKey = keys.next();

                JSONArray ticketedArray = newList.getJSONArray(nextKey.toString());
                for (int j = 0; j < ticketedArray.length(); j++) {
                    JSONObject ticketedFlight = (JSONObject) ticketedArray.get(j);

                    // As in parseTripBookings, entries without watchData are removed from the
                    // stored list and skipped.
                    if(!ticketedFlight.has("watchData")) {
                        MerciUtilities.removeNewListEntry(AppController.getInstance(),
                                                            ticketedFlight.optString("recLoc"), tripsJson);
                        continue;
                    }

                    Trip trip = parseTripBooking(ticketedFlight);
                    trip.setGroupJson(ticketedArray.toString());

                    fillTripDates(ticketedFlight, trip, true);
                    trips.add(trip);
                }

            }

        } catch (JSONException e) {
            Timber.d(e);
        }
        return trips;
    }

    private static Trip parseTripBooking(JSONObject ticketedFlight) throws JSONException {
        Trip trip;
        trip = new Trip();

        // Names are cut at the first "(" only when both bloc and eloc contain one, e.g. "Nice
        // (NCE)" gives "Nice". If only one has it, both raw values are kept.
        if(ticketedFlight.optString("bloc").contains("(") && ticketedFlight.optString("eloc").contains("(")) {
            trip.setOriginName(ticketedFlight.getString("bloc").split("\\(")[0].trim());
            trip.setDestinationName(ticketedFlight.getString("eloc").split("\\(")[0].trim());
        } else {
            trip.setOriginName(ticketedFlight.optString("bloc"));
            trip.setDestinationName(ticketedFlight.optString("eloc"));
        }

        // optString gives "" when a key is absent, so these codes are empty rather than null.
        trip.setOriginCode(ticketedFlight.optString("blocCode").toUpperCase());
        trip.setDestinationCode(ticketedFlight.optString("elocCode").toUpperCase());
        // recLoc is the one key this method requires; getString throws JSONException when it is
        // absent.
        trip.setRecLoc(ticketedFlight.getString("recLoc"));
        trip.setInitialOfficeId(ticketedFlight.optString("initialOfficeId"));
        trip.setCurrency(ticketedFlight.optString("currencyCodeOrSymbol"));
        if(ticketedFlight.has("onHold")) trip.setOnHold(ticketedFlight.getBoolean("onHold"));
        // The service catalogue is enabled when either the app-wide stored flag is true or this
        // trip's addServiceCatalogue is true. Nothing here sets it back to false.
        if(MerciUtilities.isTrueString(AppUtils.getStoredValue("siteMerciServiceCatalog"))
                || (ticketedFlight.has("addServiceCatalogue") && ticketedFlight.getBoolean("addServiceCatalogue"))) {
            trip.setServiceCatalogAvailable(true);
        }
        if(ticketedFlight.has("enablePayNowBtn")) trip.setPayNowEnabled(ticketedFlight.getBoolean("enablePayNowBtn"));
        // optLong gives 0 when the key is absent or unreadable, so zero is skipped. A limit at or
        // before the current time, even equal to it, marks the hold as expired.
        if(ticketedFlight.has("onHoldLimitDate") && 0 != ticketedFlight.optLong("onHoldLimitDate")) {
            trip.setOnHoldLimitDate(ticketedFlight.optLong("onHoldLimitDate"));
            if(trip.getOnHoldLimitDate() - System.currentTimeMillis() <= 0) {
                trip.setOnHoldExpired(true);
            }
        }

        // Each optional key is checked with has(), so absent keys leave Trip's defaults. A present
        // key of the wrong type still throws from getBoolean or getLong.
        if(ticketedFlight.has("cabinClass")) trip.setCabinClass(ticketedFlight.getString("cabinClass"));
        if(ticketedFlight.has("numberOfStops")) trip.setNumberOfStops(ticketedFlight.getString("numberOfStops"));
        if(ticketedFlight.has("numberOfTravellers")) trip.setNumberOfTravellers(ticketedFlight.getString("numberOfTravellers"));
        if(ticketedFlight.has("checkInOpen")) trip.setCheckInOpen(ticketedFlight.getBoolean("checkInOpen"));
        if(ticketedFlight.has("checkInOpenCounter")) trip.setCheckInOpenCounter(ticketedFlight.getLong("checkInOpenCounter"));

        if(ticketedFlight.has("duration")) trip.setDuration(ticketedFlight.getString("duration"));
        if(ticketedFlight.has("blocCountryCode")) trip.setOriginCountryCode(ticketedFlight.getString("blocCountryCode"));
        if(ticketedFlight.has("elocCountryCode")) trip.setDestinationCountryCode(ticketedFlight.getString("elocCountryCode"));
        if(ticketedFlight.has("blocCityCode")) trip.setOriginCityCode(ticketedFlight.getString("blocCityCode"));
        if(ticketedFlight.has("elocCityCode")) trip.setDestinationCityCode(ticketedFlight.getString("elocCityCode"));
        // The raw bloc and eloc texts, brackets included, are kept as locations next to the
        // trimmed names.
        if(ticketedFlight.has("bloc")) trip.setOriginLocation(ticketedFlight.getString("bloc"));
        if(ticketedFlight.has("eloc")) trip.setDestinationLocation(ticketedFlight.getString("eloc"));
        if(ticketedFlight.has("eTicketNumber")) trip.setETicketNumber(ticketedFlight.getString("eTicketNumber"));
        if(ticketedFlight.has("ffNumber")) trip.setFfNumber(ticketedFlight.getString("ffNumber"));
        // Both date paths in fillTripDates set the end GMT again, and callers run them after this
        // method, so their value wins.
        if(ticketedFlight.has("edatetimeGMT")) trip.setEndDateTimeGmt(ticketedFlight.getString("edatetimeGMT"));
        // watchData is stored as its array text.
        if(ticketedFlight.has("watchData")) trip.setWatchData(ticketedFlight.getJSONArray("watchData").toString());
        trip.setLastName(ticketedFlight.optString("lastName"));
        trip.setTotalAmount(ticketedFlight.optString("totalAmount"));
        return trip;
    }

    /**
     * New formatters are built on each call in the default locale. futureOperation chooses which
     * completion test the date fillers apply.
     */
    private static void fillTripDates(JSONObject ticketedFlight, Trip trip, boolean futureOperation) throws JSONException {
        DateFormatter formatterCheckinDate = new DateFormatter("d MMM", Locale.getDefault());
        DateFormatter formatterTimePickerDate = new DateFormatter("yyyyMMddHHmm", Locale.getDefault());
        SimpleDateFormat watchFormatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        DateFormatter formatterJourneyDate = new DateFormatter("EEE, dd MMM", Locale.getDefault());
        DateFormatter formatterShortMonth = new DateFormatter("MMM", Locale.getDefault());

        // The epoch path needs all four keys. Otherwise the trip falls back to the bdate and edate
        // day strings.
        if (ticketedFlight.has("beginDateTimeGMT") && ticketedFlight.has("endDateTimeGMT")
                && ticketedFlight.has("beginDateTime") && ticketedFlight.has("endDateTime")) {
            fillTripDatesByEpoch(ticketedFlight, trip, futureOperation, formatterCheckinDate, formatterTimePickerDate, watchFormatter, formatterJourneyDate, formatterShortMonth);
        } else {
            // Passes the "EEE, dd MMM" formatter into the parameter named formatterTimePickerDate
            // and the "MMM" formatter into formatterJourneyDate. On this path month therefore gets
            // a short month name, and departure and arrival dates get day name, day and month.
            fillTripDatesByDate(ticketedFlight, trip, futureOperation, formatterCheckinDate, formatterJourneyDate, formatterShortMonth);
        }
    }

    private static void fillTripDatesByDate(JSONObject ticketedFlight, Trip trip, boolean futureOperation, DateFormatter formatterCheckinDate, DateFormatter formatterTimePickerDate, DateFormatter formatterJourneyDate) throws JSONException {
        // bdate is a yyyyMMdd day string; edate below uses the same layout.
        Date departureFromOriginDate = MerciUtilities.parseDate("yyyyMMdd", ticketedFlight.optString("bdate"));
        String departureTime = formatterCheckinDate.format(departureFromOriginDate);
        DateFormatter formatterDate = new DateFormatter("dd", Locale.getDefault());
        // Two-digit day, e.g. bdate 20240503 gives "03".
        trip.setDay(formatterDate.format(departureFromOriginDate));
        trip.setBeginDateTimeGmt(ticketedFlight.optString("bdatetimeGMT"));
        trip.setEndDateTimeGmt(ticketedFlight.optString("edatetimeGMT"));
        // bdatetimeGMT is kept both as text and as epoch millis. optLong gives 0 when it is
        // absent.
        long startTime = ticketedFlight.optLong("bdatetimeGMT");
        trip.setMonth(formatterJourneyDate.format(departureFromOriginDate));
        trip.setDepartureDate(formatterTimePickerDate.format(departureFromOriginDate));
        Date arrivalDate = MerciUtilities.parseDate("yyyyMMdd", ticketedFlight.optString("edate"));
        trip.setArrivalDate(formatterTimePickerDate.format(arrivalDate));
        trip.setArrivalDayLabel(formatterCheckinDate.format(arrivalDate));
        // Unless beginDateTime or endDateTime exist, formatTimeOfDay reads localbdatetime and
        // localedatetime, which must then be present or JSONException is thrown.
        trip.setDepartureTime(formatTimeOfDay(ticketedFlight, "DEPARTURE_TIME"));
        trip.setArrivalTime(formatTimeOfDay(ticketedFlight,"ARRIVAL_TIME"));
        long millis =  new Date().getTime();
        // Milliseconds left until departure as text; the value is negative once departure has
        // passed.
        trip.setTimeToDeparture(String.valueOf(startTime - millis));
        trip.setLocalDepartureDateTime(ticketedFlight.optString("localbdatetime"));
        trip.setDepartureMillis(startTime);
        trip.setDateLabel(departureTime);
        // Future mode parses trip.getCountdown() as a long and marks the trip completed when it is
        // negative. Otherwise the end time in edatetimeGMT is compared with now, and a missing
        // value reads as 0, so such a trip counts as completed.
        if(futureOperation) {
            if(Long.parseLong(trip.getCountdown()) < 0) {
                trip.setCompleted(true);
            }
        } else {
            if((ticketedFlight.optLong("edatetimeGMT") - new Date().getTime()) < 0) trip.setCompleted(true);
        }
    }

    private static void fillTripDatesByEpoch(JSONObject ticketedFlight, Trip trip, boolean futureOperation,
                                             DateFormatter formatterCheckinDate, DateFormatter formatterTimePickerDate, SimpleDateFormat formatterWatchDate,
                                             DateFormatter formatterJourneyDate, DateFormatter formatterShortMonth) throws JSONException {
        // beginDateTime and endDateTime feed the displayed dates and times, while the *GMT pair
        // feeds the countdown and completion. optLong gives 0 for unreadable values, which formats
        // as 1 Jan 1970.
        Long startTime = ticketedFlight.optLong("beginDateTime");
        Long endTime = ticketedFlight.optLong("endDateTime");
        Long startTimeGMT = ticketedFlight.optLong("beginDateTimeGMT");
        Long endTimeGMT = ticketedFlight.optLong("endDateTimeGMT");

        formatterWatchDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date startTimeAsDate = new Date(startTime);
        Date endTimeAsDate = new Date(endTime);


        // Every formatter used below is set to UTC, so the output depends only on the stored epoch
        // value and not on the device time zone.
        formatterTimePickerDate.setTimeZone("UTC");
        String departureDateAndTime = formatterTimePickerDate.format(startTimeAsDate);
        String arrivalDateAndTime = formatterTimePickerDate.format(endTimeAsDate);

        formatterCheckinDate.setTimeZone("UTC");
        formatterJourneyDate.setTimeZone("UTC");
        formatterShortMonth.setTimeZone("UTC");
        // Check-in style day label, e.g. "3 May", used as the trip's date label further down.
        String departureTime = formatterCheckinDate.format(new Date(startTime));

        DateFormatter formatterDate = new DateFormatter("dd", Locale.getDefault());
        formatterDate.setTimeZone("UTC");
        trip.setDay(formatterDate.format(startTimeAsDate));
        trip.setMonth(formatterShortMonth.format(startTimeAsDate));
        // Here the journey formatter fills both departure and arrival dates, e.g. "Fri, 03 May".
        trip.setDepartureDate(formatterJourneyDate.format(startTimeAsDate));
        trip.setArrivalDate(formatterJourneyDate.format(endTimeAsDate));
        trip.setArrivalDayLabel(formatterCheckinDate.format(endTimeAsDate));
        trip.setBeginDateTimeGmt(startTimeGMT.toString());
        trip.setEndDateTimeGmt(endTimeGMT.toString());
        trip.setDepartureTime(formatTimeOfDay(ticketedFlight, "DEPARTURE_TIME"));
        trip.setArrivalTime(formatTimeOfDay(ticketedFlight, "ARRIVAL_TIME"));

        long millis = new Date().getTime();
        // The countdown uses the GMT start, not the local start.
        trip.setTimeToDeparture(String.valueOf(startTimeGMT - millis));

        // Local date-times are stored in yyyyMMddHHmm form, e.g. "202405031425".
        trip.setLocalDepartureDateTime(departureDateAndTime);
        trip.setLocalArrivalDateTime(arrivalDateAndTime);
        trip.setDepartureMillis(startTimeGMT);
        trip.setDateLabel(departureTime);

        // Same completion rule as the date path, but the non-future test uses endDateTimeGMT.
        if(futureOperation) {
            if(Long.parseLong(trip.getCountdown()) < 0) {
                trip.setCompleted(true);
            }
        } else {
            if((endTimeGMT - new Date().getTime()) < 0) trip.setCompleted(true);
        }
    }

    /**
     * Turns a yyyyMMddHHmm number into "HH:mm" by taking its last four digits, e.g. 202405030905
     * gives "0905" and then "09:05". The leading year digits keep the hour's zero in the string.
     */
    private static String formatTimeOfDay(JSONObject ticketedFlight, String type) throws JSONException {
        long millis;
        // Locale.ENGLISH keeps the digits ASCII so Long.parseLong can read the formatted text.
        SimpleDateFormat formatterTimePickerDate = new SimpleDateFormat("yyyyMMddHHmm", Locale.ENGLISH);
        formatterTimePickerDate.setTimeZone(TimeZone.getTimeZone("UTC"));

        String timeString = "";
        String arrivalString = "";
        switch (type) {
            case "DEPARTURE_TIME":
                // An epoch beginDateTime is formatted in UTC and read back as a number. Otherwise
                // localbdatetime must already hold a number in that digit layout.
                millis = ticketedFlight.has("beginDateTime") ?
                        Long.parseLong(formatterTimePickerDate.format(new Date(ticketedFlight.getLong("beginDateTime"))))
                        : ticketedFlight.getLong("localbdatetime");
                timeString = Long.valueOf(millis).toString();
                timeString = timeString.substring(timeString.length() - 4, timeString.length() - 2) + ":"
                        + timeString.substring(timeString.length() - 2);
                return timeString;
            case "ARRIVAL_TIME":
                millis = ticketedFlight.has("endDateTime") ?
                        Long.parseLong(formatterTimePickerDate.format(new Date(ticketedFlight.getLong("endDateTime"))))
                        : ticketedFlight.getLong("localedatetime");
                arrivalString = Long.valueOf(millis).toString();
                arrivalString = arrivalString.substring(arrivalString.length() - 4, arrivalString.length() - 2) + ":"
                        + arrivalString.substring(arrivalString.length() - 2);
                return arrivalString;
            default:
                // Any other type text returns null.
                return null;
        }
    }

    /**
     * Reads one profile whose keys carry the suffix _1. The list holds that one form, or nothing
     * when a JSONException occurs.
     */
    public ArrayList<BookingForm> parsePassengers(String passengersJson, Context context) {
        ArrayList<BookingForm> passengers = new ArrayList<BookingForm>();
        try {
            BookingForm passenger = new BookingForm();
            // These inner objects belong to passenger and are attached to it only after every key
            // is read.
            BookingForm.Button2 contactPhones = passenger.new Button2();
            BookingForm.Header identityDocument = passenger.new Header();
            BookingForm.Field contactAddress = passenger.new Field();
            BookingForm.Footer creditCardAddress = passenger.new Footer();

            JSONObject mainJsonObject = new JSONObject(passengersJson);

            passenger.setActive(true);

            if (mainJsonObject.has("TYPE_1"))
                passenger.setDescription(mainJsonObject.getString("TYPE_1"));
            if (mainJsonObject.has("TITLE_1"))
                passenger.setSubtitle(mainJsonObject.getString("TITLE_1"));
            if (mainJsonObject.has("FIRST_NAME_1"))
                passenger.setDescriptionText(mainJsonObject.getString("FIRST_NAME_1"));
            if (mainJsonObject.has("LAST_NAME_1"))
                passenger.setButtonText(mainJsonObject.getString("LAST_NAME_1"));
            if (mainJsonObject.has("DATE_OF_BIRTH_1"))
                passenger.setErrorMessage(mainJsonObject.getString("DATE_OF_BIRTH_1"));
            // Nationality is looked up by country code. The entry's code goes into helper text and
            // the whole entry into country, and buildPassengersJson writes that entry's number
            // code back.
            if (mainJsonObject.has("NATIONALITY_1")) {
                CountryEntry countryEntry = MerciUtilities.getInstance()
                        .lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE,
                                mainJsonObject.getString("NATIONALITY_1"));
                passenger.setHelperText(countryEntry.getCountryCode());
                passenger.setCountry(countryEntry);
            }
            // The frequent-flyer keys fill free text fields of the form. The airline value is
            // stored raw here, but putPassengerFields treats it as a programme name.
            if (mainJsonObject.has("PREF_AIR_FREQ_AIRLINE_1_1"))
                passenger.setPlaceholder(mainJsonObject.getString("PREF_AIR_FREQ_AIRLINE_1_1"));
            if (mainJsonObject.has("PREF_AIR_FREQ_NUMBER_1_1"))
                passenger.setInputValue(mainJsonObject.getString("PREF_AIR_FREQ_NUMBER_1_1"));
            if (mainJsonObject.has("PREF_AIR_FREQ_PIN_1_1"))
                passenger.setDefaultValue(mainJsonObject.getString("PREF_AIR_FREQ_PIN_1_1"));
            if (mainJsonObject.has("PREF_AIR_FREQ_LEVEL_1_1"))
                passenger.setFormatPattern(mainJsonObject.getString("PREF_AIR_FREQ_LEVEL_1_1"));
            if (mainJsonObject.has("PREF_AIR_FREQ_LEVEL_NAME_1_1"))
                passenger.setMaxLength(mainJsonObject.getString("PREF_AIR_FREQ_LEVEL_NAME_1_1"));
            if (mainJsonObject.has("PREF_AIR_FREQ_MILES_1_1"))
                passenger.setValidationPattern(mainJsonObject.getString("PREF_AIR_FREQ_MILES_1_1"));
            if (mainJsonObject.has("CONTACT_POINT_EMAIL_1"))
                passenger.setIconName(mainJsonObject.getString("CONTACT_POINT_EMAIL_1"));
            if (mainJsonObject.has("PREF_AIR_MEAL_1"))
                passenger.setLinkUrl(mainJsonObject.getString("PREF_AIR_MEAL_1"));

            // The phone numbers and their OC variants fill Button2 slots; putContactPhones reads
            // the same slots back.
            if (mainJsonObject.has("CONTACT_POINT_MOBILE"))
                contactPhones.setColor(mainJsonObject.getString("CONTACT_POINT_MOBILE"));
            if (mainJsonObject.has("CONTACT_POINT_HOME_PHONE__1"))
                contactPhones.setUrl(mainJsonObject.getString("CONTACT_POINT_HOME_PHONE__1"));
            if (mainJsonObject.has("CONTACT_POINT_BUSINESS_PHONE_1"))
                contactPhones.setAction(mainJsonObject.getString("CONTACT_POINT_BUSINESS_PHONE_1"));
            if (mainJsonObject.has("CONTACT_POINT_MOBILE_PHONE_1"))
                contactPhones.setTooltip(mainJsonObject.getString("CONTACT_POINT_MOBILE_PHONE_1"));
            if (mainJsonObject.has("CONTACT_POINT_MOBILE_1_OC"))
                contactPhones.setHeight(mainJsonObject.getString("CONTACT_POINT_MOBILE_1_OC"));
            if (mainJsonObject.has("CONTACT_POINT_HOME_PHONE_OC"))
                contactPhones.setWidth(mainJsonObject.getString("CONTACT_POINT_HOME_PHONE_OC"));

            // The identity document number, type, expiry and issue date go into Header text slots.
            if (mainJsonObject.has("IDENTITY_DOCUMENT_NUMBER_1_PSPT_BK_GLOBAL_DEFAULT_1"))
                identityDocument.setSubtitle(mainJsonObject.getString("IDENTITY_DOCUMENT_NUMBER_1_PSPT_BK_GLOBAL_DEFAULT_1"));
            if (mainJsonObject.has("IDENTITY_DOCUMENT_TYPE_1_PSPT_BK_GLOBAL_DEFAULT_1"))
                identityDocument.setTitle(mainJsonObject.getString("IDENTITY_DOCUMENT_TYPE_1_PSPT_BK_GLOBAL_DEFAULT_1"));
            if (mainJsonObject.has("IDENTITY_DOCUMENT_EXPIRY_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1"))
                identityDocument.setIconUrl(mainJsonObject.getString("IDENTITY_DOCUMENT_EXPIRY_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1"));
            // Issuing country and document nationality are looked up by country code, and only the
            // found entry's code is kept.
            if (mainJsonObject.has("IDENTITY_DOCUMENT_ISSUING_COUNTRY_1_PSPT_BK_GLOBAL_DEFAULT_1")) {
                CountryEntry countryEntry = MerciUtilities.getInstance()
                        .lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE,
                                mainJsonObject.getString("IDENTITY_DOCUMENT_ISSUING_COUNTRY_1_PSPT_BK_GLOBAL_DEFAULT_1"));
                identityDocument.setColor(countryEntry.getCountryCode());
            }
            if (mainJsonObject.has("IDENTITY_DOCUMENT_ISSUE_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1"))
                identityDocument.setImageUrl(mainJsonObject.getString("IDENTITY_DOCUMENT_ISSUE_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1"));
            if (mainJsonObject.has("IDENTITY_DOCUMENT_NATIONALITY_1_PSPT_BK_GLOBAL_DEFAULT_1")) {
                CountryEntry countryEntry = MerciUtilities.getInstance()
                        .lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE,
                                mainJsonObject.getString("IDENTITY_DOCUMENT_NATIONALITY_1_PSPT_BK_GLOBAL_DEFAULT_1"));
                identityDocument.setText(countryEntry.getCountryCode());
            }

            // The SOS phone goes onto contactPhones and the SOS name onto the passenger. The SOS
            // country is looked up by number code and kept as a number code.
            if (mainJsonObject.has("CONTACT_POINT_SOS_PHONE"))
                contactPhones.setStyle(mainJsonObject.getString("CONTACT_POINT_SOS_PHONE"));
            if (mainJsonObject.has("CONTACT_POINT_SOS_NAME"))
                passenger.setTooltip(mainJsonObject.getString("CONTACT_POINT_SOS_NAME"));
            if (mainJsonObject.has("CONTACT_POINT_SOS_COUNTRY_CODE")) {
                CountryEntry countryEntry = MerciUtilities.getInstance()
                        .lookupCountry(context, CountryEntry.CountryColumn.NUMBER_CODE,
                                mainJsonObject.getString("CONTACT_POINT_SOS_COUNTRY_CODE"));
                contactPhones.setIcon(countryEntry.getNumberCode());
            }

            // The contact address fields fill the Field slots that putContactAddress writes back.
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_CITY"))
                contactAddress.setName(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_CITY"));
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_ZIP_CODE"))
                contactAddress.setLabel(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_ZIP_CODE"));
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_EMAIL"))
                contactAddress.setType(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_EMAIL"));
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_NAME"))
                contactAddress.setValue(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_NAME"));
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_FIRST_ADDRESS_LINE"))
                contactAddress.setFormat(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_FIRST_ADDRESS_LINE"));
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_SECOND_ADDRESS_LINE"))
                contactAddress.setMinValue(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_SECOND_ADDRESS_LINE"));
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_COMPANY_NAME"))
                contactAddress.setPlaceholder(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_COMPANY_NAME"));
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_STATE"))
                contactAddress.setOptions(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_STATE"));
            if (mainJsonObject.has("CONTACT_1_ADDRESS_INFORMATION_COUNTRY"))
                contactAddress.setMaxValue(mainJsonObject.getString("CONTACT_1_ADDRESS_INFORMATION_COUNTRY"));


            // The credit-card address fills the Footer slots that putCreditCardAddress writes
            // back.
            if (mainJsonObject.has("AIR_CC_ADDRESS_FIRSTLINE") && mainJsonObject.getString("AIR_CC_ADDRESS_FIRSTLINE") != null)
                creditCardAddress.setCaption(mainJsonObject.getString("AIR_CC_ADDRESS_FIRSTLINE"));
            if (mainJsonObject.has("AIR_CC_ADDRESS_SECONDLINE"))
                creditCardAddress.setActionText(mainJsonObject.getString("AIR_CC_ADDRESS_SECONDLINE"));
            if (mainJsonObject.has("AIR_CC_ADDRESS_CITY"))
                creditCardAddress.setLabel(mainJsonObject.getString("AIR_CC_ADDRESS_CITY"));
            if (mainJsonObject.has("AIR_CC_ADDRESS_STATE"))
                creditCardAddress.setLink(mainJsonObject.getString("AIR_CC_ADDRESS_STATE"));
            if (mainJsonObject.has("AIR_CC_ADDRESS_ZIPCODE"))
                creditCardAddress.setNote(mainJsonObject.getString("AIR_CC_ADDRESS_ZIPCODE"));
            if (mainJsonObject.has("AIR_CC_ADDRESS_COUNTRY"))
                creditCardAddress.setSecondaryText(mainJsonObject.getString("AIR_CC_ADDRESS_COUNTRY"));

            // Each part is attached even when none of its keys were present, so the getters used
            // by buildPassengersJson return objects.
            passenger.setField(contactAddress);
            passenger.setFooter(creditCardAddress);
            passenger.setPageType(contactPhones);
            passenger.setHeader(identityDocument);


            passengers.add(passenger);
        } catch (JSONException e) {
            Timber.d(e);
        }

        return passengers;
    }

    /**
     * Only the first form is written. An empty list throws IndexOutOfBoundsException, which the
     * JSONException catch does not handle.
     */
    public String buildPassengersJson(ArrayList<BookingForm> forms, Context context) {
        JSONObject jsonObject = new JSONObject();
        try {

            BookingForm booking = forms.get(0);
            BookingForm.Button2 contactPhones = booking.getPageType();
            BookingForm.Header identityDocument = booking.getHeader();
            BookingForm.Field contactAddress = booking.getField();
            BookingForm.Footer creditCardAddress = booking.getFooter();

            // Each helper writes its own distinct keys, so calling them in another order gives the
            // same object.
            putPassengerFields(context, jsonObject, booking);
            putContactPhones(jsonObject, contactPhones);
            putIdentityDocument(jsonObject, identityDocument);
            putContactAddress(jsonObject, contactAddress);
            putCreditCardAddress(jsonObject, creditCardAddress);
        } catch (JSONException e) {
            Timber.d(e);
        }

        // After a JSONException the text holds whatever keys were put before it.
        return jsonObject.toString();
    }

    /**
     * Fields that are null are left out, and each field goes back under the key parsePassengers
     * read it from.
     */
    private void putCreditCardAddress(JSONObject jsonObject, BookingForm.Footer creditCardAddress) throws JSONException {
        if (creditCardAddress.getCaption() != null)
            jsonObject.put("AIR_CC_ADDRESS_FIRSTLINE", creditCardAddress.getCaption());
        if (creditCardAddress.getActionText() != null)
            jsonObject.put("AIR_CC_ADDRESS_SECONDLINE", creditCardAddress.getActionText());
        if (creditCardAddress.getLabel() != null)
            jsonObject.put("AIR_CC_ADDRESS_CITY", creditCardAddress.getLabel());
        if (creditCardAddress.getLink() != null)
            jsonObject.put("AIR_CC_ADDRESS_STATE", creditCardAddress.getLink());
        if (creditCardAddress.getNote() != null)
            jsonObject.put("AIR_CC_ADDRESS_ZIPCODE", creditCardAddress.getNote());
        if (creditCardAddress.getSecondaryText() != null)
            jsonObject.put("AIR_CC_ADDRESS_COUNTRY", creditCardAddress.getSecondaryText());
    }

    /**
     * Writes the contact address fields read by parsePassengers.
     */
    private void putContactAddress(JSONObject jsonObject, BookingForm.Field contactAddress) throws JSONException {
        if (contactAddress.getName() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_CITY", contactAddress.getName());
        if (contactAddress.getLabel() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_ZIP_CODE", contactAddress.getLabel());
        if (contactAddress.getType() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_EMAIL", contactAddress.getType());
        if (contactAddress.getValue() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_NAME", contactAddress.getValue());
        if (contactAddress.getFormat() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_FIRST_ADDRESS_LINE", contactAddress.getFormat());
        if (contactAddress.getMinValue() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_SECOND_ADDRESS_LINE", contactAddress.getMinValue());
        if (contactAddress.getOptions() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_STATE", contactAddress.getOptions());
        if (contactAddress.getPlaceholder() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_COMPANY_NAME", contactAddress.getPlaceholder());
        if (contactAddress.getMaxValue() != null)
            jsonObject.put("CONTACT_1_ADDRESS_INFORMATION_COUNTRY", contactAddress.getMaxValue());
    }

    /**
     * Issuing country and nationality are written from the code values that parsePassengers stored
     * in color and text.
     */
    private void putIdentityDocument(JSONObject jsonObject, BookingForm.Header identityDocument) throws JSONException {
        if (identityDocument.getSubtitle() != null)
            jsonObject.put("IDENTITY_DOCUMENT_NUMBER_1_PSPT_BK_GLOBAL_DEFAULT_1", identityDocument.getSubtitle());
        if (identityDocument.getTitle() != null)
            jsonObject.put("IDENTITY_DOCUMENT_TYPE_1_PSPT_BK_GLOBAL_DEFAULT_1", identityDocument.getTitle());
        if (identityDocument.getIconUrl() != null)
            jsonObject.put("IDENTITY_DOCUMENT_EXPIRY_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1", identityDocument.getIconUrl());
        if (identityDocument.getColor() != null)
            jsonObject.put("IDENTITY_DOCUMENT_ISSUING_COUNTRY_1_PSPT_BK_GLOBAL_DEFAULT_1", identityDocument.getColor());
        if (identityDocument.getImageUrl() != null)
            jsonObject.put("IDENTITY_DOCUMENT_ISSUE_DATE_1_PSPT_BK_GLOBAL_DEFAULT_1", identityDocument.getImageUrl());
        if (identityDocument.getText() != null)
            jsonObject.put("IDENTITY_DOCUMENT_NATIONALITY_1_PSPT_BK_GLOBAL_DEFAULT_1", identityDocument.getText());
    }

    /**
     * The SOS phone and SOS country number code are written here, while the SOS name comes from
     * putPassengerFields.
     */
    private void putContactPhones(JSONObject jsonObject, BookingForm.Button2 contactPhones) throws JSONException {
        if (contactPhones.getColor() != null)
            jsonObject.put("CONTACT_POINT_MOBILE", contactPhones.getColor());
        if (contactPhones.getUrl() != null)
            jsonObject.put("CONTACT_POINT_HOME_PHONE__1", contactPhones.getUrl());
        if (contactPhones.getAction() != null)
            jsonObject.put("CONTACT_POINT_BUSINESS_PHONE_1", contactPhones.getAction());
        if (contactPhones.getTooltip() != null)
            jsonObject.put("CONTACT_POINT_MOBILE_PHONE_1", contactPhones.getTooltip());
        if (contactPhones.getHeight() != null)
            jsonObject.put("CONTACT_POINT_MOBILE_1_OC", contactPhones.getHeight());
        if (contactPhones.getWidth() != null)
            jsonObject.put("CONTACT_POINT_HOME_PHONE_OC", contactPhones.getWidth());
        if (contactPhones.getStyle() != null)
            jsonObject.put("CONTACT_POINT_SOS_PHONE", contactPhones.getStyle());
        if (contactPhones.getIcon() != null)
            jsonObject.put("CONTACT_POINT_SOS_COUNTRY_CODE", contactPhones.getIcon());
    }

    /**
     * These fixed login and profile-count keys are written for every form, whatever it holds.
     */
    private void putPassengerFields(Context context, JSONObject jsonObject, BookingForm booking) throws JSONException {
        jsonObject.put("DIRECT_LOGIN", "YES");
        jsonObject.put("USER_ID", "sampleuser");
        jsonObject.put("PASSWORD_1", "PASSWORD_PLACEHOLDER");
        jsonObject.put("PASSWORD_2", "PASSWORD_PLACEHOLDER");
        jsonObject.put("NUMBER_OF_PROFILES", "1");

        // TYPE_1, which parsePassengers reads into the description, is not written back here.
        if (booking.getSubtitle() != null)
            jsonObject.put("TITLE_1", booking.getSubtitle());
        if (booking.getDescriptionText() != null)
            jsonObject.put("FIRST_NAME_1", booking.getDescriptionText());
        if (booking.getButtonText() != null)
            jsonObject.put("LAST_NAME_1", booking.getButtonText());
        if (booking.getErrorMessage() != null)
            jsonObject.put("DATE_OF_BIRTH_1", booking.getErrorMessage());
        // Nationality is written as the entry's number code, although parsePassengers looked it up
        // by country code.
        if (booking.getCountry() != null)
            jsonObject.put("NATIONALITY_1", booking.getCountry().getNumberCode());

        // The placeholder is treated as a frequent-flyer programme name and converted to its code
        // through the lookup.
        if (booking.getPlaceholder() != null)
            jsonObject.put("PREF_AIR_FREQ_AIRLINE_1_1", MerciUtilities.getInstance()
                    .lookupFrequentFlyer(context, FrequentFlyerInfo.FrequentFlyerField.FF_PROGRAMME_NAME,
                            booking.getPlaceholder()).getCode());
        if (booking.getInputValue() != null)
            jsonObject.put("PREF_AIR_FREQ_NUMBER_1_1", booking.getInputValue());
        if (booking.getDefaultValue() != null)
            jsonObject.put("PREF_AIR_FREQ_PIN_1_1", booking.getDefaultValue());
        if (booking.getFormatPattern() != null)
            jsonObject.put("PREF_AIR_FREQ_LEVEL_1_1", booking.getFormatPattern());
        if (booking.getMaxLength() != null)
            jsonObject.put("PREF_AIR_FREQ_LEVEL_NAME_1_1", booking.getMaxLength());
        if (booking.getValidationPattern() != null)
            jsonObject.put("PREF_AIR_FREQ_MILES_1_1", booking.getValidationPattern());
        if (booking.getIconName() != null)
            jsonObject.put("CONTACT_POINT_EMAIL_1", booking.getIconName());
        if (booking.getLinkUrl() != null)
            jsonObject.put("PREF_AIR_MEAL_1", booking.getLinkUrl());

        // The SOS name travels on the form itself, not on contactPhones.
        if (booking.getTooltip() != null)
            jsonObject.put("CONTACT_POINT_SOS_NAME", booking.getTooltip());
    }

    /**
     * Returns merged trip-list text in the {"newList": {recLoc: [...]}} shape. The cache is only
     * read here, not written.
     */
    public String mergeTripList(String jsonString,Context activity) {
        String mergedTripList = "";
        JSONArray newTripList;
        try {
            JSONObject data = new JSONObject(jsonString);

            // A missing level of data.booking.mytrips.requestParam or newTripList ends in the
            // catch and returns "".
            JSONObject trips = data.getJSONObject("data").getJSONObject("booking")
                    .getJSONObject("mytrips").getJSONObject("requestParam");
            newTripList = trips.getJSONArray("newTripList");


            String storedTripList =  AppCache.getInstance(activity).getTripList();
            if (TextUtils.isEmpty(storedTripList)) {
                // With nothing cached, the server groups are keyed by recLoc directly.
                return buildTripsJson(newTripList);
            }
            // Fixed to false, so every server group overwrites its stored entry.
            boolean sameFirstTrip = false;
            return mergeIntoSavedTrips(storedTripList, newTripList,sameFirstTrip);
        } catch (JSONException e) {
            Timber.d(e);
        }
        return mergedTripList;
    }

    /**
     * The stored text is parsed, changed in place by mergeTrips and serialised again.
     */
    private String mergeIntoSavedTrips(String storedTripList, JSONArray newTripList, boolean sameFirstTrip) throws JSONException {
        JSONObject storedData = new JSONObject(storedTripList);
        mergeTrips(newTripList, storedData,sameFirstTrip);
        String mergedTripList;
        mergedTripList = String.valueOf(storedData);
        return mergedTripList;
    }

    /**
     * Changes both arguments: the stored object gains or replaces groups, and server flights may
     * gain check-in fields.
     */
    public static void mergeTrips(
            JSONArray serverTicketedArray, JSONObject existingTicketedFlight, boolean sameFirstTrip)
            throws JSONException {

        if (existingTicketedFlight.has("newList")) {
            JSONObject existingTickes = existingTicketedFlight.getJSONObject("newList");

            // The copy is taken before the loop, so check-in fields come from the stored state as
            // it was before any group was replaced.
            JSONObject copiedExistingTicketedFlight = new JSONObject(existingTickes.toString());

            for (int i = 0; i < serverTicketedArray.length(); i++) {
                JSONArray dateArray = serverTicketedArray.getJSONArray(i);
                // Empty groups are skipped. Each group is keyed by its first flight's recLoc,
                // which must be present.
                if (dateArray.length() > 0) {
                    JSONObject flightData = (JSONObject) dateArray.get(0);
                    String recLoc = flightData.getString("recLoc");
                    // Runs before the put so the server array carries the copied check-in fields
                    // into storage.
                    mergeCheckInFields(copiedExistingTicketedFlight, dateArray, recLoc);
                    JSONObject wrappedFlightData = wrapTripList(dateArray, recLoc);
                    // When true, the stored group is replaced only if its first parsed trip
                    // differs from the server's. Stored groups with no matching server group stay
                    // either way.
                    if (sameFirstTrip) {
                        JSONObject oldFirstTrip = findTripByRecLoc(recLoc, existingTicketedFlight.toString());
                        if (!isSameFirstTrip(wrappedFlightData.toString(), oldFirstTrip.toString())) {
                            existingTickes.put(recLoc, dateArray);
                        }
                    } else {
                        existingTickes.put(recLoc, dateArray);
                    }
                }
            }
        } else {
            // With no newList yet, it is created and filled from the server groups.
            putTripsByRecLoc(serverTicketedArray, existingTicketedFlight);
        }
    }

    /**
     * Matches the key ignoring case and returns that group wrapped. Returns null when the text is
     * empty, has no keys, has no match or fails to parse.
     */
    public static JSONObject findTripByRecLoc(String newFirstRecloc, String storedTripList) {
        JSONObject oldFirstTrip = null;
        if (!TextUtils.isEmpty(storedTripList)) {
            try {
                JSONObject storedData = new JSONObject(storedTripList);
                JSONObject newList =  storedData.getJSONObject("newList");
                JSONArray dates = newList.names();
                if (dates == null) {
                    return null;
                }
                int groupCount = dates.length();
                for (int i = 0; i < groupCount; i++) {
                    String date = dates.getString(i);
                    if(date.equalsIgnoreCase(newFirstRecloc)) {
                        JSONArray ticketedFlightArray= newList.getJSONArray(date);
                        return wrapTripList(ticketedFlightArray, date);
                    }
                }
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
        return oldFirstTrip;
    }

    /**
     * Builds {"newList": {recloc: dateTrips}}, the shape parseTripBookings reads, so a single
     * group can be parsed on its own.
     */
    public static JSONObject wrapTripList(JSONArray dateTrips, String reccloc) throws JSONException {
        JSONObject dummyTrip = new JSONObject();
        JSONObject dummyNewListTrip = new JSONObject();
        dummyTrip.put("newList", dummyNewListTrip);
        dummyNewListTrip.put(reccloc, dateTrips);
        return dummyTrip;
    }

    /**
     * Parses both texts with parseTripBookings, so entries lacking watchData trigger its removal
     * call with these texts. Returns false when either side yields no trip; otherwise the first
     * trips are compared with Trip.equals.
     */
    public static boolean isSameFirstTrip(String newFirstTrip, String oldTrips){
        boolean match = false;
        ArrayList<Trip> newTripArrayList = parseTripBookings(newFirstTrip);
        ArrayList<Trip> oldTripArrayList = parseTripBookings(oldTrips);
        if(newTripArrayList.size() > 0 && oldTripArrayList.size() > 0) {
             match = newTripArrayList.get(0).equals(oldTripArrayList.get(0));
        }
         return match;
    }
    /**
     * Copies the check-in fields of stored flights into the matching new flights
     * that do not have them yet.
     */
    private static void mergeCheckInFields(JSONObject copiedExistingTicketedFlight, JSONArray dateArray, String reccloc) {
        // When the stored list has no group under this recLoc, getJSONArray throws, the catch logs
        // it and nothing is copied.
        try {
            JSONArray itemsByReccloc = copiedExistingTicketedFlight.getJSONArray(reccloc);
            for (int i = 0; i < itemsByReccloc.length(); i++) {

                JSONObject flightByRecloc = (JSONObject) itemsByReccloc.get(i);
                int j = 0;
                while(j < dateArray.length()){
                    JSONObject flightData = (JSONObject) dateArray.get(j);

                    // A match needs the same recLoc and the same origin and destination city
                    // codes. A flight missing one of these keys throws, which ends copying for the
                    // whole group.
                    if(!(flightData.get("recLoc").equals(reccloc)
                            && flightData.get("elocCityCode").equals(flightByRecloc.get("elocCityCode"))
                            && flightData.get("blocCityCode").equals(flightByRecloc.get("blocCityCode")))) {
                        j++;
                        continue;
                    }

                    // Values are copied only into flights that lack them, and are stored as
                    // strings. org.json's getBoolean and getLong used in parseTripBooking accept
                    // "true" and numeric strings.
                    if(!flightData.has("checkInOpen") && flightByRecloc.has("checkInOpen")) {
                        flightData.put("checkInOpen", flightByRecloc.getString("checkInOpen"));
                    }
                    if(!flightData.has("checkInOpenCounter") && flightByRecloc.has("checkInOpenCounter")) {
                        flightData.put("checkInOpenCounter", flightByRecloc.getString("checkInOpenCounter"));
                    }
                    // Each stored flight feeds at most one new flight, the first match.
                    break;
                }
            }



        } catch (JSONException e) {
            Timber.d(e);
        }
    }

    /**
     * Builds a fresh object from the server groups and logs the result text.
     */
    private String buildTripsJson(JSONArray newTripList) throws JSONException {
        JSONObject mergedTripListJson = new JSONObject();
        putTripsByRecLoc(newTripList, mergedTripListJson);
        Timber.d(String.valueOf(mergedTripListJson));
        return String.valueOf(mergedTripListJson);
    }

    /**
     * Groups are keyed by their first flight's recLoc, so a later group with the same recLoc
     * replaces an earlier one. Empty groups are skipped.
     */
    public static void putTripsByRecLoc(JSONArray newTripList, JSONObject mergedTripListJson) throws JSONException {
        for (int i = 0; i < newTripList.length(); i++) {
            JSONArray journy = newTripList.getJSONArray(i);
            if (journy.length() > 0) {
                JSONObject flightData = (JSONObject) journy.get(0);

                // newList is created on the first non-empty group and reused after that.
                if (mergedTripListJson.has("newList")) {
                    JSONObject newList = mergedTripListJson.getJSONObject("newList");
                    newList.put(flightData.getString("recLoc"), journy);
                } else {
                    JSONObject newList = new JSONObject();
                    mergedTripListJson.put("newList", newList);
                    newList.put(flightData.getString("recLoc"), journy);
                }
            }
        }
    }


    /**
     * Returns a map from each images key to one picture URL, taken from
     * data.booking.cityimg.requestParam.images.
     */
    public static HashMap<String, String> parseCityImages(String jsonRespense) {
        HashMap<String, String> cityImages = new HashMap<String, String>();
        try {
            JSONObject outerObject = new JSONObject(jsonRespense);
            JSONObject data = outerObject.getJSONObject("data");
            JSONObject booking = data.getJSONObject("booking");
            JSONObject cityImg = booking.getJSONObject("cityimg");
            JSONObject requestparam = cityImg.getJSONObject("requestParam");
            JSONObject imagesJsonObject = requestparam.getJSONObject("images");

            Iterator keys = imagesJsonObject.keys();
            while (keys.hasNext()) {
                Object nextKey = keys.next();
                JSONObject cityJson = imagesJsonObject.getJSONObject(nextKey.toString());
                // Entries with default true are skipped. A missing default key throws, ending the
                // loop with the map built so far.
                if (cityJson.getBoolean("default")) {
                    continue;
                } else {
                    if (!cityJson.has("urls")) {
                        continue;
                    }

                    JSONObject urls = cityJson.getJSONObject("urls");
                    Iterator imageVersionsKeys = urls.keys();
                    while (imageVersionsKeys.hasNext()) {
                        Object next = imageVersionsKeys.next();
                        // Only the "900x600" version, in any case, is used, and only the first URL
                        // in its array.
                        if (!next.toString().equalsIgnoreCase("900x600")) {
                            continue;
                        } else {
                            JSONArray jsonarray = urls.getJSONArray(next.toString());
                            cityImages.put(nextKey.toString(), jsonarray.getString(0));
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Timber.d(e);
        }
        return cityImages;
    }

    /**
     * Exceptions reach the caller. offerCode becomes the trip type, bookingClass the flight ids
     * and tripTypes the segment ids.
     */
    public static SearchState parseOfferBean(JSONObject offer) throws JSONException {
        SearchState searchState = null;

        JSONObject offerBean = offer.getJSONObject("selectedOfferBean");
        String originLocationCode = offerBean.getString("originLocationCode");
        String destinationLocationCode = offerBean.getString("destinationLocationCode");
        String tripType = offerBean.getString("offerCode");

        searchState = new SearchState();
        searchState.setOrigin(originLocationCode);
        searchState.setDestination(destinationLocationCode);
        searchState.setTripType(tripType);
        searchState.setFlightIds(TravelJsonParser.parseStringList(offerBean, "bookingClass"));
        searchState.setSegmentIds(TravelJsonParser.parseStringList(offerBean, "tripTypes"));

        return searchState;
    }
    /**
     * Top-level keys are flight ids; each value is an object keyed by passenger.
     */
    public static ArrayList<FlightID> parseFlightIds(String flightIdsJson, Context context) {
        ArrayList<FlightID> flightIds = new ArrayList<FlightID>();
        try {
            JSONObject data = new JSONObject(flightIdsJson);

            Iterator idIterator = data.keys();
            while (idIterator.hasNext()) {
                String flightCode = (String) idIterator.next();

                JSONObject flight = data.getJSONObject(flightCode);
                FlightID mobilePass = new FlightID();
                mobilePass.setFlightID(flightCode);

                Iterator flightIterator = flight.keys();

                // The first passenger in key iteration order supplies the flight-level fields;
                // later passengers only fill their own PaxID.
                boolean isFirstPax = true;

                ArrayList<PaxID> contents = new ArrayList<PaxID>();

                while (flightIterator.hasNext()) {
                    String paxKey = (String) flightIterator.next();
                    JSONObject paxDetails = flight.getJSONObject(paxKey);

                    PaxID paxDetailsContents = new PaxID();
                    if (paxDetails.has("FirstName")) paxDetailsContents.setFirstName(paxDetails
                            .getString("FirstName"));

                    if (paxDetails.has("LastName")) paxDetailsContents.setLastName(paxDetails
                            .getString("LastName"));

                    if (paxDetails.has("Boardingpass")) paxDetailsContents.setBoardingPass(paxDetails
                            .getString("Boardingpass"));

                    if (paxDetails.has("Flight")) paxDetailsContents.setFlight(paxDetails
                            .getString("Flight"));

                    if (paxDetails.has("PKPass")) paxDetailsContents.setPKPass(paxDetails
                            .getString("PKPass"));

                    if (paxDetails.has("Seat")) paxDetailsContents.setSeat(paxDetails
                            .getString("Seat"));

                    if (paxDetails.has("SequenceNumber")) paxDetailsContents.setSeqNumber(paxDetails
                            .getString("SequenceNumber"));

                    if (paxDetails.has("BoardingDateTime")) paxDetailsContents.setBoardingDateTime(paxDetails
                            .getString("BoardingDateTime"));

                    if (paxDetails.has("Priority")) paxDetailsContents.setPriority(paxDetails
                            .getString("Priority"));

                    if (paxDetails.has("PriorityNumber")) paxDetailsContents.setPriorityNumber(paxDetails
                            .getString("PriorityNumber"));

                    if (paxDetails.has("Source")) {
                        // Source and destination city and country codes are upper-cased for the
                        // flight. The destination IATA code is copied as given.
                        if (isFirstPax) mobilePass.setDepartureLocationIATA(paxDetails.getString("Source").toUpperCase(Locale.getDefault()));
                        paxDetailsContents.setSource(paxDetails.getString("Source"));
                    }

                    if (paxDetails.has("SourceCity")) {
                        if (isFirstPax) mobilePass.setDepartureLocation(paxDetails.getString("SourceCity"));
                        paxDetailsContents.setSourceCity(paxDetails.getString("SourceCity"));
                    }

                    if (paxDetails.has("Destination")) {
                        if (isFirstPax) mobilePass.setArrivalLocationIATA(paxDetails.getString("Destination"));
                        paxDetailsContents.setDestination(paxDetails.getString("Destination"));
                    }

                    if (paxDetails.has("DestinationCity")) {
                        if (isFirstPax) mobilePass.setArrivalLocation(paxDetails.getString("DestinationCity"));
                        paxDetailsContents.setDestinationCity(paxDetails.getString("DestinationCity"));
                    }

                    if (paxDetails.has("DepartureTime") && paxDetails.has("DepartureDate")) {
                        if (isFirstPax) {
                            // Joins "DepartureDate DepartureTime", appends the offset taken from
                            // the boarding date-time and parses with "ddMMMyyyy HHmmZZ". A null
                            // date leaves the departure millis unset, and the displayed date is
                            // upper-cased.
                            String departureDate = paxDetails.getString("DepartureDate") + " "
                                    + paxDetails.getString("DepartureTime");
                            Date date = MerciUtilities.parseDate("ddMMMyyyy HHmmZZ",
                                    departureDate + MerciUtilities.getTimezoneOffset(paxDetailsContents.getBoardingDateTime()));
                            if (date != null) {
                                mobilePass.setDepartureInMillis(date.getTime());
                            }
                            mobilePass.setDate(departureDate.toUpperCase(Locale.getDefault()));
                        }

                        paxDetailsContents.setDepartureDateTime(paxDetails.getString("DepartureDate") + " "
                                + paxDetails.getString("DepartureTime"));
                    }

                    if (paxDetails.has("OperatedBy")) paxDetailsContents.setOperatedBy(paxDetails
                            .getString("OperatedBy"));

                    if (paxDetails.has("OperatedAirlineCode")) paxDetailsContents.setOperatedAirlineCode(paxDetails
                            .getString("OperatedAirlineCode"));

                    if (paxDetails.has("CabinComments")) paxDetailsContents.setCabinClass(paxDetails
                            .getString("CabinComments"));

                    if (paxDetails.has("CabinCode")) paxDetailsContents.setCabinCode(paxDetails
                            .getString("CabinCode"));

                    if (paxDetails.has("BaggageDropClosingTime")) paxDetailsContents.setBaggageDropDateTime(paxDetails
                            .getString("BaggageDropClosingTime"));

                    if (paxDetails.has("SourceTerminal")) paxDetailsContents.setTerminal(paxDetails
                            .getString("SourceTerminal"));

                    if (paxDetails.has("PNR")) {
                        paxDetailsContents.setPNR(paxDetails.getString("PNR"));
                        if (isFirstPax) mobilePass.setPnr(paxDetails.getString("PNR"));
                    }

                    if (paxDetails.has("E-Ticket")) paxDetailsContents.setEticket(paxDetails
                            .getString("E-Ticket"));

                    if (paxDetails.has("FrequentFlyerNumber")) paxDetailsContents.setFrequentFlyerNumber(paxDetails
                            .getString("FrequentFlyerNumber"));

                    if (paxDetails.has("FrequentFlyerAirlineCode")) paxDetailsContents.setFrequentFlyerAirlineCode(paxDetails
                            .getString("FrequentFlyerAirlineCode"));

                    if (paxDetails.has("FrequentFlyerAllianceTierCode")) paxDetailsContents.setFrequentFlyerAllianceTierCode(paxDetails
                            .getString("FrequentFlyerAllianceTierCode"));

                    if (paxDetails.has("FrequentFlyerTierName")) paxDetailsContents.setFrequentFlyerTierName(paxDetails
                            .getString("FrequentFlyerTierName"));

                    if (paxDetails.has("FlightID")) paxDetailsContents.setFlightID(paxDetails
                            .getString("FlightID"));

                    if (paxDetails.has("SourceCityCode")) paxDetailsContents.setSourceCityCode(paxDetails
                            .getString("SourceCityCode"));

                    if (paxDetails.has("DestinationCityCode")) {
                        if (isFirstPax) mobilePass.setArrivalCityIATA(paxDetails.getString("DestinationCityCode").toUpperCase(Locale.getDefault()));
                        paxDetailsContents.setDestinationCityCode(paxDetails.getString("DestinationCityCode"));
                    }

                    if (paxDetails.has("SourceCountryCode")) paxDetailsContents.setSourceCountryCode(paxDetails
                            .getString("SourceCountryCode"));

                    if (paxDetails.has("Gate")) paxDetailsContents.setGate(paxDetails
                            .getString("Gate"));

                    if (paxDetails.has("PaxID")) paxDetailsContents.setPaxID(paxDetails
                            .getString("PaxID"));

                    if (paxDetails.has("DestinationCountryCode")) {
                        if (isFirstPax) mobilePass.setArrivalCountryIATA(paxDetails.getString("DestinationCountryCode").toUpperCase(Locale.getDefault()));
                        paxDetailsContents.setDestinationCountryCode(paxDetails.getString("DestinationCountryCode"));
                    }

                    contents.add(paxDetailsContents);

                    isFirstPax = false;
                }

                // The count always equals the number of passenger entries read.
                mobilePass.setPaxIDLength(contents.size());

                mobilePass.setPaxID(contents);
                flightIds.add(mobilePass);
            }
        } catch (JSONException | NullPointerException e) {
            Timber.e(e, String.valueOf(e));
        }

        return flightIds;
    }

    /**
     * A missing key throws JSONException to the caller.
     */
    public static ArrayList<String> parseStringList(JSONObject jsonObject, String key) throws JSONException {
        ArrayList<String> stringList = new ArrayList<String>();
        Object jsonValue = jsonObject.get(key);
        if (jsonValue instanceof JSONArray) {
            JSONArray array = jsonObject.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                // Empty strings are dropped, so ["A","","B"] gives [A, B].
                String value = array.optString(i);
                if (!value.isEmpty()) {
                    stringList.add(value);
                }
            }
        } else if (jsonValue instanceof String) {
            String text = (String) jsonValue;
            if (!text.isEmpty()) {
                stringList.add(text);
            }
        }
        return stringList;
    }

    /**
     * cardContent holds a JSON array as text, which is parsed a second time here.
     */
    private static JSONArray parseCardContent(String card) throws JSONException {
        JSONObject jsonObject = new JSONObject(card);
        return new JSONArray(jsonObject.getString("cardContent"));
    }

    /**
     * Valid when "cardContent" is a JSON array text whose elements are all objects. A non-object
     * element makes the card invalid.
     */
    public static boolean isCardValid(String card) {
        // An empty array counts as valid, since the loop finds no bad element.
        boolean validCard = true;
        try {
            JSONArray contents = parseCardContent(card);
            for (int i = 0; i < contents.length(); i++) {
                JSONObject cardElement = contents.optJSONObject(i);
                if (cardElement == null) {
                    validCard = false;
                    break;
                }
            }
        } catch (JSONException e) {
            Timber.d(e);
            validCard = false;
        }
        return validCard;
    }

    /**
     * True when the key is present, whatever its value. Text that fails to parse gives false.
     */
    public static boolean hasFirstName(String passengers) {
        boolean hasFirstName = false;
        try {
            JSONObject jsonObject = new JSONObject(passengers);
            hasFirstName = jsonObject.has("FIRST_NAME_1");
        } catch (JSONException e) {
            Timber.d(e);
        }
        return hasFirstName;
    }

    /**
     * Drops the last character, then splits on "|", e.g. "A|B|" gives [A, B]. An empty string
     * throws StringIndexOutOfBoundsException.
     */
    public static String[] splitPipe(String result) {
        return result.substring(0, result.length() - 1).split("\\|");
    }

    public static boolean hasJsonSegment(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        try {
            // With limit 2 a second element exists exactly when "{" occurs, even as the last
            // character. Without "{" the index throws and the catch returns false, so the result
            // is whether the text contains "{".
            String jsonStr = result.split("\\{", 2)[1] ;
            return true;
        } catch (Exception e) {
            Timber.e(e);
            return false;
        }
    }

    /**
     * Reads "result" and "encryption". "result" is split on "&": the value of the first part
     * becomes ENCT and that of the second becomes ENC.
     */
    public static Map<String, String> parseEncryptionResult(String result) {
        String enc = null;
        String enct = null;
        Boolean needEncryption = false;
        try {
            JSONObject encryptedResult = new JSONObject(result);
            String resultMsg =  encryptedResult.getString("result");
            needEncryption = encryptedResult.getBoolean("encryption");
            // Only the first two parts are used. With fewer than two, both values stay null.
            String[] both = resultMsg.split("&");
            if (both.length >= 2) {
                String first = both[0];
                String second = both[1];
                if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
                    // A part with no value throws ArrayIndexOutOfBoundsException, which the catch
                    // below handles.
                    enct = first.split("=")[1];
                    // split("=")[1] keeps only the text between the first and second "=" of each
                    // part.
                    enc = second.split("=")[1];
                }
            }

        } catch (JSONException | ArrayIndexOutOfBoundsException e) {
            Timber.e(e);
            // The second split can throw after enct was set, so resetting enct leaves both values
            // null after any failure.
            enct = null;
        }
        // The map always has these three keys. "encryption" is "false" when the flag is missing or
        // the text fails to parse.
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("ENC", enc);
        keyValues.put("ENCT", enct);
        keyValues.put("encryption", String.valueOf(needEncryption));
        return keyValues;
    }

    /**
     * Splits on "," and then ":", e.g. "a: 1, b :2" gives {a=1, b=2}. A pair without exactly one
     * colon, such as "t:12:30", is skipped, and a repeated key keeps the later value.
     */
    public static Map<String, String> parseKeyValues(String dataList) {
        Map<String, String> list = new HashMap<>();
        String[] multiple = dataList.split(",");
        for (String pair: multiple) {
            String[] key = pair.split(":");
            if (key.length == 2 && !TextUtils.isEmpty(key[0])) {
                list.put(key[0].trim(), key[1].trim());
            }
        }
        return list;
    }

    /**
     * Output follows the order of the server codes. A repeated server code adds its master entry
     * again, and codes absent from the master list are dropped.
     */
    public static ArrayList<CabinClassObject> filterCabinClasses(ArrayList<String> serverCabinCodes,
                                                                      ArrayList<CabinClassObject> masterList) {
        ArrayList<CabinClassObject> filteredCabinClasses = new ArrayList<>();
        for(String serverCode: serverCabinCodes) {
            for(CabinClassObject master: masterList) {
                if(master.getCabinCode().equals(serverCode)) filteredCabinClasses.add(master);
            }
        }

        return filteredCabinClasses;
    }

}
