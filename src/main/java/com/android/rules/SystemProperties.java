/*
 * Answers named system properties through a lazily created singleton: "currenttime" gives the
 * current time in epoch milliseconds as text, "languagecode" gives the default locale's language,
 * and any other name gives the empty string.
 */
package com.android.rules;

import java.util.Date;
import java.util.Locale;

public final class SystemProperties {

	private static SystemProperties instance = null;

	private SystemProperties() {
	}

	public static SystemProperties getInstance() {
		if (instance == null) {
			instance = new SystemProperties();
		}

		return instance;
	}

	public String getCurrentTime() {
		return Long.toString(new Date().getTime());
	}

	public String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	public String getProperty(String property) {
		switch (property) {
		case "currenttime":
			return getCurrentTime();
		case "languagecode":
			return getLanguageCode();
		default:
			return "";
		}
	}

}
