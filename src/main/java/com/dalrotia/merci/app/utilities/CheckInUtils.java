/*
 * Builds check-in query strings and works out check-in timing for trips. buildQueryString filters
 * a "name=param" template down to the params allowed for a request type and the passenger's form
 * of identification, then fills each one from CheckInData. The timing helpers read "low|high"
 * ranges, given in hours before departure, and turn them into millisecond bounds with 3.6E6 ms per
 * hour. The code then sets a Trip's open flag and alarm time, or builds alarm lists. Other helpers
 * match boarding-pass JSON against a booking reference and flight code, or attach matching pax
 * lists to trip JSON.
 */
package com.dalrotia.merci.app.utilities;

import timber.log.Timber;
import android.text.TextUtils;
import android.util.Pair;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.checkin.model.CheckInData;
import com.dalrotia.merci.app.tripcard.button.Trip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckInUtils {
    /**
     * Example: template "l=language&x=foo&p=pnr" with type "type_my_trips" keeps only "l" and "p"
     * and yields "l=<lang>&p=<booking ref>". If no pair survives, the result is "". Pairs without
     * exactly one "=" are dropped.
     */
    public static String buildQueryString(String queryStr, CheckInData data, String type) {
        StringBuilder modifiedQuery = new StringBuilder();
        final String[] properties = queryStr.split("&");
        ArrayList<String> propertiesList = buildParamList(type, data);
        ArrayList<String[]> propList = new ArrayList<>();
        for (String property : properties) {
            String[] templateParam = property.split("=");
            if (templateParam.length == 2 && propertiesList.contains(templateParam[1])) {
                propList.add(templateParam);
            }
        }

        for (String[] property : propList) {
            modifiedQuery.append(property[0]).append("=").append(resolveParamValue(property[1], data)).append("&");
        }

        // Every kept pair adds a trailing "&", so this strips the last one; an empty builder means
        // nothing matched.
        if (modifiedQuery.toString().endsWith("&")) {
            return modifiedQuery.toString().substring(0, modifiedQuery.toString().length() - 1);
        }
        return "";
    }

    private static String resolveIdentification(CheckInData data) {
        // Unknown forms of identification give an empty value.
        switch (data.getFormOfIdentification()) {
            case "BOOKINGREF":
                return "PNR";

            case "TICKET":
                return "ETKT";

            case "FF":
                return data.getFormOfIdentification() + data.getFreqFlyer();

            default:
                return "";
        }
    }

    /**
     * An unknown type gives an empty list, which makes buildQueryString return "".
     */
    private static ArrayList<String> buildParamList(String type, CheckInData data) {
        ArrayList<String> propertiesList;
        switch (type) {
            case "type_my_trips":
                // This list is fixed and does not depend on the identification type or on the
                // field codes.
                propertiesList = new ArrayList<String>() {{
                    add("language");
                    add("identification");
                    add("pnr");
                    add("lname");
                }};
                break;

            case "type_native_checkin":
                propertiesList = new ArrayList<>();
                addTypeParams(data, propertiesList);
                break;

            default:
                propertiesList = new ArrayList<>();
        }
        return propertiesList;
    }

    /**
     * Always adds language and identification. The form of identification then adds its own key
     * and looks up the field codes it needs in getFieldValues, and an unrecognised form adds
     * nothing more.
     */
    private static void addTypeParams(CheckInData data, ArrayList<String> propertiesList) {
        propertiesList.add("language");
        propertiesList.add("identification");
        List<String> fields;
        switch (data.getFormOfIdentification()) {
            case "BOOKINGREF":
                propertiesList.add("pnr");
                // The unchecked cast assumes the map stores a List<String> under "RL"; a missing
                // entry gives null, which addPassengerParams ignores.
                fields = (List<String>) data.getFieldValues().get("RL");
                addPassengerParams(fields, propertiesList);
                break;
            case "TICKET":
                propertiesList.add("eticket");
                fields = (List<String>) data.getFieldValues().get("ET");
                addPassengerParams(fields, propertiesList);
                break;
            case "FF":
                propertiesList.add("ffnum");
                propertiesList.add("fltnum");
                fields = (List<String>) data.getFieldValues().get("FFNO");
                addPassengerParams(fields, propertiesList);
                break;
        }
    }

    /**
     * Maps field codes to param names, e.g. ["SN","DD"] adds "lname" and "depdate"; unknown codes
     * are skipped, and repeated codes add duplicates, which only affect contains().
     */
    private static void addPassengerParams(List<String> fields, ArrayList<String> propertiesList) {
        if (fields == null || fields.isEmpty()) return;
        for (String field : fields) {
            switch (field) {
                case "SN":
                    propertiesList.add("lname");
                    break;
                case "FN":
                    propertiesList.add("fname");
                    break;
                case "DD":
                    propertiesList.add("depdate");
                    break;
                case "BP":
                    propertiesList.add("bpoint");
                    break;
            }
        }
    }

    /**
     * Any exception thrown here, including one from a null switch key or from formatDateParam, is
     * logged and the current value, possibly null, is returned.
     */
    private static String resolveParamValue(String paramName, CheckInData userData) {
        String firstName = null;
        try {
            switch (paramName) {
                case "language":
                    firstName = toLanguageCode(AppController.languageCode);
                    break;
                case "identification":
                    firstName = resolveIdentification(userData);
                    break;
                case "pnr":
                    firstName = userData.getBookingRef();
                    break;
                case "lname":
                    firstName = userData.getLastName();
                    break;
                case "depcode":
                    // "depcode" returns the raw departure date string, while "depdate" below
                    // formats the timestamp.
                    firstName = userData.getDepartureDate();
                    break;
                case "eticket":
                    firstName = userData.getETicketNumber();
                    break;
                case "fname":
                    firstName = userData.getFirstName();
                    break;
                case "ffnum":
                    firstName = userData.getFreqFlyer();
                    break;
                case "fltnum":
                    firstName = getFlightCode(userData.getFormOfIdentification());
                    break;
                case "depdate":
                    Date date = new Date(userData.getTimestamp());
                    // Formats with the device's default locale, so the digits follow that locale.
                    DateFormatter dateFormat = new DateFormatter("dd/MM/yyyy", Locale.getDefault());
                    firstName = dateFormat.format(date);
                    break;
            }

            // A null value from a getter, or a name not listed above, falls through to the
            // "depdate{pattern}" form.
            if(firstName == null) {
                firstName = formatDateParam(paramName, new Date(userData.getTimestamp()));
            }

        } catch (Exception e) {
            Timber.d(e);
        }
        return firstName;
    }

    /**
     * Example: "depdate{yyyy-MM-dd}" splits into "depdate" and "yyyy-MM-dd}", loses the closing
     * brace and formats the timestamp as yyyy-MM-dd. Index 1 is read before the length check, so a
     * name without "{" throws ArrayIndexOutOfBoundsException here.
     */
    private static String formatDateParam(String date, Date timestamp) {
        String [] dateParam = date.split("\\{");
        String depDateParam = dateParam[0];
        String pattern = dateParam[1];
        if (dateParam.length == 2 && "depdate".equals(depDateParam)) {
            if(pattern.charAt(pattern.length() -1) == '}') { // Makes sure the pattern ends with the closing brace
                pattern = pattern.substring(0, pattern.length() -1);
                DateFormatter dateFormat = new DateFormatter(pattern, Locale.getDefault());
                return dateFormat.format(timestamp);
            }
        }
        return null;
    }

    /**
     * Reads the argument as a JSON array and joins the first object's airlineCode and
     * flightNumber, e.g. [{"airlineCode":"AB","flightNumber":"12"}] gives "AB12". Empty input or a
     * parse error gives "", and missing keys add nothing.
     */
    private static String getFlightCode(String fltNum) {
        String flCode = "";
        if (!TextUtils.isEmpty(fltNum)) {
            try {
                JSONArray myflights = new JSONArray(fltNum);
                JSONObject flightObject = myflights.getJSONObject(0);
                flCode = flightObject.optString("airlineCode") + flightObject.optString("flightNumber");
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
        return flCode;
    }

    public static void scheduleAlarm(Trip trip, Date currentTimeStamp, String timeRange, String preCheckInTimeRange) {
        scheduleAlarmTimes(trip, currentTimeStamp, timeRange, preCheckInTimeRange, false);
    }

    /**
     * Both flags are reset first, so a missing or one-part range leaves the trip closed with no
     * alarm. With set=false, a time inside the window opens check-in; otherwise an alarm at the
     * window start is set only inside the pre-check-in offset. With set=true, an alarm is set
     * whenever the window has not opened yet.
     */
    public static void scheduleAlarmTimes(Trip trip, Date currentTimeStamp, String timeRange, String preCheckInTimeRange, boolean set) {
        String preCheckInTimeLow, preCheckInTimeHigh;
        long preCheckInTimeLowVal;
        long preCheckInTimeHighVal;
        trip.setCheckInOpen(false);
        trip.setCheckInAlarmTime(0);
        String[] checkInTimes;
        long currentTime = currentTimeStamp.getTime();
        String splitter = "\\|";
        long departureTimeStamp = trip.getDepartureTime();
        if(!TextUtils.isEmpty(timeRange)) {
            checkInTimes = timeRange.split(splitter);
            if(checkInTimes.length > 1) {
                // Time range values are hours before departure
                preCheckInTimeLow = checkInTimes[0];
                // Example: range "24|1" with departure D gives low = D - 24h and high = D - 1h in
                // ms. A non-numeric part throws NumberFormatException to the caller.
                preCheckInTimeLowVal = (long) (departureTimeStamp - (Double.valueOf(preCheckInTimeLow) * 3.6E6));
                preCheckInTimeHigh = checkInTimes[1];
                preCheckInTimeHighVal = (long) (departureTimeStamp - (Double.valueOf(preCheckInTimeHigh) * 3.6E6));
                if(!set) {
                    if (isBetween(currentTime, preCheckInTimeLowVal, preCheckInTimeHighVal)) {
                        trip.setCheckInOpen(true);
                    } else {
                        if(isWithinOffsetRange(departureTimeStamp, currentTime, preCheckInTimeLowVal, preCheckInTimeRange)) {
                            trip.setCheckInAlarmTime(preCheckInTimeLowVal);
                        }
                    }

                } else {
                    if(currentTime < preCheckInTimeLowVal) {
                        trip.setCheckInAlarmTime(preCheckInTimeLowVal);
                    }
                }
            }
        }
    }

    /**
     * Each entry's departure comes from beginDateTimeGMT, or 0 if absent. The alarm time is
     * departure minus the first "|" part in hours, replaced by 0 once it is not after now. An
     * empty or one-part range adds no entries, and a JSON error returns the entries built so far.
     */
    public static ArrayList<Pair<Long, String>> parseLocalTimes(String localTimes, Date currentTimeStamp, String preCheckInTimeRange) {
        ArrayList<Pair<Long, String>> list = new ArrayList<>();
        long timestamp = currentTimeStamp.getTime();

        try {
            JSONArray alarmTimesArray = new JSONArray(localTimes);

            for (int i = 0; i < alarmTimesArray.length(); i++) {
                JSONObject alarmTimeObj = alarmTimesArray.getJSONObject(i);
                long departureTimeStamp = alarmTimeObj.optLong("beginDateTimeGMT");
                String eloc = alarmTimeObj.optString("eloc");
                if (!TextUtils.isEmpty(preCheckInTimeRange)) {
                    String serverOffsetTimeStamp;
                    String splitter = "\\|";
                    String[] checkInTimes = preCheckInTimeRange.split(splitter);
                    if (checkInTimes.length > 1) {
                        serverOffsetTimeStamp = checkInTimes[0];
                        long localTime = (long) (departureTimeStamp - (Double.valueOf(serverOffsetTimeStamp) * 3.6E6));
                        localTime = timestamp < localTime ? localTime : 0;
                        list.add(new Pair<>(localTime, eloc));
                    }
                }
            }
        } catch (JSONException e) {
            Timber.d(e);
        }
        return list;
    }

    /**
     * Here the whole string is one hour count, unlike the "|"-split ranges. Example: "48" with
     * departure D is true strictly between D - 48h and checkInTimeLowVal.
     */
    public static boolean isWithinOffsetRange(long departureTimeStamp, long currentTime, long checkInTimeLowVal, String preCheckInTimeRange) {
        if(TextUtils.isEmpty(preCheckInTimeRange)) return false;
        double preCheckInTime = Double.valueOf(preCheckInTimeRange);
        preCheckInTime = departureTimeStamp - (preCheckInTime * 3.6E6);
        return currentTime > (long) preCheckInTime && currentTime < checkInTimeLowVal;
    }

    public static String toLanguageCode(String countryCode) {
        String languageCode;
        // countryCode must be non-null. Mapped codes get the listed language, and any other code
        // is just lowercased, e.g. "FR" gives "fr".
        switch(countryCode.toUpperCase()) {
            case "GB":
                languageCode = "en";
                break;
            case "PO":
                languageCode = "pt";
                break;
            case "JP":
                languageCode = "ja";
                break;
            case "DK":
                languageCode = "da";
                break;
            case "SE":
                languageCode = "sv";
                break;
            case "TK":
                languageCode = "tr";
                break;
            default:
                languageCode = countryCode.toLowerCase();
                break;
        }
        return languageCode;
    }

    /**
     * A booking-ref-only match first marks the trip matched and checked in. Inside the "low|high"
     * window, a missing booking-ref plus flight-code match overrides that to not checked in and
     * returns true; every other path returns false. JSON errors from matchesBooking are passed to
     * the caller.
     */
    public static boolean updateAlarmFlags(String paxIds, long currentTimeStamp, String timeRange, Trip trip, long departureTimeStamp, String fltId, String pnr) throws JSONException {

        if(matchesBooking(paxIds, fltId, pnr , false)) {
            trip.setBoardingPassMatched(true);
            trip.setCheckedIn(true);
        }

        if (!TextUtils.isEmpty(timeRange)) {
            String[] checkInTimes = timeRange.split("\\|");
            if (checkInTimes.length > 1) {
                double checkAlarmLowRange = (departureTimeStamp - (Double.valueOf(checkInTimes[0]) * 3.6E6));
                double checkAlarmHighRange = (departureTimeStamp - (Double.valueOf(checkInTimes[1]) * 3.6E6));
                if(isBetween(currentTimeStamp, (long) checkAlarmLowRange , (long)  checkAlarmHighRange)) {
                    if(!matchesBooking(paxIds, fltId, pnr, true)) {
                        trip.setCheckedIn(false);
                        return true;
                    } else {
                        trip.setBoardingPassMatched(true);
                        trip.setCheckedIn(true);
                    }
                }
            }
        }
        return false;
    }

    /**
     * paxIds is a JSON array of objects whose "paxIDs" value is itself a JSON array string with
     * PNR, FlightID and DepartureDateTime entries. A missing key throws JSONException. Flight
     * codes compare against the part of FlightID before the first "-", and matching ignores case.
     */
    private static boolean matchesBooking(String paxIds, String fltId, String pnr, boolean matchBoth) throws JSONException {
        String arrCode;
        String matchPNR;
        String flightCodeVal = "";
        JSONArray myPaxIds = new JSONArray(paxIds);

        for (int i = 0; i < myPaxIds.length(); i++) {
            JSONObject paxObj = myPaxIds.getJSONObject(i);
            String paxOb = paxObj.getString("paxIDs");
            JSONArray flt = new JSONArray(paxOb);

            for (int j = 0; j < flt.length(); j++) {
                matchPNR = flt.getJSONObject(j).getString("PNR");
                String matchFlightCode = flt.getJSONObject(j).getString("FlightID").split("-")[0];
                MerciUtilities.parseDate("ddMMMyyyy HHmm", flt.getJSONObject(j).getString("DepartureDateTime"));
                // flightCodeVal is rebuilt from fltId for every entry; an empty or malformed fltId
                // leaves it as it was, "" at first, so matchBoth can only match an entry whose
                // FlightID prefix equals that value.
                if (!TextUtils.isEmpty(fltId)) {
                    try {
                        JSONArray myflights = new JSONArray(fltId);
                        JSONObject flightObject = myflights.getJSONObject(0);
                        arrCode = flightObject.optString("airlineCode");
                        String flightNum = flightObject.optString("flightNumber");
                        flightCodeVal = arrCode + flightNum;
                    } catch (JSONException e) {
                        Timber.d(e);
                    }

                }
                if(matchBoth) {
                    if (matchPNR.equalsIgnoreCase(pnr) && matchFlightCode.equalsIgnoreCase(flightCodeVal)) {
                        return true;
                    }
                } else {
                    if (matchPNR.equalsIgnoreCase(pnr)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Mutates and returns the same myTrips array. Each trip whose airlineCode+flightNumber and the
     * given pnr match a group's flightID prefix and pnr, ignoring case, gets that group's paxIDs
     * as "mbpList". A later match overwrites an earlier one, and pnr must be non-null.
     */
    public static JSONArray attachMbpLists(String mbpGroupIds, JSONArray myTrips, String pnr) throws JSONException {
        JSONArray groupIds = new JSONArray(mbpGroupIds);
        String flightCodeVal;
        for(int i = 0; i < myTrips.length(); i++){
            JSONObject element = myTrips.getJSONObject(i);
            flightCodeVal = element.optString("airlineCode")+ element.optString("flightNumber");
            for(int j = 0; j < groupIds.length(); j++){
                JSONObject obj = groupIds.getJSONObject(j);
                String pnrVal = obj.getString("pnr");
                String flightIdVal = obj.optString("flightID");
                if(!TextUtils.isEmpty(flightIdVal)) {
                    String[] flightIdSplit = flightIdVal.split("-");
                    if(flightIdSplit.length > 0) {
                        String flightIdVal0 = flightIdSplit[0];

                        if(pnr.equalsIgnoreCase(pnrVal)
                                && flightCodeVal.equalsIgnoreCase(flightIdVal0)) {
                            element.put("mbpList", obj.getJSONArray("paxIDs"));
                        }
                    }
                }

            }

        }
        return myTrips;
    }

    /**
     * Both bounds are exclusive, so a time exactly at start or end is outside.
     */
    public static boolean isBetween(long currentTime, long start, long end) {
            return currentTime > start && currentTime < end;
    }


}
