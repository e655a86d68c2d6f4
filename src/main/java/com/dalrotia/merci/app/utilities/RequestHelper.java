/*
 * Assembles and sends the app's network requests. Most methods get a map from RequestBuilder
 * holding "REQ_URL" and "REQ_PARAMS". They turn it into a ServiceRequest parameter map with a
 * type, the POST method, the URL, the body and a tag such as TRIP_REFRESH_REQ, and send it to the
 * given callback with a new ServiceRequest. requestDhpDeals instead queues an ApiJsonRequest, and
 * buildServiceRequest is the shared builder behind fetchDeals and sendRequest.
 */
package com.dalrotia.merci.app.utilities;

import timber.log.Timber;
import android.content.Context;
import android.location.Location;
import android.view.View;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.home2.ApiJsonRequest;
import com.dalrotia.merci.app.home2.DealsCallback;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.tripcard.button.Trip;
import com.dalrotia.merci.app.ui.LoadingDialog;


import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestHelper
{


    /**
     * Creates and sends request for the nearest airports
     */
    public static void fetchNearestAirports(Context ctx, Location loc, String crsCode, Long userFavStatus, KeyValueSetter callBack) {
        // The location must be non-null, as its latitude and longitude are read while building the
        // parameters.
        Map<String, Object> params = buildNearestAirportsRequest(ctx, loc, crsCode, userFavStatus);
        sendRequest(callBack, params, "NEAREST_AIRPORTS", "FORM");
    }

    /**
     * Requests the deals, showing a loading message
     */
    public static void fetchDeals(Context context, LoadingDialog loadingDialog, final View overlay,  KeyValueSetter callback)
    {
        //notify user if no network available
        if (!MerciUtilities.isNetworkAvailable(context)) {
            // The message is only a notice: the deals request below is still built and sent
            // without a network.
            SnackbarHelper.showNoNetworkMessage(overlay, context);
        }

        Map<ServiceRequest.RequestParam, Object> params = buildServiceRequest(RequestBuilder.getInstance().buildDealsOffersRequest(context), "DEALS_REQ","FORM");
        if (loadingDialog != null) {
            loadingDialog.show(AppUtils.translate("tx_merciapps_loading_deals"), null);
        }
        new ServiceRequest().sendRequest(params, callback);
    }

    /**
     * Invokes a request to refresh trip object
     */
    public static Boolean refreshTrip(Context context, Trip trip, KeyValueSetter callback) {
        // A null trip sends nothing and returns false; otherwise true is returned as soon as the
        // request is handed to ServiceRequest.
        if (trip != null) {
            ServiceRequest request = new ServiceRequest();
            // params is final because the anonymous map below reads its REQ_URL and REQ_PARAMS
            // inside its initializer block.
            final Map<String, Object> params = RequestBuilder.getInstance().buildTripRefreshRequest(trip.getBookingRef(), trip.getLastName(),context);
            request.sendRequest(
                    new HashMap<ServiceRequest.RequestParam, Object>() {{
                        put(ServiceRequest.RequestParam.TYPE, "FORM");
                        put(ServiceRequest.RequestParam.METHOD, "POST");
                        put(ServiceRequest.RequestParam.URL, params.get("REQ_URL"));
                        put(ServiceRequest.RequestParam.POST_PARAM, params.get("REQ_PARAMS"));
                        put(ServiceRequest.RequestParam.REQ_TAG, "TRIP_REFRESH_REQ");
                    }},
                    callback
            );
            return true;
        } else {
            return false;
        }
    }

    /**
     * Invokes a request to add followup services
     */
    public static Boolean postTripAddServices(Context context, KeyValueSetter responseCallback,
                                              String responseUrl, String bookingRef, String emailValue, String lastRequestTime) {

        ServiceRequest request = new ServiceRequest();
        final Map<String, Object> params = RequestBuilder.getInstance().buildServiceCatalogRequest(responseUrl,
                bookingRef, emailValue, lastRequestTime, context);

        request.sendRequest(
                new HashMap<ServiceRequest.RequestParam, Object>() {{
                    put(ServiceRequest.RequestParam.TYPE, "FORM");
                    put(ServiceRequest.RequestParam.METHOD, "POST");
                    put(ServiceRequest.RequestParam.URL, params.get("REQ_URL"));
                    put(ServiceRequest.RequestParam.POST_PARAM, params.get("REQ_PARAMS"));
                    put(ServiceRequest.RequestParam.REQ_TAG, "TRIP_ADD_SERVICES_REQ");
                }},
                responseCallback
        );
        // Unlike refreshTrip, this always returns true, since it rejects no input.
        return true;
    }

    /**
     * Builds the parameters of the nearest airports request
     */
    private static Map<String, Object> buildNearestAirportsRequest(Context context, Location loc, String crsCode, Long userFavStatus)
    {
        RequestBuilder requestBuilder = RequestBuilder.getInstance();
         return requestBuilder.buildNearestAirportsRequest(loc.getLatitude(), loc.getLongitude(), crsCode, userFavStatus, context);
    }

    /**
     * Sends request to fetch DHP Deals
     */
    public static void requestDhpDeals(String context, String reqUrl, Map<String, String> reqParameters, DealsCallback callback) {
        ServiceRequest request = new ServiceRequest();
        // With null reqParameters the request carries a null JSON body; otherwise the string map
        // is converted key by key into a JSONObject.
        JSONObject jsonObj = null;

        if (reqParameters != null) {
            jsonObj = new JSONObject(reqParameters);
        }
        ApiJsonRequest dealRequest = new ApiJsonRequest(reqUrl, jsonObj, "DHP_DEAL_REQ", callback, context, reqUrl, reqParameters);
        // The same tag DHP_DEAL_REQ is used for the request and for its queue entry.
        request.addToQueue(dealRequest, "DHP_DEAL_REQ");
    }

    /**
     * Builds a POST service request, sending REQ_PARAMS as JSON when present
     */
    public static Map<ServiceRequest.RequestParam, Object> buildServiceRequest(final Map<String, Object> params, final String requestTag,
                                                                               final String requestType) {
        return new HashMap<ServiceRequest.RequestParam, Object>() {{
            put(ServiceRequest.RequestParam.TYPE, requestType);
            put(ServiceRequest.RequestParam.METHOD, "POST");
            put(ServiceRequest.RequestParam.URL, params.get("REQ_URL"));
            // When REQ_PARAMS is not a map of strings the error is logged and the request is sent
            // without JSON_PARAM or POST_PARAM (a FORM request sends POST_PARAM as form fields).
            if (params.get("REQ_PARAMS") != null) {
                try {

                    // A REQ_PARAMS map of {"from": "ABC"} puts the JSONObject {"from":"ABC"} under
                    // JSON_PARAM and the same map under POST_PARAM. A map type other than HashMap
                    // fails this cast and lands in the catch below.
                    HashMap<String,String> valuePairs = (HashMap) params.get("REQ_PARAMS");
                    JSONObject jsonObj = new JSONObject(valuePairs);
                    put(ServiceRequest.RequestParam.JSON_PARAM, jsonObj);
                    put(ServiceRequest.RequestParam.POST_PARAM, valuePairs);
                } catch(Exception exp) {
                    Timber.d(exp);
                }
            }
            // The tag is set whatever happened with the parameters.
            put(ServiceRequest.RequestParam.REQ_TAG, requestTag);
        }};
    }

    /**
     * Each call builds its parameters through buildServiceRequest and sends them with a fresh
     * ServiceRequest; the request type is the caller's, such as FORM for nearest airports.
     */
    public static void sendRequest(KeyValueSetter callBack, Map<String, Object> params, final String requestTag,
                                   final String requestType) {
        Map<ServiceRequest.RequestParam, Object> serviceRequestParam = buildServiceRequest(params, requestTag, requestType);
        ServiceRequest apiRequest = new ServiceRequest();
        apiRequest.sendRequest(serviceRequestParam, callBack);
    }
}
