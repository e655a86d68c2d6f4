/*
 * Gathers the locale screen's inputs from AppCache and string resources and pushes them to
 * dataConsumer in one synchronous call. The country list is read under the current app language
 * code. The language list uses either that code or the key "localized" when the
 * useLocalizedLanguageList setting is true.
 */
package com.dalrotia.merci.app.locale;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

public class LocaleRequestProcessor implements LocaleRequestHandler {
  public static String TAG = "d";
  public LocaleDataConsumer dataConsumer;

  @Override
  public void requestLocale(ContextHolder contextHolder) {
    LocaleSelectionData selectionData = new LocaleSelectionData();
    selectionData.setLanguageList(AppCache.getCountryNameListJson
        (AppController.languageCode, contextHolder.getContext()));
    String languageCode = AppController.languageCode;
    // When the setting is on, the language list is read from the cache under "localized" instead
    // of under the current language code.
    if (MerciUtilities.isTrueString(
        MerciUtilities.resolveLocalizedString("useLocalizedLanguageList", contextHolder.getContext()))) {
      languageCode = "localized";
    }
    selectionData.setLanguageCode(AppCache.getLangNameListJson
        (languageCode, contextHolder.getContext()));
    selectionData.setDefaultLanguage(contextHolder.getContext().getString(R.string.defaultLanguage));
    selectionData.setDefaultCountryCode(contextHolder.getContext().getString(R
        .string.defaultCountryCode));
    // dataConsumer must already be set; LocaleBinder assigns the mapper before the fragment makes
    // its first request.
    dataConsumer.onLocaleData(selectionData);
  }
}
