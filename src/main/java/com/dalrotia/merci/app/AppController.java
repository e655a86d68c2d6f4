/*
 * Sets up shared app state when the process starts: crash reporting and logging, language and
 * country, locale, cookie handling, a screen scale factor and a session id. It also holds shared
 * maps, a Volley queue built on first use, and static session fields read elsewhere. The instance
 * is also the callback target for its own background work. decryptStoredPassword passes stored
 * credentials to CryptoUtils, and the result comes back through write and onDecrypted. That sends
 * a login request whose reply reaches setPair, handleFrequentFlyerResponse and then
 * updateProfileFromResponse. Failures come back through the String write overload and setExtra.
 * The maps and getInstance stay null until onCreate has filled them.
 */
package com.dalrotia.merci.app;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.callbacks.PreferenceSink;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.deal.Passenger;
import com.dalrotia.merci.app.deal.TextStyle;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.logging.CrashlyticsTree;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.util.AppHelper;
import com.dalrotia.merci.app.utilities.ActivityLifeCycleHandler;
import com.dalrotia.merci.app.utilities.CryptoUtils;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.PreferenceUtils;
import com.dalrotia.merci.app.utilities.WebViewCookieManager;
import com.dalrotia.merci.hf.R;
import com.dalrotia.mobile.plugins.common.PluginException;
import com.android.rules.RuleResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application class to initialize Global fields, setup Crashlytics and get
 * instances of Preference Writers.
 */
public class AppController extends android.support.multidex.MultiDexApplication implements KeyValueSetter, PreferenceSink {

    public static String languageCode;
    public static String countryCode;
    public static boolean loggingEnabled;
    public static boolean isLoggedIn;
    public static String appToken;
    public static Map<String, String> sessionParams;
    public static Map<String, String> extraParams;
    /**
     * Session timeout in seconds, kept as a string; refreshSession multiplies it by 1000, and an
     * empty value turns the timeout check off.
     */
    private static String sessionExpiryInterval;
    /**
     * Built as installId, an underscore and a millisecond timestamp, so a new value is made on
     * every cold start and whenever refreshSession finds the timeout has passed.
     */
    public static String sessionId;
    public static String deviceIdentifier;
    public static String installId;
    public static String localeKey;
    public static boolean cardEnabled;
    public static long appStartTime;
    public static long lastPauseTime;
    public static boolean sessionActive;
    /**
     * Stays 1.0 until computeScreenScale runs in onCreate.
     */
    public static float screenScale = 1.0f;
    public static Map<String, String> cachedParams;

    static {
        // These defaults keep refreshSession and String.format from seeing null if they run before
        // initSessionId has set the real values.
        cardEnabled = true;
        sessionExpiryInterval = "";
        sessionId = "";
        installId = "";
    }

    /**
     * Set near the end of onCreate, so getInstance returns null before then.
     */
    private static AppController instance;
    public String appName;
    /**
     * Both are created in onCreate before initLanguageAndCountry, which reads them, so code that
     * runs before onCreate must not use them.
     */
    AppCache preferences;
    MerciUtilities settings;
    /**
     * A queue that holds network requests
     */
    private RequestQueue requestQueue;
    private String currentUser;
    /**
     * Map to hold font updates
     */
    private Map<String, TextStyle> profileUpdates;
    /**
     * Map to hold notification cards ui updates
     */
    private Map<String, Passenger> pendingUiUpdates;
    /**
     * Map to hold service request status
     */
    private Map<String, String> requestStatus;
    /**
     * Map to hold all stored listeners
     */
    private Map<String, PreferenceWriter> listeners;
    /**
     * Created empty in onCreate and handed out through getResponseCache; this class never reads it
     * itself.
     */
    private Map<String, HashMap<String, String>> responseCache;
    private List<RuleResult> tripList;

