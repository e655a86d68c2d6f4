/*
 * Looks up the country code for a location on the IntentService worker thread and returns it
 * through a support ResultReceiver. requestCountryCode packs the location and receiver into an
 * intent with a private action and starts the service; onHandleIntent asks Geocoder for one
 * address and deliverCountryCode sends the code in a Bundle with result code 1. The receiver is
 * kept in a field between these two steps.
 */
package com.dalrotia.merci.app.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Background Service to get the Country Code
 */
public class GeoCoderIntentService extends IntentService {

	private static final String ACTION_DECODE_COUNTRY_CODE = "ACTION_DECODE_COUNTRY_CODE";
	private static final String LOCATION_TO_DECODE = "LOCATION_TO_DECODE";
	private static final String GEOCODER_KEY_COUNTRY_CODE = "GEOCODER_KEY_COUNTRY_CODE";
	private android.support.v4.os.ResultReceiver resultReceiver;

	public GeoCoderIntentService() {
		super("GeoCoderIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// Intents with any other action are ignored and get no reply.
		if (intent != null && ACTION_DECODE_COUNTRY_CODE.equals(intent.getAction())) {
			Timber.d("Trying to get country code from location");
			Location location = intent.getParcelableExtra(LOCATION_TO_DECODE);
			resultReceiver = intent.getParcelableExtra("android.intent.extra.RESULT_RECEIVER");
			// Stays empty when no address is found or the lookup throws, so a lookup that finds
			// nothing or fails still sends a reply carrying an empty string.
			String countryCode = "";
			Geocoder geocoder = new Geocoder(getApplicationContext());

			try {
				// Only the first match is requested; IOException covers an unavailable geocoding
				// backend and IllegalArgumentException out-of-range coordinates.
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (addresses != null && addresses.size() > 0) {
					// An address may have no country code, in which case null is sent.
					countryCode = addresses.get(0).getCountryCode();
				}
			} catch (IOException | IllegalArgumentException e) {
				Timber.d("Exception " + e);
			}
			deliverCountryCode(countryCode);
		}

	}

	/**
	 * Use this method to request GeoCoder to retrieve country code from the provided location
	 */
	public static void requestCountryCode(Context context, Location location,
			android.support.v4.os.ResultReceiver receiver) {
		Intent msgIntent = new Intent(context, GeoCoderIntentService.class);
		msgIntent.setAction(ACTION_DECODE_COUNTRY_CODE);
		msgIntent.putExtra(LOCATION_TO_DECODE, location);
		msgIntent.putExtra("android.intent.extra.RESULT_RECEIVER", receiver);
		context.startService(msgIntent);
	}

	/**
	 * Deliver the result back to the Caller through the ResultReceiver
	 */
	private void deliverCountryCode(String code) {
		Bundle bundle = new Bundle();
		bundle.putString(GEOCODER_KEY_COUNTRY_CODE, code);
		// The caller reads the code under GEOCODER_KEY_COUNTRY_CODE; 1 is the only result code
		// this service sends.
		resultReceiver.send(1, bundle);
	}

}
