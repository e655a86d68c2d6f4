/*
 * Turns app state and optional server-supplied JSON into request descriptions: each public build
 * method returns a two-entry map, made by wrapRequest, holding the target URL under REQ_URL and a
 * flat String-to-String parameter map under REQ_PARAMS. The search, retrieve PNR and modify
 * builders start from makeBaseUri and let a non-empty "url" in the JSON replace it. They then fill
 * one HashMap in a fixed order: encryption, site defaults, request fields, EXTERNAL_ID, a JSON
 * "site" and finally the JSON parameter blocks. A later write replaces an earlier one for the same
 * key, so that order decides which source wins. Settings come from stored values read through
 * AppUtils, AppController's language and country codes, and AppCache.
 */
package com.dalrotia.merci.app.service

import android.content.Context
import android.net.Uri
import timber.log.Timber
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.BuildConfig
import com.dalrotia.merci.app.search.model.PaxTypeObject
import com.dalrotia.merci.app.search.model.SearchObject
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.storage2.TravelJsonParser
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.hf.R
import com.google.gson.JsonSyntaxException
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds HTTP requests for the network operations (search, availability, retrieve PNR, etc.)
 * Each build method constructs query parameters and wraps them in a standard request map
 */
object ServiceRequestBuilder {

    /**
     * Builds a request from a JSON string that must contain "url" and a "params" object; if either
     * is missing or the string is malformed, the JSONException is logged and null is returned. In
     * debug builds the JSON url is ignored and the local base URI is used; otherwise a url of the
     * text "null" also falls back to it. Login parameters are merged before the two fixed entries
     * below, so a returned request always carries these values for SO_SITE_ENABLE_ERR_REDIRECT and
     * MRCVA.
     */
    fun buildRequestFromJson(data: String, context: Context): HashMap<String, Any>? {
        var requestMap: HashMap<String, Any>? = null
        try {
            val jsonObject = JSONObject(data)
            val requestUrl = if (jsonObject.getString("url") != null && jsonObject.getString("url") != "null" && BuildConfig.BUILD_TYPE != "debug") {
                jsonObject.getString("url")
            } else {
                makeBaseUri(context).toString()
            }
            val uri = parseUri(requestUrl)
            // The "params" object is turned back into text and read by Gson as a String-to-String
            // HashMap through the RequestParamsType token.
            val params = Gson().fromJson<HashMap<String, String>>(
                jsonObject.getJSONObject("params").toString(),
                RequestParamsType().type
            )

            addLoginParams(context, params)

            Timber.d(params.toString())

            params["SO_SITE_ENABLE_ERR_REDIRECT"] = "FALSE"
            params[MRCVA] = MerciUtilities.getAppVersionName()

            requestMap = wrapRequest(uri.toString(), params)
        } catch (e: JSONException) {
            Timber.d(e.toString())
        }
        return requestMap
    }

