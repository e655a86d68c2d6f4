/*
 * Fetches image URLs for source and destination city pairs not yet cached and keeps one merged map
 * of them. onHandleIntent loads the cached map from AppCache, drops requested keys already present
 * and sends one POST for the rest; setPair merges the parsed reply into the same map, saves it
 * back as JSON and notifies IMAGES_LOADED listeners. cachedImageUrls is the state these steps
 * share, so the cache must be loaded before buildImageRequests filters against it.
 */
package com.dalrotia.merci.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.text.TextUtils;
import android.util.Log;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.deal.FormData;
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Background service to load the Images from the destination city. The Images returned are stored
 * in a Hashmap, which is cached as JSON and listeners are notified
 */
public class ImagesAtDestinationService extends IntentService implements KeyValueSetter {

	/**
	 * Holds the requests built by the latest onHandleIntent; they are sent only when there is at
	 * least one entry.
	 */
	private ArrayList<FormData> pendingImages;
	/**
	 * Maps each request key to its image URL; starts empty and is replaced by the cached map when
	 * one can be read.
	 */
	private HashMap<String, String> cachedImageUrls = new HashMap<>();
	private ServiceRequest requestClient;
	private ArrayList<String> requestedImages = new ArrayList<>();

	public ImagesAtDestinationService() {
		super("Images At Destination Service");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {
			// Each key is expected as source###destination; a missing or empty list ends the
			// intent with no request.
			requestedImages = intent.getStringArrayListExtra("imagesRequested");
			if (requestedImages != null && requestedImages.size() > 0) {
				requestClient = new ServiceRequest();
				// Store the cached values of image map returned
				String storedImageMap;
				try {
					storedImageMap = AppCache.getInstance(getApplicationContext()).getImageMap();
					if (!TextUtils.isEmpty(storedImageMap)) {
						// A corrupt or locked cache is logged and the current map is kept, so any
						// key it lacks is fetched again.
						cachedImageUrls = AppUtils.parseStringMap(new JsonParser().parse(storedImageMap).getAsJsonObject());
					}
				} catch (JsonParseException | IllegalStateException | SQLiteDatabaseLockedException e) {
					Timber.d(e);
				}
				pendingImages = buildImageRequests(requestedImages);
				if (pendingImages != null && pendingImages.size() > 0) {
					sendImageRequest(pendingImages);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.dalrotia.merci.app.callbacks.KeyValueSetter#setPair(java.lang.String, java.lang.String)
	 */
	@Override
	public void setPair(String identifier, String body) {
		// The identifier is not checked, so any reply tag is handled the same way; an empty body
		// counts as a failure and leaves the cache untouched.
		if (!TextUtils.isEmpty(body)) {
			Timber.e(body);
			// Parse the response and adding to the imagemap
			HashMap<String, String> parsedImageMap = parseImageResponse(body);
			cacheImageUrls(parsedImageMap);
			// The whole merged map, old entries included, is saved; listeners get null bytes, a
			// bare signal to reread the map from AppCache.
			if (parsedImageMap != null && parsedImageMap.size() > 0) {
				JSONObject jsonObject = new JSONObject(cachedImageUrls);
				AppCache.getInstance(getApplicationContext()).saveImageMap(jsonObject.toString());
				// Notify listeners
				ListenerRegistry.notifyListenersWithBytes("IMAGES_LOADED", (byte[]) null);
			}
		} else {
			Timber.e("Image Call Failed");
		}
	}

	private void cacheImageUrls(HashMap<String, String> imageUrls) {
		cachedImageUrls.putAll(imageUrls);
	}

	private HashMap<String, String> parseImageResponse(String body) {
		return TravelJsonParser.parseCityImages(body);
	}

	@Override
	public void setExtra(String arg0, String arg1) {
		// Transport errors are only logged; the cached map and listeners are left as they are.
		Timber.e(arg1);
	}

	/**
	 * Builds the images request with the source and destination keys being sent as email and name
	 * respectively.
	 */
	private ArrayList<FormData> buildImageRequests(ArrayList<String> imageKeys) {
		// E.g. key A###B with no cached entry becomes a FormData with email A, name B, address set
		// to the current time in milliseconds and postcode 1.
		ArrayList<FormData> pendingRequests = new ArrayList<>();
		for (String key : imageKeys) {
			try {
				// Check for the cached images and make API call if size = 0 or image currently not
				// present in the cache
				if (cachedImageUrls != null && cachedImageUrls.size() > 0
						&& cachedImageUrls.containsKey(key)) {
					// Cached keys are skipped, so a repeat intent for the same pair sends nothing.
					continue;
				}
				String sourceLocation = key.split("###")[0];
				String destinationLocation = key.split("###")[1];
				FormData imagesData = new FormData();
				imagesData.setName(destinationLocation);
				imagesData.setEmail(sourceLocation);
				imagesData.setAddress(String.valueOf(System.currentTimeMillis()));
				imagesData.setPostcode("1");
				pendingRequests.add(imagesData);
			} catch (NullPointerException npe) {
				// A null key throws on split and is logged and skipped without stopping the loop.
				Timber.e(Log.getStackTraceString(npe));
			}
		}
		return pendingRequests;
	}

	private void sendImageRequest(ArrayList<FormData> pendingRequests) {
		// RequestBuilder turns all pending entries into one POST; its REQ_URL and REQ_PARAMS
		// become the request URL and body, and the reply returns to setPair.
		final Map<String, Object> params = RequestBuilder.getInstance().buildCityImageRequest(
				getApplicationContext(), pendingRequests);
		requestClient.sendRequest(new HashMap<RequestParam, Object>() {
			{
				put(RequestParam.TYPE, "FORM");
				put(RequestParam.METHOD, "POST");
				put(RequestParam.URL, params.get("REQ_URL"));
				put(RequestParam.POST_PARAM, params.get("REQ_PARAMS"));
				put(RequestParam.REQ_TAG, "ImageAtDestinationRequest");
			}
		}, ImagesAtDestinationService.this);
	}
}
