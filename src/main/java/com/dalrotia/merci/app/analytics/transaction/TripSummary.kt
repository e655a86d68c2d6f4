/*
 * Copies one trip JSON object into private properties during construction. String fields take
 * optString's value, which is empty for a missing key. Dates are read as epoch-millisecond strings
 * and stay null when the text is not a whole number. Passenger entries are collapsed into a count
 * per passenger type.
 */
package com.dalrotia.merci.app.analytics.transaction

import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class TripSummary(newTripList: JSONObject, index: Int) {
    private var recordLocator: String
    private var tripLabel: String
    private var blocCode: String
    private var elocCode: String
    private var cabinClass: String
    private var passengers: String
    private var firstName: String
    private var lastName: String
    private var tripType: String
    private var beginDate: Date?
    private var endDate: Date?
    private var bookingDate: Date?

    init {
        recordLocator = ""
        tripLabel = ""
        blocCode = ""
        elocCode = ""
        cabinClass = ""
        passengers = ""
        firstName = ""
        lastName = ""
        tripType = ""
        beginDate = null
        endDate = null
        bookingDate = null

        recordLocator = newTripList.optString("recLoc")
        // The label counts from one, so index 0 with recLoc "ABC123" gives "ABC123 - 1".
        tripLabel = recordLocator + " - " + (index + 1)
        blocCode = newTripList.optString("blocCode").toUpperCase()
        elocCode = newTripList.optString("elocCode").toUpperCase()
        val dF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ENGLISH)
        dF.setTimeZone(TimeZone.getTimeZone("UTC"))

        val beginDateString = newTripList.optString("beginDateTimeGMT")
        // A missing key gives an empty string, so toLongOrNull returns null and the date stays
        // null; "1000" gives a Date one second after the epoch.
        beginDate = beginDateString.toLongOrNull()?.let { Date(it) }

        val endDateString = newTripList.optString("endDateTimeGMT")
        endDate = endDateString.toLongOrNull()?.let { Date(it) }

        cabinClass = newTripList.optString("cabinClass")
        passengers = formatPassengers(newTripList.optJSONArray("passengers"))

        val bookingDateString = newTripList.optString("bookingDate");
        bookingDate = bookingDateString.toLongOrNull()?.let { Date(it) }

        firstName = newTripList.optString("firstName")
        lastName = newTripList.optString("lastName")
        tripType = newTripList.optString("tripType")
    }

    /**
     * Counts passengers by non-empty paxType, and LinkedHashMap keeps the order in which each type
     * first appears. Types ADT, ADT, CHD give "ADT - 2, CHD - 1". A null array, an empty array or
     * blank types give "".
     */
    private fun formatPassengers(passengers: JSONArray?): String {
        var result = ""
        if (passengers != null) {
            if (passengers.length() > 0) {
                val typeCountsMap = LinkedHashMap<String, Int>()
                val length = passengers.length()
                for (i in 0..length-1) {
                    // getJSONObject throws JSONException if an element is not an object, which
                    // would fail the whole constructor.
                    val type = passengers.getJSONObject(i).optString("paxType")

                    if (type.length > 0) {
                        typeCountsMap.put(type, (typeCountsMap[type] ?: 0) + 1)
                    }
                }

                if (typeCountsMap.size > 0) {
                    for (t in typeCountsMap) {
                        result += t.key + " - " + t.value + ", "
                    }
                    // Drops the trailing ", ". The size check above guarantees at least one pair,
                    // so the string is long enough.
                    result = result.substring(0, result.length - 2)
                }
            }
        }
        return result
    }
}
