/*
 * Builds the server URLs and request maps that the app sends to its server for flight search,
 * booking retrieval, check-in, resources and other transactions. Static builders join protocol,
 * host, URL prefix and site into an Override.action base URL and append a fixed set of common
 * query parameters. Instance builders then add a UI_EMBEDDED_TRANSACTION value and collect form
 * fields into a String map. Most results are wrapped as REQ_URL plus REQ_PARAMS, and some add
 * REQ_TYPE or BODY_DATA; many builders add encryption parameters from MerciUtilities just before
 * wrapping. Every builder reads shared global state: the language and country codes in
 * AppController, stored settings through AppUtils, and cached profile and pax-type data from
 * AppCache.
 */
package com.dalrotia.merci.app.service;

import timber.log.Timber;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.checkin.model.CheckInData;
import com.dalrotia.merci.app.deal.FormData;
import com.dalrotia.merci.app.search.model.PaxExtraInfo;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class builds the URLs required to make calls to the server.
 */
public class RequestBuilder {

	/**
	 * Tag passed to Log.d when buildSearchJson logs the JSON it produced.
	 */
	private static final String logTag = "h";
	/**
	 * Created eagerly and returned by getInstance; the class keeps no per-instance state, since
	 * its only fields are static.
	 */
	private static RequestBuilder instance = new RequestBuilder();

	public static RequestBuilder getInstance() {
		return instance;
	}

	/**
	 * This method returns a Uri base with some common parameters set.
	 */
	public static Uri buildBaseUri(Context context, SearchPageObject search) {
		// Host, site name and site code come from string resources; the site name becomes a path
		// segment and the site code becomes the SITE query parameter.
		String host = context.getString(R.string.host);
		String countryCode = AppController.countryCode;
		String site 					= context.getString(R.string.siteName);
		String siteCode 				= context.getString(R.string.siteCode);
		
		// In the pay-with-miles flow, a non-empty siteMCAwrdSite string replaces both site values.
		// It is split on "-": "AB-CD" gives site AB and site code CD. Parts after the second are
		// ignored, and a value without "-" keeps the resource values.
		if ( search.isPayWithMilesEnabled() && !TextUtils.isEmpty(MerciUtilities.getStringByName("siteMCAwrdSite", context))) {
			String awardsSiteValues = MerciUtilities.getStringByName("siteMCAwrdSite", context);
			
			String[] awardsSiteData = awardsSiteValues.split("-");
			
			if ( awardsSiteData.length >=2 ) {
				site 					= awardsSiteData[0];
				siteCode 				= awardsSiteData[1];
			}
			
		}
		String protocol = getProtocol(context);
		Map<String, String> siteOverrideParams = MerciUtilities.getInstance().parseSiteOverrideParams(context);
		String baseUrl = formatServerUrl(host, site, protocol, context.getString(R.string.urlPrefix));
		// Unlike buildTransactionUri, the language always comes from AppController rather than
		// from a parameter.
		String languageCode = AppController.languageCode;
		String version = MerciUtilities.getAppVersionName();
		
		return appendCommonParams(languageCode, siteCode, countryCode, version, siteOverrideParams, baseUrl );
	}
	
	
	/**
	 * Forces "https" whenever the stored jcpSessionId value is a true string; otherwise the
	 * protocol resource is returned unchanged. Every builder that calls this switches scheme
	 * together with it.
	 */
	public static String getProtocol(Context context) {
		String protocol = context.getString(R.string.protocol);
		if (MerciUtilities.isTrueString(AppUtils.getStoredValue("jcpSessionId")))
		{
			return "https";
		}
		return protocol;
	}

	/**
	 * Same base URI as buildBaseUri, but it never applies the pay-with-miles site override, and
	 * the caller chooses the language. It is the starting point for most transaction builders
	 * below.
	 */
	public static Uri buildTransactionUri(Context context, String languageCode) {
		String host = context.getString(R.string.host);
		String countryCode				= AppController.countryCode;
		String site 					= context.getString(R.string.siteName);
		String siteCode 				= context.getString(R.string.siteCode);
		String protocol = getProtocol(context);
		Map<String, String> siteOverrideParams = MerciUtilities.getInstance().parseSiteOverrideParams(context);
		String baseUrl = formatServerUrl(host, site, protocol, context.getString(R.string.urlPrefix));
		String version = MerciUtilities.getAppVersionName();
		
		return appendCommonParams(languageCode, siteCode, countryCode, version, siteOverrideParams, baseUrl );
	}

	/**
	 * Returns the bare base URL, ending in "Override.action?", with no query parameters attached.
	 */
	public static String getServerUrl( Context context) {
		String host = context.getString(R.string.host);
		String siteCodeValue            = context.getString(R.string.siteName);
		String protocol = getProtocol(context);
		String serverUrl = formatServerUrl(host, siteCodeValue, protocol, context.getString(R.string.urlPrefix));
		return serverUrl;
	}

	private static String formatServerUrl(String host, String siteCode, String protocol, String prefix) {
		return protocol + "://" + host + prefix + "/" + siteCode + "/Override.action?";
	}

	/**
	 * Appends the same eight query parameters to every base URL. EXTERNAL_ID is read from the
	 * parsed site-override map, so that map must be non-null.
	 */
	private static Uri appendCommonParams(String languageCode, String siteCode, String countryCode, String version, Map<String, String> siteOverrideParams, String baseUrl) {
		Uri uriTmp = Uri.parse(baseUrl);
		Uri uri = uriTmp.buildUpon()
				.appendQueryParameter("SITE", siteCode)
				.appendQueryParameter("LANGUAGE", languageCode)
				.appendQueryParameter("COUNTRY_SITE", countryCode)
				.appendQueryParameter("SO_SITE_MC_UI_FWK_TYPE", "ANGULAR")
				.appendQueryParameter("MRCVA", version)
				.appendQueryParameter("result", "json")
				.appendQueryParameter("SO_SITE_ENABLE_ERR_REDIRECT", "FALSE")
				.appendQueryParameter("EXTERNAL_ID", siteOverrideParams.get("EXTERNAL_ID"))
				.build();
		return uri;
	}

	