    /**
     * Starts a new session when the app was paused for at least the configured interval. For
     * example, with an interval of "1800", a stored pause time of 1,000,000 ms and currTime
     * 2,800,000 ms, the gap is 1,800,000, which meets 1800 × 1000, so sessionId becomes
     * installId_2800000. A stored pause time of 0 means no pause was recorded and leaves the
     * session unchanged.
     */
    public static void refreshSession(PreferenceStore store, long currTime) {
        Long lastPauseTime = store.getLong("session_pause_timestamp", 0L);

        // The emptiness check must come first, because Long.parseLong on "" would throw.
        if (!sessionExpiryInterval.isEmpty() &&
                lastPauseTime > 0 &&
                (currTime - lastPauseTime) >= Long.parseLong(sessionExpiryInterval) * 1000) {
            sessionId = String.format("%s_%s", installId, currTime);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The returned state is not used here.
        getConnectionStatus();
        AppHelper.init(this);
        AppHelper.setDebugMode(false);
        // Crash reporting is set up before the Timber tree is planted, so the tree has a reporter
        // to forward to.
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
        Timber.plant(new CrashlyticsTree());
        registerActivityLifecycleCallbacks(new ActivityLifeCycleHandler());

        preferences = new AppCache(this);
        settings = new MerciUtilities();
        // Needs both preferences and settings, so it has to follow the two lines above; localeKey
        // below is then taken from the languageCode it chose.
        initLanguageAndCountry();

        Timber.d(languageCode);
        localeKey = settings.mapCountryToLocale(languageCode);
        saveLocale(localeKey);

        // set the application fonts json
        setProfileUpdates(new FontLoader(this).parseFonts(preferences.getFontsJson()));
        try {
            // Seeds rule-engine defaults only when no value is stored yet, so values saved in
            // earlier runs are kept.
            if (TextUtils.isEmpty(preferences.getRuleEngineValue("login"))) {
                preferences.saveRuleEngineValue("login", "false");
            }

            if (TextUtils.isEmpty(preferences.getRuleEngineValue("notificationCard"))) {
                preferences.saveRuleEngineValue("notificationCard", "true");
            }
        } catch (PluginException e) {
            Timber.d(e);
        }
        // create update map
        pendingUiUpdates = new HashMap<>();
        // create request status map
        requestStatus = new HashMap<>();
        // create response cache map
        responseCache = new HashMap<>();
        // initialize listeners map
        listeners = new HashMap<>();
        // init the instance object
        instance = this;
        // init the URL params cache
        cachedParams = new HashMap<>();
        // set the extra params
        extraParams = new HashMap<>();
        // setup cookies
        setupCookies();
        // compute Screen dimension
        computeScreenScale();
        // init session id
        initSessionId();
    }

    private void initSessionId() {
        final PreferenceStore prefStore = new PreferenceStore(this);
        // Read again on every start, so a changed configuration takes effect without clearing
        // stored data.
        sessionExpiryInterval = settings.resolveLocalizedStringSecondary("sessionExpiryInterval", this);

        String id = prefStore.getString("install_id");
        // The install id is made once and saved, so it stays the same across launches until app
        // data is cleared.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefStore.putString2("install_id", id);
        }

        installId = id;
        sessionId = String.format("%s_%s", id, System.currentTimeMillis());
    }

    /**
     * Scales against a 462dp reference width, so a device with a smallest width of 462dp gets 1.0,
     * and one with 360dp gets about 0.78.
     */
    private void computeScreenScale() {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        screenScale = (float) ( 1f / 462 * config.smallestScreenWidthDp);
    }

    /**
     * Makes WebView and java.net connections share cookies by installing WebViewCookieManager as
     * the process-wide CookieHandler and accepting every cookie.
     */
    private void setupCookies() {
        // setup sync manager for cookies
        CookieSyncManager.createInstance(getApplicationContext());
        // setup cookie manager
        CookieManager.getInstance().setAcceptCookie(true);
        // Set up webview cookie manager
        CookieHandler.setDefault(new WebViewCookieManager(CookiePolicy.ACCEPT_ALL));
    }

