/*
 * Lists the key names used by the home card widgets and by rule engine values, grouped by widget.
 * @file:JvmName makes this top-level list visible to Java as HomeCardKeys.getKeys().
 */
@file:JvmName("HomeCardKeys")

package com.dalrotia.merci.app.home2

/**
 * "lastSearchSince" is the value DynamicHomeManager.onFinished writes into the rule engine cache.
 */
val keys = listOf(
        // General widget layout
        "futureTrip",
        "recentSearch",
        "login",
        "miles",
        "loyaltyTier",
        // Upcoming trip widget
        "upcomingTripOrigin",
        "upcomingTripDest",
        "upcomingTripDepDate",
        "upcomingTripDuration",
        "upcomingTripCabin",
        "upcomingTripPaxCount",
        // Recent search widget
        "lastSearchSince",
        "searchResultedInBooking",
        // Recent search details
        "recentSearchOrigin",
        "recentSearchDest",
        "recentSearchDepDate",
        "recentSearchReturnDate",
        "recentSearchDate",
        "recentSearchCabin",
        "recentSearchPaxCount",
        "recentSearchResultedInBooking",
        // notification widget
        "notificationCard",
        // RuleEngineValues
        "appCountry",
        "appLanguage")