    /**
     * Builds a search request with all search parameters (trip type, dates, pax, flex date, cabin).
     */
    fun buildSearchRequest(context: Context, searchPageObject: SearchPageObject, searchJson: JSONObject?): HashMap<String, Any> {
        var baseUri = makeBaseUri(context)

        // Prepare the base URI and request parameters
        searchJson?.let {
            // getString throws when "url" is absent; the exception is logged and the local base
            // URI is kept, so a JSON without a url is not an error.
            try {
                // A request url in the json overrides the local url
                if (!it.getString("url").isNullOrEmpty()) {
                    baseUri = parseUri(it.getString("url"))
                }
            } catch (exception: JSONException) {
                Timber.d(exception)
            }
        }

        // Every step below writes into this one map, so for a repeated key the last writer wins;
        // the JSON site and parameter blocks come last and can override any value set before them.
        val params = HashMap<String, String>()

        // Add encryption
        MerciUtilities.putEncryptionParams(params, context)

        // Add the mandatory site details
        addSiteDefaults(context, params)

        // Add the extra parameters
        addExtraParams(params)

        // Add the route parameters
        addRouteParams(searchPageObject, params)

        addDateRangeQualifiers(searchPageObject, params)

        // Login profile fields are merged here, so later writes such as TRIP_TYPE, EXTERNAL_ID,
        // the flex-date keys or the JSON blocks replace any profile value with the same key.
        addLoginParams(context, params)

        params["TRIP_TYPE"] = searchPageObject.tripType

        val siteOverrideParams =
            MerciUtilities.getInstance().parseSiteOverrideParams(context)

        // Falls back to an empty string when the site override parameters have no EXTERNAL_ID
        // entry or it is null.
        params["EXTERNAL_ID"] = siteOverrideParams["EXTERNAL_ID"] as String? ?: ""
        // With flex dates on, the single stored value "dateRangeChkboxValue" is copied to all
        // three range keys; with them off, all three are "0".
        if (searchPageObject.isFlexDateEnabled) {
            params["DATE_RANGE_VALUE_FLEX"] =
                AppUtils.getStoredValue("dateRangeChkboxValue")
            params["DATE_RANGE_VALUE_1"] =
                AppUtils.getStoredValue("dateRangeChkboxValue")
            params["DATE_RANGE_VALUE_2"] =
                AppUtils.getStoredValue("dateRangeChkboxValue")
        } else {
            //Flex-date disabled for this search (set it to 0)
            params["DATE_RANGE_VALUE_FLEX"] = "0"
            params["DATE_RANGE_VALUE_1"] = "0"
            params["DATE_RANGE_VALUE_2"] = "0"
        }

        //Set Cabin class
        if ("M".equals(searchPageObject.tripType, ignoreCase = true)) {
            val cabinClassObject = searchPageObject.cabinClassObject
            params["CABIN"] = cabinClassObject.cabinCode
        } else if (MerciUtilities.isTrueString(AppUtils.getStoredValue("showCabinClass"))) {
            val defaultFareFamily = searchPageObject.defaultFareFamily
            if (defaultFareFamily != null) {
                params["COMMERCIAL_FARE_FAMILY_1"] = defaultFareFamily
            }
        } else if (searchPageObject.cabinClassObject != null) {
            val cabinCode = searchPageObject.cabinClassObject
            params["COMMERCIAL_FARE_FAMILY_1"] = cabinCode.cabinCode
        }

        // Stored display settings pass through when non-empty; PRICING_TYPE defaults to "O" and
        // DISPLAY_TYPE to "2", while ARRANGE_BY is left out entirely when unset.
        val dxPricingType = AppUtils.getStoredValue("dxPricingType")
        if (!dxPricingType.isNullOrEmpty()) {
            params[PRICING_TYPE] = dxPricingType
        } else {
            params[PRICING_TYPE] = "O"
        }

        val dxDisplayType = AppUtils.getStoredValue("dxDisplayType")
        if (!dxDisplayType.isNullOrEmpty()) {
            params[DISPLAY_TYPE] = dxDisplayType
        } else {
            params[DISPLAY_TYPE] = "2"
        }

        val dxArrangeBy = AppUtils.getStoredValue("dxArrangeBy")
        if (!dxArrangeBy.isNullOrEmpty()) {
            params[ARRANGE_BY] = dxArrangeBy
        }

        // Traveller entries, counts and allowed-primary flags are built in a separate map and then
        // copied in, replacing any same-named keys.
        val paxParams = buildPaxParams(searchPageObject, context)
        params.putAll(paxParams)

        addCorporateParams(searchPageObject, params)

        addPromoCode(searchPageObject, params)

        // A site in the json overrides the default site
        searchJson?.let {
            // has() is checked first so a missing "site" does not throw here, outside any try; an
            // empty value keeps the SITE written by addSiteDefaults.
            if (it.has("site") && !it.getString("site").isNullOrEmpty()) {
                params["SITE"] = searchJson.getString("site")
            }
        }

        // Merged in this order, so a key present in both siteParameters and requestParameters ends
        // up with the requestParameters value.
        mergeJsonParams(params, searchJson, "siteParameters")
        mergeJsonParams(params, searchJson, "backendParameters")
        mergeJsonParams(params, searchJson, "requestParameters")

        return wrapRequest(baseUri.toString(), params)
    }

    /**
     * Builds a retrieve PNR request in control number or ticket number format.
     */
    fun buildRetrievePnrRequest(
        bookingRef: String,
        lName: String,
        context: Context,
        getTripJson: JSONObject?,
        type: String?
    ): Map<String, Any> {
        // Prepare the base URI and request parameters
        val sanitizedPassengerName = lName.replace("'", " ")

        var baseUri = makeBaseUri(context)

        // Same url override as the search request: a non-empty JSON "url" replaces the base URI,
        // and a missing key is logged and ignored.
        getTripJson?.let {
            try {
                // A request url in the json overrides the local url
                if (!it.getString("url").isNullOrEmpty()) {
                    baseUri = parseUri(it.getString("url"))
                }
            } catch (exception: JSONException) {
                Timber.d(exception)
            }
        }

        val params = HashMap<String, String>()

        // Add encryption for important fields
        MerciUtilities.putEncryptionParams(params, context)

        // Add the mandatory site details
        addSiteDefaults(context, params)

        // Add the extra parameters
        addExtraParams(params)

        // Add the specific params for this request
        params[EMBEDDED_TRANSACTION] = "RetrievePNR"
        // The surname has apostrophes turned into spaces before accents are stripped, e.g.
        // "O'Neil" is sent as "O Neil".
        params[DIRECT_RETRIEVE_LASTNAME] = MerciUtilities.stripAccents(sanitizedPassengerName)

        val siteOverrideParams =
            MerciUtilities.getInstance().parseSiteOverrideParams(context)

        params[EXTERNAL_ID] = siteOverrideParams["EXTERNAL_ID"] as String? ?: ""
        params["DIRECT_RETRIEVE"] = "TRUE"

        // A site in the json overrides the default site
        getTripJson?.let {
            if (it.has("site") && !it.getString("site").isNullOrEmpty()) {
                params["SITE"] = getTripJson.getString("site")
            }
        }

        // The JSON parameter blocks are merged before the reference field below, so
        // E_TICKET_NUMBER or REC_LOC written afterwards replaces any same-named key from the JSON.
        mergeJsonParams(params, getTripJson, "siteParameters")
        mergeJsonParams(params, getTripJson, "backendParameters")
        mergeJsonParams(params, getTripJson, "requestParameters")

        // Ticket numbers get a hyphen after the first three characters, e.g. "1234567890123"
        // becomes "123-4567890123"; a value of three characters or fewer is sent as an empty
        // string. Any other type, including null, sends the booking reference upper-cased as
        // REC_LOC.
        if ("TICKET" == type) {
            val formattedTicketNumber = if (bookingRef.length > 3) {
                "${bookingRef.substring(0, 3)}-${bookingRef.substring(3, bookingRef.length)}"
            } else ""
            params["E_TICKET_NUMBER"] = formattedTicketNumber
        } else {
            params[REC_LOC] = bookingRef.toUpperCase()
        }
        return wrapRequest(baseUri.toString(), params)
    }

