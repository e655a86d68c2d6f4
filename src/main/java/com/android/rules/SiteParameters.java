/*
 * Holds the site parameter object in a lazily created singleton and returns its values by key.
 */
package com.android.rules;

import org.json.JSONException;
import org.json.JSONObject;

public final class SiteParameters {

	private static SiteParameters instance = null;

	private JSONObject parameters;

	private SiteParameters() {
	}

	public static SiteParameters getInstance() {
		if (instance == null) {
			instance = new SiteParameters();
		}

		return instance;
	}

	public void setParameters(JSONObject params) {
		parameters = params;
	}

	/**
	 * setParameters must run first, since parameters starts unset; a missing key gives the empty
	 * string.
	 */
	public String getParameter(String key) throws JSONException {
		if (parameters.has(key) && parameters.get(key)!=null) {
			return (String) parameters.get(key);
		} else {
			return "";
		}
	}

}
