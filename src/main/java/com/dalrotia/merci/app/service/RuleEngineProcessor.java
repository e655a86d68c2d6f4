package com.dalrotia.merci.app.service;

import android.content.Context;
import android.text.TextUtils;

import com.dalrotia.merci.app.home2.HomeCardKeys;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.TaskLauncher;
import com.dalrotia.mobile.plugins.common.PluginException;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * A Rule engine to process traveller's data to decide which cards are eligible for Display. It
 * uses Jsons for representing user specific data and rule jsons.
 * 
 */
public class RuleEngineProcessor {

	private ListLoadCallback listener;
	private Context context;

	public RuleEngineProcessor(Context context, ListLoadCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Builds traveller data from the home card keys and runs the stored rule JSON against it; the
	 * listener gets the outcome.
	 */
	public void processRules() {
		try {

			// The listener is told it finished before the rules run, and it may later also receive
			// onError or the task result.
			listener.onFinished();

			// Generate input json from HomeCardKeys
			LinkedHashMap<String, String> travellerData = AppCache.getInstance(context).getRuleEngineValues(
					HomeCardKeys.getKeys());
			JSONObject jsonObject = MerciUtilities.toJsonObject(travellerData);
			
			// Get the rules json from preference
			PreferenceStore preferenceStore = new PreferenceStore(context);
			String rules = preferenceStore.getString("RULE_JSON_STRNG");
			if (!TextUtils.isEmpty(rules)) {
				// The rule JSON and input are handed to the task launcher; a PluginException from
				// it is only logged.
				TaskLauncher.executeServiceTask(context, rules, jsonObject.toString(), listener,false,null,null);
			} else {
				listener.onError("Rule not found");
			}

		} catch (PluginException e) {
			Timber.d(e);
		}
	}
}