    /**
     * Builds a modify request for an on-hold booking.
     */
    fun buildModifyRequest(recLoc: String, lastName: String, context: Context, getTripJson: JSONObject?): Map<String, Any> {
        var baseUri = makeBaseUri(context)

        // A non-empty JSON "url" replaces the base URI; a missing key throws inside the try and is
        // only logged.
        getTripJson?.let {
            try {
                // A request url in the json overrides the local url
                if (!it.getString("url").isNullOrEmpty()) {
                    baseUri = parseUri(it.getString("url"))
                }
            } catch (exception: JSONException) {
                Timber.d(exception)
            }
        }

        val params = HashMap<String, String>()

        MerciUtilities.putEncryptionParams(params, context)

        // Add the mandatory site details
        addSiteDefaults(context, params)

        // Add the extra parameters
        addExtraParams(params)

        // Add the specific params for this request
        params.put(UI_EMBEDDED_TRANSACTION, "OnHoldModifyDispatcher")
        // These fixed modify-flow values are written before EXTERNAL_ID and the JSON blocks, so
        // the JSON can override them; the last name goes out as given, without the apostrophe and
        // accent handling of the retrieve PNR request.
        params.put(REC_LOC, recLoc)
        params.put(DIRECT_RETRIEVE_LASTNAME, lastName)
        params.put("ACTION", "MODIFY")
        params.put("REGISTER_START_OVER", "false")
        params.put("IS_PAY_ON_HOLD", "IS_PAY_ON_HOLD")
        params.put("IS_DOB_MANDATORY", "false")
        params.put("SO_SITE_RTRV_BEFORE_MODIF", "TRUE")

        val siteOverrideParams = MerciUtilities.getInstance().parseSiteOverrideParams(context)

        params.put(EXTERNAL_ID, siteOverrideParams[EXTERNAL_ID] as String? ?: "")
        params.put("DIRECT_RETRIEVE", "TRUE")

        getTripJson?.let {
            if (it.has("site") && !it.getString("site").isNullOrEmpty()) {
                params.put(SITE, it.getString("site"))
            }
        }

        // Only siteParameters and backendParameters are merged here; a requestParameters block in
        // the JSON is not applied.
        mergeJsonParams(params, getTripJson, "siteParameters")
        mergeJsonParams(params, getTripJson, "backendParameters")

        return wrapRequest(baseUri.toString(), params)
    }

    /**
     * Builds a time table request using the selected trip dates, origin, destination and trip type.
     */
    fun buildTimeTableRequest(context: Context, searchPageObject: SearchPageObject): Map<String, Any> {
        // The transaction name is put into the URL query string rather than the parameter map; the
        // other fields travel separately under REQ_PARAMS.
        var timeTableUri = makeBaseUri(context)
            .buildUpon()
            .appendQueryParameter(EMBEDDED_TRANSACTION, "TimeTable")
            .build()

        val params = HashMap<String, String>()

        addSiteDefaults(context, params)
        // Encryption parameters are written last here, unlike the search and retrieve PNR builders
        // where they come first, so any key they share with the earlier steps keeps the encryption
        // value.
        addRouteAndDateParams(context, searchPageObject, params)
        // Add the encryption params
        MerciUtilities.putEncryptionParams(params, context)

        return wrapRequest(timeTableUri.toString(), params)
    }

    /**
     * Builds a flight status request for the given airline code, flight number and date.
     */
    fun buildFlightStatusRequest(context: Context, airlineCode: String, flightNumber: String, statusDate: Date): Map<String, Any> {
        // Uses UI_EMBEDDED_TRANSACTION in the URL query, not EMBEDDED_TRANSACTION as the time
        // table request does.
        val baseUri = makeBaseUri(context)
            .buildUpon()
            .appendQueryParameter(UI_EMBEDDED_TRANSACTION, "FlightStatusPopUp")
            .build()

        val params = HashMap<String, String>()

        addSiteDefaults(context, params)
        addFlightStatusParams(context, airlineCode, flightNumber, statusDate, params)

        // Add the encryption params
        MerciUtilities.putEncryptionParams(params, context)

        return wrapRequest(baseUri.toString(), params)
    }

