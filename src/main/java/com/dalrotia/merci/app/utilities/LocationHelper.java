/*
 * Looks up the device's country code from its location and reports it to a CountryCodeListener.
 * startLookup connects a GoogleApiClient, and onConnected then checks the fine location
 * permission. It uses the last known location or asks the fused provider for one fix, and passes
 * the location to GeoCoderIntentService with countryCodeReceiver. The receiver hands the listener
 * the code, or AppController's default when none comes back. Failures reach onLocationError with
 * status 100 for a missing permission and 101 otherwise. stopLookup clears the listener and drops
 * a connected client, so the next lookup builds a new one.
 */
package com.dalrotia.merci.app.utilities;

import timber.log.Timber;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.os.ResultReceiver;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.service.GeoCoderIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;


public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    private GoogleApiClient apiClient;
    private final FusedLocationProviderApi locationApi = LocationServices.FusedLocationApi;

    private Context context;
    /**
     * Cleared by stopLookup; each place that calls the listener checks it for null first, so
     * nothing is delivered after a stop.
     */
    private CountryCodeListener listener;

    /**
     * Last country code handed to the listener, either from the geocoder or the default.
     */
    private String countryCode;

    public LocationHelper(Context context) {
        this.context = context;
    }

    /**
     * Sets the listener that receives the lookup results
     */
    public void setListener(CountryCodeListener listener) {
        if (this.listener != null) {
            this.listener = null;
        }
        this.listener = listener;
    }
    /**
     * Starts the lookup and results in callback
     * to listener assigned
     */
    public void startLookup() {
        connectClient();
    }

    /**
     * Retrieves the default country code
     */
    public String getDefaultCountryCode() {
        // Read from a static AppController field at call time, so it is whatever that field holds
        // when the geocoder comes back empty.
        return AppController.countryCode;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {

            final LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates are asked for every 10 seconds and accepted as often as every 5, but the
            // listener below removes itself after the first fix.
            locationRequest.setInterval(10000L);
            locationRequest.setFastestInterval(5 * 1000L);
            Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            if (lastKnownLocation == null) {
                LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                // With no cached location and the GPS provider off, the lookup stops with status
                // 101 when a listener is set.
                boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!enabled) {
                    if  (listener != null) {
                        listener.onLocationError(101);
                        return;
                    }
                }


                locationApi.requestLocationUpdates(apiClient, locationRequest, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (apiClient != null) {
                            // Removing the listener on the first update makes this a one-shot
                            // request.
                            locationApi.removeLocationUpdates(apiClient, this);
                        }
                        Timber.d("Fresh location obtained " + location);
                        if (location == null && listener != null) {
                            listener.onLocationError(101);
                            return;
                        }

                        GeoCoderIntentService.requestCountryCode(context, location, countryCodeReceiver);
                    }

                });
            } else {
                GeoCoderIntentService.requestCountryCode(context, lastKnownLocation, countryCodeReceiver);
            }
        } else {
            if (listener != null) {
                // After this disconnect the client is kept, so a later startLookup reconnects it
                // through connectClient.
                apiClient.disconnect();
                listener.onLocationError(100);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Reported as a failed lookup (status 101), so the caller falls back as it does for one.
        if (listener != null) {
            listener.onLocationError(101);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * connect GoogleApiClient for location lookup
     */
    public void connectClient() {
        // Reuses an existing client by reconnecting it; a new client is built only when none
        // exists, and a connected client runs the lookup right away.
        if (apiClient != null && apiClient.isConnected() == false) {
            apiClient.connect();
        } else if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks)this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .build();
            apiClient.connect();
        } else {
            onConnected(null);
        }
    }

    /**
     * Stops requesting location
     * updates
     */
    public void stopLookup() {
        if (listener != null) {
            listener = null;
        }
        // The client is disconnected and cleared only while connected or connecting; otherwise it
        // is kept for connectClient to reconnect.
        if (apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())) {
            apiClient.disconnect();
            apiClient = null;
        }
    }

    /**
     * The callback interface to alert classes
     * that uses this of any events
     */
    public interface CountryCodeListener {
        /**
         * Invoked when a countryCode
         * is available
         */
        void onCountryCode(String code);

        /**
         * Invoked with a status code when
         * location lookup fails
         */
        void onLocationError(int status);
    }

    /**
     * new Handler() binds to the Looper of the thread that creates this helper, so results arrive
     * on that thread, and creating the helper on a thread without a Looper fails.
     */
    private ResultReceiver countryCodeReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // An empty or missing code in the result falls back to AppController's default country
            // code.
            String countryCode = resultData.getString("GEOCODER_KEY_COUNTRY_CODE");
            if (TextUtils.isEmpty(countryCode)) {
                Timber.d("Unable to get country code");
                countryCode = LocationHelper.this.getDefaultCountryCode();
                LocationHelper.this.countryCode = countryCode;
            } else {
                Timber.d("Country code obtained : " + countryCode);
                if (context != null) {
                    LocationHelper.this.countryCode = countryCode;
                }
            }
            if (listener != null) {
                listener.onCountryCode(LocationHelper.this.countryCode);
            }
        }
    };
}
