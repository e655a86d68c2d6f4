package com.dalrotia.merci.app.service.calendar;

import timber.log.Timber;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Patterns;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.tripcard.button.Trip;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utility class to sync trip events with the user device Calendar
 */

public class CalendarSync {
    /**
     * Projection for the Instances query in eventExists; column 0 is the event title.
     */
    public static final String[] TITLE_PROJECTION = new String[] {
            "title",
    };

    /**
     * Helper to extract the user's email from AccountManager
     *
     * @param context
     * @return the user's email
     */
    public static String findAccountEmail(Context context) {
        // A null context gives no account, which findCalendarId then maps to calendar id 1.
        if (context == null) {
            return null;
        }
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Returns the first account, in AccountManager order, whose name looks like an email
        // address.
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }

    /**
     * Helper to parse id of calendar associated with accountName
     *
     * @param accountName String containing user email
     * @param context Context object required to get local device info
     *
     * @return int id representing the calendar container
     */
    public static int findCalendarId(String accountName, Context context) {
        // -1 means no matching calendar. addTripEvents returns false when it sees this id.
        int id = -1;

        // Without an account name, fall back to calendar id 1
        if (accountName == null) {
            return 1;
        }

        // Run query
        Cursor cur = null;
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse("content://com.android.calendar/calendars");
        String[] calProjection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.ACCOUNT_NAME};

        // Matches calendars owned by the account whose name or display name equals the account
        // name. Only the first row is used.
        cur = cr.query(uri, calProjection, CalendarContract.Calendars.ACCOUNT_NAME + "=? and (" + CalendarContract.Calendars.NAME + "=? or " +
                        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + "=?)",
                new String[]{ accountName, accountName, accountName }, null);

        if (cur != null && cur.moveToFirst() && cur.getString(1).equals(accountName)) {
            id = cur.getInt(0);
        }

        // The cursor is closed whether or not a row matched.
        if (cur != null)
            cur.close();