    /**
     * Returns CONNECTED when the active network is connected, that network's own state when it
     * exists but is not connected, and DISCONNECTED when there is no active network.
     */
    protected NetworkInfo.State getConnectionStatus() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return NetworkInfo.State.CONNECTED;
        } else {
            return networkInfo != null ? networkInfo.getState() : NetworkInfo.State.DISCONNECTED;
        }
    }

    /**
     * Starts a background re-login. The stored password is Base64-decoded and decrypted under the
     * tag "DECRYPTION" with this object as callback, so success continues in write(String, byte[])
     * and failure in write(String, String). With no stored password, FORCE_LOGOUT listeners are
     * notified.
     */
    public void decryptStoredPassword() {
        String password = PreferenceUtils.getDefaultPreferences(getApplicationContext())
                .getString(getString(R.string.user_pwd_encrypted), null);

        if (!TextUtils.isEmpty(password)) {
            CryptoUtils.decrypt(
                    getApplicationContext(),
                    "DECRYPTION",
                    Base64.decode(password.getBytes(), Base64.DEFAULT),
                    AppController.this,
                    false,
                    null,
                    null
            );
        } else {
            ListenerRegistry.notifyListenersWithBytes(
                    "FORCE_LOGOUT",
                    null
            );
        }
    }

    /**
     * When either selection flag is true, the user's saved choice is used once the selection
     * screen has been shown; before that, defaults are worked out. When both flags are off, the
     * configured defaults are saved and used. In every case, loadCustomButtons can still swap the
     * language afterwards.
     */
    private void initLanguageAndCountry() {
        // language and country are either selectable or hardcoded
        if (MerciUtilities.isTrueString(settings.resolveLocalizedString("showCountrySelection", this))
                || MerciUtilities.isTrueString(settings.resolveLocalizedString("showlanguageSelection", this))) {
            if (!preferences.isSelectionScreenShown()) {
                loadDefaultLanguage();
            } else {
                languageCode = AppCache.getLanguage(this);
                countryCode = AppCache.getCountrySite(this);
            }
        } else {
            String lang = settings.resolveLocalizedString("defaultLanguage", this);
            String country = settings.resolveLocalizedString("defaultCountryCode", this);
            AppCache.setLanguage(lang, this);
            AppCache.setCountrySite(country, this);

            countryCode = country;
            languageCode = lang;
        }

        loadCustomButtons();
    }

    /**
     * Opening the asset only checks that it exists: GB is used when the GB buttons file is
     * present, otherwise US. That code also picks the country name list, before the locale may
     * switch to "localized" for the language list.
     */
    private void loadDefaultLanguage() {
        try {
            getAssets().open("customButtons/customButtons_GB.json");
            languageCode = "GB";
        } catch (IOException e) {
            String defaultLanguageFilesNotFound = " default language files not found";
            Timber.v(e, e + defaultLanguageFilesNotFound);
            languageCode = "US";
        }
        String locale = languageCode;
        String countryList = AppCache.getCountryNameListJson(
                locale,
                getBaseContext()
        );

        String defaultLang = settings.resolveLocalizedString("defaultLanguage", this);
        String defaultCountryCode = settings.resolveLocalizedString("defaultCountryCode", this);

        if (settings.isTrueString(settings.resolveLocalizedString("useLocalizedLanguageList", getBaseContext()))) {
            locale = "localized";
        }

        String languageList = AppCache.getLangNameListJson(locale, getBaseContext());
        JSONObject languageJson, countryJson;
        // If parsing fails, languageCode keeps the GB or US value chosen above and countryCode
        // keeps its previous value.
        try {
            languageJson = settings.buildLanguageSelection(languageList, defaultLang);
            languageCode = languageJson.getString("languageCode");
            countryJson = settings.buildCountrySelection(countryList, defaultCountryCode);
            countryCode = countryJson.getString("countryCodeSelected");
        } catch (JSONException e) {
            Timber.v(e, Log.getStackTraceString(e));
        }
    }

    /**
     * Returns the instance of App Controller
     *
     * @return App Controller instance
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Returns present request queue
     *
     * @return a queue of requests
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Adds a given request to the request queue and sets it status as in progress
     *
     * @param req A network request
     * @param <T> The type of payload a request returns
     */
    public <T> void addToRequestQueue(Request<T> req, String reqTag) {
        req.setTag(reqTag);
        requestStatus.put(reqTag, "IN_PROGRESS");
        getRequestQueue().add(req);
    }

    /**
     * cancels a network request if it is still in progress
     *
     * @param reqTag request tag used to identify the request
     */
    public void cancelRequest(String reqTag) {
        // Does nothing before any request has been queued, because the queue is only created by
        // getRequestQueue. When it does act, every queued request sharing the tag is cancelled.
        if (requestQueue != null && reqTag != null) {
            requestStatus.put(reqTag, "CANCELLED");
            requestQueue.cancelAll(reqTag);
        }
    }

    /**
     * cancels all pending requests
     */
    public void cancelPendingRequests() {
        // Only entries still marked IN_PROGRESS are cancelled. cancelRequest replaces values for
        // keys that already exist, so the map's key set is not changed during the loop.
        for (String reqTag : requestStatus.keySet()) {
            if (requestStatus.get(reqTag).equalsIgnoreCase("IN_PROGRESS")) {
                cancelRequest(reqTag);
            }
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String userName) {
        this.currentUser = userName;
    }

    public void clearCurrentUser() {
        this.currentUser = null;
    }

    public Map<String, TextStyle> getProfileUpdates() {
        return profileUpdates;
    }

    public void setProfileUpdates(Map<String, TextStyle> updates) {
        this.profileUpdates = updates;
    }

    public Map<String, Passenger> getPendingUiUpdates() {
        return pendingUiUpdates;
    }

    public Map<String, String> getRequestStatus() {
        return requestStatus;
    }

    public Map<String, PreferenceWriter> getListeners() {
        return listeners;
    }

    public Map<String, HashMap<String, String>> getResponseCache() {
        return responseCache;
    }

    public void setTripList(List<RuleResult> tripList) {
        this.tripList = tripList;
    }

    /**
     * Saves the locale through MerciUtilities with the application context, so it does not depend
     * on any one activity.
     */
    public void saveLocale(String locale) {
        settings.setLocale(locale, getApplicationContext());
    }

    /**
     * Falls back to the default language when no custom buttons json file exists for the current one
     */
    private void loadCustomButtons() {
        try {
            getAssets().open("customButtons/customButtons_" + languageCode + ".json");
        } catch (IOException e) {
            String defaultLanguageFilesNotFound = " default language files not found";
            Timber.v(e, e + defaultLanguageFilesNotFound);
            languageCode = settings.resolveLocalizedString("defaultLanguage", this);
            AppCache.setLanguage(languageCode, this);
        }
    }

    /**
     * Sends the profile fields as a POST tagged FF_RETRIEVE_REQUEST with this object as callback,
     * so the reply comes back through setPair or setExtra under that tag.
     */
    public void requestFrequentFlyerUpdate(BookingForm ffProfile, Context context) {
        Timber.d("making ff request");
        Map<String, Object> request = RequestBuilder.getInstance().buildFrequentFlyerRequest(
                ffProfile.getPlaceholder(),
                ffProfile.getDescription(),
                ffProfile.getButtonText(),
                true,
                this
        );
        ServiceRequest.sendPostRequest(
                context,
                (String) request.get("REQ_URL"),
                (Map) request.get("REQ_PARAMS"),
                null,
                null,
                "FF_RETRIEVE_REQUEST",
                this
        );
    }

    public void handleFrequentFlyerResponse(String response) {
        // A reply without a first name is treated as failed authentication and forces a logout
        // instead of updating the profile.
        if (TravelJsonParser.hasFirstName(response)) {
            updateProfileFromResponse(response);
            new PreferenceStore(this).putLong2(
                    "LAST_SUCCESSFUL_FF_UPDATE",
                    System.currentTimeMillis()
            );
        } else {
            ListenerRegistry.notifyListenersWithBytes(
                    "FORCE_LOGOUT",
                    null
            );
        }
    }

    /**
     * Compares the first parsed profile with the stored one before the new reply overwrites it.
     * Only a changed, non-empty miles value creates a pending UI update. For example, stored miles
     * "1200" and new "1500" give a Passenger with last name "1200" and nationality "1500". That
     * Passenger is kept under MILES_CHANGED, and "miles" is saved as "1500". Comparisons ignore
     * case.
     */
    private void updateProfileFromResponse(String response) {
        ArrayList<BookingForm> profiles = TravelJsonParser.getInstance().parsePassengers(
                response,
                getApplicationContext()
        );
        if (!profiles.isEmpty()) {
            BookingForm newProfile = profiles.get(0);
            // Has to be read before the save calls below, which replace the stored profile.
            BookingForm currentProfile = preferences.getFirstUserProfile();

            preferences.saveUserProfilesResponse(response);
            preferences.saveUserProfile(response);

            String newMiles = newProfile.getValidationPattern();
            String loyalty = newProfile.getFormatPattern();

            if (!TextUtils.isEmpty(newMiles) && !newMiles.equalsIgnoreCase(currentProfile.getValidationPattern())) {
                // create passenger to use for updating UI
                Passenger passenger = new Passenger();
                passenger.setFirstName("INCREASE_TO_NUMBER");
                String previousMiles =currentProfile.getValidationPattern();
                // Previous miles fall back to "0", so the displayed count has a starting number
                // even on the first update.
                passenger.setLastName(TextUtils.isEmpty(previousMiles) ? "0" : previousMiles);
                passenger.setNationality(newMiles);
                preferences.saveRuleEngineValue("miles", newMiles);
                pendingUiUpdates.put("MILES_CHANGED", passenger);
                notifyListeners("MILES_CHANGED");
                Timber.d("Pending UI Update Created ");
            }
            if (!TextUtils.isEmpty(loyalty) && !loyalty.equalsIgnoreCase(currentProfile.getFormatPattern())) {
                preferences.saveRuleEngineValue("loyaltyTier", loyalty);
            }
            notifyListeners("PROFILE_REFRESHED");
            if (AppHelper.isTrackingEnabled()) {
                updateAppProfile(
                        newProfile.getDescriptionText(),
                        newProfile.getButtonText(),
                        newProfile.getIconName()
                );
            }
        }
        Timber.d("Updated Profile Response: " + response);
    }

    /**
     * Each registered PreferenceWriter gets the tag with null data. The cast selects the byte[]
     * overload of write. A DataTrickleException from the registry is logged and not rethrown.
     */
    public void notifyListeners(String tag) {
        try {
            ArrayList<PreferenceWriter> listeners = ListenerRegistry.getListenersFor(tag);
            if (listeners != null && listeners.size() > 0) {
                for (PreferenceWriter listener : listeners) {
                    listener.write(tag, (byte[]) null);
                }
            }
        } catch (DataTrickleException e) {
            Timber.v(e, Log.getStackTraceString(e));
        }
    }

    /**
     * The CryptoUtils success callback; this only forwards to onDecrypted.
     */
    @Override
    public void write(String tag, byte[] data) {
        onDecrypted(tag, data);
    }

    public void onDecrypted(String tag, byte[] data) {
        // Other tags are ignored, so only the decryption started by decryptStoredPassword leads to
        // a login.
        if (tag.equalsIgnoreCase("DECRYPTION")) {
            SharedPreferences prefs = PreferenceUtils.getDefaultPreferences(getApplicationContext());
            String userName = prefs.getString(getString(R.string.user_name), null);

            if (!TextUtils.isEmpty(userName)) {
                // The decrypted bytes become the password string. The request is tagged LOGIN_REQ,
                // so its reply is handled in setPair or setExtra.
                final Map loginRequest = RequestBuilder.getInstance().buildLoginRequest(
                        userName, new String(data), getApplicationContext()
                );
                Timber.d("Decryption Successful");
                Timber.d("Making refresh profile background call");
                // send update profile request
                new ServiceRequest().sendRequest(new HashMap<RequestParam, Object>() {{
                    put(RequestParam.TYPE, "JSON");
                    put(RequestParam.METHOD, "POST");
                    put(RequestParam.URL, loginRequest.get("REQ_URL"));
                    put(RequestParam.JSON_PARAM, new JSONObject((HashMap) loginRequest.get("REQ_PARAMS")));
                    put(RequestParam.REQ_TAG, "LOGIN_REQ");
                }}, this);
            } else {
                Timber.e("User name not found");
                Timber.e("Background refresh failed");
            }
        }
    }

    /**
     * The CryptoUtils failure callback; a failed decryption only logs, and no login is attempted.
     */
    @Override
    public void write(String tag, String reason) {
        if (tag.equalsIgnoreCase("DECRYPTION")) {
            Timber.e("Decryption Failed");
            Timber.e("Update profile will NOT be called");
        }
    }

    /**
     * Success callback for both network requests, sent on by tag; other tags are ignored.
     */
    @Override
    public void setPair(final String tag, final String response) {
        switch (tag) {
            case "FF_RETRIEVE_REQUEST":
                final String mergeTripJson = TravelJsonParser.getInstance().mergeTripList(response,
                        getApplicationContext());
                // Merged trips are saved, and listeners are told through the byte variant; an
                // empty merge saves nothing and uses the plain notify variant instead.
                if (!TextUtils.isEmpty(mergeTripJson)) {
                    preferences.saveTripList(mergeTripJson);
                    ListenerRegistry.notifyListenersWithBytes(
                            "FF_TRIPS", null
                    );
                } else {
                    ListenerRegistry.notifyListeners(
                            "FF_TRIPS", null
                    );
                }
                break;
            case "LOGIN_REQ":
                handleFrequentFlyerResponse(response);
                break;
        }
    }

    /**
     * Passes the given profile details to the tracking helper
     *
     * @param policy  profile value passed to trackScreen
     * @param summary profile value passed to trackEvent
     * @param item    profile value passed to trackAction, if any
     */
    private void updateAppProfile(String policy, String summary, String item) {
        AppHelper.trackScreen(policy);
        AppHelper.trackEvent(summary);
        if (item != null) {
            AppHelper.trackAction(item);
        }
    }

    /**
     * Failure callback for the same tags. Listeners are still notified, so screens waiting on
     * FF_TRIPS or PROFILE_REFRESHED stop waiting even when the request fails.
     */
    @Override
    public void setExtra(String tag, String reason) {
        Timber.e(tag + " failed with " + reason);
        switch (tag) {
            case "FF_RETRIEVE_REQUEST":
                ListenerRegistry.notifyListeners("FF_TRIPS", null);
                break;
            case "LOGIN_REQ":
                ListenerRegistry.notifyListeners("PROFILE_REFRESHED", null);
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex has to be installed here, before onCreate, so classes in secondary dex files
        // can load.
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(base);
    }

    public Map<String, String> getSessionParams() {
        return sessionParams;
    }
}