    /**
     * Builds a retrieve PNR services request for the given booking reference and passenger name.
     */
    fun buildRetrievePnrServicesRequest(context: Context, bookingRef: String, lastName: String): Map<String, Any> {
        // Same shape as the flight status request: transaction name in the URL query, then site
        // defaults, retrieve fields and encryption parameters in the map.
        val baseUri = makeBaseUri(context)
            .buildUpon()
            .appendQueryParameter(EMBEDDED_TRANSACTION, "RetrievePNRServices")
            .build()

        val params = HashMap<String, String>()

        addSiteDefaults(context, params)
        addRetrieveParams(context, bookingRef, lastName, params)

        // Add the encryption params
        MerciUtilities.putEncryptionParams(params, context)

        return wrapRequest(baseUri.toString(), params)
    }

    /**
     * Builds a deal/market management request.
     * If [dealMarketManagementUrl] is empty, the site parameter URL is used.
     */
    fun buildDealMarketRequest(searchPageObject: SearchPageObject, dealMarketManagementUrl: String, context: Context?): Map<String, Any> {
        val params = HashMap<String, String>()

        // This builder does not use makeBaseUri or addSiteDefaults; common search fields come from
        // RequestBuilder, and MRCVA is written directly below.
        RequestBuilder.getInstance().putCommonSearchParams(searchPageObject, params)

        addCabinParams(searchPageObject, params)

        params[MRCVA] = MerciUtilities.getAppVersionName()

        addExtraParams(params)

        addDateRangeQualifiers(searchPageObject, params)

        // Without a context no traveller parameters are added, since buildPaxParams needs it to
        // read the cached pax type data.
        if (context != null) {
            val paxParams = buildPaxParams(searchPageObject, context)
            params.putAll(paxParams)
        }

        // An empty dealMarketManagementUrl falls back to the stored "customMktMgrtURL" value.
        val serviceUrl = dealMarketManagementUrl.ifEmpty { AppUtils.getStoredValue("customMktMgrtURL") }
        return wrapRequest(serviceUrl, params)
    }

    /**
     * Packs the URL and parameter map into the two-key map returned by every public builder;
     * hashMapOf stores the given parameter map itself rather than a copy.
     */
    private fun wrapRequest(requestUrl: String, requestParams: Map<String, String>): HashMap<String, Any> {
        return hashMapOf(
            REQ_URL to requestUrl,
            REQ_PARAMS to requestParams
        )
    }

    /**
     * Reads the value under key as text, parses it with Gson as a String-to-String map and copies
     * every entry into destination, replacing existing keys. A missing or empty key does nothing;
     * text Gson cannot parse is logged and skipped, leaving destination unchanged. Returns the
     * same destination map, which the callers here do not use.
     */
    private fun mergeJsonParams(destination: MutableMap<String, String>, requestJson: JSONObject?, key: String): MutableMap<String, String> {
        // Attempt to retrieve the extra parameters if present
        requestJson?.let {
            if (it.has(key) && !it.getString(key).isNullOrEmpty()) {
                try {
                    val params: Map<String, String> = Gson().fromJson(it.getString(key), ExtraParamsType().type)
                    destination.putAll(params)
                } catch (jsonException: JSONException) {
                    Timber.d(jsonException)
                } catch (exception: JsonSyntaxException) {
                    Timber.d(exception)
                }
            }
        }
        return destination
    }

    // No extra parameters are added
    private fun addExtraParams(params: MutableMap<String, String>) {
    }

    /**
     * Writes the four keys that every builder except buildDealMarketRequest and
     * buildRequestFromJson starts with: country, the DX_SITE_CODE config property as SITE,
     * language and app version. Later steps may still replace SITE.
     */
    private fun addSiteDefaults(context: Context, params: MutableMap<String, String>) {
        params[COUNTRY_SITE] = AppController.countryCode
        params[SITE] = MerciUtilities.getInstance().getConfigProperty(context, "DX_SITE_CODE")
        params[LANGUAGE] = AppController.languageCode
        params[MRCVA] = MerciUtilities.getAppVersionName()
    }

    /**
     * Fills the single-route fields of the time table request. Dates are formatted as yyyyMMdd
     * with "0000" appended, giving twelve digits. A one-way trip ("O") sends E_DATE as "0"; every
     * other trip type formats arrTime.
     */
    private fun addRouteAndDateParams(context: Context, searchPageObject: SearchPageObject, params: MutableMap<String, String>) {
        val siteOverrideParams = MerciUtilities.getInstance().parseSiteOverrideParams(context)
        params[EXTERNAL_ID] = siteOverrideParams[EXTERNAL_ID] as String? ?: ""
        params[TRIP_TYPE] = searchPageObject.tripType
        params[B_LOCATION] = searchPageObject.departureAirportCode
        params[E_LOCATION] = searchPageObject.returnAirportCode

        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        params[B_DATE] = dateFormat.format(searchPageObject.depTime) + "0000"

        if (searchPageObject.tripType == "O") {
            params[E_DATE] = 0.toString()
        } else {
            params[E_DATE] = dateFormat.format(searchPageObject.arrTime) + "0000"
        }
    }