	/**
	 * Order matters here because later puts win over earlier ones. The stored default CABIN is
	 * replaced for multi-city trips, the profile merge at the end can overwrite any key, and
	 * encryption parameters are added only after all form fields are in the map.
	 */
	public Map<String, Object> buildAvailabilityRequest(Context context, SearchPageObject search) {
		
		Uri queryUri = buildBaseUri(context, search);
		queryUri = queryUri.buildUpon()
				.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MAvailabilityFlowDispatcher")
				.build();
		
		Map<String, String>paramMap = new HashMap<String, String>();
		
		// A trip type of "M" (any case) sends numbered multi-city legs; any other type sends one
		// outbound and one return leg as Day/Month fields. getTripType must be non-null.
		if(search.getTripType().equalsIgnoreCase("M"))
			putMultiCityFields(paramMap, search.getMultiCityObjects());
		else
			putRouteFields(search, paramMap);
		
		
		// AWARDS_FLOW is sent only for pay-with-miles searches; otherwise the key is absent rather
		// than "FALSE".
		if(search.isPayWithMilesEnabled()){
			paramMap.put("AWARDS_FLOW", "TRUE");
		}
		paramMap.put("TRIP_TYPE", search.getTripType());
		
		
		 
		paramMap.put("ALLOW_REDEM_BOOKING",AppUtils.getStoredValue("allowRedeem"));
		paramMap.put("CABIN",AppUtils.getStoredValue("defaultCabinClass"));
		 
		// With flexible dates, all three range fields carry the stored dateRangeChkboxValue.
		// Without them, each is "0" and SEARCHTOAVAIL_PAGE is also set.
		if (search.isFlexDateEnabled()) {
			paramMap.put("DATE_RANGE_VALUE_FLEX", AppUtils.getStoredValue("dateRangeChkboxValue"));
			paramMap.put("DATE_RANGE_VALUE_1", AppUtils.getStoredValue("dateRangeChkboxValue"));
			paramMap.put("DATE_RANGE_VALUE_2", AppUtils.getStoredValue("dateRangeChkboxValue"));
						
		} else {
			paramMap.put("DATE_RANGE_VALUE_FLEX", "0");
			paramMap.put("DATE_RANGE_VALUE_1", "0");
			paramMap.put("DATE_RANGE_VALUE_2", "0");
			paramMap.put("SEARCHTOAVAIL_PAGE", "true");
		}
		
		
		// Multi-city trips send the selected cabin as CABIN. Otherwise, when showCabinClass is
		// true, the cabin goes in CABIN_CLASS and the default fare family, if any, in
		// COMMERCIAL_FARE_FAMILY_1; when it is false, the cabin code itself is sent as
		// COMMERCIAL_FARE_FAMILY_1. putCabinClassFields repeats this rule.
		if("M".equalsIgnoreCase(search.getTripType()))
			paramMap.put("CABIN", search.getCabinClassObject().getCabinCode());
		else{
			
		if(MerciUtilities.isTrueString(AppUtils.getStoredValue("showCabinClass")))
		{
			paramMap.put("CABIN_CLASS", search.getCabinClassObject().getCabinCode());
			if(search.getDefaultFareFamily()!=null){
				paramMap.put("COMMERCIAL_FARE_FAMILY_1", search.getDefaultFareFamily());
			}
		}
		else
		{
			paramMap.put("COMMERCIAL_FARE_FAMILY_1", search.getCabinClassObject().getCabinCode());
		}
		}
		 
		paramMap.put("SEVEN_DAY_SEARCH", AppUtils.getStoredValue("sevenSearchDay")) ;
		paramMap.put("OPERATION", "SET");
		paramMap.put("KEEP_OC", "FALSE");
		paramMap.put("NEW_SITE", context.getString(R.string.siteCode));
		paramMap.put("ARRANGE_BY", "N");
		paramMap.put("PLTG_FROMPAGE", "ADVS");
		paramMap.put("REFRESH", "0");
		// Both pax limits come from the same stored numOfTrav value.
		paramMap.put("MAX_PAX_VALUE", AppUtils.getStoredValue("numOfTrav"));
		paramMap.put("MAX_PAX_TYPES_VALUE", AppUtils.getStoredValue("numOfTrav"));
		
		
		// Multi-city requests get neither radioflowType nor SEARCH_PAGE; for other trips,
		// putSearchModeFields sets both in each of its branches.
		if(!"M".equalsIgnoreCase(search.getTripType()))
		{
			paramMap.put("radioflowType", "price");
			putSearchModeFields(search, paramMap);
		}
		
		
		// Pax fields, then corporate, promo and card fields, are added before encryption, so they
		// are already in the map when putEncryptionParams runs.
		paramMap.putAll(buildPaxParams(search, context));
		putCorporateFields(search, paramMap);
		putPromoFields(search, paramMap);
		putCardTypeField(context, search, paramMap);
		MerciUtilities.putEncryptionParams(paramMap, context);
		
		// With login enabled in the localized settings and a user logged in, the cached profile
		// response is parsed into a String map. It is merged only when CONTACT_POINT_EMAIL_1 is
		// non-empty, and its keys then override same-named request fields.
		if (MerciUtilities.isTrueString(MerciUtilities.resolveLocalizedString("enableLogin", context)))
		{
			if (AppController.loggingEnabled)
			{
				com.google.gson.Gson gson = new com.google.gson.Gson();
				
				String responseJson = AppCache.getInstance(context).getUserProfilesResponse();
				 HashMap<String,String> responeseMap = (HashMap<String, String>) gson.fromJson(responseJson,
						 new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.getType());
				
				 if(!TextUtils.isEmpty(responeseMap.get("CONTACT_POINT_EMAIL_1")))
					{
						boolean isValidEmail = (responeseMap.get("CONTACT_POINT_EMAIL_1")).toString() != "";
						if(isValidEmail)
							paramMap.putAll(responeseMap);
						
					}
		}

		}
		return wrapRequest(queryUri, paramMap);
	}

	/**
	 * Writes only the first route; the return leg's locations are left to the server, and the
	 * return date is read from getArrTime.
	 */
	private void putRouteFields(SearchPageObject search, Map<String, String> map) {
		
		if(!TextUtils.isEmpty(search.getOfferId()))
		{
			map.put("OFFER_ID", search.getOfferId());
		}
		map.put("B_LOCATION_1",search.getDepartureAirportCode());
		map.put("E_LOCATION_1", search.getReturnAirportCode());
		
		// A copy, so the search (and the recent search saved from it) keeps its departure date.
		Calendar calendar = (Calendar) search.getDepCal().clone();
		// The second setTime replaces the first, so Day1 and Month1 come from getDepTime. The
		// clone only supplies depCal's time zone, in which the day and month are read.
		calendar.setTime(search.getDepCal().getTime());
		calendar.setTime(new Date(search.getDepTime()));
		// Day1 is the unpadded day of the month, such as "5".
		map.put("Day1", String.valueOf(calendar.get(calendar.DATE)));
		// year followed by the calendar's zero-based month, padded to two digits
		map.put("Month1", new StringBuilder().append(String.valueOf(calendar.get(calendar.YEAR))).append( calendar.get(calendar.MONTH) >= 10 ? String.valueOf(calendar.get(calendar.MONTH)): "0" + calendar.get(calendar.MONTH)).toString());
		
		// The same copy is reused for the return date. Day2 and Month2 are written for every
		// non-multi-city trip, including one-way, from whatever getArrTime holds.
		calendar.setTime(search.getArrCal().getTime());
		calendar.setTime(new Date(search.getArrTime()));
		map.put("Day2", String.valueOf(calendar.get(calendar.DATE)));
		map.put("Month2", new StringBuilder().append(String.valueOf(calendar.get(calendar.YEAR))).append( calendar.get(calendar.MONTH) >= 10 ? String.valueOf(calendar.get(calendar.MONTH)): "0" + calendar.get(calendar.MONTH)).toString());
	
	}
	/**
	 * Legs are numbered from 1 in list order: the second leg writes B_LOCATION_2, E_LOCATION_2 and
	 * B_DATE_2. An empty list adds no fields.
	 */
	private void putMultiCityFields(Map<String, String> map, List<SearchObject> multiCityObjects) {
		Integer count = 1;
		for(SearchObject searchObject : multiCityObjects){
			String departureFieldName = "B_LOCATION_"+count.toString();
			String arrivalFieldName = "E_LOCATION_"+count.toString();
			String dateFieldName = "B_DATE_"+count.toString();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
			map.put(departureFieldName, searchObject.getDepartureAirportCode());
			map.put(arrivalFieldName, searchObject.getReturnAirportCode());
			// The departure millis are formatted as yyyyMMdd in the device's default time zone,
			// and "0000" is appended, so every date ends in "0000".
			map.put(dateFieldName, sdf.format(Long.valueOf(searchObject.getDepTime()))+"0000");
			count++;
		}
	}

	/**
	 * Chooses the search page in three cases. If searchByPriceEnabled is stored true, the user's
	 * choice decides: FP with price, or SD with schedule. Otherwise a true sitePricing forces SD
	 * with schedule, and anything else gives FP with price.
	 */
	private void putSearchModeFields(SearchPageObject search,
			Map<String, String> map) {
		
		if(MerciUtilities.isTrueString(AppUtils.getStoredValue("searchByPriceEnabled")))
		{
			if(search.isSearchByPriceEnabled()){
				map.put("SEARCH_PAGE", "FP");
				map.put("radioflowType", "price");
			}else{
				map.put("SEARCH_PAGE", "SD");
				map.put("radioflowType",  "schedule");
			}
		}
		else if(MerciUtilities.isTrueString(AppUtils.getStoredValue("sitePricing")))
		{
			map.put("SEARCH_PAGE", "SD");
			map.put("radioflowType",  "schedule");
		}
		else
		{
			map.put("SEARCH_PAGE", "FP");
			map.put("radioflowType", "price");
		}
	}

