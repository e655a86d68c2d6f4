/*
 * Gathers stateless helpers that the app's screens share: network and resource lookups, date
 * parsing and formatting, `{n}` placeholder filling, locale and country code mapping, and
 * reshaping of trip, flight and country JSON. It also holds the rules that let passenger types and
 * cabin classes disable each other, and the remote-config check that decides whether to show the
 * upgrade dialog. Most methods are static. The few instance methods are reached through the
 * eagerly built singleton from getInstance, which also owns a lazily created FontLoader. Settings
 * come from AppUtils.getStoredValue, AppCache and the assets file www/config.properties. The
 * flight-merge path keeps its match in two static fields that findMatchingFlight writes and
 * mergeFlightLists and mergePaxIds then read, so those steps must run in that order inside one
 * mergeFlightLists call.
 */
package com.dalrotia.merci.app.utilities;

import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.google.gson.GsonBuilder;
import com.google.gson.Gson;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.content.ContextCompat;
import timber.log.Timber;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.analytics.transaction.TripSummary;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.PaxID;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.deal.CountryEntry;
import com.dalrotia.merci.app.deal.FrequentFlyerInfo;
import com.dalrotia.merci.app.deal.TextStyle;
import com.dalrotia.merci.app.config.RemoteConfig;
import com.dalrotia.merci.app.config.SiteParams;
import com.dalrotia.merci.app.home2.DynamicHomeManager;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxExtraInfo;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.search.model.SpecialPaxTypeObject;
import com.dalrotia.merci.app.service.localnotification.RemindersService;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.tripcard.button.RefLengthRule;
import com.dalrotia.merci.app.tripcard.button.Trip;
import com.dalrotia.merci.app.ui.AppUpgradeDialog;
import com.dalrotia.merci.app.ui.AppUpgradeView;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.hf.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class holds all single operational utility methods
 */
public class MerciUtilities
{
    /**
     * Used only as the log tag in getEncryptionTag.
     */
    private static final String TAG = "s";
    /**
     * Belongs to the singleton, so every applyStyleForKey call shares one FontLoader once it has
     * been created.
     */
    private FontLoader styleCache;

    /**
     * Index into the booking list of the flight that findMatchingFlight matched; mergeFlightLists
     * resets it to 0 before each search.
     */
    private static int matchedIndex;
    /**
     * Temporary flight that findMatchingFlight last looked at; it is only meaningful as a match
     * when findMatchingFlight returned true, and mergePaxIds reads its PaxID list.
     */
    private static FlightID matchedFlight;

    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy check.
     */
    private static MerciUtilities instance = new MerciUtilities();

    /**
     * The lock only guards a read of a field that was already set at class load.
     */
    public synchronized static MerciUtilities getInstance() {
        return instance;
    }

    /**
     * Returns true only when a ConnectivityManager exists, there is an active network and that
     * network reports itself connected; a missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isConnected();
            }
        }
        return false;
    }

    public static void setTextAndDescription(TextView tv, String text){
        // Content description mirrors the visible text so accessibility services read the same
        // words.
        tv.setText(text);
        tv.setContentDescription(text);
    }

    /* check whether provided string is an integer */
    public static boolean isInteger(String str) {

        // Integer.parseInt accepts an optional leading sign and rejects null, blanks, decimals and
        // values outside int range, so "-12" gives true, while "1.5", null and "3000000000" give
        // false.
        try {
            Integer.parseInt(str);
            return true;
        } catch (NumberFormatException nfe) {

            return false;
        }
    }