    /**
     * Adds EXTERNAL_ID, airline code, flight number and the status date as B_DATE in the same
     * twelve-digit yyyyMMdd plus "0000" form.
     */
    private fun addFlightStatusParams(
        context: Context,
        airlineCode: String,
        flightNumber: String,
        statusDate: Date,
        params: MutableMap<String, String>
    ) {
        val siteOverrideParams = MerciUtilities.getInstance().parseSiteOverrideParams(context)
        params[EXTERNAL_ID] = siteOverrideParams[EXTERNAL_ID] as String? ?: ""
        params[AIRLINE_CODE] = airlineCode
        params[FLIGHT_NUMBER] = flightNumber

        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
        params[B_DATE] = dateFormat.format(statusDate) + "0000"
    }

    /**
     * Chooses the transaction by trip type, compared ignoring case. Multi-city uses
     * AirComplexAvailability with one numbered segment per entry. Every other type uses
     * FlexPricerAvailability with two legs, the second being the first reversed and dated from
     * arrTime; the second leg is written even for one-way trips.
     */
    private fun addRouteParams(searchPageObject: SearchPageObject, params: MutableMap<String, String>) {
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

        if ("M".equals(searchPageObject.tripType, ignoreCase = true)) {
            // Add multi city parameters
            val multiCityList = searchPageObject.multiCityObjects
            params.put(EMBEDDED_TRANSACTION, AirComplexAvailability)
            addMultiCityParams(params, multiCityList)
        } else {
            params.put(EMBEDDED_TRANSACTION, FlexPricerAvailability)
            // Add one-way and round trip parameters
            params.put(B_LOCATION_1, searchPageObject.departureAirportCode)
            params.put(E_LOCATION_1, searchPageObject.returnAirportCode)
            params.put(B_DATE_1, dateFormat.format(searchPageObject.depTime) + "0000")
            params.put(B_DATE_2, dateFormat.format(searchPageObject.arrTime) + "0000")
            params.put(B_LOCATION_2, searchPageObject.returnAirportCode)
            params.put(E_LOCATION_2, searchPageObject.departureAirportCode)
        }
    }

    /**
     * Numbers segments from 1 in list order, e.g. three segments give B_LOCATION_1..3,
     * E_LOCATION_1..3 and B_DATE_1..3; no end date is sent per segment, and an empty list adds
     * nothing.
     */
    private fun addMultiCityParams(params: MutableMap<String, String>, multiCityList: List<SearchObject>) {
        var counter = 1
        for (e in multiCityList) {
            val index = counter.toString()
            val bLocKey = "B_LOCATION_$index"
            val eLocKey = "E_LOCATION_$index"
            val bDateKey = "B_DATE_$index"

            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
            params[bLocKey] = e.departureAirportCode
            params[eLocKey] = e.returnAirportCode
            params[bDateKey] = dateFormat.format(e.depTime) + "0000"
            counter++
        }
    }

    /**
     * Fields for the retrieve PNR services request; ACTION is MODIFY here too, and the booking
     * reference and last name are passed unchanged.
     */
    private fun addRetrieveParams(context: Context, bookingRef: String, lastName: String, params: MutableMap<String, String>) {
        val siteOverrideParams = MerciUtilities.getInstance().parseSiteOverrideParams(context)
        params[EXTERNAL_ID] = siteOverrideParams[EXTERNAL_ID] as String? ?: ""
        params[DIRECT_RETRIEVE_LASTNAME] = lastName
        params["DIRECT_RETRIEVE"] = "TRUE"
        params["ACTION"] = "MODIFY"
        params[REC_LOC] = bookingRef
    }

    /**
     * Writes each total as a decimal string, e.g. 2 adults gives FIELD_ADT_NUMBER "2"; types
     * absent from the search are sent as "0". The year count is sent as FIELD_YTH_NUMBER.
     */
    private fun addPaxFields(
        params: MutableMap<String, String>,
        adults: Int,
        children: Int,
        infants: Int,
        ycdChd: Int,
        stu: Int,
        b15: Int,
        year: Int,
        mil: Int,
        ofw: Int,
        context: Context
    ) {
        params["FIELD_ADT_NUMBER"] = adults.toString()
        params["FIELD_CHD_NUMBER"] = children.toString()
        params["FIELD_INFANTS_NUMBER"] = infants.toString()
        params["FIELD_YCD_NUMBER"] = ycdChd.toString()
        params["FIELD_STU_NUMBER"] = stu.toString()
        params["FIELD_B15_NUMBER"] = b15.toString()
        params["FIELD_YTH_NUMBER"] = year.toString()
        params["FIELD_MIL_NUMBER"] = mil.toString()
        params["FIELD_OFW_NUMBER"] = ofw.toString()
        params["FIELD_INFANTS_NUMBER"] = infants.toString()

        // Pax type definitions are read from the cache for the current language; each known type
        // copies its allowedForPrimary value to the matching ALLOW_PRIMARY_ key, and types not
        // listed in the when, such as INF, are ignored.
        val paxTypeResponse = AppCache.getPaxTypeJson(AppController.languageCode, context)

        val paxTypeModel = TravelJsonParser.parsePaxTypes(paxTypeResponse)

        //iterate over pax types list
        for (e in paxTypeModel) {
            when (e.paxType) {
                ADT -> params["ALLOW_PRIMARY_ADT"] = e.allowedForPrimary
                B15 -> params["ALLOW_PRIMARY_B15"] = e.allowedForPrimary
                CHD -> params["ALLOW_PRIMARY_CHD"] = e.allowedForPrimary
                MIL -> params["ALLOW_PRIMARY_MIL"] = e.allowedForPrimary
                OFW -> params["ALLOW_PRIMARY_OFW"] = e.allowedForPrimary
                STU -> params["ALLOW_PRIMARY_STU"] = e.allowedForPrimary
                YCD -> params["ALLOW_PRIMARY_YCD"] = e.allowedForPrimary
                YTH -> params["ALLOW_PRIMARY_YTH"] = e.allowedForPrimary
            }
        }
    }

