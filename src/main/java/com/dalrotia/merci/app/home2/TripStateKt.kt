/*
 * Turns a raw booked-trip list into rule-engine key/value pairs in AppCache, so rules can see
 * whether a future trip exists, its details, and whether the newest recent search ended in a
 * booking. syncTrips is the entry point: it stores the first filtered trip, or writes "false" and
 * blanks the trip keys. It then compares the last parsed booking with the newest recent search and
 * finally calls DynamicHomeManager.init. The match helpers read each leg's beginDateTime from the
 * trip's allTripJson and compare calendar days with isSameDay. Smaller helpers parse a version
 * string, filter rule results and mark request tags finished before calling back.
 */
@file:JvmName("TripStateKt")

package com.dalrotia.merci.app.home2

import android.content.Context
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.search.model.SearchObject
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.storage2.TravelJsonParser
import com.dalrotia.merci.app.tripcard.button.Trip
import com.dalrotia.merci.app.utilities.DateFormatHelper
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.android.rules.RuleResult
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

fun syncTrips(context: Context, tripList: String) {
    val storageManager = AppCache.getInstance(context)

    // A null result and an empty list are both treated as no future trip.
    val tripArray = MerciUtilities.filterSortedOffers(tripList, false)
    if (tripArray != null && tripArray.size > 0) {
        // user has future trip booked
        saveFutureTrip(storageManager, tripArray)

    } else {
        // user has no future trip booked
        storageManager.saveRuleEngineValue("futureTrip", "false")
        // Blanking the upcoming-trip keys keeps values from an earlier sync from outliving a
        // cancelled trip.
        clearUpcomingTrip(storageManager)
    }

    val recentSearches = AppCache.getRecentSearches(context)
    val tripObjects = TravelJsonParser.parseTripBookings(tripList)
    // The booking check runs only when both lists have entries and the stored "recentSearch" rule
    // value passes isTrueString.
    if (!recentSearches.isEmpty() && !tripObjects.isEmpty() && MerciUtilities.isTrueString(storageManager.getRuleEngineValue("recentSearch"))) {
        // The last parsed booking is compared with index 0 of the recent searches, the same entry
        // latestRecentSearch returns as the latest.
        val recentTrip = tripObjects.get(tripObjects.size - 1)
        val lastSearch = recentSearches.get(0)
        recordBookingMatch(recentTrip, lastSearch, storageManager)
    }

    // Runs last, after every rule-engine value for this sync has been written.
    DynamicHomeManager.init(context)
}

/**
 * Trip types must be equal, and only "O", "R" and "M" are checked, so any other type returns
 * false. Only a match writes the two keys; a miss never writes "false", so an earlier "true"
 * stays.
 */
fun recordBookingMatch(tripObject: Trip, searchPageObject: SearchPageObject, storageManager: AppCache): Boolean {
    var isBooked = false
    if (tripObject.tripType == searchPageObject.tripType) {
        if (searchPageObject.tripType == "O") {
            isBooked = matchesOneWay(searchPageObject, tripObject)
        } else if (searchPageObject.tripType == "R") {
            isBooked = matchesRoundTrip(searchPageObject, tripObject)
        } else if (searchPageObject.tripType == "M") {
            isBooked = matchesMultiCity(searchPageObject.multiCityObjects, tripObject.allTripJson)
        }
    }
    if (isBooked) {
        storageManager.saveRuleEngineValue("searchResultedInBooking", "true")
        storageManager.saveRuleEngineValue("recentSearchResultedInBooking", "true")
    }
    return isBooked
}

/**
 * Uses the first two legs: leg 0's beginDateTime must fall on the search's depTime day and leg 1's
 * on its arrTime day. An array with fewer than two entries makes get throw JSONException, which is
 * logged and yields false.
 */
private fun matchesRoundTrip(searchPageObject: SearchPageObject, tripObject: Trip): Boolean {
    try {
        val jsonArray = JSONArray(tripObject.allTripJson)
        val firstJsonObject = jsonArray.get(0) as JSONObject
        val dt1 = firstJsonObject.optLong("beginDateTime")
        val secondJsonObject = jsonArray.get(1) as JSONObject
        val dt2 = secondJsonObject.optLong("beginDateTime")
        return (isSameDay(searchPageObject.depTime, dt1)
                && isSameDay(searchPageObject.arrTime, dt2)
                && tripObject.originCode == searchPageObject.departureAirportCode
                && tripObject.destinationCode == searchPageObject.returnAirportCode)
    } catch (ex: JSONException) {
        Timber.e(ex)
    }

    return false
}

/**
 * Only leg 0's start day is checked; airports are compared as origin to departureAirportCode and
 * destination to returnAirportCode, as in the round-trip check.
 */
