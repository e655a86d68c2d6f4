/*
 * Decides how a trip or pay-now flow starts: with the cached trip JSON, with no cached object, or
 * after fetching the trip data again. loadTrip compares the version stamped in the cached JSON
 * with the GETTRIP value in the stored "dxJsonVersion" setting. storeTripJson writes that same
 * value into the JSON it caches, which is what lets a later loadTrip reuse it. Both flows end in a
 * DxWebFragment that receives a loading message and the request parameters. The last two functions
 * read feature flags from the pipe-separated "dxMobileWeb" setting.
 */
@file:JvmName("TripLoaderKt")

package com.dalrotia.merci.app.utilities

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import timber.log.Timber
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.NavigationHelper
import com.dalrotia.merci.app.callbacks.KeyValueSetter
import com.dalrotia.merci.app.service.ServiceRequest
import com.dalrotia.merci.app.service.ServiceRequestBuilder
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.web.DxWebFragment
import com.dalrotia.merci.hf.R
import org.json.JSONException
import org.json.JSONObject

fun loadTrip(recLoc: String, lName: String, context: Context, networkClientListener: KeyValueSetter, activityForSafePassing: AppCompatActivity, retrievalType: String, retrievalKeyType: String) {
    val appCache = AppCache.getInstance(context)
    val tripDxJsonStr: String? = appCache.getGetTripDx()
    var tripJsonObj: JSONObject? = null
    // -1 means there is no usable cache: the JSON is missing, empty or unparsable, or it has no
    // version.
    var appJsonVersion = -1
    try {
        if (!TextUtils.isEmpty(tripDxJsonStr)) {
            tripJsonObj = JSONObject(tripDxJsonStr)
            appJsonVersion = tripJsonObj.optInt("version", -1)
        }
    } catch (e: JSONException) {
        Timber.e(e)
        appJsonVersion = -1
    }
    // Example: a cache at version 3 with a setting of 3 takes the cached branch. A setting of 4,
    // or no cache with a setting of 3, fetches again. A setting of 0 always fetches again.
    val serviceJsonVersion = MerciUtilities.findPairIntValue(AppUtils.getStoredValue("dxJsonVersion"), "GETTRIP")
    // A setting of -1 skips the version check, and the flow starts at once with a null trip
    // object. A retrievalType other than the two handled ones does nothing here or in the final
    // branch.
    if (serviceJsonVersion == -1) {
        if ("RETRIEVAL_TYPE_PNR" == retrievalType) {
            loadTripWithObject(recLoc, lName, null, context, activityForSafePassing, retrievalKeyType)
        }
        if ("RETRIEVAL_TYPE_PAYNOW" == retrievalType) {
            showProcessingDialog(recLoc, lName, null, context, activityForSafePassing)
        }
    } else if (serviceJsonVersion == 0 || appJsonVersion != serviceJsonVersion) {
        // Version 0 or a cached version that differs from the service one: fetch the trip data again
        val requestParamMap = HashMap<ServiceRequest.RequestParam, Any>()
        requestParamMap[ServiceRequest.RequestParam.TYPE] = "JSON"
        requestParamMap[ServiceRequest.RequestParam.METHOD] = "GET"
        requestParamMap[ServiceRequest.RequestParam.URL] = ServiceRequestBuilder.buildStaticCssUrl(context, "gettrip")
        // The response goes to networkClientListener under this tag, and any retrievalType other
        // than pay-now is tagged as a trip retrieval.
        requestParamMap[ServiceRequest.RequestParam.REQ_TAG] = if ("RETRIEVAL_TYPE_PAYNOW" == retrievalType) "DX_PAY_NOW_REQ" else "DX_TRIP_RETRIEVE_REQ"
        ServiceRequest().sendRequest(requestParamMap, networkClientListener)
    } else {
        if ("RETRIEVAL_TYPE_PNR" == retrievalType) {
            loadTripWithObject(recLoc, lName, tripJsonObj, context, activityForSafePassing, retrievalKeyType)
        }
        if ("RETRIEVAL_TYPE_PAYNOW" == retrievalType) {
            showProcessingDialog(recLoc, lName, tripJsonObj, context, activityForSafePassing)
        }
    }
}

fun loadTripWithObject(bookingRef: String, lName: String, tripJsonObj: JSONObject?, context: Context, activityForSafePassing: AppCompatActivity, key: String) {
    // Success display trip
    val serviceRequestParams = ServiceRequestBuilder.buildRetrievePnrRequest(bookingRef, lName, context, tripJsonObj, key)
    val loadingMessage: String? = AppUtils.translate("tx_ssci_loading_retrieving_trip")
    val parameters = Bundle()
    parameters.putString("LOADING_MSG", loadingMessage)
    // The request map is stored in the Bundle as a HashMap, which is Serializable.
    parameters.putSerializable("PARAMS", serviceRequestParams as HashMap<*, *>)
    val fragment: Fragment = DxWebFragment()
    fragment.arguments = parameters
    NavigationHelper.replaceFragment(activityForSafePassing, fragment, R.id.container, true, true)
}

@Throws(JSONException::class)
fun storeTripJson(data: String, context: Context): JSONObject {
    val tripJsonObj: JSONObject = JSONObject(data)
    // Stamping the current setting lets a later loadTrip with the same setting reuse this cache,
    // unless the value is 0. Throws JSONException if data is not a JSON object.
    tripJsonObj.put("version", MerciUtilities.findPairIntValue(AppUtils.getStoredValue("dxJsonVersion"), "GETTRIP"))
    AppCache.getInstance(context).saveGetTripDx(tripJsonObj.toString())
    return tripJsonObj
}

fun showProcessingDialog(recLoc: String, lName: String, tripJsonObj: JSONObject?, context: Context, appCompatActivity: AppCompatActivity) {
    // Same fragment setup as loadTripWithObject, but with the modify request and the processing
    // message.
    val serviceRequestParams = ServiceRequestBuilder.buildModifyRequest(recLoc, lName, context, tripJsonObj)
    val loadingMessage: String? = AppUtils.translate("tx_ssci_loading_processing")
    val parameters = Bundle()
    parameters.putString("LOADING_MSG", loadingMessage)
    parameters.putSerializable("PARAMS", serviceRequestParams as HashMap<*, *>)
    val fragment: Fragment = DxWebFragment()
    fragment.arguments = parameters
    NavigationHelper.replaceFragment(appCompatActivity, fragment, R.id.container,true, true)
}

fun isTimetableEnabled(): Boolean {
    val dxMobileWeb = AppUtils.getStoredValue("dxMobileWeb")
    // Tokens must match exactly: "TIMETABLE|FLIGHTSTATUS" enables both features, while
    // "TIMETABLES" or an empty setting enables neither.
    return dxMobileWeb.split("\\|".toRegex()).contains("TIMETABLE")
}

fun isFlightStatusEnabled(): Boolean {
    val dxMobileWeb = AppUtils.getStoredValue("dxMobileWeb")
    return dxMobileWeb.split("\\|".toRegex()).contains("FLIGHTSTATUS")
}