    /**
     * Four cases: showCabinClass and appHideCabinClass both true send the stored defaultCabinClass
     * as CABIN and CABIN_CLASS; only showCabinClass sends the selected cabin code in both; only
     * appHideCabinClass sends the stored defaultCFF as COMMERCIAL_FARE_FAMILY_1; neither sends the
     * selected cabin code as COMMERCIAL_FARE_FAMILY_1.
     */
    private fun addCabinParams(searchPageObject: SearchPageObject, params: MutableMap<String, String>) {
        // Add the Cabin Class parameters if applicable
        if (MerciUtilities.isTrueString(AppUtils.getStoredValue("showCabinClass"))) {
            if (MerciUtilities.isTrueString(AppUtils.getStoredValue("appHideCabinClass"))) {
                //Flow that doesn't allow user to select a Cabin Class - send forced default class
                params["CABIN"] = AppUtils.getStoredValue("defaultCabinClass")
                params["CABIN_CLASS"] = AppUtils.getStoredValue("defaultCabinClass")
            } else {
                params["CABIN"] = searchPageObject.cabinClassObject.cabinCode
                params["CABIN_CLASS"] = searchPageObject.cabinClassObject.cabinCode
            }
        } else if (MerciUtilities.isTrueString(AppUtils.getStoredValue("appHideCabinClass"))) {
            params[COMMERCIAL_FARE_FAMILY] = AppUtils.getStoredValue("defaultCFF")
        } else {
            params[COMMERCIAL_FARE_FAMILY] = searchPageObject.cabinClassObject.cabinCode
        }
    }

    /**
     * Turns the search's pax type list into numbered traveller entries plus totals. Adults and the
     * other seat-taking types share counter1, so TRAVELLER_TYPE_n runs on across types in list
     * order; infants use counter2 and produce HAS_INFANT_n instead. Example with ADT 2, CHD 1 and
     * INF 1 in that order and companion flow off: TRAVELLER_TYPE_1 and _2 are ADT,
     * TRAVELLER_TYPE_3 is CHD, and HAS_INFANT_1 is TRUE.
     */
    private fun buildPaxParams(searchPageObject: SearchPageObject, context: Context): Map<String, String> {
        val params = HashMap<String, String>()
        var adults = 0
        var children = 0
        var infants = 0
        var ycdChd = 0
        var stu = 0
        var b15 = 0
        var year = 0
        var mil = 0
        var ofw = 0

        //Used for traveller index, starts at 1
        var counter1 = 1
        //Used for infant index, starts at 1
        var counter2 = 1

        // Add all the pax types
        for (paxModel: PaxTypeObject in searchPageObject.paxTypeObjects) {
            // Each branch adds the entry's count to that type's running total and then writes one
            // entry per unit of that total; pax types not listed here add nothing.
            when (paxModel.paxType.let { it }) {
                ADT -> {
                    adults += paxModel.paxTypeCount.toInt()
                    counter1 = addAdultTravellers(searchPageObject, adults, params, counter1)
                }

                CHD -> {
                    children += paxModel.paxTypeCount.toInt()
                    var index = 0
                    while (index < children) {
                        params[TRAVELLER_TYPE + counter1] = CHD
                        counter1++
                        index++
                    }
                }

                "INF" -> {
                    infants += paxModel.paxTypeCount.toInt()
                    var index = 0
                    while (index < infants) {
                        params["HAS_INFANT_" + counter2] = "TRUE"
                        counter2++
                        index++
                    }
                }

                YTH -> {
                    year += paxModel.paxTypeCount.toInt()
                    var index = 0
                    while (index < year) {
                        params[TRAVELLER_TYPE + counter1] = YTH
                        counter1++
                        index++
                    }
                }

                MIL -> {
                    mil += paxModel.paxTypeCount.toInt()
                    var index = 0
                    while (index < mil) {
                        params[TRAVELLER_TYPE + counter1] = MIL
                        counter1++
                        index++
                    }
                }

                YCD -> {
                    ycdChd += paxModel.paxTypeCount.toInt()
                    var index = 0
                    while (index < ycdChd) {
                        params[TRAVELLER_TYPE + counter1] = YCD
                        counter1++
                        index++
                    }
                }

                OFW -> {
                    ofw += paxModel.paxTypeCount.toInt()
                    var index = 0
                    while (index < ofw) {
                        params[TRAVELLER_TYPE + counter1] = OFW
                        counter1++
                        index++
                    }
                }

                STU -> {
                    stu += paxModel.paxTypeCount.toInt()
                    var index = 0
                    while (index < stu) {
                        params[TRAVELLER_TYPE + counter1] = STU
                        counter1++
                        index++
                    }
                }

                B15 -> {
                    b15 += paxModel.paxTypeCount.toInt()
                    var index = 0
                    while (index < b15) {
                        params[TRAVELLER_TYPE + counter1] = B15
                        counter1++
                        index++
                    }
                }
            }
        }

        // Totals are written only after the loop, once every entry has been counted.
        addPaxFields(params, adults, children, infants, ycdChd, stu, b15, year, mil, ofw, context)

        return params
    }