private fun matchesOneWay(searchPageObject: SearchPageObject, tripObject: Trip): Boolean {
    try {
        val jsonArray = JSONArray(tripObject.allTripJson)
        val firstJsonObject = jsonArray.get(0) as JSONObject
        val dt1 = firstJsonObject.optLong("beginDateTime")
        return (isSameDay(searchPageObject.depTime, dt1)
                && tripObject.originCode == searchPageObject.departureAirportCode
                && tripObject.destinationCode == searchPageObject.returnAirportCode)
    } catch (ex: JSONException) {
        Timber.e(ex)
    }

    return false
}

/**
 * Return true if JSON in allTripJson matches MultiCityTrip
 */
fun matchesMultiCity(searchPageObject: List<SearchObject>, allTripJson: String): Boolean {
    // Unlike the one-way and round-trip helpers, a JSON parse error here is not caught and reaches
    // the caller.
    val jsonArray = JSONArray(allTripJson)
    val len = jsonArray.length()
    // Leg i is compared with search object i. More legs than search objects returns false, extra
    // search objects are ignored, and an empty array returns true. For example, 2 matching legs
    // against 3 search objects gives true.
    for (i in 0..len - 1) {
        val tripJSON = jsonArray.get(i) as JSONObject
        if (i >= searchPageObject.size) {
            return false
        }
        val so = searchPageObject.get(i)

        // Only the trip's codes are uppercased, so search codes match only if they are already
        // uppercase.
        val multiCityFromAirportCode = tripJSON.optString("blocCode").toUpperCase()
        val multiCityToAirportCode = tripJSON.optString("elocCode").toUpperCase()

        val isMatch = (isSameDay(tripJSON.optLong("beginDateTime"), so.depTime)
                && multiCityFromAirportCode == so.departureAirportCode
                && multiCityToAirportCode == so.returnAirportCode)
        if (!isMatch) {
            return false
        }
    }
    return true
}

/**
 * The first argument's day is read in the device zone and the second's in UTC, so argument order
 * matters. On a UTC+2 device, the same instant at 23:30 UTC falls on the next local day and
 * returns false. matchesOneWay passes the search time first, while matchesMultiCity passes the
 * trip time first.
 */
fun isSameDay(t1: Long, t2: Long): Boolean {
    val d1 = Calendar.getInstance()
    val d2 = Calendar.getInstance()

    d1.time = Date(t1)
    d2.time = Date(t2)
    // Setting the zone after the time keeps the instant and recomputes the YEAR and DAY_OF_YEAR
    // fields.
    d1.timeZone = TimeZone.getDefault()
    d2.timeZone = TimeZone.getTimeZone("UTC")
    return (d1.get(Calendar.YEAR) == d2.get(Calendar.YEAR)) && (d1.get(Calendar.DAY_OF_YEAR) == d2.get(Calendar.DAY_OF_YEAR))
}

// the next upcoming trip ballast trip object is needed for any rule
private fun saveFutureTrip(storageManager: AppCache, tripArray: ArrayList<Trip>) {
    if (tripArray.size > 0) {
        val nextTrip = tripArray[0]
        try {
            // The whole Trip is stored as JSON under futureTripValue. Any Throwable from
            // serializing or saving resets futureTrip to "false" and blanks the upcoming keys.
            val nextTripByGson: String = com.google.gson.Gson().toJson(nextTrip)
            storageManager.saveRuleEngineValue("futureTrip", "true")
            storageManager.saveRuleEngineValue("futureTripValue", nextTripByGson)

            saveUpcomingTrip(storageManager, nextTrip)
        } catch (ex: Throwable) {
            Timber.e(ex)
            storageManager.saveRuleEngineValue("futureTrip", "false")
            clearUpcomingTrip(storageManager)
        }
    } else {
        // user has no future trip booked
        storageManager.saveRuleEngineValue("futureTrip", "false")
        clearUpcomingTrip(storageManager)
    }
}

private fun saveUpcomingTrip(storageManager: AppCache, tripObject: Trip) {
    storageManager.saveRuleEngineValue("upcomingTripOrigin", tripObject.originCode)
    storageManager.saveRuleEngineValue("upcomingTripDest", tripObject.destinationCode)
    // Dates are stored as 12-digit yyyyMMddHHmm strings, the same format the recent-search keys
    // use.
    storageManager.saveRuleEngineValue("upcomingTripDepDate", DateFormatHelper.formatDate("yyyyMMddHHmm", Date(tripObject.departureDateTime)))
    storageManager.saveRuleEngineValue("upcomingTripDuration", tripObject.duration)
    storageManager.saveRuleEngineValue("upcomingTripCabin", tripObject.cabinClass)
    storageManager.saveRuleEngineValue("upcomingTripPaxCount", tripObject.paxCount)
}

/**
 * Keys are overwritten with empty strings rather than removed.
 */
fun clearUpcomingTrip(storageManager: AppCache) {
    storageManager.saveRuleEngineValue("upcomingTripOrigin", "")
    storageManager.saveRuleEngineValue("upcomingTripDest", "")
    storageManager.saveRuleEngineValue("upcomingTripDepDate", "")
    storageManager.saveRuleEngineValue("upcomingTripDuration", "")
    storageManager.saveRuleEngineValue("upcomingTripCabin", "")
    storageManager.saveRuleEngineValue("upcomingTripPaxCount", "")
}

