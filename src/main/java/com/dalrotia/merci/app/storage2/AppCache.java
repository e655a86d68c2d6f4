/*
 * Gives the app one place to read and write its persisted data, using three backends: the default
 * shared preferences through PreferenceStore for small settings and flags, a KeyValueStore
 * database named merciDB for larger JSON blobs grouped in named tables, and read-only JSON asset
 * files chosen by locale. Database methods follow one pattern: open the store, select a table,
 * read or write, then close it again. Most database reads catch PluginException, log it and return
 * null or a fallback; the rule-engine readers instead pass it to the caller. Static methods build
 * their own PreferenceStore from the given Context, while instance methods reuse the one made in
 * the constructor; both reach the same default preferences, so a key written by one is seen by the
 * other.
 */
package com.dalrotia.merci.app.storage2;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.checkin.model.CheckInData;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.deal.NotificationObject;
import com.dalrotia.merci.app.home2.DynamicHomeManager;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.mobile.plugins.store.KeyValueStore;
import com.dalrotia.mobile.plugins.common.PluginException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import timber.log.Timber;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppCache {
	private final static String TAG = "c";
	private Context context;
	/**
	 * Shared by all database methods of this instance; openTable must run before each get or put,
	 * since it opens the connection and selects the table the key is looked up in.
	 */
	private KeyValueStore database;
	private PreferenceStore preferenceStore;
	/**
	 * Used only by saveCardDetails; the pattern gives year-month-day followed by 24-hour hours,
	 * minutes and seconds, and the fixed English locale keeps the output independent of the device
	 * locale.
	 */
	private DateFormat dateFormat;

	public AppCache(Context context) {
		this.context = context;
		if (preferenceStore == null) {
			preferenceStore = new PreferenceStore(context);
		}
		if (database == null) {
			database = new KeyValueStore(context, "merciDB", 1);
		}

		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	}

	/**
	 * Returns a new AppCache on every call rather than a shared one, so each caller gets its own
	 * PreferenceStore, KeyValueStore and date format objects.
	 */
	public static AppCache getInstance(Context context) {
		return new AppCache(context);
	}

    /**
     * Reads from the preference store
     */
    public static ArrayList<SearchPageObject> getRecentSearches(Context context) {
        // The searches are stored as a list of JSON strings joined by PreferenceStore; a missing
        // key reads back as an empty list, and a null or empty result is replaced by a new empty
        // list, so callers never get null.
        PreferenceStore ps = new PreferenceStore(context);

        ArrayList<SearchPageObject> recentSearches = ps.getList("RECENT_SEARCH",SearchPageObject.class);
        if (null != recentSearches && !recentSearches.isEmpty()) {
            return recentSearches;
        }
        return new ArrayList<SearchPageObject>();
    }

    /**
     * Reads what setRecentCheckin saved; when nothing is stored the text is empty and Gson returns
     * null for it, so callers must handle null.
     */
    public CheckInData getRecentCheckin() {
        return preferenceStore.getObject("RECENT_CHECKIN",CheckInData.class);
    }


    public void setRecentCheckin(CheckInData data) {
        // Serialised to JSON with Gson; passing null stores the text null, which later reads back
        // as null.
        preferenceStore.putObject("RECENT_CHECKIN", data);
    }

    /**
     * Uses preference store to save
     */
    public static void saveRecentSearches(ArrayList<SearchPageObject> recentSearches, Context context) {
        PreferenceStore ps = new PreferenceStore(context);
        // Overwrites the whole stored list; each entry becomes one JSON string, so an empty list
        // stores an empty value that reads back as an empty list.
        ps.putSearchPageObjects("RECENT_SEARCH",recentSearches);
    }

    /**
     * Reads the airport data for the given locale from assets
     */

    public static String getAirportListJson(String locale, Context context) {

        // The locale is placed into the asset path unchanged, e.g. locale fr reads
        // airportList/airportData_fr.json; the locale-based readers below follow the same
        // folder/prefix_locale.json pattern.
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"airportList/airportData_"+locale+".json");
        return jasonString;
    }
    public static String getFavoriteAirportsJson(String locale, Context context) {

        // Returns whatever MerciUtilities reads for the path, with no fallback of its own when the
        // locale has no matching file.
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"favAirportsList/favoritesData_"+locale+".json");
        return jasonString;
    }


    public static String getCabinClassesJson(String locale, Context context) {
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"cabinClasses/cabinClasses_"+locale+".json");
        return jasonString;
    }

    public static String getCffLangDependentJson(String locale, Context context) {
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"cffLangDependent/cffLangDependent_"+locale+".json");
        return jasonString;
    }

    public static String getPaxTypeJson(String locale, Context context) {
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"paxType/paxType_"+locale+".json");
        return jasonString;
    }

    public static String getCustomButtonsJson(String locale, Context context) {
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"customButtons/customButtons_"+locale+".json");
        return jasonString;
    }

    public static String getFreqFlyerRestListJson(String locale, Context context) {
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"freqFlyerRestList/freqFlyerRestList_"+locale+".json");
        return jasonString;
    }

    public static String getErrorsJson(String locale, Context context) {
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"errors/errors_"+locale+".json");
        return jasonString;
    }
    public static String getLangNameListJson(String locale, Context context) {
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"langNameList/langNameList_"+locale+".json");
        return jasonString;
    }

    public static String getCountryNameListJson(String locale, Context context) {
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"countryNameList/countryNameList_"+locale+".json");
        return jasonString;
    }

    public static String getAppDataJson(String locale, Context context) {
        // Unlike the other readers, the locale is upper-cased and used as a file prefix, e.g. en
        // becomes www/custom/json/EN_appdata.json.
        String countryCode = locale.toUpperCase();
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"www/custom/json/"+countryCode+"_appdata.json");
        return jasonString;
    }

    public static String getSearchManagementJson(Context context) {
        // Takes no locale; the same file is read whatever language is set.
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"www/searchmanagement.json");
        return jasonString;
    }

    public String getCountryCodeListJson(String locale) {
        // Instance method, so it reads through the context held by this AppCache instead of one
        // passed in.
        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"countryCodeList/countryCodeList_"+locale+".json");
        return jasonString;
    }

    public String getFontsJson() {

        String jasonString =  MerciUtilities.getInstance().readAssetFile(context,"fonts/Fonts.json");
        // Null and empty reads both become an empty string, so callers can test or parse the
        // result without a null check.
        if (jasonString!=null && !jasonString.isEmpty()) {
            return jasonString;
        }
        return "";
    }

    private void saveAirportsList(String airportsList) {
        // Called from saveDynamicResources and saveRoutesAndVersion while dynamicTable is already
        // open; it selects the table again, writes, and leaves closing to the caller.
        openTable("dynamicTable");
        database.put("DB_AIRPORTS_LIST",airportsList);

    }

	/**
	 * Returns the converted form written by saveAirportsList, not the raw route list; a failed
	 * read gives null.
	 */
	public String getAirportsList() {
        openTable("dynamicTable");
        String airportData = null;
        try {
            airportData = database.get("DB_AIRPORTS_LIST");
        } catch (PluginException pluginException) {
            Timber.d(pluginException);
            airportData = null;
        }
        database.close();
        return airportData;
    }


    public static void setLanguage(String language, Context context) {
        // Stores the language and also reports it to analytics as the app_language property;
        // calling saveLanguage alone skips the analytics step.
        saveLanguage(language,context);
        Analytics.getInstance().setProperty("app_language", language);
    }
    public static void saveLanguage(String language, Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.putString2("LANGUAGE",language);
    }

    public static void setCountrySite(String countrySite, Context context) {
        // Same split as setLanguage: saveCountrySite only persists, while this method also sets
        // the app_country analytics property.
        saveCountrySite(countrySite, context);
        Analytics.getInstance().setProperty("app_country", countrySite);
    }
    public static void saveCountrySite(String countrySite, Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.putString2("COUNTRY_SITE",countrySite);
    }

    /**
     * Save encrypted data in Preference Store
     */
    public static void saveEncData(String encData, Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        preferenceStore.putString2("ENC_DATA",encData);
    }

    /**
     * Get encrypted data from Preference Store, or null if none is stored
     */
    public static String getEncData(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // TextUtils.isEmpty covers both null and empty, so an absent value yields null rather than
        // the empty string PreferenceStore returns by default.
        if (!TextUtils.isEmpty(preferenceStore.getString("ENC_DATA"))) {
            return preferenceStore.getString("ENC_DATA");
        }
        return null;
    }

    public static String getLanguage(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // PreferenceStore.getString defaults to the empty string, so an unset language is what
        // maps to null here.
        if (null!=preferenceStore.getString("LANGUAGE") && !preferenceStore.getString("LANGUAGE").isEmpty()) {
            return preferenceStore.getString("LANGUAGE");
        }
        return null;
    }

    public static String getCountrySite(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // Same rule as getLanguage: an unset or empty country site gives null.
        if (null!=preferenceStore.getString("COUNTRY_SITE") && !preferenceStore.getString("COUNTRY_SITE").isEmpty()) {
            return preferenceStore.getString("COUNTRY_SITE");
        }
        return null;
    }

    private void openTable(String table) {
        // Must precede every get or put, because it opens the KeyValueStore and chooses which
        // table the next operations use.
        database.open();
        database.useTable(table);
    }

    public String getTripList() {
        // merciTable holds trips, boarding passes, search data, card details and the image map;
        // failed reads here are logged at verbose level and give null.
        openTable("merciTable");
        String tripList = null;
        try {
            tripList= database.get("DB_TRIPLIST");
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
            tripList = null;
        }
        database.close();
        return tripList;
    }

    public String getTripDetail(String tripId) {
        openTable("merciTable");
        String tripDetail = null;
        try {
            // Each trip has its own entry, keyed by its id plus a suffix, e.g. tripId ABC reads
            // ABC_DB_TRIPDETAIL; a failed read leaves the initial null.
            tripDetail= database.get(tripId+"_DB_TRIPDETAIL");
            Timber.d(tripDetail);
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
        }
        database.close();
        return tripDetail;
    }

    public void saveTripList(String tripList) {
        openTable("merciTable");
        // Replaces the whole stored trip list; nothing is merged with the previous value.
        database.put("DB_TRIPLIST", tripList);
        database.close();
    }

    public String getBoardingPass() {
        openTable("merciTable");
        String boardingPass = null;
        try {
            boardingPass= database.get("DB_BOARDINGPASS");
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
            boardingPass = null;
        }
        database.close();
        return boardingPass;
    }

    public void saveUserProfile(String userProfiles) {
        openTable("profileTable");
        // The raw response is parsed into BookingForm objects and then re-serialised with an
        // explicit list type, so getUserProfiles and getFirstUserProfile can read it back as
        // ArrayList<BookingForm>; only saveUserProfilesResponse keeps the raw text.
        ArrayList<BookingForm> profiles = TravelJsonParser.getInstance().parsePassengers(userProfiles, context);
        String userProfilesJson = new Gson().toJson(profiles, new TypeToken<ArrayList<BookingForm>>() {}.getType());
        database.put("DB_USERPROFILES", userProfilesJson);
        database.close();
    }

    public void saveUserProfiles(ArrayList<BookingForm> profiles) {
        openTable("profileTable");
        // Same stored format as saveUserProfile, but it starts from forms that are already parsed.
        String userProfilesJson = new Gson().toJson(profiles, new TypeToken<ArrayList<BookingForm>>() {}.getType());
        database.put("DB_USERPROFILES", userProfilesJson);
        database.close();
    }

    public void saveUserProfilesResponse(String response) {
        openTable("profileTable");
        // Kept under its own key, so it lives beside the parsed profiles and does not replace
        // them.
        database.put("DB_USERPROFILES_RESPONSE", response);
        database.close();
    }

    public String getUserProfiles() {
        openTable("profileTable");
        String userProfiles = null;
        try {
            userProfiles= database.get("DB_USERPROFILES");
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
            userProfiles = null;
        }
        database.close();
        return userProfiles;
    }

    public String getUserProfilesResponse() {
        openTable("profileTable");
        String userProfilesResponse = null;
        try {
            userProfilesResponse= database.get("DB_USERPROFILES_RESPONSE");
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
            userProfilesResponse = null;
        }
        database.close();
        return userProfilesResponse;
    }

    public BookingForm getFirstUserProfile() {
        // A failed read gives null, which Gson turns into a null list; that case and an empty list
        // both fall through to a new blank BookingForm, so this never returns null.
        ArrayList<BookingForm> profiles = new Gson().fromJson(getUserProfiles(), new TypeToken<ArrayList<BookingForm>>() {}.getType());
        if (null!=profiles && profiles.size()>0) {
            return profiles.get(0);
        }
        return new BookingForm();
    }

    public void clearUserProfiles() {
        openTable("profileTable");
        // Empties the whole profileTable, removing both the parsed profiles and the raw response.
        database.clearTable("profileTable");
        database.close();
    }

    public void markSelectionScreenShown() {
        // isSelectionScreenShown reads false until this has run once.
        preferenceStore.putBoolean2("isSelectionScreenShown", true);
    }

    public boolean isSelectionScreenShown() {
        return preferenceStore.getBoolean("isSelectionScreenShown");
    }

    public void saveDynamicResources(String version) {
        openTable("dynamicTable");

        // Copies in-memory values from AppController into dynamicTable. The three values are
        // written only when non-empty, so an empty one keeps the earlier entry, while the version
        // is written on every call; String.valueOf turns a null version into the text null.
        String routeList = AppController.getInstance().appName;
        if (!TextUtils.isEmpty(AppController.appToken)) {
            database.put("DB_SITE_PARAMS", AppController.appToken);
        }
        if (!TextUtils.isEmpty(AppController.deviceIdentifier)) {
            database.put("DB_STRING_LABELS", AppController.deviceIdentifier);
        }
        if (!TextUtils.isEmpty(routeList)) {
            database.put("DB_ROUTES_LIST", routeList);
            // The route list is converted and stored a second time as the airports list that
            // getAirportsList reads.
            String airportsList = MerciUtilities.convertCountryJsonFormat(routeList);
            saveAirportsList(airportsList);
        }
        database.put("DB_DYNAMIC_RESOURCE_VERSION", String.valueOf(version));

        database.close();
    }

    public void saveRoutesAndVersion(String version, String routeList) {
        openTable("dynamicTable");
        // Writes nothing unless the route list is non-empty and converts to a non-empty airports
        // list; only then are the routes, the airports, the version and the in-memory
        // AppController copy all updated together, so unusable input leaves the earlier state
        // whole.
        if (!TextUtils.isEmpty(routeList)) {
            String airportsList = MerciUtilities.convertCountryJsonFormat(routeList);
            if (!TextUtils.isEmpty(airportsList)) {
                database.put("DB_ROUTES_LIST", routeList);
                saveAirportsList(airportsList);
                database.put("DB_DYNAMIC_RESOURCE_VERSION", String.valueOf(version));
                AppController.getInstance().appName = routeList;
            }
        }
        database.close();
    }

    public Boolean hasDynamicResources() {
        openTable("dynamicTable");
        Boolean hasDynamicResources = false;
        try {
            // True only when a non-empty version string is stored; after clearDynamicResources the
            // version is an empty string, so this reports false.
            if (!TextUtils.isEmpty(database.get("DB_DYNAMIC_RESOURCE_VERSION"))) {
                hasDynamicResources = true;
            }
        } catch (PluginException pluginException) {
            Timber.d(pluginException);
            hasDynamicResources = false;
        } finally {
            // The finally block closes the store both after a normal read and after a caught
            // PluginException.
            database.close();
        }

        return hasDynamicResources;
    }

    public void clearSiteParams() {
        openTable("dynamicTable");
        // Blanks rather than removes the two entries, so getSiteParams and getStringLabels return
        // an empty string afterwards, not null.
        database.put("DB_SITE_PARAMS", "");
        database.put("DB_STRING_LABELS", "");
        database.close();
    }

    public String getSiteParams() {
        openTable("dynamicTable");
        String siteParams = null;
        try {
            siteParams = database.get("DB_SITE_PARAMS");
        } catch (PluginException pluginException) {
            Timber.d(pluginException);
            siteParams = null;
        }
        database.close();
        return siteParams;
    }

    public String getStringLabels() {
        openTable("dynamicTable");
        String stringLabels = null;
        try {
            stringLabels = database.get("DB_STRING_LABELS");
        } catch (PluginException pluginException) {
            Timber.d(pluginException);
            stringLabels = null;
        }
        database.close();
        return stringLabels;
    }

    public String getRoutesList() {
        openTable("dynamicTable");
        String routes = null;
        try {
            routes = database.get("DB_ROUTES_LIST");
        } catch (PluginException pluginException) {
            Timber.d(pluginException);
            routes = null;
        }
        database.close();
        return routes;
    }


    public void markResourceUpdatePending() {
       // Kept in preferences, not the database; isResourceUpdatePending reads false until this
       // runs and again after clearResourceUpdatePending.
       new PreferenceStore(context).putBoolean2("RESOURCE_UPDATE_PENDING", true);
    }

    public Boolean isResourceUpdatePending() {
        return new PreferenceStore(context).getBoolean("RESOURCE_UPDATE_PENDING");
    }

    public void clearResourceUpdatePending() {
        new PreferenceStore(context).putBoolean2("RESOURCE_UPDATE_PENDING", false);
    }

    public void clearDynamicResources() {
        // Blanks the four dynamic entries but leaves DB_AIRPORTS_LIST as it was.
        openTable("dynamicTable");
        database.put("DB_SITE_PARAMS", "");
        database.put("DB_STRING_LABELS", "");
        database.put("DB_ROUTES_LIST", "");
        database.put("DB_DYNAMIC_RESOURCE_VERSION", "");
        database.close();
    }

    public String getDynamicResourceVersion() {
        openTable("dynamicTable");
        // The -1 fallback is returned only when the read throws; otherwise the stored value is
        // passed through, which can be the empty string left by clearDynamicResources.
        String version = "-1";
        try {
            version = database.get("DB_DYNAMIC_RESOURCE_VERSION");
        } catch (PluginException pluginException) {
            Timber.d(pluginException);
            version = "-1";
        }
        database.close();
        return version;
    }

    public void saveRuleEngineValue(String key, String value) {
        openTable("ruleEngineTable");
        database.put(key, value);
        database.close();
        // The home cards held by DynamicHomeManager are cleared only after the value has been
        // written and the store closed.
        DynamicHomeManager.INSTANCE.clearHomeCards();
    }

    public LinkedHashMap<String, String> getRuleEngineValues(List<String> keys) throws PluginException {
        openTable("ruleEngineTable");
        // Unlike most readers, this lets PluginException reach the caller. The LinkedHashMap keeps
        // the keys in the order given, and a repeated key keeps a single entry at its first
        // position.
        LinkedHashMap<String,String> kvps = new LinkedHashMap<>();
        for (String key : keys) {
            kvps.put(key, database.get(key));
        }
        database.close();
        return kvps;
    }

    public String getRuleEngineValue(String key) throws PluginException {
       // Single-key form of getRuleEngineValues; a PluginException is likewise passed to the
       // caller.
       openTable("ruleEngineTable");
       String value = database.get(key);
       database.close();
       return value;
    }

    public String getImageMap() {
        // Failed reads are logged at debug level and give null.
        openTable("merciTable");
        String imageMap = null;
        try {
            imageMap= database.get("DB_IMAGE_MAP");
        } catch (PluginException pluginException) {
            Timber.d(pluginException);
            imageMap = null;
        }
        database.close();
        return imageMap;
    }

    public void saveImageMap(String imageMap) {
        openTable("merciTable");
        database.put("DB_IMAGE_MAP", imageMap);
        database.close();
    }

    public void saveStaticSkin(String resource) {
        new PreferenceStore(context).putString2("APP_PARAM_STATIC_SKIN", resource);
    }

    public String getStaticSkin() {
        return new PreferenceStore(context).getString("APP_PARAM_STATIC_SKIN");
    }

    public void saveLocBasedDynamicBackground(String locBasedDynamicBackground) {
        new PreferenceStore(context).putString2("APP_PARAM_LOC_BASED_DYNAMIC_BACKGROUND", locBasedDynamicBackground);
    }

    public String getLocBasedDynamicBackground() {
        return new PreferenceStore(context).getString("APP_PARAM_LOC_BASED_DYNAMIC_BACKGROUND");
    }

    public String getSsciBoardingPass() {
        // Reads the single DB_SSCI_BOARDINGPASS entry, which holds the raw pass from
        // saveSscIBoardingPass or the FlightID list from saveSscIBoardingPassFlights, whichever
        // ran last.
        openTable("merciTable");
        String boardingPass = null;
        try {
            boardingPass= database.get("DB_SSCI_BOARDINGPASS");
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
            boardingPass = null;
        }
        database.close();
        return boardingPass;
    }

    public void saveSscIBoardingPass(String sscIBoardingPass) {
        openTable("merciTable");
        database.put("DB_SSCI_BOARDINGPASS", sscIBoardingPass);
        database.close();
    }
    public void saveSscIBoardingPassFlights(String sscIBoardingPass) {
        openTable("merciTable");
        // Keeps only the parsed flight ids, serialised as a FlightID list, and stores them under
        // the key the raw pass also uses, so this overwrites that entry.
        ArrayList<FlightID> passengerFlightIds = TravelJsonParser.parseFlightIds(sscIBoardingPass, context);
        String sscIBoardingPassFlightIDs = new Gson().toJson(passengerFlightIds, new TypeToken<ArrayList<FlightID>>() {}.getType());
        database.put("DB_SSCI_BOARDINGPASS", sscIBoardingPassFlightIDs);
        database.close();
    }


    public void saveSearchDx(String searchDx) {
        // DB_SEARCH_DX and DB_SEARCH_MANAGEMENT are separate entries in merciTable, read back by
        // getSearchDx and getSearchManagement.
        openTable("merciTable");
        database.put("DB_SEARCH_DX", searchDx);
        database.close();
    }

    public void saveSearchManagement(String searchDx) {
        openTable("merciTable");
        database.put("DB_SEARCH_MANAGEMENT", searchDx);
        database.close();
    }

    public String getSearchManagement() {
        openTable("merciTable");
        String searchDx = null;
        try {
            searchDx = database.get("DB_SEARCH_MANAGEMENT");
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
            searchDx = null;
        }
        database.close();
        return searchDx;
    }

    public String getSearchDx() {
        openTable("merciTable");
        String searchDx = null;
        try {
            searchDx = database.get("DB_SEARCH_DX");
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
            searchDx = null;
        }
        database.close();
        return searchDx;
    }

    public void saveGetTripDx(String terms) {
        openTable("merciTable");
        database.put("DB_GETTRIP_DX", terms);
        database.close();
    }

    public String getGetTripDx() {
        openTable("merciTable");
        String terms = null;
        try {
            terms = database.get("DB_GETTRIP_DX");
        } catch (PluginException pluginException) {
            Timber.v(pluginException, String.valueOf(pluginException));
            terms = null;
        }
        database.close();
        return terms;
    }

    public void setLocalNotification (boolean b) {
        // isLocalNotificationEnabled defaults to true; clearLocalNotification removes the key,
        // which brings back that default rather than storing false.
        new PreferenceStore(context).putBoolean2("pref_local_notification", b);
    }

    public boolean isLocalNotificationEnabled () {
        return new PreferenceStore(context).getBoolean("pref_local_notification", true);
    }

    public void clearLocalNotification() {
        new PreferenceStore(context).remove2("pref_local_notification");
    }

    public void setMarketingPromotion (boolean b) {
        // Same default-true rule as the notification flag: clearMarketingPromotion removes the
        // key, so isMarketingPromotion reads true again.
        new PreferenceStore(context).putBoolean2("pref_marketing_promotion", b);
    }

    public boolean isMarketingPromotion () {
        return new PreferenceStore(context).getBoolean("pref_marketing_promotion", true);
    }

    public void clearMarketingPromotion() {
        new PreferenceStore(context).remove2("pref_marketing_promotion");
    }

    public void setShouldDisplayCalendarAccess (boolean b) {
        // shouldDisplayCalendarAccess reads true until false is stored here.
        new PreferenceStore(context).putBoolean2("pref_should_display_calendar_access", b);
    }

    public boolean shouldDisplayCalendarAccess () {
        return new PreferenceStore(context).getBoolean("pref_should_display_calendar_access", true);
    }

    public String getAppLaunchParams() {
        // Returns the empty string, not null, when nothing is stored.
        return preferenceStore.getString("APP_LAUNCH_PARAMS");
    }

    public void setProfileImageVersion(String version) {
        // Stored through putString2, so a null version throws NullPointerException.
        preferenceStore.putString2("PROFILE_IMAGE_VERSION", version);
    }

    public String getProfileImageVersion() {
        return preferenceStore.getString("PROFILE_IMAGE_VERSION");
    }

    /**
     * Save card details
     */
    public void saveCardDetails(NotificationObject notif) {
        // Both values are written in one putAll call; a null card expiry makes format throw before
        // anything reaches the store.
        Map<String,String> details = new HashMap<>();
        details.put("CARD_URL", notif.getCardUrl());
        details.put("CARD_EXPIRY",dateFormat.format(notif.getCardExpiry()));
        // The store is opened on the main table for the write and closed again afterwards.
        openTable("merciTable");
        database.putAll(details);
        database.close();
    }

    public void addCustomCard(String key,String value) {
        // Writes the card value into the DB_CUSTOM_CARDS table and appends its key to the
        // STORED_CUSTOM_CARDS_LIST preference; adding the same key twice puts it in that list
        // twice.
        openTable("DB_CUSTOM_CARDS");
        database.put(key,value);

        // Read-modify-write of the whole key list, which starts empty when the preference is
        // absent.
        ArrayList<String> keys = preferenceStore.getStringList("STORED_CUSTOM_CARDS_LIST");
        keys.add(key);
        preferenceStore.putStringList("STORED_CUSTOM_CARDS_LIST",keys);

        database.close();
    }

    /**
     * Sets the app rating show time
     */
    public void setAppRatingShowTime(long showTime) {
        // Saved as a long in preferences, not in the database, whatever the key prefix suggests;
        // getAppRatingShowTime returns -1 until this is set.
        preferenceStore.putLong2("DB_APP_RATING_SHOW_TIME", showTime);
    }

    public long getAppRatingShowTime() {
        return preferenceStore.getLong("DB_APP_RATING_SHOW_TIME",-1L);
    }

    public  String getExternalLinksJson() {
        // Returns the asset text as read, without the empty-string fallback that getFontsJson
        // applies.
        return MerciUtilities.getInstance().readAssetFile(context,"www/externalLinks.json");
    }
}