	/**
	 * Corporate fields are sent only when the feature is enabled and the code is non-null and
	 * non-empty. All three keys are then added together.
	 */
	private void putCorporateFields(SearchPageObject search, Map<String, String> map) {
		
		if(MerciUtilities.isTrueString(AppUtils.getStoredValue("enableCorporateCode"))){
			if (search.getCorporateCode()!=null && !search.getCorporateCode().equalsIgnoreCase("")) {
				map.put("LIST_CORPORATE_NUMBER_1_1", search.getCorporateCode());
				map.put("TYPE_OF_CORPORATE_FARE_1", String.valueOf(2));
				map.put("IS_PRICE_BY_INPUT_1", "TRUE");
			}
		}
	}

	/**
	 * Nothing is added for a null or empty promo code.
	 */
	private void putPromoFields(SearchPageObject search, Map<String, String> map) {
		if(!TextUtils.isEmpty(search.getPromoCode()))
		{
			map.put("PROMOCODE", search.getPromoCode());
		}
		
	}

	/**
	 * CARD_TYPE is sent only when the current country appears in the countriesForCardSelection
	 * list and a card type was chosen; buildSearchJson adds it without the country check.
	 */
	private void putCardTypeField(Context context, SearchPageObject search, Map<String, String> map) {
		if(MerciUtilities.isCountryInList(context, MerciUtilities.resolveLocalizedStringSecondary("countriesForCardSelection",context))) {
			if(!TextUtils.isEmpty(search.getSelectedCardType())) {
				map.put("CARD_TYPE", search.getSelectedCardType());
			}
		}
	}

	/**
	 * Returns a full URL string rather than a request map; the encryption parameters are appended
	 * to its query string.
	 */
	public String getAppLaunchUrl(Context context) {
		Uri uri = buildTransactionUri(context, AppController.languageCode);
		uri = uri.buildUpon()
				.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MAppLaunch")
				.appendQueryParameter("doNotProcessFareData", "true")
				.build();

		Uri uriStr = MerciUtilities.appendEncryptionParams(uri,context); 
		return String.valueOf(uriStr);
	}

	/**
	 * Takes an explicit language so resources can be fetched for a language other than the current
	 * one.
	 */
	public String getAllResourcesUrl(Context context, String languageCode, String resType) {
		Uri uri = buildTransactionUri(context, languageCode);
		uri = uri.buildUpon()
				.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MGetAllResource")
				.appendQueryParameter("resType", resType)
				.build();

		uri = MerciUtilities.appendEncryptionParams(uri,context);
		Timber.d(uri.toString());
		return String.valueOf(uri);
	}

	/**
	 * Fills the map in this order: search fields, cabin fields, profile fields, pax fields and
	 * finally cacheParams. cacheParams therefore win on any shared key. An empty url falls back to
	 * the stored customMktMgrtURL; url must be non-null.
	 */
	public Map<String, Object> buildRequestWithParams(SearchPageObject searchPageObject, HashMap<String, String> cacheParams, String url, Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		putCommonSearchParams(searchPageObject, params);
		putCabinClassFields( searchPageObject, params);

		// The cast holds because applyLoginProfile returns the same map object it was given.
		params = (HashMap<String, String>) applyLoginProfile(context, params);
		params.putAll(buildPaxParams(searchPageObject, context));
		params.putAll(cacheParams);
		Map<String, Object> paramMap = new HashMap<String, Object>();

		if(!url.isEmpty()){
			paramMap.put("REQ_URL", url);
		} else
			paramMap.put("REQ_URL", AppUtils.getStoredValue("customMktMgrtURL"));
		
		paramMap.put("REQ_PARAMS", params);

		return paramMap;
	}

	/**
	 * Unlike putRouteFields, dates here are full yyyyMMdd0000 strings. A non-multi-city trip
	 * always gets a second leg that reverses the two airports and uses getArrTime, even when the
	 * trip is one-way.
	 */
	public void putCommonSearchParams(SearchPageObject search, Map<String, String> map) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		map.put("LANGUAGE", AppController.languageCode);
		map.put("COUNTRY_SITE", AppController.countryCode);
		String appVersionName = MerciUtilities.getAppVersionName();
		map.put("MRCVA", appVersionName);
		map.put("APPV", appVersionName);
		map.put("TRIP_TYPE", search.getTripType());
		if(search.isPayWithMilesEnabled()){
			map.put("AWARDS_FLOW", "TRUE");
		}
		if (search.getTripType().equalsIgnoreCase("M")) {
			putMultiCityFields(map, search.getMultiCityObjects());
		} else {
			map.put("B_LOCATION_1", search.getDepartureAirportCode());
			map.put("E_LOCATION_1", search.getReturnAirportCode());
			map.put("B_DATE_1", sdf.format(Long.valueOf(search.getDepTime()))+"0000");
			map.put("B_DATE_2", sdf.format(Long.valueOf(search.getArrTime()))+"0000");
			map.put("B_LOCATION_2", search.getReturnAirportCode());
			map.put("E_LOCATION_2", search.getDepartureAirportCode());
		}

		
		if (search.isFlexDateEnabled()) {
			map.put("DATE_RANGE_VALUE_FLEX", AppUtils.getStoredValue("dateRangeChkboxValue"));
			map.put("DATE_RANGE_VALUE_1", AppUtils.getStoredValue("dateRangeChkboxValue"));
			map.put("DATE_RANGE_VALUE_2", AppUtils.getStoredValue("dateRangeChkboxValue"));
		} else {
			map.put("DATE_RANGE_VALUE_FLEX", "0");
			map.put("DATE_RANGE_VALUE_1", "0");
			map.put("DATE_RANGE_VALUE_2", "0");
		}
		map.put("CABIN", AppUtils.getStoredValue("defaultCabinClass"));
		// Each extra-info entry with non-empty type and id becomes PAX_<TYPE>_<ID> set to TRUE or
		// FALSE by its selection state: type "seat", id "a1" gives PAX_SEAT_A1. Entries missing
		// either value are skipped.
		if(search.getPaxExtraInfos()!= null && !search.getPaxExtraInfos().isEmpty()) {
			for(PaxExtraInfo info: search.getPaxExtraInfos()) {
				if(!TextUtils.isEmpty(info.getType()) && !TextUtils.isEmpty(info.getId()) ) {
					if(info.isSelected()) {
						map.put(String.format("PAX_%s_%s", info.getType().toUpperCase(), info.getId().toUpperCase()), "TRUE");
					} else {
						map.put(String.format("PAX_%s_%s", info.getType().toUpperCase(), info.getId().toUpperCase()), "FALSE");
					}
				}
			}
		}

		// These helpers run last, so their keys override any same-named keys set above.
		putSearchModeFields(search, map);
		putCorporateFields(search, map);

