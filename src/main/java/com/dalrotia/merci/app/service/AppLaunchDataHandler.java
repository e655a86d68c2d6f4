/*
 * Fetches launch configuration from the server and spreads selected values into local storage and
 * listener broadcasts. fetchAppLaunchData captures the application context and, when the network
 * is available, sends a GET tagged APP_LAUNCH_REQ with this object as the callback; setPair then
 * parses the reply. From the data object it stores the static skin, the whole booking.applaunch
 * object and two siteParam values, notifying listeners after each save. The context field is
 * shared by the two calls, so a reply handled before any fetch is ignored.
 */
package com.dalrotia.merci.app.service;

import android.content.Context;
import android.util.Log;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The AppLaunch data handler to fetch and store the applaunch parameters.
 */
public class AppLaunchDataHandler implements KeyValueSetter {

    private Context context;

    public void fetchAppLaunchData() {
        context = AppController.getInstance().getApplicationContext();
        // Without a network nothing is sent and no callback follows, so nothing in this class
        // changes the values stored by earlier launches.
        if (MerciUtilities.isNetworkAvailable(context)) {
            final String appLaunchUrl = RequestBuilder.getInstance().getAppLaunchUrl(context);
            new ServiceRequest().sendRequest(new HashMap<RequestParam, Object>() {
                {
                    put(RequestParam.TYPE, "FORM");
                    put(RequestParam.METHOD, "GET");
                    put(RequestParam.URL, appLaunchUrl);
                    put(RequestParam.REQ_TAG, "APP_LAUNCH_REQ");
                }
            }, this);
        }
    }

    @Override
    public void setPair(String tag, String response) {
        // Replies with any other tag are ignored; request failures arrive through setExtra
        // instead.
        if ("APP_LAUNCH_REQ".equals(tag)) {
            try {
                if (context != null) {
                    // Any JSONException from here on aborts the remaining steps, but values saved
                    // before it stay saved; e.g. a malformed siteParam after a good applaunch
                    // object still leaves APP_LAUNCH_PARAMS stored and announced.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("data")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        // Store some of the parameters returned by api.
                        storeStaticSkin(jsonObject);
                        // The static skin is read from data before jsonObject is repointed to
                        // data.booking; reordering these would look for globalData in the wrong
                        // object. A JSONException thrown inside storeStaticSkin also skips this
                        // whole booking part.
                        if (jsonObject.has("booking")) {
                            jsonObject = jsonObject.getJSONObject("booking");
                            if (jsonObject.has("applaunch")) {
                                // Store the AppLaunch response params in the preference store
                                String applaunch = jsonObject.getJSONObject("applaunch")
                                        .toString();
                                // The applaunch object is stored as re-serialized JSON text, and
                                // the same text is broadcast as bytes in the platform default
                                // charset.
                                new PreferenceStore(context).putString2("APP_LAUNCH_PARAMS",
                                        applaunch);
                                ListenerRegistry.notifyListenersWithBytes("APP_LAUNCH_DATA_FETCHED",
                                        applaunch.getBytes());
                                // Store siteParam details if present
                                if (jsonObject.getJSONObject("applaunch").has("siteParam")) {
                                    JSONObject siteParams = jsonObject.getJSONObject("applaunch")
                                            .getJSONObject("siteParam");
                                    // getString converts a non-string JSON value such as true to
                                    // its text, so both the cache and the broadcast receive a
                                    // string like "true".
                                    if (siteParams.has("updateBgOnLocationChange")) {
                                        new AppCache(context)
                                                .saveLocBasedDynamicBackground(
                                                        siteParams
                                                                .getString("updateBgOnLocationChange"));
                                        // Broadcast the parameter
                                        String bgChangeOnLocation = siteParams.getString("updateBgOnLocationChange");
                                        ListenerRegistry.notifyListenersWithBytes("PARAM_BG_CHANGE_ON_LOCATION", bgChangeOnLocation.getBytes());
                                    }
                                    if(siteParams.has("profileImageVersion")) {
                                        // Profile Image Version should be updated only if there is any change in the value
                                            String APILatestVersion = siteParams.getString("profileImageVersion");
                                            AppCache appCache = AppCache.getInstance(context);
                                            // Versions are compared as numbers via parseIntOrZero
                                            // rather than as strings, and only on a difference is
                                            // the raw API string stored and broadcast, so repeated
                                            // launches with the same version send no update.
                                            if(MerciUtilities.parseIntOrZero(APILatestVersion) != MerciUtilities.parseIntOrZero(appCache.getProfileImageVersion())){
                                                appCache.setProfileImageVersion(APILatestVersion);
                                                ListenerRegistry.notifyListenersWithBytes("PROFILE_IMAGE_VERSION_UPDATED",APILatestVersion.getBytes());
                                            }
                                    }
                                }

                            }
                        }
                    }
                }
            } catch (JSONException jsne) {
                // Parse failures are only logged at verbose level; no listener is told.
                Timber.v(jsne, Log.getStackTraceString(jsne));
            }
        }

    }

    /**
     * Parse the static skin part of the response and save it in the app cache
     */
    private void storeStaticSkin(JSONObject jsonObject) throws JSONException {
        String staticSkin;
        JSONObject requestParams;
        // Walks data.globalData.global.requestParam.baseParams; a missing level ends the walk with
        // nothing stored, while a level that is present but not an object throws back to setPair.
        if (jsonObject.has("globalData")) {
            jsonObject = jsonObject.getJSONObject("globalData");
            if (jsonObject.has("global")) {
                jsonObject = jsonObject.getJSONObject("global");
                if (jsonObject.has("requestParam")) {
                    jsonObject = jsonObject.getJSONObject("requestParam");
                    if (jsonObject.has("baseParams")) {
                        requestParams = jsonObject.getJSONObject("baseParams");
                        if (requestParams.has("staticSkin")) {
                            staticSkin = requestParams.getString("staticSkin");
                            // Saved first, then broadcast as PARAM_STATIC_SKIN in the platform
                            // default charset.
                            new AppCache(context).saveStaticSkin(staticSkin);
                            ListenerRegistry.notifyListenersWithBytes("PARAM_STATIC_SKIN",
                                    staticSkin.getBytes());
                        }
                    }
                }
            }
        }

    }

    @Override
    public void setExtra(String arg0, String arg1) {
        // Request failures are only logged; no listener is notified and no retry is made.
        Timber.e("App data fetch error : %s", arg1);

    }

}
