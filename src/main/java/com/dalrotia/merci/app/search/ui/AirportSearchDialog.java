/*
 * Presents a searchable airport list in a dialog fragment and reports the user's choice back to
 * the target fragment through onActivityResult. The airport and favorites JSON passed to
 * newInstance are parsed into SearchItem lists when the view is created. Favorites go ahead of all
 * airports, and when the stored route restriction is TRUE they are limited to codes found in the
 * main list. The current-location button starts a chain of callbacks: a permission check, a
 * GoogleApiClient connect, the settings check in onConnected, an optional settings resolution that
 * returns through request code 1000, a location fix, reverse geocoding to a country code, and a
 * nearest-airports request whose response fills the nearby section. Along that chain sendResult
 * tells the target fragment whether a location step is in progress. nearbyLoaded decides whether
 * the next button press starts the chain or clears the nearby section.
 */
package com.dalrotia.merci.app.search.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.service.GeoCoderIntentService;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.PermissionUtils;
import com.dalrotia.merci.app.utilities.RequestHelper;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;
import com.dalrotia.mobile.autocompletelibrary.AutoCompleteView;
import com.dalrotia.mobile.autocompletelibrary.model.SearchEntry;
import com.dalrotia.mobile.autocompletelibrary.model.SearchItem;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog to show the airport/location search list view
 */