		putPromoFields(search, map);
	
		
	}


	/**
	 * Produces a flat JSON object of String values; the route uses putRouteFields, so dates appear
	 * as Day/Month fields rather than B_DATE.
	 */
	public String buildSearchJson(SearchPageObject search, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("LANGUAGE", AppController.languageCode);
		map.put("COUNTRY_SITE", AppController.countryCode);
		putCorporateFields(search, map);

		putPromoFields(search, map);
		
		if(search.isPayWithMilesEnabled()){
			map.put("AWARDS_FLOW", "TRUE");
		}
		
		if (search.getTripType().equalsIgnoreCase("M")) {
			putMultiCityFields(map, search.getMultiCityObjects());
		} else {
			putRouteFields(search, map);
		}
		
		map.put("TRIP_TYPE", search.getTripType());
		
		
		if (!TextUtils.isEmpty(search.getSelectedCardType())) {
			map.put("CARD_TYPE", search.getSelectedCardType());
		}
		// Both keys carry the cabin code here, whatever the showCabinClass setting.
		map.put("CABIN_CLASS", search.getCabinClassObject().getCabinCode() );
		map.put("COMMERCIAL_FARE_FAMILY_1", search.getCabinClassObject().getCabinCode() );
		map.putAll(buildPaxParams(search, context));
		
		if (search.isFlexDateEnabled()) {
			map.put("DATE_RANGE_VALUE_FLEX", AppUtils.getStoredValue("dateRangeChkboxValue"));
			map.put("DATE_RANGE_VALUE_1", AppUtils.getStoredValue("dateRangeChkboxValue"));
			map.put("DATE_RANGE_VALUE_2", AppUtils.getStoredValue("dateRangeChkboxValue"));
		} else {
			map.put("DATE_RANGE_VALUE_FLEX", "0");
			map.put("DATE_RANGE_VALUE_1", "0");
			map.put("DATE_RANGE_VALUE_2", "0");
		}
		
		JSONObject json = new JSONObject(map);
		Log.d(logTag, json+"");
		return json.toString();
	}
	
	
	/**
	 * Runs only while a user is logged in and returns the same map it received, with up to six
	 * profile fields copied in; each field is copied only when it is non-empty. Unlike the other
	 * profile merges, it checks neither enableLogin nor the contact email.
	 */
	private Map<String, String> applyLoginProfile(Context context, Map<String, String> searchParams){
		

		if (AppController.loggingEnabled)
		{
			com.google.gson.Gson gson = new com.google.gson.Gson();
			
			String responseJson = AppCache.getInstance(context).getUserProfilesResponse();
			 HashMap<String,String> responeseMap = (HashMap<String, String>) gson.fromJson(responseJson,
					 new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.getType());
			
			
			 // A profile response that parses to null leaves the parameters unchanged.
			 if(responeseMap==null)
				 return searchParams;
			 
			if(!TextUtils.isEmpty(responeseMap.get("FIRST_NAME_1")))
			{
				searchParams.put("FIRST_NAME_1",responeseMap.get("FIRST_NAME_1"));
			}
			 
			if(!TextUtils.isEmpty(responeseMap.get("LAST_NAME_1")))
			{
				searchParams.put("LAST_NAME_1",responeseMap.get("LAST_NAME_1"));
			}
			 
			 
			if(!TextUtils.isEmpty(responeseMap.get("PREF_AIR_FREQ_AIRLINE_1_1")))
			{
				searchParams.put("PREF_AIR_FREQ_AIRLINE_1_1",responeseMap.get("PREF_AIR_FREQ_AIRLINE_1_1"));
			}
			 
			if(!TextUtils.isEmpty(responeseMap.get("PREF_AIR_FREQ_NUMBER_1_1"))){
				searchParams.put("PREF_AIR_FREQ_NUMBER_1_1",responeseMap.get("PREF_AIR_FREQ_NUMBER_1_1"));
			}
			 
			if(!TextUtils.isEmpty(responeseMap.get("PREF_AIR_FREQ_LEVEL_1_1"))){
				searchParams.put("PREF_AIR_FREQ_LEVEL_1_1",responeseMap.get("PREF_AIR_FREQ_LEVEL_1_1"));
			}
			 
			if(!TextUtils.isEmpty(responeseMap.get("PREF_AIR_FREQ_LEVEL_NAME_1_1"))){
				searchParams.put("PREF_AIR_FREQ_LEVEL_NAME_1_1",responeseMap.get("PREF_AIR_FREQ_LEVEL_NAME_1_1"));
				
			}
		}
		return searchParams;

	}

	/**
	 * Walks the selected pax types in list order. TRAVELLER_TYPE_n is numbered consecutively
	 * across all non-infant types, and infants get their own HAS_INFANT_n sequence. Example: ADT
	 * 2, CHD 1, INF 1 gives TRAVELLER_TYPE_1 and _2 as ADT, _3 as CHD, and HAS_INFANT_1 TRUE. Each
	 * count must parse as an integer, or Integer.parseInt throws.
	 */
	private Map<String, String> buildPaxParams(SearchPageObject search, Context context) {
		Map<String, String> map = new HashMap<String, String>();
		boolean isAdultOnly = MerciUtilities.isAdultOnly(search);
		String paxType;
		int adtCount = 0;
		int chdCount = 0;
		int infCount = 0;
		int ycdCount = 0;
		int stuCount = 0;
		int b15Count = 0;
		int yhtCount = 0;
		int milCount = 0;
		int ofwCount = 0;	
		int index = 1;
		int infantIndex = 1;
		
		for (PaxTypeObject pax : search.getPaxTypeObjects()) {
			paxType = pax.getPaxType();
			
			// Unknown pax types add nothing. A type listed twice adds its running total on the
			// second pass: CHD counts 1 then 2 write 1 and then 3 entries.
			switch (paxType) {
			case "ADT":
				adtCount += Integer.parseInt(pax.getPaxTypeCount());
				// Adults may become companion types; the returned index is where the next type
				// starts numbering.
				index = putTravellerTypes(search, map, adtCount, index, isAdultOnly);
				break;

			case "CHD":
				chdCount += Integer.parseInt(pax.getPaxTypeCount());
				for (int i = 0; i < chdCount; i++) {
					map.put("TRAVELLER_TYPE_" + index, "CHD");
					index++;
				}
				break;
				
			case "B15":
				b15Count += Integer.parseInt(pax.getPaxTypeCount());
				for (int i = 0; i < b15Count; i++) {
					map.put("TRAVELLER_TYPE_" + index, "B15");
					index++;
				}
				break;
				
			case "YTH":
				yhtCount += Integer.parseInt(pax.getPaxTypeCount());
				for (int i = 0; i < yhtCount; i++) {
					map.put("TRAVELLER_TYPE_" + index, "YTH");
					index++;
				}
				break;

			case "YCD":
				ycdCount += Integer.parseInt(pax.getPaxTypeCount());
				for (int i = 0; i < ycdCount; i++) {
					map.put("TRAVELLER_TYPE_" + index, "YCD");
					index++;
				}
				break;
				
			case "STU":
				stuCount += Integer.parseInt(pax.getPaxTypeCount());
				for (int i = 0; i < stuCount; i++) {
					map.put("TRAVELLER_TYPE_" + index, "STU");
					index++;
				}
				break;

			case "MIL":
				milCount += Integer.parseInt(pax.getPaxTypeCount());
				for (int i = 0; i < milCount; i++) {
					map.put("TRAVELLER_TYPE_" + index, "MIL");
					index++;
				}
				break;
				
			case "OFW":
				ofwCount += Integer.parseInt(pax.getPaxTypeCount());
				for (int i = 0; i < ofwCount; i++) {
					map.put("TRAVELLER_TYPE_" + index, "OFW");
					index++;	
				}
				break;
				
			case "INF":
				infCount += Integer.parseInt(pax.getPaxTypeCount());
				for (int i = 0; i < infCount; i++) {
					map.put("HAS_INFANT_" + infantIndex, "TRUE");
					infantIndex++;					
				}
				break;

			
			}

		}
		
		// Every count is sent, including zeros, so the server always gets the full set of
		// FIELD_*_NUMBER keys.
		map.put("FIELD_ADT_NUMBER", String.valueOf(adtCount));
		map.put("FIELD_CHD_NUMBER", String.valueOf(chdCount));
		map.put("FIELD_INFANTS_NUMBER", String.valueOf(infCount));
		
		map.put("FIELD_YCD_NUMBER", String.valueOf(ycdCount));
		map.put("FIELD_STU_NUMBER", String.valueOf(stuCount));
		map.put("FIELD_B15_NUMBER", String.valueOf(b15Count));
		map.put("FIELD_YTH_NUMBER", String.valueOf(yhtCount));
		map.put("FIELD_MIL_NUMBER", String.valueOf(milCount));
		map.put("FIELD_OFW_NUMBER", String.valueOf(ofwCount));
		map.put("FIELD_INFANTS_NUMBER", String.valueOf(infCount));
		
		
		// The allowed-for-primary flags come from the pax-type JSON cached for the current
		// language, not from the user's selection. INF has no ALLOW_PRIMARY key.
		String paxVal = AppCache.getPaxTypeJson(AppController.languageCode, context);
		List<PaxTypeObject> paxTypeObjects = TravelJsonParser.parsePaxTypes(paxVal);
		
		for(PaxTypeObject obj: paxTypeObjects) {
			
			switch(obj.getPaxType()) {
			
			
			case "CHD":
				map.put("ALLOW_PRIMARY_CHD", obj.getAllowedForPrimary());
			break;

			case "ADT":
				map.put("ALLOW_PRIMARY_ADT", obj.getAllowedForPrimary());
				break;
			
			case "YCD":
				map.put("ALLOW_PRIMARY_YCD", obj.getAllowedForPrimary());
				break;
			
			case "STU":
				map.put("ALLOW_PRIMARY_STU", obj.getAllowedForPrimary());
				break;
				
			case "B15":
				map.put("ALLOW_PRIMARY_B15", obj.getAllowedForPrimary());
				break;
				
			case "YTH":
				map.put("ALLOW_PRIMARY_YTH", obj.getAllowedForPrimary());
				break;
				
			case "MIL":
				map.put("ALLOW_PRIMARY_MIL", obj.getAllowedForPrimary());
				break;
				
			case "OFW":
				map.put("ALLOW_PRIMARY_OFW", obj.getAllowedForPrimary());
				break;
			}
		}

		return map;
	}
	
	/**
	 * Adds one traveller type per adult; in the companion flow the adults
	 * alternate between the two companion types.
	 */
	private int  putTravellerTypes(SearchPageObject search, Map<String, String> map, int adultCount,
			int index, boolean isAdultOnly) {
		// Companion types apply only when the flow is enabled, there is more than one adult and
		// only adults are travelling. Three adults from index 1 give CMA, CMP, CMA at 1 to 3, and
		// 4 is returned.
		if (search.isCompanionFlowEnabled() && adultCount > 1 && isAdultOnly) {

			for (int i = 0; i < adultCount; i++) {
				String paxtype;

				if (i % 2 == 0)
					paxtype = "CMA";
				else
					paxtype = "CMP";

				map.put("TRAVELLER_TYPE_" + index, paxtype);
				index++;
			}

		} else {
			for (int i = 0; i < adultCount; i++) {
				map.put("TRAVELLER_TYPE_" + index, "ADT");
				index++;
			}
		}
		return index;
	}

	/**
	 * Reads url, methodType and params from the JSON. GET appends params to the URL; POST sends
	 * params as a String map; a params value that is not a JSON object is sent as a raw POST_BODY.
	 * If a JSONException escapes, the returned map is empty.
	 */
	public Map<String, Object> buildRequestFromJson(Context context, String jsonRequest) {
		Map<String, Object> searchConfig = new HashMap<String, Object>();
		try {
			
			JSONObject json = new JSONObject(jsonRequest);
			/* Set the default custom market manager URL when no URL is present */
			if (json.getString("url") == null ||  json.getString("url").equals("null")) {
				json.put("url", AppUtils.getStoredValue("customMktMgrtURL"));
			}
			
			String url = json.getString("url");
			if (json.getString("methodType").equals("GET")) {
				String params = json.getString("params");								
				// The params string is joined with "?" when the URL has no query yet and with "&"
				// otherwise: "u" with "a=1" gives "u?a=1", and "u?x=2" gives "u?x=2&a=1".
				url = url.indexOf("?") == -1? url+"?"+params: url+"&"+params;
				
				searchConfig.put("REQ_TYPE", "GET");
				searchConfig.put("REQ_URL", url);
			} else {
				try {
					JSONObject paramsjson = json.getJSONObject("params");
					com.google.gson.Gson gson = new com.google.gson.Gson();
					HashMap<String,String> params = (HashMap<String, String>) gson.fromJson(paramsjson.toString(),
							new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.getType());
					
					searchConfig.clear();						
					
					searchConfig.put("REQ_TYPE", "POST");
					searchConfig.put("REQ_URL", url);
					searchConfig.put("REQ_PARAMS", params);
				} catch (JSONException je) {						
					Timber.d("received params is not JSON");
					String body = json.getString("params");
					// All spaces are removed from the raw body before it is sent.
					body = body.replaceAll(" ", "");
					
					Timber.d(url);
					searchConfig.clear();						
					
					searchConfig.put("REQ_TYPE", "POST_BODY");
					searchConfig.put("REQ_URL", url);
					searchConfig.put("BODY_DATA", body);						
				}
			}
					
		} catch (JSONException e) {
			Timber.v(e, e.toString());
		}
		return searchConfig;
	}

	/**
	 * Builds a POST-style request from JSON. A missing or "null" url falls back to the transaction
	 * base URI, and params must be a JSON object. A JSON or Gson syntax error returns an empty
	 * map, because REQ_URL is only put after parsing succeeds.
	 */
	public Map<String, Object> buildJsonRequest(String jsonRequest, Context context) {
		Map<String, Object> searchConfig = new HashMap<String, Object>();
		try {

			JSONObject json = new JSONObject(jsonRequest);
			Uri uri;

			
			if (json.getString("url") == null ||  json.getString("url").equals("null")) {
				uri = buildTransactionUri(context, AppController.languageCode);
			} else {
				String url = json.getString("url");
				// Swaps the "/plnext/" segment for the configured URL prefix followed by "/", the
				// same layout formatServerUrl builds.
				url = url.replace("/plnext/", context.getString(R.string.urlPrefix)+"/");
				uri = Uri.parse(url);
			}
			uri = uri.buildUpon().build();
			Timber.d(String.valueOf(uri));

			com.google.gson.Gson gson = new com.google.gson.Gson();
			JSONObject paramsjson = json.getJSONObject("params");
			HashMap<String,String> params = (HashMap<String, String>) gson.fromJson(paramsjson.toString(),
					new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.getType());

			Timber.d(params.toString());

			// LANGUAGE is filled from AppController only when it is missing or empty; the fixed
			// keys below always overwrite the caller's values.
			if (!params.containsKey("LANGUAGE") || (params.containsKey("LANGUAGE") && params.get("LANGUAGE").toString().isEmpty())) {
				params.put("LANGUAGE", AppController.languageCode);
			}

			params.put("SO_SITE_MC_UI_FWK_TYPE", "ANGULAR");
			params.put("result", "json");
			params.put("SO_SITE_ENABLE_ERR_REDIRECT", "FALSE");
			params.put("SO_LANG_URL_AIR_NFS_SRCH", "");
			params.put("SO_LANG_URL_AIR_SRCH", "");

			if (MerciUtilities.isTrueString(AppUtils.getStoredValue("enableLogin")))
			{
				if (AppController.loggingEnabled)
				{

					com.google.gson.Gson gson1 = new com.google.gson.Gson();
					
					String responseJson = AppCache.getInstance(context).getUserProfilesResponse();
					 HashMap<String,String> responeseMap = (HashMap<String, String>) gson1.fromJson(responseJson,
							 new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {}.getType());
					 // With login active and a non-empty CONTACT_POINT_EMAIL_1 in the profile,
					 // every profile key overrides a request field of the same name.
					 if(responeseMap != null && !TextUtils.isEmpty(responeseMap.get("CONTACT_POINT_EMAIL_1")))
						 params.putAll(responeseMap); 
				}
			}

			searchConfig.put("REQ_URL", String.valueOf(uri));

			if("release".equals("debug")){
				searchConfig.put("REQ_URL", getServerUrl(context));
			}
			searchConfig.put("REQ_PARAMS", params);


		} catch (JSONException | JsonSyntaxException e) {
			Timber.d(e.toString());
		}
		return searchConfig;
	}

	/**
	 * The login URL comes from localized settings rather than the server base URL, and no
	 * encryption parameters are added.
	 */
	public Map<String, Object> buildLoginRequest(String uid, String pin, Context context) {
		
		String loginUrl = MerciUtilities.resolveLocalizedString("loginUrl", context);
		
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ID", uid);
		paramMap.put("PIN", pin);
		paramMap.put("LANGUAGE", AppController.languageCode);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("REQ_URL",loginUrl);
		requestMap.put("REQ_PARAMS", paramMap);
		return requestMap;

	}

	public Map<String, Object> buildFlightFifoRequest(String flightNumber, Calendar flightDate, String fromCode, String toCode, Context context) {
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MFIFOReq");
		Uri uri = builder.build();

		Map<String, String> paramMap = new HashMap<String, String>();
		// The flight number is lowercased and trimmed at both ends: " XY101 " becomes "xy101".
		paramMap.put("fn", flightNumber.toLowerCase().trim());
		paramMap.put("dd",  String.valueOf(flightDate.get(Calendar.DAY_OF_MONTH)));
		// The month is sent as an uppercased English short name, such as "MAR", and the day is
		// unpadded.
		paramMap.put("MMM", flightDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH).toUpperCase());
		paramMap.put("YYYY", String.valueOf(flightDate.get(Calendar.YEAR)));
		// Locations are sent only when both codes are non-null; otherwise neither is sent.
		if(fromCode!= null && toCode!=null) {
			paramMap.put("B_LOCATION", fromCode);
			paramMap.put("E_LOCATION", toCode);
		}
		paramMap.put("doNotProcessFareData", "TRUE");

		MerciUtilities.putEncryptionParams(paramMap, context);

		return wrapRequest(uri, paramMap);

	}

	/**
	 * The record locator is uppercased and apostrophes in the last name become spaces.
	 * DIRECT_RETRIEVE_LASTNAME also has accents stripped, while the frequent-flyer name fields
	 * keep them.
	 */
	public Map<String, Object> buildRetrieveBookingRequest(String recordLocator, String lastName, String initialOffice, String initialCurrency, String recLocType, Context context, boolean fetchRecLocOnly) {
		String recLoc = recordLocator.toUpperCase();
		lastName = lastName.replace("'", " ");
		
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		// A frequent-flyer lookup goes to the PNR-list transaction; every other locator type goes
		// to the plain retrieve transaction.
		if(recLocType.equalsIgnoreCase("FF"))
		{	builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MGetFFPNRsList");
		}
		else{
			builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MRetrieve");
		}
		Uri uri = builder.build();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("DIRECT_RETRIEVE", "TRUE");
		paramMap.put("ACTION", "MODIFY");
		paramMap.put("REC_LOC", recLoc);
		if (initialOffice != null)
		{
			paramMap.put("INITIAL_OFFICE", initialOffice);
		}
		if (initialCurrency != null)
		{
			paramMap.put("INITIAL_CURRENCY", initialCurrency);
		}
		paramMap.put("DIRECT_RETRIEVE_LASTNAME", MerciUtilities.stripAccents(lastName));
		paramMap.put("REC_LOC_TYPE", recLocType);
		paramMap.put("SO_LANG_URL_AIR_NFS_SRCH","");

		
		// Encryption parameters are added before the ticket and frequent-flyer fields below are
		// put or removed.
		MerciUtilities.putEncryptionParams(paramMap, context);

		// A ticket number is split after its third character: "1234567890" gives AIRLINE_CODE
		// "123" and TICKET_CODE "4567890". The number needs at least three characters, or
		// substring throws.
		if(recLocType.equals("TICKET")){
			paramMap.put("AIRLINE_CODE", recLoc.substring(0, 3));
			paramMap.put("TICKET_CODE", recLoc.substring(3));
		}
		// In the frequent-flyer case the locator travels as ACCOUNT_NUMBER_0, and REC_LOC and
		// REC_LOC_TYPE are removed from the map.
		if(recLocType.equals("FF"))
		{
			paramMap.put("AIRLINE_CODE_0","");
			paramMap.put("ACCOUNT_NUMBER_0", recLoc);
			paramMap.put("LAST_NAME", lastName);
			paramMap.put("FF_LAST_NAME", lastName);
			paramMap.put("ORIGINAL_FF_LAST_NAME", lastName);
			paramMap.remove("REC_LOC");
			paramMap.remove("REC_LOC_TYPE");
		}
		// Asks for the trip list only, without fare data.
		if(fetchRecLocOnly) {
			paramMap.put("doNotProcessFareData", "TRUE");
			paramMap.put("tripListOnly", "TRUE");
		}
		return wrapRequest(uri, paramMap);

		}

	/**
	 * Applies the same locator and last-name normalization as buildRetrieveBookingRequest, always
	 * as a booking reference.
	 */
	public Map<String, Object> buildServiceCatalogRequest(String recLoc, String lastName, String initialOffice,
			String initialCurrency, Context context) {
		recLoc = recLoc.toUpperCase();
		lastName = lastName.replace("'", " ");
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MGetServiceCatalogFromCONF");
		Uri uri = builder.build();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("DIRECT_RETRIEVE", "TRUE");
		paramMap.put("REC_LOC", recLoc);
		if (initialOffice != null)
		{
			paramMap.put("INITIAL_OFFICE", initialOffice);
		}
		if (initialCurrency != null)
		{
			paramMap.put("INITIAL_CURRENCY", initialCurrency);
		}
		paramMap.put("ACTION", "MODIFY");
		paramMap.put("DIRECT_RETRIEVE_LASTNAME", MerciUtilities.stripAccents(lastName));
		paramMap.put("REC_LOC_TYPE", "BOOKINGREF");
		MerciUtilities.putEncryptionParams(paramMap, context);

		
		
		return wrapRequest(uri, paramMap);
	}

	/**
	 * Unlike the other retrieve builders, the locator and last name are sent exactly as given,
	 * with no uppercasing, apostrophe replacement or accent stripping.
	 */
	public Map<String, Object> buildOnHoldRequest(String recLoc, String lastName, String initialOffice,
			String initialCurrency, Context context) {
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MOnHoldModifyDispatcherRetrieve");
		Uri uri = builder.build();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("REC_LOC", recLoc);
		if (initialOffice != null)
		{
			paramMap.put("INITIAL_OFFICE", initialOffice);
		}
		if (initialCurrency != null)
		{
			paramMap.put("INITIAL_CURRENCY", initialCurrency);
		}
		paramMap.put("DIRECT_RETRIEVE_LASTNAME", lastName);
		paramMap.put("ACTION", "BOOK");
		paramMap.put("REGISTER_START_OVER", "false");
		// The flag's value is its own key name, not a boolean.
		paramMap.put("IS_PAY_ON_HOLD", "IS_PAY_ON_HOLD");
		paramMap.put("IS_DOB_MANDATORY", "false");
		paramMap.put("REC_LOC_TYPE", "BOOKINGREF");
		paramMap.put("DIRECT_RETRIEVE", "true");
		MerciUtilities.putEncryptionParams(paramMap, context);

		

		return wrapRequest(uri, paramMap);
	}

	
	
	/**
	 * Every value here travels in the URL query string, not in a parameter map.
	 */
	public String getCheckinStatusUrl(String recordLocator, String lastName, Context context) {
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "getCheckinStatus");
		builder.appendQueryParameter("REC_LOC", recordLocator);
		builder.appendQueryParameter("LNAME", lastName);
		builder.appendQueryParameter("doNotProcessFareData", "TRUE");
		Uri uri = builder.build();

		return String.valueOf(MerciUtilities.appendEncryptionParams(uri,context));

	}

	/**
	 * Sends the locator and name as a JSON string in the single "data" parameter to the
	 * RetrieveCPR transaction.
	 */
	public Map<String, Object> buildRecLocRequest(String recLoc, String lastName, Context context) {
		Uri uri = buildCprUri(context);
		JSONObject json = new JSONObject();
		putRecLocAndLastName(recLoc, lastName, json);
		Map<String, String> params = buildDataParams(json);
		return wrapRequest(uri, params);
	}

	public Map<String, Object> buildCheckinRequest(CheckInData cd, Context context) {

		// A JSONException thrown by a helper is only logged, so whatever fields were already put
		// still go out.
		Uri uri = buildCprUri(context);
		JSONObject json = new JSONObject();

		try {
			// Any form of identification other than the three cases leaves the JSON empty, so
			// "data" is sent as "{}".
			switch (cd.getFormOfIdentification()) {
			case "BOOKINGREF":
				putRecLocInfo(cd, json);
				break;
			case "TICKET":
				putETicketInfo(cd, json);
				break;
			case "FF":
				putFrequentFlyerInfo(cd, json);
				break;

			}
		} catch (JSONException e) {
			Timber.d(e);
		}

		Map<String, Object> map = wrapRequest(uri, buildDataParams(json));

		Timber.d(map.toString());
		return map;
	}

	/**
	 * The last name is added only when the FFNO field codes request it; the same applies to the ET
	 * codes for tickets and the RL codes for booking references.
	 */
	private void putFrequentFlyerInfo(CheckInData cd, JSONObject json) throws JSONException {
		json.put("ffNumber", cd.getFreqFlyer());

		json.put("carrier", cd.getAirline());

		if (cd.getFieldValues() != null) {
			putLastNameForCodes(cd, json, (List) cd.getFieldValues().get("FFNO"));
		}

	}

	private void putETicketInfo(CheckInData cd, JSONObject json) throws JSONException {
		json.put("eticketNumber", cd.getETicketNumber());

		if (cd.getFieldValues() != null) {

			putLastNameForCodes(cd, json, (List) cd.getFieldValues().get("ET"));
		}
	}

	private void putRecLocInfo(CheckInData cd, JSONObject json) throws JSONException {
		json.put("recLoc", cd.getBookingRef());

		if (cd.getFieldValues() != null) {
			putLastNameForCodes(cd, json, (List) cd.getFieldValues().get("RL"));
		}
	}

	/**
	 * Only the codes "DD" and "SN" add a lastName, taken from getLastName. "BP" and unknown
	 * codes add nothing. A null or empty code list adds nothing.
	 */
	private void putLastNameForCodes(CheckInData cd, JSONObject json, List<String> codes) {
		if (codes != null && !codes.isEmpty()) {
			// Repeated DD or SN codes simply rewrite the same lastName. With org.json, putting a
			// null last name removes the key.
			for (String code : codes) {

				switch (code) {
				case "BP":

					break;
				case "DD":
				case "SN":
					try {
						json.put("lastName", cd.getLastName());
					} catch (JSONException e) {
						Timber.d(e);
					}
					break;

				}
			}
		}
	}

	/**
	 * The params map is stored by reference, so later changes to it show up in the request. No
	 * REQ_TYPE is set.
	 */
	private Map<String, Object> wrapRequest(Uri uri, Map<String, String> params) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("REQ_URL", String.valueOf(uri));
		requestMap.put("REQ_PARAMS", params);
		return requestMap;
	}

	/**
	 * The JSON is serialized into the "data" value; an empty object becomes "{}".
	 */
	private Map<String, String> buildDataParams(JSONObject json) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", String.valueOf(json));
		params.put("result", "json");
		params.put("doNotProcessFareData", "true");
		params.put("ssciWBS2", "true");
		return params;
	}

	private void putRecLocAndLastName(String recLoc, String lastName, JSONObject json) {
		try {
			json.put("recLoc", recLoc);

			json.put("lastName", lastName);
		} catch (JSONException e) {
			Timber.d(e);
		}

	}

	/**
	 * Encryption parameters go into the query string here, because CPR requests carry only the
	 * data parameters in their body.
	 */
	private Uri buildCprUri(Context context) {
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "RetrieveCPR");
		Uri uri = builder.build();

		uri = MerciUtilities.appendEncryptionParams(uri,context);
		
		return uri;
	}

	/**
	 * FormData fields are reused for other purposes: name becomes cityCode_n, email becomes
	 * countryCode_n, phone becomes dimension_n and address becomes date_n. Entries are numbered
	 * from 1, and dimension and date are sent only when non-empty.
	 */
	public Map<String, Object> buildCityImageRequest(Context context, ArrayList<FormData> formList) {
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MGetCityImg");
		Uri uri = builder.build();

		Map<String, String> paramMap = new HashMap<String, String>();
		int count = 1;
		for (FormData val : formList) {

			paramMap.put("cityCode_" + count, val.getName());
			paramMap.put("countryCode_" + count, val.getEmail());
			if (!TextUtils.isEmpty(val.getPhone())) {
				paramMap.put("dimension_" + count, val.getPhone());
			}
			if (!TextUtils.isEmpty(val.getAddress())) {
				paramMap.put("date_" + count, val.getAddress());
			}
			count++;
		}

		paramMap.put("doNotProcessFareData", "TRUE");

		MerciUtilities.putEncryptionParams(paramMap, context);

	
		return wrapRequest(uri, paramMap);
	}

	
	/**
	 * The firstName argument fills DIRECT_RETRIEVE_LASTNAME and all three last-name fields,
	 * postFix becomes AIRLINE_CODE_0, and the program, uppercased, becomes ACCOUNT_NUMBER_0.
	 */
	public Map<String, Object> buildFrequentFlyerRequest(String postFix,String frequentFlyerProgram, String firstName, boolean fetchRecLocOnly,Context context ) {
		
		frequentFlyerProgram = frequentFlyerProgram.toUpperCase();
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MGetFFPNRsList");
		Uri uri = builder.build();
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("DIRECT_RETRIEVE", "TRUE");
		paramMap.put("ACTION", "MODIFY");
		paramMap.put("DIRECT_RETRIEVE_LASTNAME", firstName);
		paramMap.put("AIRLINE_CODE_0", postFix);
		paramMap.put("ACCOUNT_NUMBER_0", frequentFlyerProgram);
		paramMap.put("LAST_NAME", firstName);
		paramMap.put("FF_LAST_NAME", firstName);
		paramMap.put("ORIGINAL_FF_LAST_NAME", firstName);
		if(fetchRecLocOnly) {
			paramMap.put("forceTripList", "TRUE");
		}
		MerciUtilities.putEncryptionParams(paramMap, context);

		return wrapRequest(uri, paramMap);
	}
	/**
	 * A GET request whose parameters all live in the URL, so the map has REQ_TYPE and REQ_URL but
	 * no REQ_PARAMS. Coordinates use Double.toString, which switches to exponent form for
	 * magnitudes below 0.001.
	 */
	public Map<String, Object> buildNearestAirportsRequest(Double latitude, Double longitude, String countryCode, Long maxRadius, Context context) {
		Uri.Builder builder = buildTransactionUri(context, AppController.languageCode).buildUpon();
		builder.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MNearestAirports" );
		builder.appendQueryParameter("GEO_LAT", latitude.toString() );
		builder.appendQueryParameter("GEO_LONG", longitude.toString());
		builder.appendQueryParameter("GEO_COUNTRY", countryCode);
		builder.appendQueryParameter("MAX_DIST", maxRadius.toString());
		builder.appendQueryParameter("doNotProcessFareData", "true");
		Uri uri = builder.build();
				
		uri = MerciUtilities.appendEncryptionParams(uri,context);
		Timber.d(uri.toString());
		
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("REQ_TYPE", "GET");
		requestMap.put("REQ_URL", String.valueOf(uri));
		return requestMap;
	}

	public Map<String, Object> buildDealsOffersRequest(Context context) {
		
		Uri uri = buildTransactionUri(context, AppController.languageCode);
		 uri = uri.buildUpon()
		.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "DealsOffersApi")
		.build();
			
		Map<String, String> paramMap = new HashMap<String, String>();
		
		// The country comes from the global AppController code, not from an argument.
		paramMap.put("SELECTED_COUNTRY", AppController.countryCode);
		paramMap.put("SO_SITE_MC_DO_DFLT_CNTRY_SEL", "IP");
		
		MerciUtilities.putEncryptionParams(paramMap, context);
		
		return wrapRequest(uri, paramMap);
	}

	

	public Map<String, Object> buildTimeTableRequest(Context context, SearchPageObject search) {
		Uri uri = buildTransactionUri(context, AppController.languageCode);
		uri = uri.buildUpon()
			.appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MTimeTable")
			.build();

		Map<String, String> paramMap = new HashMap<String, String>();
		putTimeTableFields(search, paramMap);
		paramMap.put("TRIP_TYPE", search.getTripType());
		paramMap.put("E_ANY_TIME", String.valueOf("TRUE"));
		paramMap.put("B_ANY_TIME", String.valueOf("TRUE"));
		MerciUtilities.putEncryptionParams(paramMap, context);

		return wrapRequest(uri, paramMap);
	}



	private void putTimeTableFields(SearchPageObject search,
			Map<String, String> map) {
		map.put("B_LOCATION", search.getDepartureAirportCode());
		map.put("E_LOCATION", search.getReturnAirportCode());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		map.put("B_DATE", String.valueOf(sdf.format(Long.valueOf(search.getDepTime()))+"0000"));
		// Trip type "O" sends E_DATE as "0"; any other type sends the formatted return date.
		if (search.getTripType().equals("O")) {
			map.put("E_DATE", String.valueOf(0));
		} else {
			map.put("E_DATE", String.valueOf(sdf.format(Long.valueOf(search.getArrTime()))+"0000"));
		}
	}

	public String buildImageUrl(Context context, String style, String fileName) {
		String protocol = getProtocol(context);
		String host = context.getString(R.string.host);
		String siteCode = context.getString(R.string.siteName);

		return protocol + "://" + host + "/plnext/" + siteCode + "/" + style
				+ "/static/img/client/" + fileName + ".png";
	}

	public String getEncryptionUrl(Context context) {
		Uri uri = buildEncryptUri(context);
		return String.valueOf(uri.buildUpon().build());
	}

	public Map<String, String> createEmptyParams() {
		return new HashMap<String, String>();
	}
	
	/**
	 * The value named countryCode holds the site-code resource and is sent as SITE.
	 */
	public static Uri buildEncryptUri(Context context) {
		String host = context.getString(R.string.host);
		String countryCode = context.getString(R.string.siteCode);
		String serverUrl = buildEncryptEndpoint(host, getProtocol(context));
		return buildEncryptUriWithLang(AppController.languageCode, countryCode, serverUrl);
	}

	private static String buildEncryptEndpoint(String host, String protocol) {
		
		// The encryption endpoint is a fixed path on the same host, outside the site's
		// Override.action URL.
		return protocol + "://" + host + "/merciClientWS/api/mobile/Encrypt";
	}

	
	private static Uri buildEncryptUriWithLang(String languageCode, String siteCode, String baseUrl) {
		Uri uriTmp = Uri.parse(baseUrl);
		Uri uri = uriTmp.buildUpon()
				.appendQueryParameter("SITE", siteCode)
				.appendQueryParameter("LANGUAGE", languageCode)
				.build();
		return uri;

	}
	

	/**
	 * Same shape as wrapRequest, but the caller supplies the URL as a string.
	 */
	public Map<String, Object> buildRequestMap( Map<String, String> paramsMap, String url) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("REQ_URL", url);
		requestMap.put("REQ_PARAMS", paramsMap);
		return requestMap;

	}
	
	public String getAppResourceUrl(Context context, String languageCode, String resType, String listName) {
		Uri uri = buildTransactionUri(context, languageCode);
		uri = uri.buildUpon().appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MGetAppResource")
				.appendQueryParameter("resType", resType)
				.appendQueryParameter("listName", listName)
				.build();

		uri = MerciUtilities.appendEncryptionParams(uri,context);
		
		Timber.d(uri.toString());
		return String.valueOf(uri);
	}
	
	
	/**
	 * Uses the protocol resource directly, so the https forcing in getProtocol does not apply
	 * here. The cached static skin is preferred, with the resource skin as fallback; file F gives
	 * .../plnext/site/skin/static/css/F.json.
	 */
	public String buildCssUrl(Context context, String fileName) {
		String protocol = context.getString(R.string.protocol);
		String host = context.getString(R.string.host);
		String site = context.getString(R.string.siteName);
		
		
		String staticSkin = AppCache.getInstance(context).getStaticSkin();
		String staticSkinStr = TextUtils.isEmpty(staticSkin) ? context.getString(R.string.staticSkin) : staticSkin;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(protocol).append("://").append(host).append("/")
				.append("plnext").append("/").append(site).append("/")
				.append(staticSkinStr).append("/").append("static")
				.append("/").append("css").append("/").append(fileName).append(".json");
		
		String url1 =	stringBuilder.toString();
		return url1;
	}
	
	public Map<String,Object> buildTripRefreshRequest(String recordLocator,String lastName, Context context) {
		
		String recLoc = recordLocator.toUpperCase();
		// Apostrophes become spaces, but accents are kept here, unlike in
		// buildRetrieveBookingRequest.
		lastName = lastName.replace("'", " ");
		Uri uri = buildMarketingUri(context, AppController.languageCode);
		uri = uri.buildUpon().appendQueryParameter("UI_EMBEDDED_TRANSACTION", "MTripRefresh").build();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("DIRECT_RETRIEVE", "TRUE");		
		paramMap.put("REC_LOC", recLoc);
		paramMap.put("DIRECT_RETRIEVE_LASTNAME", lastName);
		MerciUtilities.putEncryptionParams(paramMap, context);
		return wrapRequest(uri, paramMap);
	}
	
	/**
	 * Builds the same URI as buildTransactionUri for the same inputs.
	 */
	public static Uri buildMarketingUri(Context context, String languageCode) {
		
		String host = context.getString(R.string.host);
		String countryCode				= AppController.countryCode;
		String site 					= context.getString(R.string.siteName);
		String siteCode 				= context.getString(R.string.siteCode);
		String protocol = getProtocol(context);
		Map<String, String> siteOverrideParams = MerciUtilities.getInstance().parseSiteOverrideParams(context);
		String baseUrl = formatServerUrl(host, site, protocol, context.getString(R.string.urlPrefix));
		String version = MerciUtilities.getAppVersionName();
		
		return appendCommonParams(languageCode, siteCode, countryCode, version, siteOverrideParams, baseUrl );
	}
	/**
	 * Same cabin rule as the non-multi-city branch of buildAvailabilityRequest: a true
	 * showCabinClass sends CABIN_CLASS plus any default fare family, and otherwise the cabin code
	 * is sent as COMMERCIAL_FARE_FAMILY_1.
	 */
	private void putCabinClassFields(SearchPageObject search, Map<String, String> map) {
		if(MerciUtilities.isTrueString(AppUtils.getStoredValue("showCabinClass")))
		{
			map.put("CABIN_CLASS", search.getCabinClassObject().getCabinCode());
			if(search.getDefaultFareFamily()!=null){
				map.put("COMMERCIAL_FARE_FAMILY_1", search.getDefaultFareFamily());
			}
		}
		else
		{
			map.put("COMMERCIAL_FARE_FAMILY_1", search.getCabinClassObject().getCabinCode());
		}
	
	}
	}