        return id;
    }

    /**
     * Adds the flight segments of a trip to the calendar
     *
     * @param context The context object requesting the calendar event creation
     * @param calendarId The id of the user calendar looked up by account name
     * @param trip The trip object to import into the calendar
     *
     * @return false if the calendar id is invalid or an event could not be added, true otherwise
     */
    public static boolean addTripEvents(Context context, int calendarId, Trip trip) {
        // Any exception from parsing, formatting or inserting makes the whole trip return false.
        // Segments inserted before the exception stay in the calendar.
        try {
            // Add an event for each segment of the trip
            String swTrips = trip.getSegmentsJson();

            if (!TextUtils.isEmpty(swTrips)) {
                JSONArray tripSegments = new JSONArray(swTrips);
                for (int i = 0; i < tripSegments.length(); i++) {
                    JSONObject segment = tripSegments.getJSONObject(i);
                    // Airline code plus flight number, e.g. "AB" and "123" give "AB123".
                    // eventExists only recognises an event whose title starts with this code.
                    String flightCode = segment.optString("airlineCode") + segment.optString("flightNumber");
                    String startTimeFormatted;
                    String endTimeFormatted;
                    long startMillis;
                    long endMillis;

                    // Initialize start and end time strings (on GMT and local)
                    if (segment.has("arrivalDateTime") && segment.has("departureDateTime") &&
                            segment.has("arrivalDateTimeGMT") && segment.has("departureDateTimeGMT")) {
                        startMillis = segment.optLong("departureDateTimeGMT");
                        endMillis = segment.optLong("arrivalDateTimeGMT");
                        Long startTimestamp = segment.optLong("departureDateTime");
                        Long endTimestamp = segment.optLong("arrivalDateTime");
                        DateFormatter dateFormat = new DateFormatter("HH:mm", Locale.ENGLISH);
                        dateFormat.setTimeZone("UTC");
                        startTimeFormatted = dateFormat.format(new Date(startTimestamp));
                        endTimeFormatted = dateFormat.format(new Date(endTimestamp));

                    } else {
                        // Older segment shape: display times are used as given, and the instants
                        // are parsed from text in Date.toString form.
                        startTimeFormatted = segment.optString("depTime");
                        endTimeFormatted = segment.optString("arrivalTime");
                        String startGMT = segment.optString("depGMTDateTime");
                        String endGMT = segment.optString("arrGMTDateTime");
                        startMillis = MerciUtilities.parseDateWithLocale("EEE MMM dd HH:mm:ss z yyyy", startGMT, Locale.ENGLISH).getTime();
                        endMillis = MerciUtilities.parseDateWithLocale("EEE MMM dd HH:mm:ss z yyyy", endGMT, Locale.ENGLISH).getTime();
                    }

                    // Bail out of the calendar insertion if there is no calendar id
                    if (calendarId == -1) {
                        // An empty or missing segment list never reaches this check, so it returns
                        // true even with id -1.
                        return false;
                    }

                    // Event string formatting
                    Resources resources = context.getResources();
                    String eventTitle = resources.getString(R.string.calendar_sync_trip_title);
                    String titleRestricted = MerciUtilities.formatPlaceholders(eventTitle, new String[]{AppUtils.translate("tx_merci_ts_search_To")});
                    final String departureLoc = segment.optString("departureCityName");
                    final String arrivalLoc = segment.optString("arrivalCityName");
                    final String departureCity = String.format("%s (%s)", departureLoc, segment.optString("departureCityCode"));
                    final String arrivalCity = String.format("%s (%s)", arrivalLoc, segment.optString("arrivalCityCode"));
                    final String title = String.format(titleRestricted, flightCode, departureCity, arrivalCity);

                    // Duplicates check
                    if (eventExists(context, startMillis, endMillis, flightCode)) {
                        return true;
                    }

                    // Add event to the calendar
                    ContentResolver cr = context.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.DTSTART, startMillis);
                    values.put(CalendarContract.Events.DTEND, endMillis);
                    values.put(CalendarContract.Events.TITLE, title);
                    String startTimeCity = String.format(resources.getString(R.string.calendar_sync_city_time), startTimeFormatted, departureLoc);
                    String endTimeCity = String.format(resources.getString(R.string.calendar_sync_city_time), endTimeFormatted, arrivalLoc);
                    String description = MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_calendar_description", context);
                    String descriptionFormatted = MerciUtilities.formatPlaceholders(description,
                            segment.optString("departureAirportName"), startTimeCity,
                            segment.optString("arrivalAirportName"), endTimeCity);
                    values.put(CalendarContract.Events.DESCRIPTION, descriptionFormatted);
                    values.put(CalendarContract.Events.EVENT_LOCATION, departureLoc);
                    values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                    // The calendar provider needs EVENT_TIMEZONE on insert; the device default
                    // zone is used. DTSTART and DTEND are already absolute UTC millis.
                    values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
                    Uri evenUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                    // Log the event id
                    String eventId = evenUri != null ? evenUri.getLastPathSegment() : null;
                    Timber.tag("event_id").d(String.valueOf(Long.parseLong(eventId)));
                }
            }
        } catch (Exception e) {
            Timber.d(e);
            return false;
        }

        return true;
    }

    /**
     * Helper to check if event already exists in calendar
     *
     * Comparation criteria:
     * - start date
     * - end date
     * - title starts with flight_code
     *
     * @param context
     * @param start long timestamp in milliseconds
     * @param end long timestamp in milliseconds
     * @param flightCode String containing flight airline code and number
     * @return true if event was found, false otherwise
     */
    public static boolean eventExists(Context context, long start, long end, String flightCode) {
        // Check parameters
        if (start <= 0 || end <= 0) {
            // Non-positive times are treated as no match rather than queried. optLong yields 0 for
            // a missing or unparseable field.
            return false;
        }

        // Run query
        ContentResolver cr = context.getContentResolver();
        Cursor cur = null;
        // The Instances URI takes begin and end millis as path segments and returns instances
        // overlapping that range. Any overlapping event with the same flight code counts, not only
        // exact start and end matches.
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);
        cur = cr.query(builder.build(), TITLE_PROJECTION, null, null, null);

        if (cur == null || cur.getCount() <= 0) {
            if (cur != null) {
                cur.close();
            }
            return false;
        }

        boolean flightFound = false;
        boolean shouldContinue = cur.moveToFirst();

        // Iterate through found events
        while (shouldContinue) {
            String title = cur.getString(0);
            if (!TextUtils.isEmpty(title)) {
                String[] titleParts = title.split(" ");

                // Case-insensitive match on the first space-separated word, e.g. a title starting
                // "ab123 " matches flight code "AB123".
                if (titleParts.length > 0 && titleParts[0].equalsIgnoreCase(flightCode)) {
                    flightFound = true;
                }
            }

            shouldContinue = cur.moveToNext();
        }

        cur.close();
        return flightFound;
    }

    /**
     * Returns without any callback when no trips parse. An empty email makes the task look up the
     * device account itself.
     */
    public static void startSync(Activity activity, CalendarSyncCallbacks.SyncListener listener, String tripData, String email) {
        ArrayList<Trip> trips = TravelJsonParser.parseWatchTrips(tripData);

        // Check if trips are present
        if (trips == null || trips.isEmpty())
            return;

        // Start CalendarSync task
        if (!TextUtils.isEmpty(email)) {
            new CalendarSyncCallbacks(activity, listener, email).execute(trips);
        } else {
            new CalendarSyncCallbacks(activity, listener).execute(trips);
        }
    }
}
