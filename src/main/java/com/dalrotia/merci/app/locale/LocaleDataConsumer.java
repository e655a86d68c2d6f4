/*
 * Receives the raw locale data gathered by the request step.
 */
package com.dalrotia.merci.app.locale;

public interface LocaleDataConsumer {
  void onLocaleData(LocaleSelectionData data);
}