public class AirportSearchDialog extends android.support.v4.app.DialogFragment implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
        com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    /**
     * Static and set only by newInstance, never stored in the arguments bundle, so every instance
     * reads the value from the most recent newInstance call when its view is created.
     */
    private static boolean nearbyEnabled;
    /**
     * Fused location entry point used for availability checks, the last known fix and one-shot
     * updates, all through googleApiClient.
     */
    private final com.google.android.gms.location.FusedLocationProviderApi locationApi = com.google.android.gms.location.LocationServices.FusedLocationApi;
    private Context context;
    private Location lastLocation;
    private LocationRequest locationRequest;
    /**
     * Set to true once a fix is handed to geocoding. showNearbyAirports passes it to
     * expandNearbyAirports, while the cached list shown on a button press passes false.
     */
    private boolean geocodingStarted = false;
    private AutoCompleteView airportListView;
    private FontLoader textHelper;
    /**
     * Holds favorites first and then all airports, in parse order. When the route is restricted,
     * parseFavorites swaps in its own list before the main parse appends to it.
     */
    private ArrayList<SearchItem> airports;
    android.support.v7.app.AppCompatActivity activity;
    /**
     * HashMap to store airports for route restriction
     */
    HashMap<String, SearchItem> airportsByCode;
    private Dialog dialog;
    /**
     * True only when the stored "routeRestriction" value equals "TRUE" exactly, which is a
     * case-sensitive match.
     */
    boolean routeRestricted;
    private com.google.android.gms.common.api.GoogleApiClient googleApiClient;
    private ImageView currentLocationButton;
    private String[] locationPermissions;
    /**
     * False means the next location-button press starts a nearby lookup; true means it disconnects
     * and clears the nearby section.
     */
    private boolean nearbyLoaded = false;
    /**
     * Overwritten per parsed item: 2 when an item has a code, 3 when it has a city. The last item
     * decides the final value; for example, a city item followed by a code-only item leaves 2.
     */
    private int displayMode = 1;
    /**
     * Default radius sent with the nearest-airports request. It is replaced in onCreateView only
     * when nearby is enabled and the "maxDistanceToAirport" resource is present.
     */
    private long maxDistance = 100000;

    /**
     * Static method to create the dialog with its arguments
     *
     * @param jsonData  the airport list json
     * @param favorites the favorite airports json
     * @param key       key passed to the list view
     * @param title     the title of the dialog
     * @param hint      the hint string to display
     * @param recent    recent flag of the header
     * @param favorited favorites list flag of the header
     * @param nearby    nearby flag of header
     * @return the AirportSearchDialog object
     */
    public static AirportSearchDialog newInstance(String jsonData, String favorites, String key, String title, String hint, boolean recent, boolean favorited, boolean nearby) {
        // Written to the static field rather than to the bundle, so the nearby flag is not
        // restored from the arguments like the other values.
        nearbyEnabled = nearby;
        AirportSearchDialog airportSearchDialog = new AirportSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putString("JSON", jsonData);
        bundle.putString("FAV_JSON", favorites);
        bundle.putString("KEY", key);
        bundle.putString("TITLE", title);
        bundle.putString("HINT", hint);
        bundle.putBoolean("RECENT", recent);
        bundle.putBoolean("FAVORITE", favorited);
        // These keys are read back in loadAirports: JSON and FAV_JSON are parsed, and KEY, TITLE,
        // HINT, RECENT and FAVORITE go to AutoCompleteView.initialize.
        airportSearchDialog.setArguments(bundle);
        return airportSearchDialog;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Any window is available only after the dialog exists, so the animation style and window
        // color are applied here rather than in onCreate. Each link of the window chain is
        // null-checked first.
        dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && dialog.getWindow().getAttributes() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            SnackbarHelper.setWindowColor(dialog.getWindow(), R.color.primaryColor);
        }
    }

    @Override
    public void onPause() {
        // The client is connected only by the location flow, so it is disconnected on pause to
        // stop pending location work. The target fragment is then told that no location update is
        // running.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        sendResult(false);
        super.onPause();
    }


    @Override
    public void onStop() {
        // Reports "not updating" again on stop, which covers a stop that is not preceded by this
        // fragment's own pause handling of the flag.
        sendResult(false);
        super.onStop();
    }

    /**
     * Method to send the location updating state to the target fragment
     */
    private void sendResult(boolean locationUpdating) {
        Intent intent = new Intent();
        intent.putExtra("locationUpdating", locationUpdating);
        // Assumes a target fragment was set; getTargetFragment() is dereferenced without a null check.
        getTargetFragment().onActivityResult(getTargetRequestCode(), android.app.Activity.RESULT_OK, intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The style must be set before super.onCreate so that the dialog created later uses
        // DialogTheme.
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
        textHelper = new FontLoader();
        // Builds locationRequest before anything can connect, because both the settings check and
        // one-shot updates read it.
        createLocationRequest();
        context = getContext();
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        // The client is only built here. connect() runs in onLocationPermissionGranted, and
        // results arrive in onConnected and onConnectionFailed on this fragment.
        googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(context)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addConnectionCallbacks((com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener) this)
                .build();
        // routeRestricted must be known before onCreateView calls loadAirports, which decides from
        // it whether to build airportsByCode.
        routeRestricted = AppUtils.getStoredValue("routeRestriction").equals("TRUE");
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Headers and no-match text are set before loadAirports calls initialize on the same view.
        View rootView = inflater.inflate(R.layout.airport_dialog, container);
        airportListView = (AutoCompleteView) rootView.findViewById(R.id.airport_list);
        airportListView.setAllAirportsHeader(AppUtils.translate("tx_merci_all_airports"));
        airportListView.setFavoritesHeader(AppUtils.translate("tx_merci_favourites"));
        airportListView.setRecentHeader(AppUtils.translate("tx_merci_recent_srch"));
        airportListView.setNearbyAirportsHeader(AppUtils.translate("tx_merciapps_nearby_airports"));
        airportListView.setNoMatchText(AppUtils.translate("tx_merci_text_auto_complete_no_match"));
        // Parses the arguments and hands the item list to the view.
        loadAirports(getArguments());
        // Nearby support and the distance override apply only when newInstance was called with
        // nearby true.
        if (nearbyEnabled) {
            airportListView.enableNearbyAirports();
            Long maxDistanceFromProperties = MerciUtilities.getLongResource("maxDistanceToAirport", context);
            if (maxDistanceFromProperties != null) {
                maxDistance = maxDistanceFromProperties;
            }
        }
        airportListView.setItemClickListener(new AutoCompleteView.ItemClickListener() {
            @Override
            public void onItemClick(String current) {
                Intent intent = new Intent();
                // Delivers the item AutoCompleteView reports as selected, with RESULT_OK, then
                // closes the dialog. The clicked string argument is not used.
                intent.putExtra("airport", airportListView.getSelectedItem());
                getTargetFragment().onActivityResult(getTargetRequestCode(), android.app.Activity.RESULT_OK, intent);
                getDialog().dismiss();
            }

            @Override
            public void onBackClick() {
                Intent intent = new Intent();
                // The back arrow reports RESULT_CANCELED with an isBackClicked flag, so the
                // receiver can tell it apart from a selection.
                intent.putExtra("isBackClicked", true);
                getTargetFragment().onActivityResult(getTargetRequestCode(), android.app.Activity.RESULT_CANCELED, intent);
                getDialog().dismiss();
            }
        });
        // The location button belongs to the AutoCompleteView layout, so it is looked up inside
        // that view rather than in rootView.
        currentLocationButton = (ImageView) airportListView.findViewById(R.id.current_location);
        currentLocationButton.setOnClickListener(createLocationClickListener());
        return rootView;
    }

    /**
     * Method to create onclick listener for location button
     *
     * @return onClickListener
     */
    private View.OnClickListener createLocationClickListener() {
        // Toggle behavior: the first press shows cached nearby entries at once and then starts a
        // fresh location lookup. A press after nearby results are loaded disconnects the client
        // and clears them.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timber.log.Timber.d("Location button clicked");
                if (!nearbyLoaded) {
                    // Cached entries are shown immediately while the live lookup continues below.
                    // nearbyLoaded becomes true only if at least one cached entry passes the route
                    // filter.
                    List<SearchEntry> entries = getNearbyAirports();
                    if (entries != null && entries.size() > 0) {
                        airportListView.setNearbyAirports(entries);
                        airportListView.expandNearbyAirports(false);
                        nearbyLoaded = true;
                    }
                    // Without a network the lookup stops here, but cached entries already shown
                    // stay visible.
                    if (!MerciUtilities.isNetworkAvailable(context)) {
                        SnackbarHelper.showNoConnection(AirportSearchDialog.this.getView(), context);
                        return;
                    }
                    locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                    if (!PermissionUtils.hasFineLocationPermission(context)) {
                        // True is reported before the permission prompt opens so the target
                        // fragment knows a location step is pending. onRequestPermissionsResult
                        // reports false afterwards.
                        sendResult(true);
                        requestPermissions(locationPermissions, 1);
                    } else {
                        timber.log.Timber.d("Permission already granted");
                        onLocationPermissionGranted();
                    }

                } else {
                    if (googleApiClient.isConnected()) {
                        googleApiClient.disconnect();
                    }
                    // Resets the toggle so the next press starts a new lookup, and removes the
                    // progress indicator and entries.
                    nearbyLoaded = false;
                    airportListView.hideNearbyProgress();
                    airportListView.clearNearbyAirports();
                }

            }
        };
    }

    /**
     * Method to get nearby airports
     *
     * @return the list of search entries
     */
    private List<SearchEntry> getNearbyAirports() {
        // Restricted routes keep only cached entries whose code appears in airportsByCode. For
        // example, cache [A, B] with airportsByCode holding only B gives [B]. Unrestricted routes
        // return the cached list from the view itself, not a copy.
        List<SearchEntry> nearbyAirports = new ArrayList<>();
        if (routeRestricted) {
            List<SearchEntry> cachedNearbyAirpotsList = airportListView.getCachedNearbyAirportsList();
            for (SearchEntry nearby : cachedNearbyAirpotsList) {
                if (airportsByCode.containsKey(nearby.getCode())) {
                    nearbyAirports.add(nearby);
                }
            }
        } else {
            nearbyAirports = airportListView.getCachedNearbyAirportsList();
        }
        return nearbyAirports;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is examined and the request code is not checked; the sole
        // permission requested here is fine location. Both branches report false to the target
        // fragment.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            timber.log.Timber.d("Permission granted");
            onLocationPermissionGranted();
            sendResult(false);
        } else {
            handlePermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION);
            timber.log.Timber.d("Permission denied");
            sendResult(false);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This method shows a snackbar if 'Never ask again' is checked when  permission is denied
     */
    private void handlePermissionDenied(String permission) {
        // After a denial, a false rationale flag means the system will not show the prompt again,
        // so the user is told that location is disabled instead.
        if (!shouldShowRequestPermissionRationale(permission)) {
            SnackbarHelper.showContextMessage(AirportSearchDialog.this.getView(), context, MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_location_disabled", context));
            timber.log.Timber.d("Never ask again checked");
        }
    }

    /**
     * Actions to be performed when permission granted
     */
    private void onLocationPermissionGranted() {
        // Progress is shown before connecting because the result arrives asynchronously through
        // the settings check and geocoding.
        airportListView.showNearbyProgress();
        // Connecting the API client continues the flow in onConnected(Bundle), which checks the location
        // settings.
        googleApiClient.connect();
    }

    /**
     * Method to load airports from the dialog arguments and pass them to the list view
     */
    private void loadAirports(Bundle arguments) {
        // Starts from empty collections on each call, so the view never receives items from an
        // earlier load.
        airports = new ArrayList<>();
        airportsByCode = new HashMap<>();
        ArrayList<SearchItem> favoriteSearchItems = new ArrayList<>();
        if (arguments != null) {
            try {
                // The main JSON is parsed once and reused: first for the route-restriction map,
                // then for the list itself.
                JSONObject jsonObject = new JSONObject(arguments.getString("JSON"));
                if (routeRestricted) {
                    airportsByCode = parseAirportMap(jsonObject, false);
                }
                // Favorites are parsed before all airports so that they come first in the list
                // handed to the view.
                if (!TextUtils.isEmpty(arguments.getString("FAV_JSON"))) {
                    parseFavorites(arguments, favoriteSearchItems);
                }
                // If any earlier step throws, this line is skipped. The view is still initialized
                // below with whatever was collected, and setData is called only if that is
                // non-empty.
                parseAirports(jsonObject, false);
            } catch (JSONException e) {
                timber.log.Timber.e("JSON Exception in parsing list json passed to dialog");
            }
            // Font styles are applied before initialize, matching the order headers were set in
            // onCreateView.
            applyTexts();
            airportListView.initialize(context, arguments.getString("KEY"), arguments.getString("TITLE"), arguments.getString("HINT"), arguments.getBoolean("RECENT"), arguments.getBoolean("FAVORITE"));
            if (this.airports != null && !this.airports.isEmpty()) {
                airportListView.setData(this.airports);
            }
        }
    }

    /**
     * Method to parse favorites from json argument and bundle flags
     *
     * @param arguments          the passed data
     * @param favoriteSearchItem the list collecting favorites that are part of the restricted routes
     */
    private void parseFavorites(Bundle arguments, ArrayList<SearchItem> favoriteSearchItem) throws JSONException {
        // Favorites must carry an "array" member; if it is missing, the exception propagates to
        // loadAirports and the main list is not parsed either.
        JSONObject jsonObject = new JSONObject(arguments.getString("FAV_JSON"));
        JSONArray array = jsonObject.getJSONArray("array");
        // Favorites are used only when the FAVORITE flag is set and the array is non-empty.
        if (arguments.getBoolean("FAVORITE") && array.length() != 0) {
            if (routeRestricted) {
                // Restricted route: favorites are keyed by code and kept only if that code is in
                // the main airport map. They are collected into the caller's list, which then
                // replaces airports, so the main parse appends after them.
                LinkedHashMap<String, SearchItem> favoritesMap = parseAirportMap(jsonObject, true);
                for (String faveAirCode : favoritesMap.keySet()) {
                    if (airportsByCode.containsKey(faveAirCode)) {
                        favoriteSearchItem.add(favoritesMap.get(faveAirCode));
                    }
                }
                this.airports = favoriteSearchItem;
            } else {
                // Unrestricted route: favorites are appended straight to airports and marked
                // enabled.
                parseAirports(jsonObject, true);
            }
        }
    }

    /**
     * Parses airport objects from given json object
     *
     * @param jsonObject the data
     * @param favorited  flag for favorites
     */
    private void parseAirports(JSONObject jsonObject, boolean favorited) throws JSONException {
        // Each object needs a "name"; "code" and "city" are optional. Rank is the item's position
        // within this array, so favorites and main airports each start their ranks at 0.
        JSONArray array = jsonObject.getJSONArray("array");
        for (int i = 0; i < array.length(); i++) {
            SearchItem currentItem = new SearchItem();
            currentItem.setLabel(array.getJSONObject(i).getString("name"));
            currentItem.setRank(i);
            if (array.getJSONObject(i).has("code")) {
                currentItem.setCategory(array.getJSONObject(i).getString("code"));
                displayMode = 2;
            }
            if (array.getJSONObject(i).has("city")) {
                currentItem.setValue(array.getJSONObject(i).getString("city"));
                displayMode = 3;
            }
            // Only favorites call setEnabled(true); main-list items keep the SearchItem default.
            if (favorited) {
                currentItem.setEnabled(true);
            }
            airports.add(currentItem);
        }
    }

    /**
     * Parse and return LinkedHashMap of search items from json
     *
     * @param jsonObject containing the search data
     * @param favorited  flag for favorites
     * @return the search item map
     * @throws JSONException when json error occurs
     */
    private LinkedHashMap<String, SearchItem> parseAirportMap(JSONObject jsonObject, boolean favorited)
            throws JSONException {
        // Same item construction as parseAirports, but keyed by category (the code). A repeated
        // code replaces the earlier item while keeping the key's first insertion position, since
        // LinkedHashMap preserves original order on re-put.
        LinkedHashMap<String, SearchItem> airportsMap = new LinkedHashMap<>();
        JSONArray array = jsonObject.getJSONArray("array");
        for (int i = 0; i < array.length(); i++) {
            SearchItem currentItem = new SearchItem();
            JSONObject currentObject = array.getJSONObject(i);
            currentItem.setLabel(currentObject.getString("name"));
            currentItem.setRank(i);
            if (currentObject.has("code")) {
                currentItem.setCategory(currentObject.getString("code"));
                displayMode = 2;
            }
            if (currentObject.has("city")) {
                currentItem.setValue(currentObject.getString("city"));
                displayMode = 3;
            }
            if (favorited) {
                currentItem.setEnabled(true);
            }
            airportsMap.put(currentItem.getCategory(), currentItem);
        }
        return airportsMap;
    }

    /**
     * Apply font styles to AutoCompleteView from configuration
     */
    private void applyTexts() {
        // Each setter takes a font and color looked up by style name from FontLoader. The primary
        // and nearby item styles take their color from list1TitleText rather than from their own
        // style.
        airportListView.setInputTextStyle(textHelper.getFontStyle("inputText").getFont(), textHelper.getFontStyle("inputText").getColor());
        airportListView.setSecondaryItemsTextStyle(textHelper.getFontStyle("list1SecondaryItemsText").getFont(), textHelper.getFontStyle("list1SecondaryItemsText").getColor());
        airportListView.setVisitedItemsTextStyle(textHelper.getFontStyle("list1VisitedItemsText").getFont(), textHelper.getFontStyle("list1VisitedItemsText").getColor());
        airportListView.setTitleTextStyle(textHelper.getFontStyle("list1TitleText").getFont(), textHelper.getFontStyle("list1TitleText").getColor());
        airportListView.setPageHeaderTextStyle(textHelper.getFontStyle("pageHeaderText").getFont(), textHelper.getFontStyle("pageHeaderText").getColor());
        airportListView.setPrimaryItemsTextStyle(textHelper.getFontStyle("list1PrimaryItemsText").getFont(), textHelper.getFontStyle("list1TitleText").getColor());
        airportListView.setNearbyItemsTextStyle(textHelper.getFontStyle("list1PrimaryItemsText").getFont(), textHelper.getFontStyle("list1TitleText").getColor());
        airportListView.setHintTextStyle(textHelper.getFontStyle("hinterText").getFont(), textHelper.getFontStyle("hinterText").getColor());
    }

    @Override
    public void onConnected(Bundle bundle) {
        timber.log.Timber.d("Connected");
        // The settings check is asynchronous, and its callback continues the location chain in
        // handleLocationSettings.
        buildLocationSettingsResult().setResultCallback(new com.google.android.gms.common.api.ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                timber.log.Timber.d("Location settings obtained : " + result.toString());
                handleLocationSettings(result);
            }
        });
    }

    /**
     * Handle location settings status from google api
     *
     * @param locationSettingsResult the location settings result
     */
    private void handleLocationSettings(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Status codes not listed fall through without action, leaving the nearby progress as it
        // is.
        switch (status.getStatusCode()) {
            // settings satisfied
            case 0:
                timber.log.Timber.d("Location enabled");
                requestLocation();
                break;
            // resolution required
            case 6:
                try {
                    timber.log.Timber.d("Location services not enabled");
                    checkLocationAvailable(status);
                } catch (IntentSender.SendIntentException ex) {
                    timber.log.Timber.d(ex);
                }
                break;
            // settings change unavailable
            case 8502:
                timber.log.Timber.d("Cannot change settings");
                break;
        }
    }

    /**
     * Checks whether location is available and either requests the location
     * or asks the user to resolve the location settings
     *
     * @param status result status of the api
     * @throws IntentSender.SendIntentException when the resolution cannot be started
     */
    private void checkLocationAvailable(Status status) throws IntentSender.SendIntentException {
        // Decides between starting the resolution dialog and requesting the location directly.
        if (PermissionUtils.hasFineLocationPermission(context) || !locationApi.getLocationAvailability(googleApiClient).isLocationAvailable()) {
            timber.log.Timber.d("And Location is not available");
            requestLocationSettings(status);
        } else {
            timber.log.Timber.d("But location is available");
            requestLocation();
        }
    }

    /**
     * Request location settings to resolve
     *
     * @param status locations settings status from gms api
     */
    private void requestLocationSettings(Status status) throws IntentSender.SendIntentException {
        // Request code 1000 is matched in onActivityResult, and true is reported while the
        // system dialog is open.
        startIntentSenderForResult(status.getResolution().getIntentSender(), 1000, null, 0, 0, 0, null);
        sendResult(true);
    }

    /**
     * Builds the location settings request and returns the pending settings result
     *
     * @return settings result
     */
    private com.google.android.gms.common.api.PendingResult<LocationSettingsResult> buildLocationSettingsResult() {
        com.google.android.gms.location.LocationSettingsRequest.Builder builder = new com.google.android.gms.location.LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        // Asks the settings API whether the device meets the needs of locationRequest; the pending
        // result is consumed in onConnected.
        return com.google.android.gms.location.LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
    }

    /**
     * Request location and check permissions and update views with location
     */
    private void requestLocation() {
        // Permission is checked again because this can be reached after reconnecting from the
        // settings resolution.
        if (!PermissionUtils.hasFineLocationPermission(context)) {
            requestPermissions(locationPermissions, 1);
            sendResult(true);
        } else {
            timber.log.Timber.d("Location permission granted for app");
            // The last known fix is used when present, which avoids waiting for a new one.
            lastLocation = locationApi.getLastLocation(googleApiClient);
            if (lastLocation == null) {
                timber.log.Timber.d("No location found");
                // One-shot update: the listener removes itself on the first fix, so only that fix
                // is geocoded.
                locationApi.requestLocationUpdates(googleApiClient, locationRequest, new com.google.android.gms.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        locationApi.removeLocationUpdates(googleApiClient, this);
                        timber.log.Timber.d("Fresh location obtained " + location.toString());
                        geocodeLocation(location);
                    }
                });
            } else {
                timber.log.Timber.d("Location available " + lastLocation);
                geocodeLocation(lastLocation);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        timber.log.Timber.d("Request code obtained " + requestCode);
        // Only the settings-resolution code 1000 is handled here; all results are still forwarded
        // to super.
        switch (requestCode) {
            // location settings resolution
            case 1000:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    timber.log.Timber.d("Location enabled in device");
                    // Reconnecting runs onConnected again, which repeats the settings check now
                    // that location is enabled.
                    googleApiClient.reconnect();
                    sendResult(false);
                } else {
                    timber.log.Timber.d("Location services access not granted");
                    // A refused resolution ends the flow, so the progress started in
                    // onLocationPermissionGranted is hidden.
                    airportListView.hideNearbyProgress();
                    sendResult(false);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Method to obtain reverse geocoded location (country) from co-ordinates
     *
     * @param location current location
     */
    private void geocodeLocation(final Location location) {
        // Set before the request so that later results expand the nearby section with this flag
        // true.
        geocodingStarted = true;
        // The receiver is created with a Handler on the calling thread, so onReceiveResult runs on
        // that thread's looper and can touch views.
        android.support.v4.os.ResultReceiver mReceiver = new android.support.v4.os.ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                String countryCode = resultData.getString("GEOCODER_KEY_COUNTRY_CODE");
                // A missing or empty country code aborts the lookup and resets the nearby section
                // and client.
                if (TextUtils.isEmpty(countryCode)) {
                    timber.log.Timber.d("Unable to get country code");
                    SnackbarHelper.showMessage(AirportSearchDialog.this.getView(), AppUtils.translate("tx_merciapps_nearby_location_failure"));
                    clearNearbyState();
                } else {
                    timber.log.Timber.d("Country code obtained : " + countryCode);
                    if (context != null) {
                        // The country code, the fix and maxDistance go to the nearest-airports
                        // request, whose response comes back through createGeocodeCallback.
                        RequestHelper.fetchNearestAirports(context, location, countryCode, maxDistance, createGeocodeCallback());
                    }
                }
            }
        };
        GeoCoderIntentService geoCoderIntentService = new GeoCoderIntentService();
        // Starts the country-code lookup for this fix; its answer arrives in the receiver above.
        GeoCoderIntentService.requestCountryCode(context, location, mReceiver);
    }

    /**
     * Method to create the callback for the nearest airports request
     *
     * @return KeyValueSetter instance
     */
    private KeyValueSetter createGeocodeCallback() {
        return new KeyValueSetter() {
            @Override
            public void setPair(String requestTag, String value) {
                timber.log.Timber.d(requestTag);
                // Responses are ignored once the fragment is no longer added, so a late answer
                // does not update a closed dialog.
                if (activity != null && isAdded()) {
                    showNearbyAirports(value);
                }
            }

            @Override
            public void setExtra(String requestTag, String errorMessage) {
                timber.log.Timber.d("Error received : reqTag->" + requestTag + " error->" + errorMessage);
                if (activity != null && isAdded()) {
                    airportListView.hideNearbyProgress();
                    // The error text is checked for "NoConnectionError" to choose between the
                    // no-connection snackbar and a generic location-failure message.
                    if (errorMessage.contains("NoConnectionError")) {
                        SnackbarHelper.showNoConnection(AirportSearchDialog.this.getView(), context);
                    } else {
                        SnackbarHelper.showMessage(AirportSearchDialog.this.getView(), MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_nearby_location_failure", context));
                    }
                }
            }
        };
    }

    /**
     * Method to create list of nearest airports and pass to view
     *
     * @param airportJson the response received for the nearest airports request
     */
    private void showNearbyAirports(String airportJson) {
        try {
            // Parses the response, applies the route filter, then sorts before display.
            List<SearchEntry> airportList = buildNearbyList(new JSONObject(airportJson));
            Collections.sort(airportList, new Comparator() {
                @Override
                public int compare(Object obj1, Object obj2) {
                    return compareDistance((SearchEntry) obj1, (SearchEntry) obj2);
                }

                public int compareDistance(SearchEntry first, SearchEntry second) {
                    // Orders entries ascending by the integer parsed from getCity(). For example,
                    // "12" against "30" gives -18, so the first entry sorts earlier.
                    return (Integer.parseInt(first.getCity())) - (Integer.parseInt(second.getCity()));
                }
            });
            airportListView.setNearbyAirports(airportList);
            airportListView.expandNearbyAirports(geocodingStarted);
            // Marks results as loaded even when the list is empty, so the next button press clears
            // the section.
            nearbyLoaded = true;
        } catch (JSONException e) {
            // A malformed response shows the no-airports message and resets nearby state.
            SnackbarHelper.showMessage(AirportSearchDialog.this.getView(), MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_no_airports_nearby", context));
            clearNearbyState();
            timber.log.Timber.d(e.toString());
        }
    }

    /**
     * Method to create the nearby entries list for list view
     *
     * @param airportJson parsed json
     * @return list of search entries
     */
    private List<SearchEntry> buildNearbyList(JSONObject airportJson) throws JSONException {
        // The stored distance unit is passed to the parser, which returns entries keyed by airport
        // code.
        HashMap<String, SearchEntry> neighbourAirports = TravelJsonParser.parseNearestAirports(airportJson, AppUtils.getStoredValue("distanceUnits"));
        List<SearchEntry> airportList = new ArrayList<>();
        if (routeRestricted) {
            // Restricted route: only codes present in airportsByCode are kept, collected in that
            // map's order before the caller sorts them.
            for (String searchCode : airportsByCode.keySet()) {
                if (neighbourAirports.containsKey(searchCode)) {
                    airportList.add(neighbourAirports.get(searchCode));
                }
            }
        } else {
            airportList = new ArrayList<>(neighbourAirports.values());
        }
        // An empty result shows the no-airports message here, but the empty list is still returned
        // and displayed.
        if (airportList.size() == 0) {
            SnackbarHelper.showMessage(AirportSearchDialog.this.getView(), MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_no_airports_nearby", context));
        }
        return airportList;
    }

    /**
     * Method to reset the nearby airports view and disconnect the api client
     */
    private void clearNearbyState() {
        // Undoes every visible effect of a lookup, including the location button state, then
        // disconnects so that the next press reconnects from scratch.
        airportListView.hideNearbyProgress();
        airportListView.resetLocationButton();
        airportListView.clearNearbyAirports();
        airportListView.collapseNearbyAirports();
        googleApiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // ignore
    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        //ignore
    }

    /**
     * Method to create location request for api
     */
    private void createLocationRequest() {
        // Update interval in milliseconds, and the fastest rate at which updates are accepted,
        // 5000 ms. With one-shot use only the first fix matters.
        long interval = 10000;
        long fastestInterval = 5000;
        // high accuracy priority
        int priority = 100;
        locationRequest = new LocationRequest();
        locationRequest.setInterval(interval);
        locationRequest.setFastestInterval(fastestInterval);
        locationRequest.setPriority(priority);
    }
}