    /**
     * Writes adult traveller entries starting at counter1 and returns the next free index for the
     * types that follow. With the companion flow on and more than one adult they alternate CMA,
     * CMP starting with CMA, e.g. three adults from index 1 give CMA, CMP, CMA and return 4;
     * otherwise each is ADT, so a single adult is always ADT.
     */
    private fun addAdultTravellers(searchPageObject: SearchPageObject, adults: Int, params: MutableMap<String, String>, counter1: Int): Int {
        var counter = counter1
        // Add all the Adult Travellers - using alternate Adult / Companion when applicable
        if (searchPageObject.isCompanionFlowEnabled && adults > 1) {
            // Companion flow enabled (& More than one Adult pax)
            var i = 0
            while (i < adults) {
                if (i % 2 == 0) {
                    // Add Adult for every even number
                    params["${TRAVELLER_TYPE}${counter}"] = CMA
                } else {
                    // Add Companion for every odd
                    params["${TRAVELLER_TYPE}${counter}"] = CMP
                }
                counter++
                i++
            }
        } else {
            // Companion flow disabled
            var i = 0
            while (i < adults) {
                params["${TRAVELLER_TYPE}${counter}"] = ADT
                counter++
                i++
            }
        }
        return counter
    }

    /**
     * Sets both qualifiers to "C" for any trip type other than exactly "M"; multi-city searches
     * send neither.
     */
    private fun addDateRangeQualifiers(searchPageObject: SearchPageObject, params: MutableMap<String, String>) {
        if (searchPageObject.tripType != "M") {
            // Add the C parameter to the date qualifiers
            params[DATE_RANGE_QUALIFIER] = "C"
            params[DATE_RANGE_QUALIFIER_2] = "C"
        }
    }

    /**
     * The three corporate fields are written together, and only when enableCorporateCode is stored
     * as true and the code is non-null and non-empty.
     */
    private fun addCorporateParams(searchPageObject: SearchPageObject, params: MutableMap<String, String>) {
        val corpCode = searchPageObject.corporateCode
        if (MerciUtilities.isTrueString(AppUtils.getStoredValue("enableCorporateCode"))
            && corpCode != null && !corpCode.equals("", ignoreCase = true)) {
            params[LIST_CORPORATE_NUMBER] = corpCode
            params[TYPE_OF_CORPORATE_FARE] = "2"
            params[IS_PRICE_BY_INPUT] = "TRUE"
        }
    }

    /**
     * A null or empty promo code leaves PROMOCODE out of the request.
     */
    private fun addPromoCode(searchPageObject: SearchPageObject, params: MutableMap<String, String>) {
        val promoCode = searchPageObject.promoCode
        if (!promoCode.isNullOrEmpty()) {
            params[PROMOCODE] = promoCode
        }
    }

    /**
     * Runs only when the stored enableLogin flag is true and AppController.loggingEnabled is set.
     * The cached user profile response is parsed as a String-to-String map, and all its entries
     * are merged only if CONTACT_POINT_EMAIL_1 is non-empty; a profile without that email adds
     * nothing, and unparsable text is logged and ignored.
     */
    private fun addLoginParams(context: Context, params: MutableMap<String, String>) {
        if (MerciUtilities.isTrueString(AppUtils.getStoredValue("enableLogin")) && AppController.loggingEnabled) {
            val response = AppCache.getInstance(context).userProfilesResponse

            try {
                val loginParams = Gson().fromJson<HashMap<String, String>?>(response, LoginParamsType().type)

                if (loginParams != null && !loginParams["CONTACT_POINT_EMAIL_1"].isNullOrEmpty() && loginParams["CONTACT_POINT_EMAIL_1"].toString() != "") {
                    params.putAll(loginParams)
                }
            } catch (exception: JsonSyntaxException) {
                Timber.d(exception)
            }
        }
    }

    /**
     * Builds the preload URL.
     */
    fun buildPreloadUrl(context: Context): String {
        // Targets Preload.action under the DX_SITE_NAME path, with language, country, site code
        // and app version added as query parameters that Uri.Builder encodes.
        val host = context.getString(R.string.host)
        val siteName = MerciUtilities.getInstance().getConfigProperty(context, "DX_SITE_NAME")

        return Uri.parse(context.getString(R.string.protocol) + "://" + host + "/plnext/" + siteName + "/Preload.action?")
            .buildUpon()
            .appendQueryParameter(LANGUAGE, AppController.languageCode)
            .appendQueryParameter(COUNTRY_SITE, AppController.countryCode)
            .appendQueryParameter(SITE, MerciUtilities.getInstance().getConfigProperty(context, "DX_SITE_CODE"))
            .appendQueryParameter(MRCVA, MerciUtilities.getAppVersionName())
            .build()
            .toString()
    }

