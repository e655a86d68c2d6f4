/*
 * Downloads resource sets whose version has changed and reports completion with a broadcast whose
 * action is this class name and whose Result extra is true or false. onHandleIntent reads the type
 * string and force flag into static fields, resets the pending counter and calls loadResources,
 * which counts and requests each changed entry. Replies arrive in setPair: route data is cached
 * directly, other resources go to SiteDataLoader, which calls back onSearchDataLoaded or
 * onSearchError. The static fields are shared by all instances and callbacks, so a new intent
 * resets the counter that earlier replies still decrement.
 */
package com.dalrotia.merci.app.service;

import android.app.IntentService;
import android.content.Intent;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.callbacks.SearchDataListener;
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class DynamicResourceService extends IntentService implements KeyValueSetter,
		SearchDataListener {

	/**
	 * Holds the raw type string from the last intent; this whole string, not the single key of
	 * each request, is what the cache save methods receive.
	 */
	public static String resourceType;

	/**
	 * When false, each loaded resource set broadcasts success at once; when true, success waits
	 * for pendingRequests to reach zero.
	 */
	public static boolean forceCompleteUpdate;
	public DynamicResourceService() {
		super("DynamicResourceService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			// Get resource parameters from intent
			resourceType = intent
					.getStringExtra(getString(R.string.resourceType));
			forceCompleteUpdate = intent
					.getBooleanExtra(getString(R.string.forceCompleteUpdate),false);
			pendingRequests = 0;
			loadResources(intent.getStringExtra(getString(R.string.languageLabel)), resourceType);
		}

	}

	public void loadResources(String language, String resourceType) {
		
		// Each entry pairs a resource key with its version number; only keys for which
		// isValueChanged reports a change are requested.
		Map<String, Integer> resources = MerciUtilities
				.parseIntPairs(resourceType);
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, Integer> entry : resources.entrySet()) {
			String key = entry.getKey();
			Integer value = entry.getValue();
			if(AppUtils.isValueChanged(getApplicationContext(),key,value)){
				list.add(key);
				pendingRequests++;
			}
		}
		
		// With nothing changed, success is broadcast immediately and no request is sent. E.g. if
		// GLOBAL and LABEL both changed, pendingRequests becomes 2 and two requests go out.
		if(list.size() == 0) sendResultBroadcast(true);
		for (String string : list) {
			requestResourceFile(language, string);
		}
	}

	
	private void requestResourceFile(String language, String resourceType) {
		ServiceRequest request = new ServiceRequest();
		// Make the network call
		if ("GLOBAL".equalsIgnoreCase(resourceType)) {
			// Routes use a dedicated URL and reply tag; any other key uses the all-resources URL
			// with the parameters or labels selector, matched case-insensitively, and an empty
			// selector for any other key.
			final String url = RequestBuilder.getInstance().getAppResourceUrl(
					getApplicationContext(), language, "globalList",
					"SITE_AIRPORT_ROUTES");
			request.sendRequest(new HashMap<RequestParam, Object>() {
				{
					put(RequestParam.TYPE, "FORM");
					put(RequestParam.METHOD, "GET");
					put(RequestParam.URL, url);
					put(RequestParam.REQ_TAG, "DYNAMIC_ROUTES_REQ");
				}
			}, this);
		} else {
			String getParameter = "";
			if("PARAMETER".equalsIgnoreCase(resourceType)){
				getParameter = "parameters";
			}
			if("LABEL".equalsIgnoreCase(resourceType)){
				getParameter = "labels";
			}
			final String URL = RequestBuilder.getInstance().getAllResourcesUrl(getApplicationContext(), language,
					getParameter );
			request.sendRequest(new HashMap<RequestParam, Object>() {
				{
					put(RequestParam.TYPE, "FORM");
					put(RequestParam.METHOD, "GET");
					put(RequestParam.URL, URL);
					put(RequestParam.REQ_TAG, "DYNAMIC_RESOURCES_REQ");
				}
			}, this);
		}
	}

	/**
	 * Counts replies still awaited in the current run; it is decremented in setPair as each reply
	 * arrives, before SiteDataLoader has finished with it.
	 */
	public static int pendingRequests = 0;
	@Override
	public void setPair(String key, String value) {
		switch (key) {
			case "DYNAMIC_RESOURCES_REQ":
			// Parsing runs asynchronously; its result comes back through onSearchDataLoaded or
			// onSearchError on this object.
			new SiteDataLoader(getApplicationContext(), false, null, null, this, value).execute();
			pendingRequests--;
			break;
			case "DYNAMIC_ROUTES_REQ":
				pendingRequests--;
				// Routes are saved and announced on arrival; success is broadcast only when this is
				// the last outstanding reply.
				AppCache.getInstance(getApplicationContext()).saveRoutesAndVersion(resourceType,value);
				if(pendingRequests == 0){
					sendResultBroadcast(true);
				}
				// Route listeners are notified on every routes reply, whether or not other
				// requests are still pending.
				AppController.getInstance().notifyListeners("ROUTE_LIST_UPDATED");
				break;
			default:
		}
	}
	
	@Override
	public void setExtra(String key, String value) {
		// A failed request logs and broadcasts false while other requests continue, so a receiver
		// can see false followed later by true.
		reportFailure(value);

	}

	@Override
	public void onSearchDataLoaded(HashMap<String, HashMap<String, String>> arg0) {
		// The update-pending flag is cleared only when it is set, and only after the resources are
		// saved.
		AppCache.getInstance(getApplicationContext()).saveDynamicResources(resourceType);
		if (AppCache.getInstance(getApplicationContext()).isResourceUpdatePending()) {
			AppCache.getInstance(getApplicationContext()).clearResourceUpdatePending();
		}
		// E.g. with GLOBAL and LABEL requested and the force flag set, a routes reply arriving
		// first takes the counter from 2 to 1 with no broadcast, then the labels reply takes it to
		// 0 and this load broadcasts success.
		if (!forceCompleteUpdate) {
			sendResultBroadcast(true);
		} else if (pendingRequests == 0) {
			sendResultBroadcast(true);
		}
	}

	private void sendResultBroadcast(boolean response) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(DynamicResourceService.class.getName());
		broadcastIntent.putExtra("Result", response);
		sendBroadcast(broadcastIntent);
	}

	@Override
	public void onSearchError(String generalExp) {
		reportFailure(generalExp);
		
	}

	private void reportFailure(String exception) {
		Timber.e(exception);
		sendResultBroadcast(false);
	}
	
}
