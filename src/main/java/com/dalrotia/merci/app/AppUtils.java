package com.dalrotia.merci.app;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrotia.merci.app.service.DynamicResourceService;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class AppUtils {

    private static boolean skipTranslation;

    /**
     * Parse a String Map
     *
     * @param jsonString JSON object to be parsed
     * @return Parsed HashMap
     */
    public static HashMap<String, String> parseStringMap(JsonObject jsonString) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        // The JSON is re-parsed from its string form into a map of string to string.
        return gson.fromJson(jsonString.toString(), type);
    }

    /**
     * To get stored value for a key
     *
     * @param key key for which stored value is required
     * @return Stored value for the key
     */
    public static String getStoredValue(String key) {
        // Missing and empty values both come back as an empty string, so callers need no null
        // check.
        if (!TextUtils.isEmpty(AppController.extraParams.get(key))) {
            return AppController.extraParams.get(key);
        }
        return "";
    }

    /**
     * To get translated string for a key
     *
     * @param key key for which translated string is required
     * @return Translated String of the key
     */
    public static String translate(String key) {
        String translatedString = "";
        // When the flag is set the key itself is returned instead of a lookup, so callers see raw
        // keys.
        if(skipTranslation){
            return key;
        }
        // A missing or empty cached entry yields an empty string, never null.
        if (!TextUtils.isEmpty(AppController.cachedParams.get(key))) {
            translatedString = AppController.cachedParams.get(key);
        }
        return translatedString;
    }

    /**
     * Invokes the dynamic resource service with the respective type
     */
    public static void startDynamicResourceService(Context context, String type) {
        Intent dynamicResourceServiceIntent = new Intent(context, DynamicResourceService.class);
        // The service reads the language and resource type under extra names taken from string
        // resources, so those resources must match on both sides.
        dynamicResourceServiceIntent.putExtra(context.getString(R.string.languageLabel), AppController.languageCode);
        dynamicResourceServiceIntent.putExtra(context.getString(R.string.resourceType), type);
        context.startService(dynamicResourceServiceIntent);
    }

    /**
     * Compare old and new version of dynamic resource
     */
    public static Boolean isValueChanged(Context context, String key, int newVersion) {
        String dynamicResourceVersion = AppCache.getInstance(context).getDynamicResourceVersion();
        int oldVersion = MerciUtilities.findPairIntValue(dynamicResourceVersion, key);
        // Any difference counts as a change, including a lower new version or a key absent from
        // the stored versions.
        Boolean isChanged = newVersion != oldVersion;
        return isChanged;
    }
}
