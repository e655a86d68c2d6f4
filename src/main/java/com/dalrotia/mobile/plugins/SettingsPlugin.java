/*
 * Answers three lookups for JavaScript: the app's version name, a language_country locale string
 * and a two-letter country code. Action names are matched case-insensitively, and each answer goes
 * back as a JSON object with status, message and data keys. detectCountryCode can fall back to
 * getCurrentLocale, which also writes the static locale field shared by all instances.
 */
package com.dalrotia.mobile.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;

import com.dalrotia.mobile.plugins.common.PluginException;
import com.dalrotia.mobile.plugins.common.PluginLog;

import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsPlugin extends CordovaPlugin {
	private boolean success;
	/**
	 * The field is static, so every instance shares the last computed locale, and each
	 * getCurrentLocale call overwrites it.
	 */
	private static String locale;
	public static String defaultLocale = "en_GB";
	private Context context;
	private JSONObject result;

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) {
		context = cordova.getActivity().getApplicationContext();
		result = new JSONObject();
		try {
			// add default responses to the json
			result.put("status", "failure");
			result.put("message", "json exception");
			// The null check runs before any action is matched, so a null array gives status ERROR
			// even though none of the three actions reads its arguments.
			if (data == null) {
				result.put("status", "failure");
				result.put("message", "plugin exception");
				throw new PluginException("parametes should not be null");
			} else {				
				// An action that matches none of the three branches sends nothing to the callback.
				if (action.equalsIgnoreCase("getAppVersion")) {
					PackageManager manager = cordova.getActivity()
							.getPackageManager();
					PackageInfo info;
					// This starting value stays in data when the package lookup fails, so the
					// failure response still carries 0.0.
					String versionName = "0.0";
					try {
						info = manager.getPackageInfo(context.getPackageName(),
								0);
						versionName = info.versionName;
						result.put("status", "success");
						result.put("message", "");
						result.put("data", versionName);
						PluginLog.log("App Version : " + versionName);
						callbackContext.sendPluginResult(new PluginResult(
								PluginResult.Status.OK, result));
					} catch (NameNotFoundException e) {
						result.put("status", "failure");
						result.put("message", e.getMessage());
						result.put("data", versionName);
						callbackContext.sendPluginResult(new PluginResult(
								PluginResult.Status.ERROR, result));
					}
				} else if (action.equalsIgnoreCase("getLocale")) {
					result.put("status", "success");
					result.put("message", "");
					result.put("data", getCurrentLocale());
					callbackContext.sendPluginResult(new PluginResult(
							PluginResult.Status.OK, result));
				} else if (action.equalsIgnoreCase("getCountryCode")) {					
					result.put("status", "success");
					result.put("message", "");
					result.put("data", detectCountryCode(context));
					callbackContext.sendPluginResult(new PluginResult(
							PluginResult.Status.OK, result));
				} 
			}
		} catch (JSONException ex) {
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.JSON_EXCEPTION, result));
			success = false;
		} catch (PluginException ex) {
			callbackContext.sendPluginResult(new PluginResult(
					PluginResult.Status.ERROR, result));
			success = false;
		}
		success = true;

		return success;
	}

	public String getCurrentLocale() {
		Locale current = Locale.getDefault();
		locale = current.getLanguage();
		// Joins the language and the country with an underscore, so language en and country GB
		// give en_GB.
		if (current.getCountry() != null)
			locale = locale + "_" + current.getCountry();
		if (locale == null) {
			locale = defaultLocale;
		}
		PluginLog.log("Locale : " + locale);
		return locale;
	}

	public String detectCountryCode(Context context) {
		// Sources are tried in order: the SIM country, then the default locale's country, then the
		// first two letters of getCurrentLocale in upper case, so fr_ gives FR.
		String countryCode = "";
		final TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			countryCode = telephonyManager.getSimCountryIso();
			if (countryCode == null || countryCode.equalsIgnoreCase("")) {
				countryCode = Locale.getDefault().getCountry();
			}
		} else {
			countryCode = Locale.getDefault().getCountry();
		}
		if (countryCode == null || countryCode.equalsIgnoreCase("")) {
			// Reached only when both earlier sources gave null or an empty string. Only this
			// fallback is upper-cased; earlier results pass through in whatever case they arrive.
			countryCode = getCurrentLocale().substring(0, 2).toUpperCase();
		}
		PluginLog.log("Country Code : " + countryCode);
		return countryCode;
	}
}
