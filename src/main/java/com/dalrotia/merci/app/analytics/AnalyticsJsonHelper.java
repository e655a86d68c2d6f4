/*
 * Builds flat JSON objects that describe a card: buildCardJson reads the arrival fields of a
 * FlightLabels and delegates to buildCardJsonFromFields, while putContentType adds or replaces one
 * key on an existing object.
 */
package com.dalrotia.merci.app.analytics;

import timber.log.Timber;

import com.dalrotia.merci.app.deal.FlightLabels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds org.json payloads for analytics card events; a JSONException from put is passed to
 * Timber.d and never rethrown.
 */
public class AnalyticsJsonHelper {

  public static void putContentType(JSONObject jsonObject, String contentType) {
    try {
      jsonObject.put("contentType", contentType);
    } catch (JSONException e) {
      Timber.d(e);
    }
  }

  /**
   * The arrival name becomes cardId, the arrival code becomes cardTitle and the arrival type
   * becomes contentType; a null label throws NullPointerException.
   */
  public static JSONObject buildCardJson(FlightLabels label, String cardCategory, int locationId) {
    return buildCardJsonFromFields(label.getArrivalName(), label.getArrivalCode(),
        cardCategory, label.getArrivalType(), locationId);
  }


  public static JSONObject buildCardJsonFromFields(String cardId, String cardTitle,
                                                   String cardCategory, String contentType,
                                                   int cardLocationId) {
    JSONObject jsonObject = new JSONObject();
    // One try covers all five puts, so a failure skips the remaining keys and the partly filled
    // object is still returned.
    try {
      jsonObject.put("cardId", cardId);
      jsonObject.put("cardTitle", cardTitle);
      jsonObject.put("cardCategory", cardCategory);
      jsonObject.put("contentType", contentType);
      jsonObject.put("cardLocationId", cardLocationId);
    } catch (JSONException e) {
      Timber.d(e);
    }
    return jsonObject;
  }

}