    /**
     * Builds the URL of a static json file in the skin's css folder on the host.
     * @param jsonKey Identifies the specific file
     */
    fun buildStaticCssUrl(context: Context, jsonKey: String): String {
        // The skin folder comes from the cached staticSkin, falling back to the staticSkin string
        // resource when that is null or empty; the site path uses the siteName resource, not the
        // DX_SITE_NAME property used by makeBaseUri. Example: jsonKey "fares" ends the URL with
        // static/css/fares.json.
        val protocol = context.getString(R.string.protocol)
        val host = context.getString(R.string.host)
        val siteName = context.getString(R.string.siteName)
        val staticSkin = AppCache.getInstance(context).staticSkin
        val skin = if (staticSkin.isNullOrEmpty()) context.getString(R.string.staticSkin) else staticSkin

        return "$protocol://$host/plnext/$siteName/$skin/static/css/$jsonKey.json"
    }

    /**
     * Keys of the map returned by wrapRequest; callers read the URL and parameters back under
     * these names.
     */
    private const val REQ_URL = "REQ_URL"
    private const val REQ_PARAMS = "REQ_PARAMS"
    private const val LANGUAGE = "LANGUAGE"
    private const val COUNTRY_SITE = "COUNTRY_SITE"
    private const val SITE = "SITE"
    private const val MRCVA = "MRCVA"
    private const val EMBEDDED_TRANSACTION = "EMBEDDED_TRANSACTION"
    private const val FlexPricerAvailability = "FlexPricerAvailability"
    private const val AirComplexAvailability = "AirComplexAvailability"
    private const val B_LOCATION_1 = "B_LOCATION_1"
    private const val E_LOCATION_1 = "E_LOCATION_1"
    private const val B_LOCATION_2 = "B_LOCATION_2"
    private const val E_LOCATION_2 = "E_LOCATION_2"
    private const val B_DATE_1 = "B_DATE_1"
    private const val B_DATE_2 = "B_DATE_2"
    /**
     * Prefix joined with a running index, e.g. TRAVELLER_TYPE_3.
     */
    private const val TRAVELLER_TYPE = "TRAVELLER_TYPE_"
    private const val ADT = "ADT"
    private const val B15 = "B15"
    private const val CHD = "CHD"
    private const val CMA = "CMA"
    private const val CMP = "CMP"
    private const val STU = "STU"
    private const val YTH = "YTH"
    private const val YCD = "YCD"
    private const val MIL = "MIL"
    private const val OFW = "OFW"
    /**
     * Several constant names here lack the _1 suffix their values carry, such as
     * COMMERCIAL_FARE_FAMILY, DATE_RANGE_QUALIFIER and LIST_CORPORATE_NUMBER, so trace a key by
     * its value rather than by its name.
     */
    private const val COMMERCIAL_FARE_FAMILY = "COMMERCIAL_FARE_FAMILY_1"
    private const val B_DATE = "B_DATE"
    private const val E_DATE = "E_DATE"
    private const val DATE_RANGE_QUALIFIER = "DATE_RANGE_QUALIFIER_1"
    private const val DATE_RANGE_QUALIFIER_2 = "DATE_RANGE_QUALIFIER_2"
    private const val REC_LOC = "REC_LOC"
    private const val DIRECT_RETRIEVE_LASTNAME = "DIRECT_RETRIEVE_LASTNAME"
    private const val LIST_CORPORATE_NUMBER = "LIST_CORPORATE_NUMBER_1_1"
    private const val TYPE_OF_CORPORATE_FARE = "TYPE_OF_CORPORATE_FARE_1"
    private const val IS_PRICE_BY_INPUT = "IS_PRICE_BY_INPUT_1"
    private const val PROMOCODE = "PROMOCODE"
    private const val EXTERNAL_ID = "EXTERNAL_ID"
    private const val PRICING_TYPE = "PRICING_TYPE"
    private const val ARRANGE_BY = "ARRANGE_BY"
    private const val DISPLAY_TYPE = "DISPLAY_TYPE"
    private const val AIRLINE_CODE = "AIRLINE_CODE"
    private const val FLIGHT_NUMBER = "FLIGHT_NUMBER"
    private const val UI_EMBEDDED_TRANSACTION = "UI_EMBEDDED_TRANSACTION"
    private const val TRIP_TYPE = "TRIP_TYPE"
    private const val B_LOCATION = "B_LOCATION"
    private const val E_LOCATION = "E_LOCATION"

    fun makeBaseUri(context: Context): Uri {
        val host = context.getString(R.string.host)

        // Site name from the config property
        val siteName = MerciUtilities.getInstance().getConfigProperty(context, "DX_SITE_NAME")
        val protocol = context.getString(R.string.protocol)
        return parseUri(buildOverrideUrl(host, siteName, protocol))
    }

    /**
     * Parses the text and rebuilds it through Uri.Builder; used for both the local base URL and
     * URLs supplied in JSON.
     */
    private fun parseUri(baseUri: String): Uri {
        return Uri.parse(baseUri)
            .buildUpon()
            .build()
    }

    private fun buildOverrideUrl(host: String, siteName: String, protocol: String): String {
        return "$protocol://$host/plnext/$siteName/Override.action?"
    }
}