    /**
     * Returns the whole asset decoded as UTF-8, or null when the asset can't be opened or read.
     */
    public String readAssetFile(Context context, String fileName) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by a single read call, so the result
            // is whatever that one read returned.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException | OutOfMemoryError | NullPointerException e) {
            // IO failures, out-of-memory while allocating the buffer and null inputs are all
            // logged at verbose level and turn into a null result.
            Timber.v(e, "" + e);
        }
        return json;

    }

    /**
     * Builds a new list of new PaxTypeObject instances that copy type, count, primary flag,
     * disabled flag and disable reason, so callers can change the copy without touching the source
     * objects; any other fields keep their defaults, and a null source list throws.
     */
    public static ArrayList<PaxTypeObject> copyPaxTypes(ArrayList<PaxTypeObject> pax) {
        ArrayList<PaxTypeObject> result = new ArrayList<>();
        PaxTypeObject object;
        result.clear();
        for (PaxTypeObject paxTypeObject : pax) {

            object = new PaxTypeObject();

            object.setPaxType(paxTypeObject.getPaxType());
            object.setPaxTypeCount(paxTypeObject.getPaxTypeCount());
            object.setAllowedForPrimary(paxTypeObject.getAllowedForPrimary());
            object.setDisabled(paxTypeObject.isDisabled());
            object.setReasonToDisable(paxTypeObject.getReasonToDisable());
            result.add(object);
        }
        return result;
    }

    /**
     * Null or empty input gives a new empty list rather than null; otherwise each PaxExtraInfo is
     * rebuilt field by field into a fresh object.
     */
    public static List<PaxExtraInfo> copyPaxExtraInfos(List<PaxExtraInfo> paxExtraInfos) {
        List<PaxExtraInfo> clonePaxExtraInfos = new ArrayList<>();
        PaxExtraInfo paxExtraInfo;
        clonePaxExtraInfos.clear();
        if (paxExtraInfos == null || paxExtraInfos.isEmpty()) {
            return clonePaxExtraInfos;
        }
        for (PaxExtraInfo info : paxExtraInfos) {

            paxExtraInfo = new PaxExtraInfo();

            paxExtraInfo.setId(info.getId());
            paxExtraInfo.setInfoMsgString(info.getInfoMsgString());
            paxExtraInfo.setMoreInfoMsgString(info.getMoreInfoMsgString());
            paxExtraInfo.setMoreInfoURL(info.getMoreInfoURL());
            paxExtraInfo.setStringName(info.getStringName());
            paxExtraInfo.setType(info.getType());
            paxExtraInfo.setSelected(info.isSelected());
            clonePaxExtraInfos.add(paxExtraInfo);
        }
        return clonePaxExtraInfos;
    }

    public static boolean isSameDay(Date firstDate, Date secondDate) {
        // Both dates go through the same DateFormatter pattern, built from year, month and day
        // fields with no time part, so two instants count as the same day exactly when their
        // formatted strings are equal.
        DateFormatter dateFormatter = new DateFormatter("yyyMMdd", Locale.getDefault());

        String firstDateStr = dateFormatter.format(firstDate);
        String secondDateStr = dateFormatter.format(secondDate);

        return firstDateStr.equals(secondDateStr);
    }

    public static SearchPageObject copySearchPage(SearchPageObject source) {
        // How deep the copy goes is decided entirely by the SearchPageObject copy constructor.
        SearchPageObject target = new SearchPageObject(source);

        return target;
    }

    public static Drawable getDrawableByName(final String name, Context context) {
        try {
            // getIdentifier returns 0 for an unknown name, and loading resource id 0 throws; the
            // catch turns that, and any other failure, into a null result.
            return ContextCompat.getDrawable(context, context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        }
        catch (Exception e) {
            return null;
        }
    }

    public static String getStringByName(final String name, Context context) {
        try {
            String packageName = context.getPackageName();
            // Same lookup as getDrawableByName but for string resources; an unknown name gives
            // null.
            return context.getString(context.getResources().getIdentifier(name, "string", packageName));
        }
        catch (Exception e) {
            return null;
        }
    }

    public static Long getLongResource(final String name, Context context) {
        // Returns null both when the string resource is missing and when its text isn't a whole
        // number, so "42" gives 42L while "4.2" or a missing name give null.
        String value = getStringByName(name, context);
        if (value != null) {
            try {
                return Long.parseLong(value);
            }
            catch (Exception e) {
                Timber.d("Cannot get long value from name " + e);
            }
        }
        return null;
    }

    public static void showActionBar(AppCompatActivity appCompatActivity) {
        // Precondition: the activity must have a support action bar; without one
        // getSupportActionBar returns null and this call throws.
        appCompatActivity.getSupportActionBar().show();
    }

    public static void hideActionBar(AppCompatActivity appCompatActivity) {
        // Same precondition as showActionBar.
        appCompatActivity.getSupportActionBar().hide();
    }

    /* takes date pattern and date string and returns Date object */
    public static Date parseDate(String pattern, String date) {
        // A new SimpleDateFormat is built on every call, so this can be called from any thread;
        // the default locale decides how month and day names are read.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date parsedDate = null;
        try {
            // parse reads from the start of the text and ignores trailing characters; text that
            // can't be read is logged and the method returns null.
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            Timber.v(e, "" + e);
        }

        return parsedDate;
    }

    /* takes date pattern, date string and locale and returns Date object */
    public static Date parseDateWithLocale(String pattern, String date, Locale locale) {
        // Use this variant when the text's month or day names are in a fixed language that may
        // differ from the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        Date parsedDate = null;
        try {
            parsedDate = sdf.parse(date);
        } catch (ParseException e) {
            Timber.v(e, "" + e);
        }
        return parsedDate;
    }

    /* returns the number of whole days between the two dates */
    public static String daysBetween(Date d1, Date d2) {
        // Result is d1 minus d2, and toDays truncates toward zero, so 36 hours gives "1" and minus
        // 36 hours gives "-1".
        long diff = d1.getTime() - d2.getTime();
        long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
        return String.valueOf(diffDays);
    }

    /* format difference of start & end date into 'd' or 'h m' or 'h' or 'm' or "" pattern */
    public static String formatTimeDifference(Date d1, Date d2) {
        // Positive differences only: 25 hours gives "1d" (leftover hours dropped), 90 minutes
        // gives "1h 30m", 120 minutes gives "2h", exactly 60 minutes falls through to "60m", 45
        // seconds gives "", and zero or a negative difference gives "".
        long diff = d1.getTime() - d2.getTime();
        long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
        long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        if (diffDays > 0) {
            return ("" + diffDays) + "d";
        } else if (diffMinutes > 60) {
            long diffHours = diffMinutes/60;
            long remDiffHours = diffMinutes%60;
            if (remDiffHours == 0) {
                return ("" + diffHours) +"h";
            } else {
                return ("" + diffHours) + "h" + " " + ("" + remDiffHours) + "m";
            }

        } else if (diffMinutes > 0) {
            return ("" + diffMinutes) + "m";
        }

        return "";
    }


    /* Any exceptions while parsing string to integer the default value will be 0 */
    public static int parseIntOrZero(String value) {
        // Integer.parseInt throws NumberFormatException for null as well as for bad text, so null,
        // "", "abc" and out-of-range values all give 0.
        int intValue = 0;
        try {
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
        }
        return intValue;
    }

    /* takes String and returns Long, Any exceptions return 0 */
    public static long parseLongOrZero(String value) {
        // Same contract as parseIntOrZero but for long, and the failure is logged at verbose
        // level.
        long longValue = 0;
        try {
            longValue = Long.parseLong(value);
        } catch (NumberFormatException nfe) {
            Timber.v(nfe, "" + nfe);
        }
        return longValue;
    }

    /* Takes {0},{1} patterned strings & replaces the IDs with the corresponding
    * values in the list, format -> {0},{1},{2},{3},.. */
    public String formatPlaceholders(String text, List<String> arrayList) {
        // Replaces every occurrence of {i} with the list item at i, for i from 0 to size minus 1;
        // placeholders with a higher index stay in the text, and a null item at a used index
        // throws.
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            String formatId = "{" + i + "}";
            if (text.contains(formatId)) {
                // Replacement runs in index order on the text as it changes, so if a value
                // inserted for {0} itself contains "{1}", that text is replaced on the next pass
                // too.
                text = text.replace(formatId, arrayList.get(i));
            }
        }
        return text;
    }

    /* Takes {0},{1} patterned strings & replaces the IDs with the corresponding
    * values in variable length arguments, format -> {0},{1},{2},{3},.. */
    public static String formatPlaceholders(String text, String... arrayList) {

        // Varargs form of the same substitution; for example "{0} in {1}" with "Adult" and
        // "Business" gives "Adult in Business".
        int size = arrayList.length;
        for (int i = 0; i < size; i++) {
            String formatId = "{" + i + "}";
            if (text.contains(formatId)) {
                text = text.replace(formatId, arrayList[i]);
            }
        }
        return text;
    }

    /* wraps the 'mconfa' & 'mfarea' request params of 'json' into a home page request json */
    public String buildHomePageRequest(String json) {

        // Output shape:
        // {"data":{"booking":{"mconfa":{"requestParam":…},"mfarea":{"requestParam":…}}},"homePageId":"merci_book_mconfa"}.
        JSONObject jsonRequest = new JSONObject();
        try {
            // If the input doesn't parse or lacks either object, the exception is thrown before
            // anything is added to jsonRequest, so the method returns "{}".
            JSONObject jsonObject = new JSONObject(json);

            JSONObject jsonMConfA = new JSONObject();
            jsonMConfA.put("requestParam", jsonObject.getJSONObject("mconfa"));

            JSONObject jsonMFAreA = new JSONObject();
            jsonMFAreA.put("requestParam", jsonObject.getJSONObject("mfarea"));

            JSONObject jsonBooking = new JSONObject();
            jsonBooking.put("mconfa", jsonMConfA);
            jsonBooking.put("mfarea", jsonMFAreA);

            JSONObject jsonData = new JSONObject();
            jsonData.put("booking", jsonBooking);

            jsonRequest.put("data", jsonData);
            jsonRequest.put("homePageId", "merci_book_mconfa");

        } catch (JSONException e) {
            Timber.v(e, "" + e);
        }
        return String.valueOf(jsonRequest);
    }

    /* set list of views 'Visibility.VISIBLE' */
    public static void showViews(ArrayList<View> viewList) {
        // Each view in the list is changed in place; a null list throws.
        for (View view : viewList) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /* set list of views 'Visibility.GONE' */
    public static void hideViews(ArrayList<View> viewList) {
        // GONE also removes the views from layout, unlike INVISIBLE.
        for (View view : viewList) {
            view.setVisibility(View.GONE);
        }
    }

    /* loads the properties from the assets folder file & returns Properties object */
    public Properties loadProperties(Context context, String propFilename) {
        // A missing or unreadable file is logged and an empty Properties object comes back, so
        // callers get null from getProperty rather than an exception.
        Properties properties = new Properties();
        try {
            properties.load(context.getAssets().open(propFilename));
        } catch (IOException e) {
            Timber.v(e, "" + e);
        }
        return properties;
    }

    /* loads the configuration properties from the assets folder file
    afterwards helps in extracting the property for the given 'key' name from the loaded file */
    public String getConfigProperty(Context context, String key) {

        // The file is read again on every call, with no caching.
        Properties properties = loadProperties(context, "www/config.properties");
        String property = properties.getProperty(key);

        // A missing key is returned as "" so callers can call string methods on the result without
        // a null check.
        if (property == null){
            property ="";
        }
        return property;
    }

    /* check whether the string is 'True' */
    public static boolean isTrueString(String value) {
        // Case-insensitive match on "true", "y" or "yes"; null, "", "1" and every other text give
        // false.
        return (value != null
                && !value.equals("")
                && (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("YES")));
    }

    /* set the TextView with corresponding Fontstyle, text & description */
    public static void setStyledText(TextStyle fontStyle, String text, String desc, TextView tv) {
        // When either the view or the text is null, nothing happens at all, so the style isn't
        // applied either.
        if(tv != null && text != null){
            tv.setText(text);
            // An explicit description takes priority; otherwise the text itself becomes the
            // accessibility description.
            if( null != desc) {
                tv.setContentDescription(desc);
            }else{
                tv.setContentDescription(text);
            }
            applyTextStyle(fontStyle, tv);
        }
    }

    /* sets the TextView with corresponding typeface and default text size */
    public static void applyTextStyle(TextStyle fontStyle, TextView tv) {
        // A null style leaves the view untouched, and a text size of 0 counts as "not set".
        if(fontStyle != null) {
            if(fontStyle.getTypeface() != null) {
                tv.setTypeface(fontStyle.getTypeface());
            }
            if(fontStyle.getTextSize() != 0) {
                // The style size is scaled by AppController.screenScale and applied in sp, so size
                // 14 with a scale of 1.5 becomes 21sp.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontStyle.getTextSize() * AppController.screenScale);
            }
        }
    }

    /* sets TextViews in the list with the corresponding typeface and default text size */
    public static void applyTextStyles(TextStyle fontStyle, ArrayList<TextView> tv) {
        // Typeface and size are each checked once, then applied to every view in the list.
        if(fontStyle != null) {
            if(fontStyle.getTypeface() != null) {
                for (TextView view : tv) {
                    view.setTypeface(fontStyle.getTypeface());
                }
            }
            if(fontStyle.getTextSize() != 0) {
                for (TextView view : tv) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontStyle.getTextSize() * AppController.screenScale);
                }
            }
        }
    }

    /* sets 'TextInputLayouts' for the corresponding typeface */
    public static void applyLayoutTypefaces(TextStyle fontStyle, List<TextInputLayout> layouts) {
        // Nothing changes unless both the style and its typeface are non-null.
        if (fontStyle != null && fontStyle.getTypeface() != null) {
            for (TextInputLayout layout : layouts) {
                layout.setTypeface(fontStyle.getTypeface());
            }
        }
    }

    /* sets TextInputEditText with corresponding Fontstyle, hint, description */
    public static void setStyledHint(TextStyle fontStyle, String hint, String desc, TextInputEditText tv) {
        // Unlike setStyledText, the style below is applied even when the hint is null, so the view
        // itself must not be null.
        if (hint != null) {
            tv.setHint(hint);
            if( null != desc) {
                tv.setContentDescription(desc);
            } else {
                tv.setContentDescription(hint);
            }
        }
        applyTextStyle(fontStyle, tv);
    }

    /**
     * To look for country name/country code/number code in the language json and return the
     * corresponding entry based on type of search asked for.
     *
     * @param context         application context
     * @param critera         search criteria (category of data to search in)
     * @param keywordCriteria input value i.e. country name/country code/number code to look for
     * @return the entry matching the keywordCriteria
     */
    public CountryEntry lookupCountry(Context context, CountryEntry.CountryColumn critera, String keywordCriteria) {

        // Each row of the cached country list is a JSON array of at least three strings. Matching
        // reads column 0 with "+" removed, the text of column 1 before any "(" trimmed, and the
        // second space-separated token of column 2. Every row is scanned without breaking, so the
        // last matching row wins, and no match gives an empty CountryEntry.
        CountryEntry entry = new CountryEntry();
        try {

            // The list is taken for the app's current language code, so names are compared in that
            // language.
            String languageJson = AppCache.getInstance(context).getCountryCodeListJson(AppController.languageCode);

            JSONArray jsonArray = new JSONArray(languageJson);

            // loop through all the elements in the array, compare the value selected by the
            // criteria and set the values of the matching element.
            for (int i = 0; i < jsonArray.length(); i++) {

                // The criterion is tested inside the loop for every row; a null criterion throws.
                switch (critera) {

                    case COUNTRY_NAME:
                        // Column 1 is cut at the first "(", so "Alpha (x)" is compared as "Alpha",
                        // ignoring case.
                        if (jsonArray.getJSONArray(i).getString(1).split("\\(")[0].trim().equalsIgnoreCase(keywordCriteria)) {
                            // Precondition: column 2 must contain a space, because token index 1
                            // of the split is read unguarded and any exception other than
                            // JSONException is not caught here.
                            entry.setNumberCode(jsonArray.getJSONArray(i).getString(2).split(" ")[1].toUpperCase());
                            entry.setCountryCode(jsonArray.getJSONArray(i).getString(1).split("\\(")[0].trim());
                            entry.setCountryName(jsonArray.getJSONArray(i).getString(0).replace("+", ""));
                        }
                        break;

                    case COUNTRY_CODE:
                        // Matches the second space-separated token of column 2, ignoring case.
                        if (jsonArray.getJSONArray(i).getString(2).split(" ")[1].equalsIgnoreCase(keywordCriteria)) {
                            entry.setNumberCode(jsonArray.getJSONArray(i).getString(2).split(" ")[1].toUpperCase());
                            entry.setCountryCode(jsonArray.getJSONArray(i).getString(1).split("\\(")[0].trim());
                            entry.setCountryName(jsonArray.getJSONArray(i).getString(0).replace("+", ""));
                        }
                        break;

                    case NUMBER_CODE:
                        // Column 0 is compared with every "+" removed, so a row holding "+44"
                        // matches the keyword "44".
                        if (jsonArray.getJSONArray(i).getString(0).replace("+", "").equalsIgnoreCase(keywordCriteria)) {
                            entry.setNumberCode(jsonArray.getJSONArray(i).getString(2).split(" ")[1].toUpperCase());
                            entry.setCountryCode(jsonArray.getJSONArray(i).getString(1).split("\\(")[0].trim());
                            entry.setCountryName(jsonArray.getJSONArray(i).getString(0).replace("+", ""));
                        }
                        break;

                }
            }


        } catch (JSONException e) {
            Timber.v(e, String.valueOf(e));
        }
        return entry;
    }

    public void applyStyleForKey (String key, TextView tv) {

        // Created on first use, so the font data is loaded only when a keyed style is first
        // needed.
        if (styleCache == null) {
            styleCache = new FontLoader();
        }

        // An unknown key gives null and the view keeps its current style.
        TextStyle textStyle = styleCache.getFontStyle(key);

        if(null != textStyle) {
            if (textStyle.getTypeface() != null) {
                tv.setTypeface(textStyle.getTypeface());
            }
            if (textStyle.getTextSize() != 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textStyle.getTextSize() * AppController.screenScale);
            }
        }
    }

    /**
     * Scans the frequent flyer list for the current language and returns column 1 of the first row
     * whose column 0 matches, ignoring case; it returns null when nothing matches or the list
     * doesn't parse.
     */
    public String lookupPairValue(String comparableValue, Context context) {

        String returnValue = null;
        try {

            String freqFlyer = AppCache.getFreqFlyerRestListJson(AppController.languageCode, context);
            // Extract the array object and process values
            JSONArray jsonArray = new JSONArray(freqFlyer);

            int arrayLength = jsonArray.length();

            // returns the second value of the first element whose first value matches
            for (int i = 0; i < arrayLength; i++) {

                JSONArray eachDataArr = jsonArray.getJSONArray(i);
                if (eachDataArr.getString(0).equalsIgnoreCase(comparableValue)) {
                    returnValue = eachDataArr.getString(1);
                    break;
                }
            }
        } catch (JSONException e) {
            Timber.v(e, String.valueOf(e));
        }

        return returnValue;
    }

    public Map<String, String> parseSiteOverrideParams(Context context) {
        // The SITE_OVERRIDE_PARAMS property holds query-string style pairs, so "a=1&b=2" becomes
        // {a=1, b=2}.
        String paramStr = loadProperties(context, "www/config.properties").getProperty("SITE_OVERRIDE_PARAMS");
        Map<String, String> paramsMap = new HashMap<>();
        // Precondition: the property must exist, because a missing key gives null here and split
        // would throw.
        String paramArray[] = paramStr.split("&");
        for (String param : paramArray) {
            // split name and values by '=' & assign it into paramsMap
            paramsMap.put(param.split("=")[0], param.split("=")[1]);
        }
        return paramsMap;
    }

    public static int findPairIntValue(String commaSeparatedPairStr, String matchingKey) {
        // Input is "|"-separated key=value pairs; the first key that matches, ignoring case, wins,
        // so "ADT=9|CHD=4" with "chd" gives 4.
        String stringArray[] = commaSeparatedPairStr.split("\\|");
        for (String stringValue : stringArray) {
            String keyValueArray[] = stringValue.split("=");
            // Parts without exactly one "=" are skipped, and a missing key gives -1, which callers
            // can tell apart from a non-numeric value that parses to 0.
            if (keyValueArray.length == 2) {
                if (keyValueArray[0].equalsIgnoreCase(matchingKey))
                    return parseIntOrZero(keyValueArray[1]);
            }
        }
        return -1;
    }

    public static Map<String, Integer> parseIntPairs(String value) {
        // Keys are case-sensitive, a later duplicate overwrites an earlier one, and values that
        // aren't numbers become 0, so "A=1|B=x" gives {A=1, B=0}; empty or null input gives an
        // empty map.
        Map pairs = new HashMap<String, Integer>();
        if (!TextUtils.isEmpty(value)) {
            String pairsArray[] = value.split("\\|");
            for (String pairString : pairsArray) {
                String keyValue[] = pairString.split("=");
                if (keyValue != null && keyValue.length == 2) {
                    pairs.put(keyValue[0], parseIntOrZero(keyValue[1]));
                }
            }
        }
        return pairs;
    }


    public boolean hasRequiredFields(BookingForm bookingForm) {

        // A form counts as complete only when button text, placeholder and description are all
        // non-empty.
        if (TextUtils.isEmpty(bookingForm.getButtonText()) || TextUtils.isEmpty(bookingForm.getPlaceholder())
                || TextUtils.isEmpty(bookingForm.getDescription())) {
            return false;
        }
        return true;
    }

    /**
     * Turns an app country code into a language tag; it reverses mapLocaleToCountry for codes such
     * as "PO", "TK", "DK" and "MY", while any other code is just lower-cased ("FR" gives "fr") and
     * null gives "en".
     */
    public static String mapCountryToLocale(String countryCode) {
        if (countryCode != null) {
            switch (countryCode) {
                case "GB":
                    return "en";

                case "US":
                    return "en_US";

                case "CN":
                    return "zh";

                case "KR":
                    return "ko";

                case "JP":
                    return "ja";

                case "DK":
                    return "da";

                case "BR":
                    return "pt";

                case "PO":
                    return "pt";

                case "SE":
                    return "sv";

                case "TK":
                    return "tr";

                case "MY":
                    return "ms";

                case "VN":
                    return "vi";
            }
            return countryCode.toLowerCase();
        }
        return "en";
    }

    /**
     * Maps a locale string (eg. "en_GB") to the country code used by the app.
     *
     * @param localeString       Locale string
     * @return returns country code according to locale, or null for an unsupported language
     */
    public String mapLocaleToCountry(String localeString) {
        // Only the language part before the first "_" decides the result, except for "en" and
        // "zh", which look at the region: "en_US" gives "US", any other English region gives "GB",
        // "zh_TW" gives "TW", and other Chinese forms give "CN". A null input throws.
        String localeArray[] = localeString.split("_");
        switch (localeArray[0]) {
            case "en":
                if (localeArray.length > 1) {
                    if (localeArray[1].equalsIgnoreCase("US")) {
                        return "US";
                    } else if (localeArray[1].equals("GB")) {
                        return "GB";
                    }
                }
                return "GB";

            case "zh":
                if (localeArray.length > 1) {
                    if (localeArray[1].equalsIgnoreCase("TW")) {
                        return "TW";
                    } else if (localeArray[1].equalsIgnoreCase("CN")) {
                        return "CN";
                    }
                }
                return "CN";

            case "ko":
                return "KO";

            case "ja":
                return "JP";

            case "he":
                return "HE";

            case "ru":
                return "RU";

            case "it":
                return "IT";

            case "fi":
                return "FI";

            case "nl":
                return "NL";

            case "fr":
                return "FR";

            case "de":
                return "DE";

            case "es":
                return "ES";

            case "da":
                return "DK";

            case "ar":
                return "AR";

            case "is":
                return "IS";

            case "no":
                return "NO";

            case "pl":
                return "PL";

            case "pt":
                return "PO";

            case "sv":
                return "SE";

            case "th":
                return "TH";

            case "tr":
                return "TK";

            case "az":
                return "AZ";

            case "fo":
                return "FO";

            case "sk":
                return "SK";

            case "cs":
                return "CS";

            case "hu":
                return "HU";

            case "ms":
                return "MY";

            case "bg":
                return "BG";

            case "vi":
                return "VN";

            case "id":
                return "ID";

            case "mn":
                return "MN";

            case "ro":
                return "RO";
        }
        // Languages not listed give null, which buildLanguageSelection treats as "no device
        // match".
        return null;
    }

    /**
     * Order: turn logging off, wipe the shared preferences, then clear the cached user profiles.
     */
    public static void resetSession(Context context) {
        AppController.loggingEnabled = false;
        clearPreferences(context);
        AppCache.getInstance(context).clearUserProfiles();
    }

    public static void clearPreferences(Context context) {
        // apply() writes to disk in the background, but the in-memory preferences are already
        // empty when this returns.
        PreferenceUtils.getPreferences(context).edit().clear().apply();
    }

    /**
     * Picks the entry whose "code" equals the given code, using an exact, case-sensitive match,
     * and returns its name and code; every entry is checked, so the last match wins, and no match
     * or bad JSON gives an empty object.
     */
    public JSONObject buildCountrySelection(String countriesString, String dynamicCountryCode) {
        JSONObject jsonCountryInfo = new JSONObject();
        try {
            JSONArray countryArray = new JSONArray(countriesString);
            for (int i = 0; i < countryArray.length(); i++) {
                if (countryArray.getJSONObject(i).getString("code").equals(dynamicCountryCode)) {
                    jsonCountryInfo.put("countryNameSelected", countryArray.getJSONObject(i).getString("name"));
                    jsonCountryInfo.put("countryCodeSelected", dynamicCountryCode);
                }
            }
        } catch (JSONException e) {
            Timber.v(e, e.getLocalizedMessage());
        }
        return jsonCountryInfo;
    }

    /**
     * The device locale is mapped to an app code first. The first list entry with that code is
     * returned at once; otherwise the last entry matching abtestNEmtiLanguage replaces the
     * hard-coded UK English/"GB" default. For example, device "fr_FR" maps to "FR" and is used if
     * the list has "FR".
     */
    public JSONObject buildLanguageSelection(String langListStr, String abtestNEmtiLanguage) {
        JSONObject jsonLangInfo = new JSONObject();
        JSONObject defaultLangInfo = new JSONObject();
        String defaultLang = MerciUtilities.getInstance().mapLocaleToCountry(Locale.getDefault().toString());
        try {
            defaultLangInfo.put("languageName", "UK English");
            defaultLangInfo.put("languageCode", "GB");

            JSONArray langArray = new JSONArray(langListStr);
            for (int i = 0; i < langArray.length(); i++) {
                String countryCode = langArray.getJSONObject(i).getString("code");
                String countryName = langArray.getJSONObject(i).getString("name");
                // When the device locale has no mapping, defaultLang is null and only the second
                // comparison can match; abtestNEmtiLanguage must then be non-null.
                if (defaultLang != null && defaultLang.equals(countryCode)) {
                    jsonLangInfo.put("languageName", countryName);
                    jsonLangInfo.put("languageCode", countryCode);
                    break;
                } else if (abtestNEmtiLanguage.equals(countryCode)) {
                    defaultLangInfo.put("languageName", countryName);
                    defaultLangInfo.put("languageCode", countryCode);
                }
            }
        } catch (JSONException e) {
            Timber.v(e, e.getLocalizedMessage());
        }

        //Check the language info found for the locale, if not return the given language or UK English.
        if (jsonLangInfo.has("languageName")) {
            return jsonLangInfo;
        } else {
            return defaultLangInfo;
        }
    }

    public static String getEncryptionKey(Context ctx) {
        // The property name itself comes from a string resource, so the key looked up depends on
        // the build's resources.
        String encKey = MerciUtilities.getInstance().getConfigProperty(ctx, ctx.getString(R.string.encryption_tag));

        return TextUtils.isEmpty(encKey) ? "" : encKey;
    }

    public static String getEncryptionTag(Context ctx) {
        String encTag = MerciUtilities.getInstance().getConfigProperty(ctx, ctx.getString(R.string.encryption_tag_t));
        // The looked-up value is written to the debug log under TAG.
        Log.d(TAG, "ENCT Value :: " + encTag);

        return TextUtils.isEmpty(encTag) ? "" : encTag;
    }

    public static Uri appendEncryptionParams(Uri uri, Context ctx) {
        Map<String, String> encParamMap = getEncryptionParams(ctx);
        // Both query parameters are added only when ENC is non-empty, ENCT is exactly "1" and the
        // flag reads as true; otherwise the Uri comes back unchanged.
        if (!TextUtils.isEmpty(encParamMap.get("ENC")) && encParamMap.get("ENCT").equals("1") && isTrueString(encParamMap.get("encryption"))) {
            Uri.Builder uriBuilder = uri.buildUpon();
            // ENCT is appended before ENC, and both parameter names come from string resources.
            uriBuilder.appendQueryParameter(ctx.getString(R.string.encryption_tag_t), encParamMap.get("ENCT")).
                    appendQueryParameter(ctx.getString(R.string.encryption_tag), encParamMap.get("ENC"));

            uri = uriBuilder.build();

        }

        return uri;
    }

    public static void putEncryptionParams(Map<String, String> map, Context ctx) {

        Map<String, String> encParams = getEncryptionParams(ctx);

        // Same three conditions as appendEncryptionParams, but the pair is written into the
        // caller's map, overwriting any existing entries with those names.
        if (!TextUtils.isEmpty(encParams.get("ENC")) && encParams.get("ENCT").equals("1") && isTrueString(encParams.get("encryption"))) {
            map.put(ctx.getString(R.string.encryption_tag_t), encParams.get("ENCT"));
            map.put(ctx.getString(R.string.encryption_tag), encParams.get("ENC"));
        }
    }

    /**
     * Sources are tried in order: live session params, then the cached encryption result parsed by
     * TravelJsonParser, then config.properties with the stored strictFlowEnabled flag. The result
     * is always a new three-key map whose "encryption" value is "true" or "false".
     */
    public static Map<String, String> getEncryptionParams(Context ctx) {

        Map<String, String> encParams = AppController.getInstance().getSessionParams();
        if (encParams == null) {
            String encData = AppCache.getEncData(ctx);
            if (!TextUtils.isEmpty(encData)) {
                encParams = TravelJsonParser.parseEncryptionResult(encData);
            }
        }
        String encryptionKey;
        String encryptionTag;
        Boolean encryptionFlag;

        // When either earlier source exists, its entries are used as they are, so ENC or ENCT can
        // be null here, while the flag is still normalised through isTrueString.
        if (encParams != null) {

            encryptionKey = encParams.get("ENC");
            encryptionTag = encParams.get("ENCT");
            encryptionFlag = isTrueString(encParams.get("encryption"));

        } else {

            encryptionKey = MerciUtilities.getEncryptionKey(ctx);
            encryptionTag = MerciUtilities.getEncryptionTag(ctx);
            encryptionFlag = isTrueString(AppUtils.getStoredValue("strictFlowEnabled"));
        }

        Map<String, String> enc = new HashMap<>();
        enc.put("ENC", encryptionKey);
        enc.put("ENCT", encryptionTag);
        enc.put("encryption", encryptionFlag.toString());

        return enc;
    }

    /**
     * Splits on single spaces, skips the empty tokens that repeated spaces produce, and
     * capitalises the first character of each word while lower-casing the rest, so "hELLO  wORLD"
     * gives "Hello World"; null or empty gives "".
     */
    public static String capitalizeWords(String string) {
        String result = "";
        if (!TextUtils.isEmpty(string)) {
            String words[] = string.split(" ");
            for (String word : words) {
                // word:  English word. Assumes every word starts with an alphabet char.
                if (!TextUtils.isEmpty(word)) {
                    String newWord = word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase();
                    result = result + newWord + " ";
                }
            }
        }
        return result.trim();
    }

    public static int dpToPx(int dp, Context ctx) {
        // The float result is truncated by the cast, so 3dp at density 1.75 gives 5.25, which
        // becomes 5px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public static String getAndroidVersion(){
        return Build.VERSION.RELEASE;
    }

    /* filters out the trips by including non-cancelled trips,
    sort them by startDate & populated with all Trip ArrayList */
    public static ArrayList<Trip> filterSortedOffers(String responseOffer, Boolean isFilterCharter) {

        // With isFilterCharter set, cancelled and charter trips are dropped but completed ones
        // stay; without it, cancelled and completed trips are dropped but charters stay. A null
        // flag throws on unboxing.
        ArrayList<Trip> allTrips = TravelJsonParser.parseTripBookings(responseOffer);
        ArrayList<Trip> kListTrips = new ArrayList<>();

        for(Trip bookState : allTrips) {
            if(isFilterCharter) {
                if(!bookState.isCancelled() && !bookState.isCharter()) {
                    kListTrips.add(bookState);
                }
            } else {
                if(!bookState.isCancelled() && !bookState.isCompleted()) {
                    kListTrips.add(bookState);
                }
            }
        }

        // Orders the kept trips by ascending getStartTime.
        Collections.sort(kListTrips, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                Trip trip1 = (Trip) o1;
                Trip trip2 = (Trip) o2;
                return compareTrips(trip1, trip2);
            }
            public int compareTrips(Trip trip1, Trip trip2) {
                long time1 = trip1.getStartTime();
                long time2 = trip2.getStartTime();
                int result = (time1 < time2) ? -1 : 1;
                return result;
            }
        });

        return kListTrips;
    }

    /* converts LinkedHashMap to JsonObject */
    public static JSONObject toJsonObject(LinkedHashMap<String, String> map) {
        // Copies every map entry into a new JSONObject.
        return new JSONObject(map);
    }

    /* to equalize the tabs width in TabLayout */
    public static void equalizeTabWidths(TabLayout tabLayout) {
        // Relies on the TabLayout's first child being the strip whose children are the tab views
        // with LinearLayout params; giving each the same weight of 1 splits the width equally.
        final ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tab = slidingTabStrip.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
            layoutParams.weight = 1;
            tab.setLayoutParams(layoutParams);
        }
    }

    /* to disable the button & reduce the alpha to 30% */
    public static void disableButton(Button button) {
        // The reduced alpha is the only visual sign of the disabled state, and enableButton
        // restores it.
        button.setEnabled(false);
        button.setAlpha(0.3F);
    }

    /* to enable the button & set the alpha to 100% */
    public static void enableButton(Button button){
        button.setEnabled(true);
        button.setAlpha(1.0F);
    }

    public static boolean hasNewList(String _tripListString) {
        try {
            // Returns true whenever the input parses and has a "newList" object, even an empty
            // one, since its text is at least "{}"; a parse failure or a missing or non-object
            // "newList" gives false.
            String newListObject = new JSONObject(_tripListString).getJSONObject("newList").toString();
            if (TextUtils.isEmpty(newListObject)){
                return false;
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static long getCheckInOpenTime(String checkInStatus) {
        try {
            // Walks data → checkIn → MAngularCheckinStatusDataBuilder → requestParam →
            // checkInOpenTime; any missing step, bad JSON or a missing "time" value is caught and
            // gives 0.
            JSONObject jsonObject = new JSONObject(checkInStatus).getJSONObject("data")
                    .getJSONObject("checkIn").getJSONObject("MAngularCheckinStatusDataBuilder")
                    .getJSONObject("requestParam").getJSONObject("checkInOpenTime");

            // An empty checkInOpenTime object also gives 0, which setCheckInOpenFlag reads as "no
            // time to record".
            if (jsonObject.length() != 0) {
                return jsonObject.getLong("time");
            }
        } catch (JSONException e) {
            Timber.v(e, String.valueOf(e));
        }
        return 0;
    }

    /**
     * Throws JSONException when the trip list doesn't parse or has no "newList"; a PNR that isn't
     * in newList leaves the content unchanged apart from being serialised again.
     */
    public static String setCheckInOpenFlag(String entireCheckInStatusResponseString, String PNR, boolean checkInOpen, String tripListJsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(tripListJsonString);
        if (!jsonObject.getJSONObject("newList").isNull(PNR)) {
            JSONArray array = jsonObject.getJSONObject("newList").getJSONArray(PNR);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tripJSONObject = (JSONObject) array.get(i);
                // Every trip object under the PNR gets the same flag.
                tripJSONObject.put("checkInOpen", checkInOpen);
                // The check-in response is parsed here and again on the next line for each trip
                // object; a time of 0 keeps any existing checkInOpenCounter.
                if (MerciUtilities.getCheckInOpenTime(entireCheckInStatusResponseString) != 0) {
                    //overwrite checkInOpenCounter value
                    tripJSONObject.put("checkInOpenCounter", MerciUtilities.getCheckInOpenTime(entireCheckInStatusResponseString));
                }
            }
        }

        return jsonObject.toString();
    }

    /**
     * Uses the same two-column frequent flyer list as lookupPairValue but can match on either
     * column; the loop doesn't break, so the last matching row fills the result, and no match
     * gives an empty FrequentFlyerInfo.
     */
    public FrequentFlyerInfo lookupFrequentFlyer(Context ctx, FrequentFlyerInfo.FrequentFlyerField findCriteria, String keyword) {
        FrequentFlyerInfo frequentFlyerInfo = new FrequentFlyerInfo();
        try {
            String freqFlyerInfo = AppCache.getFreqFlyerRestListJson(AppController.languageCode, ctx);

            JSONArray jsonArray = new JSONArray(freqFlyerInfo);

            for (int i = 0; i < jsonArray.length(); i++) {
                switch (findCriteria) {
                    case FF_PROGRAMME_CODE:
                        //to find code and return name eg : code : TP -> name : Tap
                        if (jsonArray.getJSONArray(i).getString(0).equalsIgnoreCase(keyword)) {
                            frequentFlyerInfo.setProgrammeCode(jsonArray.getJSONArray(i).getString(0));
                            frequentFlyerInfo.setProgrammeName(jsonArray.getJSONArray(i).getString(1));
                        }
                        break;

                    case FF_PROGRAMME_NAME:
                        //to find name and return code eg : name : Tap -> code : TP
                        if (jsonArray.getJSONArray(i).getString(1).equalsIgnoreCase(keyword)) {
                            frequentFlyerInfo.setProgrammeCode(jsonArray.getJSONArray(i).getString(0));
                            frequentFlyerInfo.setProgrammeName(jsonArray.getJSONArray(i).getString(1));
                        }
                        break;

                }
            }
        } catch (JSONException e) {
            Timber.v(e, String.valueOf(e));
        }

        return frequentFlyerInfo;
    }

    /* returns HashMap<String,String> by loading the previously stored String */
    public static HashMap<String, String> loadStoredMap(Context context) {
        Gson gson = new Gson();
        String json = AppCache.getInstance(context).getImageMap();
        // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type at
        // runtime so Gson builds the right map.
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        // A null or empty stored string makes Gson return null rather than an empty map.
        return gson.fromJson(json, type);
    }

    /* parses the remote config and shows the upgrade dialog when a newer app version requires it;
    returns true if the upgrade is needed */
    public static boolean showUpgradeIfNeeded(Context context, String tripListJson) {

        // Either the country or the language selection flag being true counts as a selection
        // screen being configured.
        boolean showCountrySelection = MerciUtilities.isTrueString(AppUtils.getStoredValue("showCountrySelection"))
                || MerciUtilities.isTrueString(AppUtils.getStoredValue("showlanguageSelection"));

        boolean isSelectionScreenShown = new AppCache(context).isSelectionScreenShown();

        // While a configured selection screen hasn't been shown yet, no upgrade is checked or
        // shown and the result is false.
        if (!isSelectionScreenShown && showCountrySelection) {
            return false;
        }

        boolean upgradeNeeded = false;
        try {
            Gson gson = new GsonBuilder().create();
            // The passed string is read as a RemoteConfig; a null result, or a config without site
            // params or labels, stops the check with false.
            RemoteConfig remoteConfig = gson.fromJson(tripListJson, RemoteConfig.class);

            if (remoteConfig == null) {
                return false;
            }

            SiteParams siteParams = remoteConfig.getSiteParam();

            if (siteParams == null || remoteConfig.getLabels() == null) {
                return false;
            }

            // A non-numeric remote version becomes 0, which can never exceed the local version
            // code.
            int androidVersionCode = parseIntOrZero(siteParams.getAndroidAppVersion());
            int appVersionCode = MerciUtilities.getAppVersionCode();
            boolean isForce = false;

            // An upgrade is considered only when the remote code is higher, for example a remote
            // "8" against the local 7.
            if (MerciUtilities.isGreater(androidVersionCode, appVersionCode)) {

                // A force-upgrade flag shows the dialog every time. Otherwise a non-empty expiry
                // date shows it at most once per 24 hours. With neither set, upgradeNeeded stays
                // false.
                if (isTrueString(siteParams.getEnableForceUpgradeAndroid())) {
                    upgradeNeeded = true;
                } else if (!TextUtils.isEmpty(siteParams.getAndroidAppExpiryDate())) {
                    // isForce is set for the expiry-date case, and it later stops the DISMISS
                    // message from closing a view that is already showing.
                    isForce = true;
                    if (wasUpgradeShownRecently()) {
                        upgradeNeeded = false;
                    } else {
                        upgradeNeeded = true;
                    }
                }
            } else {
                upgradeNeeded = false;
            }

            if (upgradeNeeded) {
                // Skips opening a second dialog when the calling context's class simple name
                // equals AppUpgradeView.currentActivityName.
                if (!context.getClass().getSimpleName().equals(AppUpgradeView.currentActivityName)) {
                    showUpgradeDialog(context, tripListJson);
                }
            } else {
                if (AppUpgradeView.isShowing && !isForce) {
                    // When no upgrade applies and an upgrade view is open outside the expiry-date
                    // path, listeners get a "DISMISS" message with no payload.
                    ListenerRegistry.notifyListenersWithBytes("DISMISS", (byte[]) null);

                }
            }
        } catch (Exception e) {
            // Any failure, Gson parse errors included, is logged, and the method returns whatever
            // upgradeNeeded held at that moment.
            Timber.v(e, Log.getStackTraceString(e));
        }
        return upgradeNeeded;

    }

    /* check whether the siteParams are enabled to dynamically load the values */
    public static void applyRemoteConfig(Context context, RemoteConfig remoteConfig) {
        if (remoteConfig == null) {
            return;
        }
        try {
            SiteParams siteParams = remoteConfig.getSiteParam();

            // The dynamic resource service starts only when the remote updateConfig flag reads as
            // true; the resource type is passed through unchanged.
            if (siteParams != null && MerciUtilities.isTrueString(siteParams.getUpdateConfig())) {
                AppUtils.startDynamicResourceService(context, siteParams.getDynamicResourceType());
            }
        } catch (Exception e) {
            Timber.v(e, Log.getStackTraceString(e));
        }
    }

    private static boolean wasUpgradeShownRecently() {
        // Converts to seconds, so the stored timestamp is compared in seconds too.
        long now = System.currentTimeMillis()/1000;

        //if current time less than 24 hours since last shown, then don't show upgrade notification
        long showTimeStamp = new PreferenceStore(AppController.getInstance()).getLong("OPTIONAL_UPGRADE_SHOWN_TIMESTAMP", 0L);
        // For example, now = 100000 and stored = 50000 gives a gap of 50000 < 86400, so the
        // optional prompt is held back.
        boolean showAfterDelay = (now - showTimeStamp < 86400L);
        return showAfterDelay;
    }

    public static void showUpgradeDialog(Context context, String remoteConfigResp) {
        // The view is given both the dialog and the raw config string, and the content is set
        // before show().
        AppUpgradeDialog appUpgradeDialog = new AppUpgradeDialog(context, false);
        AppUpgradeView appUpgradeView = new AppUpgradeView(context, appUpgradeDialog, remoteConfigResp);
        appUpgradeDialog.setContentView(appUpgradeView);
        appUpgradeDialog.show();
    }

    public static void openStoreLink(Context context, String siteStoreLink){

        // The stored value is used as the package id in both the templated link and the fallback
        // link.
        final String packageName = AppUtils.getStoredValue("siteAndroidStoreLink");

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(MerciUtilities.getInstance().formatPlaceholders(siteStoreLink, new ArrayList<String>() {{
                        add(packageName);
                    }}))));
        } catch (ActivityNotFoundException anfe) {
            // When no app can handle the templated link, a Play Store web URL for the same package
            // is opened instead; this second start is not guarded.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    /* Intent will start from MainActivity only & carries Deeplink Action & Data */
    public static void openMainWithDeeplink(Context retainedCo, Intent deeplinkIntent, String data) {
        // MainActivity is always the target, and it receives the original action plus the caller's
        // data string rather than the incoming intent's data.
        Intent intent = new Intent(retainedCo, MainActivity.class);
        //restart the main activity with deeplink
        intent.putExtra("DEEPLINK_ACTION", deeplinkIntent.getAction());
        intent.putExtra("DEEPLINK_DATA", data);
        // Only the presence of the extra is checked; the destination always becomes the fixed
        // my-trips value.
        if (deeplinkIntent.hasExtra("intent_key_destination")) {
            intent.putExtra("intent_key_destination", "intent_value_destination_my_trips");
        }
        retainedCo.startActivity(intent);
    }

    /* loop through the Array & returns the 'name' for corresponding 'code' */
    public static String findNameByCode(String json, String code) throws JSONException {
        // Expects the {"array":[{"code":…,"name":…},…]} shape built by wrapInArrayObject or
        // convertCountryJsonFormat; the first exact code match returns its name up to the first
        // comma ("Alpha, Beta" gives "Alpha"), and no match gives "".
        String name = "";
        JSONArray jsonArray = new JSONObject(json).getJSONArray("array");
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.getJSONObject(i).getString("code").equals(code)) {
                name = jsonArray.getJSONObject(i).getString("name").split(",")[0];
                break;
            }
        }

        return name;
    }

    /* returns the stored value for the key, falling back to the string resource of that name */
    public static String resolveLocalizedString(String text, Context ctx) {
        // The stored value is consulted only after site params have loaded; an empty or missing
        // value falls back to the string resource with that name, and the result is never null.
        String retVal = "";
        if(!TextUtils.isEmpty(text)) {
            if (AppController.extraParams != null && AppController.extraParams.size() != 0) {
                retVal = AppUtils.getStoredValue(text);
            }

            if(TextUtils.isEmpty(retVal)) {
                retVal = MerciUtilities.getStringByName(text,ctx);
                if(retVal == null)
                    retVal = "";
            }
        }
        return retVal;
    }

    /* returns the translated label for the key, falling back to the string resource of that name */
    public static String resolveLocalizedStringSecondary(String text, Context ctx) {
        // Same fallback chain as resolveLocalizedString, but it reads translated labels and waits
        // for cachedParams instead of extraParams.
        String retVal = "";
        if(!TextUtils.isEmpty(text)) {
            if (AppController.cachedParams != null && AppController.cachedParams.size() != 0) {
                retVal = AppUtils.translate(text);
            }

            if(TextUtils.isEmpty(retVal)) {
                retVal = MerciUtilities.getStringByName(text,ctx);
                if(retVal == null)
                    retVal = "";
            }
        }
        return retVal;
    }

    /* removes the 'pnr' entry from 'newList', saves the resulting trip list in AppCache & returns it */
    public static String removeNewListEntry(Context ctx, String pnr, String tripListJson) throws JSONException {

        // The list is always saved to AppCache: "" when there is no newList or it becomes empty
        // after removing the PNR, otherwise the whole JSON serialised again. So removing the only
        // entry {A:[…]} for "A" both stores and returns "", dropping any other top-level keys.
        String newTripJson = "";

        JSONObject jsonTripResponse = new JSONObject(tripListJson);
        JSONObject newListObj = null;

        if (jsonTripResponse.has("newList")) {
            newListObj = jsonTripResponse.getJSONObject("newList");
            // Removing a PNR that isn't present is a no-op.
            newListObj.remove(pnr);
            jsonTripResponse.put("newList", newListObj);
        }

        if (newListObj == null || newListObj.length() == 0) {
            newTripJson = "";
        }else {
            newTripJson = jsonTripResponse.toString();
        }

        AppCache appCache = AppCache.getInstance(ctx);
        appCache.saveTripList(newTripJson);

        return newTripJson;
    }

    /**
     * Allowed lengths come from a "|"-separated list, so "6|13" gives allowed [6, 13] and max 13,
     * "8" gives [8] and max 8, and null or empty gives [] and max 0. Non-numeric parts become 0
     * entries.
     */
    public static RefLengthRule parsePaxCounts(String refEntry) {

        RefLengthRule refLengthRule = new RefLengthRule();
        ArrayList<Integer> paxCountList = new ArrayList<>();

        int validPaxCount = 0;
        if (!TextUtils.isEmpty(refEntry)) {

            if (!refEntry.contains("|")) {
                validPaxCount = parseIntOrZero(refEntry);
                paxCountList.add(validPaxCount);
            } else {
                String[] entryArray = refEntry.split("\\|");
                for (String reference : entryArray) {
                    int paxCount = parseIntOrZero(reference);
                    // The maximum starts at 0, so zero or negative entries never raise it.
                    if (paxCount > validPaxCount) {
                        validPaxCount = paxCount;
                    }
                    paxCountList.add(paxCount);
                }
            }

        }
        refLengthRule.setMaxLength(validPaxCount);
        refLengthRule.setAllowedLengths(paxCountList);
        return refLengthRule;
    }

    public static boolean isLengthInvalid(String ref, ArrayList<Integer> paxCountList) {
        // An empty reference is always invalid; a null reference throws.
        if (ref.isEmpty()) {
            return true;
        }
        int refLength = ref.length();
        boolean isPaxLengthValid = true;
        // A null list accepts any non-empty length, while an empty list rejects every length; for
        // example "ABC123" (length 6) against [6, 13] gives false, meaning valid.
        if (paxCountList != null) {
            isPaxLengthValid = false;
            for(Integer value : paxCountList) {
                if (refLength == value) {
                    isPaxLengthValid = true;
                }
            }
        }
        return !isPaxLengthValid;
    }

    /* parses the flights; unless includePastFlights is set, flights that have already departed are left out.
    The result is sorted by departure time */
    public static ArrayList<FlightID> filterFlightsByDeparture(String tripsData, boolean includePastFlights) {
        ArrayList<FlightID> sortedFlights = new ArrayList<>();
        Gson gson = new Gson();

        // The anonymous TypeToken keeps the element type so Gson builds FlightID objects; null or
        // empty input gives null, which the next check turns into an empty result.
        ArrayList<FlightID> flights = gson.fromJson(tripsData,
                new TypeToken<ArrayList<FlightID>>() {
                }.getType());
        if (flights != null) {
            for (FlightID flightID : flights) {
                //flights without a departure time are always added
                if(includePastFlights || (null == flightID || null == flightID.getDepartureInMillis() || flightID.getDepartureInMillis() > System.currentTimeMillis())){
                    sortedFlights.add(flightID);
                }
            }
        }

        //sort the trips according to next upcoming flight
        Collections.sort(sortedFlights, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FlightID flight1 = (FlightID) o1;
                FlightID flight2 = (FlightID) o2;
                return compareFlightsByDeparture(flight1, flight2);
            }

            public int compareFlightsByDeparture(FlightID flight1, FlightID flight2) {
                int result = 0;
                boolean hasTime1 = flight1 != null && null != flight1.getDepartureInMillis();
                boolean hasTime2 = flight2 != null && null != flight2.getDepartureInMillis();
                if (hasTime1 && hasTime2) {
                    long time1 = flight1.getDepartureInMillis();
                    long time2 = flight2.getDepartureInMillis();

                    // For example, departures of 5000 and 3000 give 1, which places the 3000
                    // flight first.
                    result = (time1 > time2) ? 1 : ((time1 < time2) ? -1 : 0);
                } else if (hasTime1) {
                    result = -1;
                } else if (hasTime2) {
                    result = 1;
                }
                return result;
            }
        });
        return sortedFlights;
    }


    public static ArrayList<FlightID> getPastFlights(String tripsData) {
        ArrayList<FlightID> pastFlights = new ArrayList<>();
        Gson gson = new Gson();

        // Same Gson parsing as filterFlightsByDeparture.
        ArrayList<FlightID> flights = gson.fromJson(tripsData,
                new TypeToken<ArrayList<FlightID>>() {
                }.getType());
        if (flights != null) {
            for (FlightID flightID : flights) {
                //add the flight only when its departure time is known and it has already departed
                if (null != flightID && null != flightID.getDepartureInMillis() && flightID.getDepartureInMillis() <= System.currentTimeMillis()) {
                    pastFlights.add(flightID);
                }
            }
        }

        //sort the flights with the most recent departure first
        Collections.sort(pastFlights, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                FlightID flight1 = (FlightID) o1;
                FlightID flight2 = (FlightID) o2;
                return compareFlightsDescending(flight1, flight2);
            }

            public int compareFlightsDescending(FlightID flick1, FlightID flight2) {
                long time1 = flick1.getDepartureInMillis();
                long time2 = flight2.getDepartureInMillis();
                // Orders by descending departure, so the most recent past flight is first.
                int result = (time1 < time2) ? 1 : -1;
                return result;
            }
        });

        return pastFlights;
    }

    /* populates the 'ArrayList<String>' with 'OutboundCountry<CountryCode>'###'InboundCountry<CountryCode>' */
    public static ArrayList<String> getCountryKeys(String tripsData) {
        ArrayList<String> countryKeys = new ArrayList<>();
        // Reuses the charter-filtered trip list, so keys follow ascending trip start time and skip
        // cancelled and charter trips.
        ArrayList<Trip> bookStates = MerciUtilities.filterSortedOffers(tripsData, true);
        if (bookStates != null) {
            for (Trip bookState : bookStates) {
                // Trips missing either country code are skipped; both codes are upper-cased and
                // joined with "###".
                if (bookState != null && bookState.getOutboundCountryCode() != null && bookState.getInboundCountryCode() != null) {
                    //populating country keys OutboundCountryCode###InboundCountryCode
                    countryKeys.add(bookState.getOutboundCountryCode().toUpperCase() + "###" + bookState.getInboundCountryCode().toUpperCase());
                }
            }
        }
        return countryKeys;
    }

    /* populates the 'ArrayList<String>' with 'ArrivalCountryIATA###ArrivalCountryIATA', else returns empty List */
    public static ArrayList<String> getArrivalCountryPairs(String tripsData, boolean includePastFlights) {

        ArrayList<String> pairs = new ArrayList<>();

        // Takes flights in the same filtered, departure-sorted order as filterFlightsByDeparture.
        ArrayList<FlightID> flights = filterFlightsByDeparture(tripsData, includePastFlights);
        if (flights != null) {
            //loop through the flights and get the arrival country
            for (FlightID flightID : flights) {
                // Both halves of each pair come from getArrivalCountryIATA, upper-cased, so "fr"
                // gives "FR###FR".
                String countryCode = flightID.getArrivalCountryIATA();
                String countryName = flightID.getArrivalCountryIATA();
                if (!TextUtils.isEmpty(countryName)) {
                    countryName = countryName.toUpperCase();
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    countryCode = countryCode.toUpperCase();
                }
                pairs.add(((flightID.getArrivalCountryIATA() == null) ? "" : countryCode) + "###" + countryName);
            }
        }
        return pairs;
    }

    /* returns the given date in milliseconds */
    public static long toMillis(Date d){
        // Gives the same value as d.getTime(); a null date throws.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime( d );
        return calendar.getTimeInMillis();
    }


    public static boolean isCountryInList(Context context, String countryKeys) {

        if (!TextUtils.isEmpty(countryKeys)) {

            String currentCountry = AppCache.getCountrySite(context);
            // The current site must equal one of the "|"-separated codes exactly, case included,
            // so "GB|US" matches "GB" but not "gb"; empty or null input gives false.
            String countryArr[] = countryKeys.split("\\|");
            for (String country : countryArr) {
                if(country.equals(currentCountry)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Format: "&"-separated entries of paxType|comma-separated cabin codes, so "ADT|F,J&CHD|F"
     * gives {ADT=[F, J], CHD=[F]}; entries without exactly one "|" are skipped, and a repeated pax
     * type keeps its last entry.
     */
    public static HashMap<String, ArrayList<String>> parseCabinRestrictions(String str) {
        HashMap<String, ArrayList<String>> cabinRestrictions = new HashMap<>();
        if (!TextUtils.isEmpty(str)) {
            String restrictions[] = str.split("&");
            for (String restriction : restrictions) {
                String pax[] = restriction.split("\\|");
                if (pax.length == 2) {
                    cabinRestrictions.put(pax[0], new ArrayList<>(Arrays.asList(pax[1].split(","))));
                }
            }
        }
        return cabinRestrictions;
    }

    /* if the Cabin Code is restricted for the selected PaxTypes, the paxCount will be set to zero & disabled with "RESTRICTED_BY_CABIN"
    -> Return true if any pax type got disabled else return false */
    public static boolean disableRestrictedPaxForCabin(ArrayList<PaxTypeObject> paxTypeObjects, CabinClassObject cabinClassObject, HashMap<String, ArrayList<String>> cabinClassRestrictions) {
        // Each pax type that lists the chosen cabin is disabled, its count forced to "0" and its
        // reason set to RESTRICTED_BY_CABIN; every other pax type is re-enabled. Route-restricted
        // pax types are left alone either way. The result is true if this call disabled at least
        // one.
        boolean disableCabinFlag = false;

        for (PaxTypeObject paxTypeObject : paxTypeObjects) {
            ArrayList<String> restrictions = cabinClassRestrictions.get(paxTypeObject.getPaxType());
            if (restrictions != null && !restrictions.isEmpty() && restrictions.contains(cabinClassObject.getCabinCode())) {
                //disable all the disablable pax
                if (!"RESTRICTED_BY_ROUTE".equalsIgnoreCase(paxTypeObject.getReasonToDisable())) {
                    paxTypeObject.setDisabled(true);
                    paxTypeObject.setReasonToDisable("RESTRICTED_BY_CABIN");
                    paxTypeObject.setPaxTypeCount("0");
                    disableCabinFlag = true;
                }
            } else {
                // Re-enabling leaves the earlier disable reason text in place.
                if (!"RESTRICTED_BY_ROUTE".equalsIgnoreCase(paxTypeObject.getReasonToDisable()))
                    paxTypeObject.setDisabled(false);
            }
        }
        return disableCabinFlag;
    }

    public static boolean applyPaxCabinRestrictions(ArrayList<PaxTypeObject> paxObjects,
                                                    ArrayList<CabinClassObject> selectedCabinList,
                                                    HashMap<String, ArrayList<String>> cabinClassRestrictions) {
        boolean disableCabinFlag = false;

        for (PaxTypeObject paxObj : paxObjects) {
            // Only pax types whose count isn't exactly "0" are passed on, with the remove mode, so
            // their restricted cabins get disabled.
            if (!paxObj.getPaxTypeCount().equals("0")) {
                // Disable Cabin Class which is not allowed for the specific PaxType
                disableCabinFlag = applyPaxRestriction(true, selectedCabinList,  paxObj, paxObjects, cabinClassRestrictions);
            }
        }

        return disableCabinFlag;
    }

    /**
     * With isRemoveCall true, each selected cabin that this pax type restricts is disabled as
     * RESTRICTED_BY_PAX unless it is route-restricted, and the result reports whether any was
     * disabled. With false, such a cabin is re-enabled unless another selected pax type with a
     * non-zero count also restricts it. The false mode always returns false.
     */
    public static boolean applyPaxRestriction(boolean isRemoveCall, ArrayList<CabinClassObject> selectedCabinList, PaxTypeObject paxObj, ArrayList<PaxTypeObject> paxObjects, HashMap<String, ArrayList<String>> cabinClassRestrictions) {

        boolean disableCabinFlag = false;
        for (CabinClassObject object : selectedCabinList) {

            // Looked up again for each cabin, though it depends only on the pax type.
            ArrayList<String> restrictions = cabinClassRestrictions.get(paxObj.getPaxType());
            if (restrictions != null && restrictions.contains(object.getCabinCode())) {
                if (isRemoveCall) {
                    //disable all the disablable cabin classes
                    if (!"RESTRICTED_BY_ROUTE".equalsIgnoreCase(object.getReasonToDisable())) {
                        object.setDisabled(true);
                        object.setReasonToDisable("RESTRICTED_BY_PAX");
                        disableCabinFlag = true;
                    }
                } else {
                    boolean foundAllowed = false;
                    //enable/disable based on multiple pax selection
                    paxLoop:
                    for (PaxTypeObject innerPaxObject : paxObjects) {
                        //for all other pax apart from the current pax in concern
                        if (!innerPaxObject.getPaxType().equals(paxObj.getPaxType()) && !innerPaxObject.getPaxTypeCount().equals("0")) {
                            for (String restrictedPax : restrictions) {
                                //if the restricted cabin is the cabin in concern
                                if (restrictedPax.equals(object.getCabinCode())) {
                                    ArrayList<String> innerPaxRestrictions = cabinClassRestrictions.get(innerPaxObject.getPaxType());
                                    if (innerPaxRestrictions != null) {
                                        if (innerPaxRestrictions.contains(restrictedPax)) {
                                            foundAllowed = true;
                                            // The labelled break leaves both inner loops as soon
                                            // as one other pax type keeps the cabin restricted.
                                            break paxLoop;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (!foundAllowed) {
                        object.setDisabled(false);
                    }
                }
            }
        }
        return disableCabinFlag;
    }

    /* put's the string into 'array' Json object */
    public static String wrapInArrayObject(String result) {
        // Produces the {"array":[…]} shape that findNameByCode reads; input that isn't a JSON
        // array is logged and "{}" is returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("array", new JSONArray(result));
        } catch (JSONException e) {
            Timber.v(e, String.valueOf(e));
        }
        return String.valueOf(jsonObject);
    }

    /**
     * This function is to check if "orgDate" is between "from" date and "to" date,
     * both dates included.
     *
     * @param orgDate
     * @param from
     * @param to
     */
    public static boolean isBetween(Date orgDate, Date from, Date to) {

        // Date.compareTo returns only -1, 0 or 1, and the product of the two signs is non-negative
        // when orgDate lies between the two bounds or on either one. With times 1, 5 and 10 for
        // from, orgDate and to, the product is (-1)×(-1) = 1, which is true. The check also holds
        // when the bounds are given in reverse order.
        int evalFrom = from.compareTo(orgDate);
        int evalTo = orgDate.compareTo(to);

        return (evalFrom * evalTo >= 0);
    }

    public static String formatPaxMessage(PaxTypeObject paxType, String paxMessageFormat, String message) {
        // {0} becomes the translated pax type label and {1} becomes paxMessageFormat.
        return MerciUtilities.formatPlaceholders(message, new String[]{MerciUtilities.getPaxTypeLabel(paxType.getPaxType()), paxMessageFormat});
    }

    public static String buildCabinRestrictionMessage(ArrayList<PaxTypeObject> selectedPaxTypes, CabinClassObject cabinClassObject, HashMap<String, ArrayList<String>> cabinClassRestrictions, Context ctx) {

        ArrayList<String> paxArray = new ArrayList<>();
        // The restricted pax labels are collected into paxArray first, and the message text is
        // built from them.
        collectRestrictedPaxTypes(selectedPaxTypes, cabinClassObject, cabinClassRestrictions, paxArray);

        return buildRestrictionText(cabinClassObject, paxArray, ctx);
    }

    private static String buildRestrictionText(CabinClassObject cabinClassObject, List<String> paxArray, Context ctx) {
        String restrictionText = "";

        // No restricted pax types gives "", one gives the single-pax message, and more than one
        // gives the multi-pax message with labels joined by "," and no space, for example
        // "Adult,Child".
        if (!paxArray.isEmpty()) {
            if (paxArray.size() > 1) {
                restrictionText = formatPlaceholders(MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_multipax_cabin_restriction_msg", ctx), TextUtils.join(",", paxArray), cabinClassObject.getCabinClassName());
            } else if (paxArray.size() == 1) {
                restrictionText = formatPlaceholders(MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_pax_cabin_restriction_msg", ctx), paxArray.get(0), cabinClassObject.getCabinClassName());
            }
        }
        return restrictionText;
    }

    /**
     * A pax type is listed only if it is selected with a count above zero and its restriction list
     * contains the cabin's code; the order follows HashMap iteration, and a code listed twice adds
     * the label twice.
     */
    private static void collectRestrictedPaxTypes(ArrayList<PaxTypeObject> selectedPaxTypes, CabinClassObject cabinClassObject, HashMap<String, ArrayList<String>> cabinClassRestrictions, List<String> paxRestrictionList) {
        // get the list of pax which is disabled for the selected Cabin Object
        for (Map.Entry<String, ArrayList<String>> entry : cabinClassRestrictions.entrySet()) {
            String restrictedPaxType = entry.getKey();
            ArrayList<String> cabinArray = entry.getValue();
            for (PaxTypeObject paxObject : selectedPaxTypes) {
                // only selected pax types with a pax count above zero are considered
                if (restrictedPaxType.equals(paxObject.getPaxType()) && MerciUtilities.parseIntOrZero(paxObject.getPaxTypeCount()) > 0) {
                    for (String cabinCode : cabinArray) {
                        // if the restricted Cabin List for the pax - contains the corresponding object of the CabinClassObject
                        if (cabinCode.equals(cabinClassObject.getCabinCode())) {
                            paxRestrictionList.add(MerciUtilities.getPaxTypeLabel(paxObject.getPaxType()));
                        }
                    }
                }
            }
        }
    }

    /**
     * A single pax type is paired with message key _1; a "|" list goes to addSpecialPaxTypes, so
     * numbering matches in both cases.
     */
    public static ArrayList<SpecialPaxTypeObject> parseSpecialPaxTypes(Context ctx, String message) {
        ArrayList<SpecialPaxTypeObject> specialPaxTypeList = new ArrayList<>();
        if (!TextUtils.isEmpty(message)) {
            if (!message.contains("|")) {
                SpecialPaxTypeObject specialPaxTypeObject = new SpecialPaxTypeObject();
                specialPaxTypeObject.setPaxType(message);
                String specialPaxText = MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_special_pax_info_1", ctx);
                specialPaxTypeObject.setPaxMessage(specialPaxText);
                specialPaxTypeList.add(specialPaxTypeObject);
            } else {
                addSpecialPaxTypes(ctx, message, specialPaxTypeList);
            }
        }
        return specialPaxTypeList;
    }

    private static void addSpecialPaxTypes(Context ctx, String message, ArrayList<SpecialPaxTypeObject> specialPaxTypeList) {
        String paxTypes[] = message.split("\\|");
        // Message keys are numbered from 1 by position, so "STU|MIL" pairs STU with
        // tx_merciapps_special_pax_info_1 and MIL with tx_merciapps_special_pax_info_2.
        int paxID = 1;
        for (String paxType : paxTypes) {
            SpecialPaxTypeObject specialPaxTypeObject = new SpecialPaxTypeObject();
            specialPaxTypeObject.setPaxType(paxType);
            String specialPaxText = MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_special_pax_info_" + paxID, ctx);
            specialPaxTypeObject.setPaxMessage(specialPaxText);
            paxID++;
            specialPaxTypeList.add(specialPaxTypeObject);
        }
    }

    public static SpecialPaxTypeObject findSpecialPaxType (ArrayList<SpecialPaxTypeObject> specialPaxTypeObjects, PaxTypeObject selectedPaxObj) {
        if (specialPaxTypeObjects != null && !specialPaxTypeObjects.isEmpty() && selectedPaxObj != null) {
            for (SpecialPaxTypeObject object : specialPaxTypeObjects) {
                // Substring test rather than equality, so an entry whose pax type text contains
                // the selected code matches, and the first such entry is returned.
                if (object.getPaxType().contains(selectedPaxObj.getPaxType())) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * Merges a temporaryGuest trip with an actual GuestTrip.
     * @param tripBookingList actual trip of upcomingTrips
     * @param temporaryTripList temporaryGuest trip
     * @return returns a merged GuestTrip tripList
     */
    public static ArrayList<FlightID> mergeFlightLists(ArrayList<FlightID> tripBookingList, ArrayList<FlightID> temporaryTripList){

        // The shared match fields are reset so a previous call can't leak a stale index into this
        // one.
        matchedIndex = 0;
        matchedFlight = null;
        // With no flight id in common, every temporary flight is appended. With a match, only the
        // first matched flight is merged at pax level and the other temporary flights are not
        // added. The booking list is changed in place and returned.
        if (!findMatchingFlight(tripBookingList, temporaryTripList)) {
            tripBookingList.addAll(temporaryTripList);
        } else {
            FlightID flightID = tripBookingList.get(matchedIndex);
            // Extra pax are appended only when none of the temporary pax replaced an existing one.
            if (!mergePaxIds(flightID)){
                flightID.getPaxID().addAll(matchedFlight.getPaxID());
                flightID.setPaxID(flightID.getPaxID());
                // Keeps the stored length in step with the list that just grew.
                flightID.setPaxIDLength(flightID.getPaxID().size());
            }
        }
        return tripBookingList;
    }

    /**
     * Merges PaxIDs from an retrieved trip and a temporaryGuest trip
     * @param flightID of actual trip
     * @return true if a PaxID of the temporaryGuest trip was already present and got replaced
     */
    private static boolean mergePaxIds(FlightID flightID) {
        // For each temporary pax, the first booking pax with the same id, ignoring case, is
        // removed and the temporary one is appended in its place at the end of the list. The
        // result is true if any id was replaced.
        boolean isDuplicate = false;
        for(int i = 0; i < matchedFlight.getPaxID().size(); i++) {
            PaxID temporaryPax = (PaxID) matchedFlight.getPaxID().get(i);
            for(int j = 0; j < flightID.getPaxID().size(); j++) {
                PaxID accountPax = (PaxID) flightID.getPaxID().get(j);
                if (temporaryPax.getPaxID().equalsIgnoreCase(accountPax.getPaxID())) {
                    // The inner loop breaks right after the removal, so the index shift caused by
                    // remove and add never skips an element.
                    flightID.getPaxID().remove(j);
                    flightID.getPaxID().add(temporaryPax);
                    isDuplicate = true;
                    break;
                }
            }
        }
        return isDuplicate;
    }

    /**
     * Find matching flights in 2 Lists
     * @param tripBookingList GuestTrip list from trips
     * @param temporaryTripList TemporaryGuest trip
     * @return true if a flight matched; the match is kept in matchedFlight and matchedIndex
     */
    private static boolean findMatchingFlight(ArrayList<FlightID> tripBookingList, ArrayList<FlightID> temporaryTripList) {
        // Tries temporary flights in order against every booking flight and stops at the first id
        // match, ignoring case; a later temporary flight is never compared once one matches.
        boolean isMatchedFlight = false;
        for (int i = 0; i < temporaryTripList.size(); i++) {
            matchedFlight = temporaryTripList.get(i);
            for (int j = 0; j < tripBookingList.size(); j++) {
                FlightID flightID = tripBookingList.get(j);
                if (matchedFlight.getFlightID().equalsIgnoreCase(flightID.getFlightID()) ) {
                    matchedIndex = j;
                    isMatchedFlight = true;
                    break;
                }
            }
            if(isMatchedFlight){
                break;
            }
        }
        return isMatchedFlight;
    }

    public static String selectIfNotEmpty(String arriveTime, String empty, String arrivalTimeLabel) {
        // Returns the `empty` argument when arriveTime is null or "", otherwise the label.
        if (TextUtils.isEmpty(arriveTime) || (null == arriveTime)) {
            return empty;
        }
        return arrivalTimeLabel;
    }

    public static String getTimezoneOffset(String date){
        String dateSplit[] = null;
        String timeZone = "";
        if(!TextUtils.isEmpty(date))
        {
            // When the text contains "+", the part between the first and second "+" becomes the
            // offset, so "10:30+02:00" gives "+02:00".
            dateSplit = date.split("\\+");
            if(dateSplit.length>1) {
                timeZone = "+" + dateSplit[1];
            }else {
                // Without a "+", the segment after the last "-" is used, so "10:30-05:00" gives
                // "-05:00"; null or empty input gives "".
                dateSplit = date.split("-");
                if (dateSplit.length > 1) {
                    timeZone = "-" + dateSplit[dateSplit.length - 1];
                }
            }
        }
        return timeZone;
    }

    /* converts a JSON object of country objects into {"array":[{"name":..,"code":..},..]} */
    public static String convertCountryJsonFormat(String array) {
        // Converts {"k1":{"code":…,"name":…},…} into {"array":[{"name":…,"code":…},…]} in input
        // order, ignoring outer keys and other fields. An exact "{}" (ignoring case) gives "".
        JSONObject result = new JSONObject();
        if(array.equalsIgnoreCase("{}")){
            return "";
        }
        try {
            JSONArray countryJsonArray = new JSONArray();

            // Gson's streaming JsonReader walks the input token by token, so the outer key names
            // never need to be known.
            JsonReader reader = new JsonReader(new StringReader(array));

            reader.beginObject();
            while (reader.hasNext()) {
                String name = "";
                String code = "";
                JSONObject jsonObject = new JSONObject();
                // The outer key is read and discarded; only the nested object matters.
                reader.nextName();
                reader.beginObject();
                // Reads fields until the nested object ends; a missing "code" or "name" stays "",
                // and values of any other field are skipped.
                while (!JsonToken.END_OBJECT.equals(reader.peek())) {

                    String nextName = reader.nextName();
                    if ("code".equals(nextName)) {
                        code = reader.nextString();
                    } else if ("name".equals(nextName)) {
                        name = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                jsonObject.put("name", name);
                jsonObject.put("code", code);
                countryJsonArray.put(jsonObject);
                // Closes the nested object so the outer hasNext sees the next key.
                reader.endObject();
            }
            result.put("array", countryJsonArray);
        }  catch (IOException | JSONException | IllegalStateException e) {
            Timber.d(e);
        }
        String convertedString = "";
        // The "array" key is added only after the whole input has been read, so any parse failure
        // leaves result empty and the method returns "".
        if(result.length() == 0){
            convertedString= "";
        }else{
            convertedString = result.toString();
        }
        return convertedString;
    }

    // returns true if it is mobile website
    public static boolean isDxMobileWeb() {
        // Any non-empty stored value counts, including "false".
        return !TextUtils.isEmpty(AppUtils.getStoredValue("dxMobileWeb"));
    }

    public static String getPaxTypeLabel(String paxType) {
        String paxTypeLabel = "";
        // Unknown codes give "" and a null code throws, since switching on a null String does.
        switch (paxType) {
            case "ADT":
                paxTypeLabel = AppUtils.translate("tx_merci_text_booking_adult");
                break;
            case "CHD":
                paxTypeLabel = AppUtils.translate("tx_merci_text_booking_child");
                break;
            case "INF":
                paxTypeLabel = AppUtils.translate("tx_merci_text_booking_infant");
                break;
            case "YTH":
                paxTypeLabel = AppUtils.translate("tx_mc_text_addPax_yth");
                break;
            case "STU":
                paxTypeLabel = AppUtils.translate("tx_mc_text_addPax_stdnt");
                break;
            case "YCD":
                paxTypeLabel = AppUtils.translate("tx_mc_text_addPax_snr");
                break;
            case "B15":
                paxTypeLabel = AppUtils.translate("tx_merci_text_booking_ythAdt");
                break;
            case "MIL":
                paxTypeLabel = AppUtils.translate("tx_mc_text_addPax_mlty");
                break;
            case "OFW":
                paxTypeLabel = AppUtils.translate("tx_merci_text_booking_ofw");
                break;
            default:
                return "";
        }

        return paxTypeLabel;
    }

    public static void launchConfigLink(Activity activity, RemoteConfig remoteConfig) {
        if (remoteConfig == null){
            return;
        }
        try {
            SiteParams siteParams = remoteConfig.getSiteParam();
            if(siteParams !=  null) {
                // The dynamic home card name is handed to DynamicHomeManager as it is; any failure
                // is logged and ignored.
                String resourceName = siteParams.getDynamicHomeCard();
                DynamicHomeManager.INSTANCE.handleDynamicHome(activity, resourceName);
            }
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    public static CabinClassObject getCabinClassObject(Context context, String cabinCodeValue) {
        String jsonString = null;
        // Reads the cabin list when showCabinClass is "TRUE" (ignoring case), otherwise the
        // language-dependent CFF list, both for the current language, and lets TravelJsonParser
        // pick the entry with the given code.
        if(AppUtils.getStoredValue("showCabinClass").equalsIgnoreCase("TRUE")) {
            jsonString = AppCache.getCabinClassesJson(AppController.languageCode, context);
        } else {
            jsonString = AppCache.getCffLangDependentJson(AppController.languageCode, context);
        }
        return TravelJsonParser.findCabinClass(jsonString, cabinCodeValue);
    }
    public static boolean isAdultOnly(SearchPageObject searchPageObject) {
        for (PaxTypeObject paxTypeObject : searchPageObject.getPaxTypeObjects()) {

            // Any non-adult type with a count above zero means not adult-only; an empty pax list
            // counts as adult-only.
            if (!"ADT".equalsIgnoreCase(paxTypeObject.getPaxType()) && MerciUtilities.parseIntOrZero(paxTypeObject.getPaxTypeCount()) > 0) {
                return false;
            }
        }
        return true;
    }

    public static int sumPaxCounts(ArrayList<PaxTypeObject> selectedPaxTypes) {
        int totalPax = 0;
        try {
            for (PaxTypeObject paxTypeObject : selectedPaxTypes) {
                // A single bad count makes the whole total 0 rather than a partial sum, so counts
                // "1" and "2" give 3 while "1" and "x" give 0; a null count also gives 0.
                totalPax += Integer.parseInt(paxTypeObject.getPaxTypeCount());
            }
        }catch (NumberFormatException ne){
            return 0;
        }
        return totalPax;
    }


    public static long clampTime(long startTime, Date originDate, Date destinationDate) {
        Date startDate = new Date(startTime);
        // A start before the origin moves to one minute after it, for example 09:00 with origin
        // 10:00 becomes 10:01.
        if(startDate.before(originDate)){
            startDate = new Date(originDate.getTime() + 60000);
        }
        // Runs after the first check on the possibly moved value, so a start past the destination
        // becomes one minute before the destination.
        if(startDate.after(destinationDate)){
            startDate = new Date(destinationDate.getTime() - 60000);
        }
        return startDate.getTime();
    }

    public static boolean isLocalProfileOnly() {
        // True only when login is turned off and local profiles are turned on.
        return !isTrueString(AppUtils.getStoredValue("enableLogin"))
                && isTrueString(AppUtils.getStoredValue("appsLocalProfile"));
    }

    public static void setLocale(String lang, Context context) {

        Locale myLocale = null;
        // Arabic uses the language_region locale from MC_CLNDR_MNTH_LOCALE only when site params
        // are loaded and enableWestArabicDateFmt is true; a value without "_" falls back to plain
        // "ar".
        if(AppController.extraParams != null && isTrueString(AppUtils.getStoredValue("enableWestArabicDateFmt"))
                && lang.equalsIgnoreCase("ar")){
            // Load the arabic country locale (eg.,ar_AE, ar_ma) from config.properties
            String arabicLocale = MerciUtilities.getInstance().getConfigProperty(context, "MC_CLNDR_MNTH_LOCALE");
            String arabicLocaleArray[] = arabicLocale.split("_");
            if (arabicLocaleArray.length > 1) {
                myLocale = new Locale(arabicLocaleArray[0], arabicLocaleArray[1]);
            } else {
                myLocale = new Locale(lang);
            }
        } else {
            myLocale = new Locale(lang);
        }

        // Both the JVM default locale and this context's resource configuration are changed, so
        // formatting and resource lookups follow the new language.
        Locale.setDefault(myLocale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(myLocale);
        context.getResources().updateConfiguration(config, resources.getDisplayMetrics());
    }

    public void appendHtmlTexts(JSONArray array, ArrayList<String> list) throws JSONException {
        for(int i = 0; i< array.length(); i++) {
            // The flags overload of Html.fromHtml exists only from Android N; older versions use
            // the single-argument form. Both paths add plain text with markup removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                list.add(Html.fromHtml(((JSONObject)array.getJSONObject(i)).getString("TEXT"),
                        Html.FROM_HTML_MODE_LEGACY).toString());
            } else {
                list.add(Html.fromHtml(((JSONObject)array.getJSONObject(i)).getString("TEXT")).toString());
            }

        }
    }

    /**
     * After NFD decomposition, matches runs of combining diacritical marks, modifier letters and
     * modifier symbols.
     */
    public static final Pattern diacriticsPattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}\\p{Lm}\\p{Sk}]+");

    public static String stripAccents(String s ) {

        // NFD splits a letter such as "é" into "e" plus a combining accent, which the pattern then
        // removes, leaving "e"; a null input throws.
        s = Normalizer.normalize( s, Normalizer.Form.NFD );
        return diacriticsPattern.matcher( s ).replaceAll( "" );
    }

    public boolean containsAnyKeyword(String link, String[] urlSpecialTags, HashMap<String, String> siteServices) {
        boolean valueMatched = false;
        // Site service URLs are checked first, and the special tags are tried only when none of
        // them occurs in the link.
        if(siteServices != null && !siteServices.isEmpty()) {
            for(String service : siteServices.values()){
                if(link.contains(service)){
                    valueMatched = true;
                    break;
                }
            }
        }
        if(!valueMatched) {
            for (String value : urlSpecialTags) {
                // Empty tags are skipped, because contains("") would match every link.
                if (!TextUtils.isEmpty(value) && link.contains(value)) {
                    valueMatched = true;
                    break;
                }
            }
        }
        return valueMatched;
    }

    public static void clearCookies() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The Lollipop API removes cookies in the background with no callback; older versions
            // use the synchronous call.
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    public static void loadAppLists(Context ctx) {
        AppCache appCache = AppCache.getInstance(ctx);
        // Both maps are loaded again from the cached JSON when either is empty; both maps must
        // already be non-null here.
        if(AppController.extraParams.isEmpty() || AppController.cachedParams.isEmpty()) {
            try {
                // If the first parse succeeds and the second fails, only extraParams is replaced
                // and the error is logged.
                AppController.extraParams = AppUtils.parseStringMap(new JsonParser().parse(appCache.getSiteParams()).getAsJsonObject());
                AppController.cachedParams = AppUtils.parseStringMap(new JsonParser().parse(appCache.getStringLabels()).getAsJsonObject());
            } catch (JsonParseException | IllegalStateException e) {
                Timber.d(e);
            }
        }
    }

    public static ArrayList<TripSummary> parseNewListItems(String tripList) {
        ArrayList<TripSummary> tripSummaryList = new ArrayList<>();
        if(tripList != null) {
            try {
                JSONObject json = new JSONObject(tripList);
                JSONObject newList = json.getJSONObject("newList");

                JSONArray pnrArray = newList.names();
                if (pnrArray != null && pnrArray.length() > 0) {
                    // Only the PNR whose name comes last in names() is read, so at most one
                    // booking's trips are returned; a missing "newList" or bad JSON gives an empty
                    // list.
                    JSONArray recentTrips = newList.getJSONArray(pnrArray.getString(pnrArray.length() - 1));
                    tripSummaryList.addAll(parseItems(recentTrips));
                }
            } catch (JSONException e) {
                Timber.d(e);
            }
        }
        return tripSummaryList;
    }

    public static ArrayList<TripSummary> parseItems(JSONArray newListItems) {
        ArrayList<TripSummary> tripSummaryList = new ArrayList<>();
        try {
            for(int i = 0; i < newListItems.length(); i++) {
                JSONObject newListObject = newListItems.getJSONObject(i);
                // Each trip's position in the array is passed to the TripSummary; a JSON error
                // stops the loop and returns the items built so far.
                TripSummary tripSummary = new TripSummary(newListObject, i);
                tripSummaryList.add(tripSummary);
            }
        } catch (JSONException e) {
            Timber.d(e);
        }
        return tripSummaryList;
    }

    public static void startReminders(Context context) {
        // Queues the reminders work through the service's companion helper.
        RemindersService.Companion.enqueueWork(context);
    }

    public static double metersToMiles(double meters) {
        // 0 meters gives the sentinel -1.0 instead of 0; otherwise, for example, 3218.68 m gives
        // 2.0 miles.
        if (meters != 0.0) {
            return (meters / 1609.34);
        }
        return -1.0;
    }

    private static boolean isGreater(int value1, int value2){
        return value1 > value2;
    }

    /**
     * This method returns the version name of the application.
     *
     * @return version
     */
    public static String getAppVersionName() {
        // Fixed value rather than one read from the package manager.
        return "7.0";
    }

    /**
     * This method returns the version code of the application
     *
     * @return version.
     */
    public static int getAppVersionCode() {
        // Fixed value that showUpgradeIfNeeded compares against the remote Android version, so a
        // remote "8" or higher triggers the upgrade checks.
        return 7;
    }
}