fun saveRecentSearch(storageManager: AppCache, searchPageObject: SearchPageObject) {
    storageManager.saveRuleEngineValue("recentSearchOrigin", searchPageObject.departureAirportCode)
    storageManager.saveRuleEngineValue("recentSearchDest", searchPageObject.returnAirportCode)
    storageManager.saveRuleEngineValue("recentSearchDepDate", DateFormatHelper.formatDate("yyyyMMddHHmm", Date(searchPageObject.depTime)))
    storageManager.saveRuleEngineValue("recentSearchReturnDate", DateFormatHelper.formatDate("yyyyMMddHHmm", Date(searchPageObject.arrTime)))
    storageManager.saveRuleEngineValue("recentSearchDate", DateFormatHelper.formatDate("yyyyMMddHHmm", Date(searchPageObject.lastSearchTime)))
    val cco = searchPageObject.cabinClassObject
    // The recent search writes its own cabin and pax keys, separate from the values saved from
    // the next booked trip.
    storageManager.saveRuleEngineValue("recentSearchCabin", cco.cabinCode)
    // The pax count is the sum over all pax type objects, stored as a string.
    storageManager.saveRuleEngineValue("recentSearchPaxCount", MerciUtilities.sumPaxCounts(searchPageObject.paxTypeObjects).toString())
}

// to get latest recent search
fun latestRecentSearch(context: Context): SearchPageObject? {
    // Returns null when there are no recent searches.
    val recentSearches = AppCache.getRecentSearches(context)
    if (!recentSearches.isEmpty()) {
        return recentSearches.get(0)
    }
    return null
}

/**
 * Expects exactly "k1=5|k2=7", which yields {k1=5, k2=7}. Any other shape gives an empty map,
 * including a missing bar or an extra "=" in either half. If both halves share a key, the second
 * value wins.
 */
fun parseDynamicHomeCard(dynamicHomeCard: String): HashMap<String, String> {
    val dynamicHomeCardMap = HashMap<String, String>()
    val metadataArray = dynamicHomeCard.split(delimiters = *arrayOf("|"))
    if (metadataArray.size == 2) {
        val versionString = metadataArray[0]
        val playStoreVersionString = metadataArray[1]
        val versionValues = versionString.split(delimiters = *arrayOf("="))
        val playstoreVersionValues = playStoreVersionString.split(delimiters = *arrayOf("="))
        if (versionValues.size == 2 && playstoreVersionValues.size == 2) {
            dynamicHomeCardMap.put(versionValues[0], versionValues[1])
            dynamicHomeCardMap.put(playstoreVersionValues[0], playstoreVersionValues[1])
            return dynamicHomeCardMap
        }
    }
    return dynamicHomeCardMap
}

fun isVersionNewer(savedVersion: String, newVersion: String?): Boolean {
    // An empty saved version always counts as newer. Otherwise both strings are compared as
    // integers through parseIntOrZero, so "3" against "4" is true and equal values are false.
    return savedVersion.length == 0 || MerciUtilities.parseIntOrZero(newVersion) > MerciUtilities.parseIntOrZero(savedVersion)
}

// filter available deals by "truthy" rules
fun filterAvailable(resultList: List<RuleResult>): List<RuleResult> {
    // Keeps the input order of the rules whose truthy flag is set.
    val results = ArrayList<RuleResult>();
    resultList.forEach { r: RuleResult ->
        if (r.truthy) {
            results.add(r)
        }
    }
    return results;
}

// inlines
inline fun finishRequestSuccess(response: String, reqTag: String, listener: DealsCallback, returnParams: Array<Any?>) {
    // The tag is marked "FINISHED" before the listener runs, so the callback already sees the
    // finished status.
    val app = AppController.getInstance()
    app.requestStatus.put(reqTag, "FINISHED")
    listener.onRequestSuccess(reqTag, response, returnParams)
}

inline fun finishRequestError(error: String, reqTag: String, listener: DealsCallback, returnParams: Array<Any?>) {
    var app = AppController.getInstance()
    // Errors write the same "FINISHED" status as success, so requestStatus alone does not tell
    // them apart.
    app.requestStatus.put(reqTag, "FINISHED")
    listener.onRequestError(reqTag, error, returnParams)
}

// this is not accurate especially for daylight savings TZ changes since it uses 24 hr period between dates rather than calendar days
inline fun daysBetween(t1: Long, t2: Long): Long {
    // Integer division truncates, so a 47-hour gap gives 1, and t2 earlier than t1 gives a
    // negative count.
    return (t2 - t1) / (1000 * 60 * 60 * 24)
}

fun saveAppCountryLanguage(storageManager: AppCache) {
    // Copies the current country and language codes from AppController into rule-engine values.
    storageManager.saveRuleEngineValue("appCountry", AppController.countryCode)
    storageManager.saveRuleEngineValue("appLanguage", AppController.languageCode)
}
