/*
 * Display state for the locale screen. It holds the selected language and country as JSON objects,
 * and the country and language lists as wrapped JSON strings that the selection screens open with.
 */
package com.dalrotia.merci.app.locale;

import org.json.JSONObject;

public class LocaleViewModel {
  private JSONObject languageDetails;
  private JSONObject countryDetails;
  /**
   * Wrapped country list; the fragment reads its "array" entry to look up the selected country's
   * name.
   */
  private String languages;
  /**
   * Wrapped language list, passed to the language selection screen.
   */
  private String languageCode;

  public JSONObject getLanguageDetails() {
    return languageDetails;
  }

  public void setLanguageDetails(JSONObject languageDetails) {
    this.languageDetails = languageDetails;
  }

  public JSONObject getCountryDetails() {
    return countryDetails;
  }

  public void setCountryDetails(JSONObject countryDetails) {
    this.countryDetails = countryDetails;
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }

  public String getLanguages() {
    return languages;
  }

  public void setLanguages(String languages) {
    this.languages = languages;
  }
}
