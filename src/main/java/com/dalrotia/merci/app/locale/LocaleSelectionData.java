/*
 * Plain holder for the locale inputs: default language and default country from resources, plus
 * two list JSON strings.
 */
package com.dalrotia.merci.app.locale;

public class LocaleSelectionData {
  private String defaultLanguage;
  private String defaultCountryCode;
  /**
   * Holds the country list JSON; the request processor fills it from the cache's country name
   * list.
   */
  private String languageList;
  /**
   * Holds the language list JSON read from the cache.
   */
  private String languageCode;

  public String getDefaultLanguage() {
    return defaultLanguage;
  }

  public void setDefaultLanguage(String defaultLanguage) {
    this.defaultLanguage = defaultLanguage;
  }

  public String getDefaultCountryCode() {
    return defaultCountryCode;
  }

  public void setDefaultCountryCode(String defaultCountryCode) {
    this.defaultCountryCode = defaultCountryCode;
  }

  public String getLanguageCode() {
    return languageCode;
  }

  public void setLanguageCode(String languageCode) {
    this.languageCode = languageCode;
  }

  public String getLanguageList() {
    return languageList;
  }

  public void setLanguageList(String countryList) {
    this.languageList = countryList;
  }
}
