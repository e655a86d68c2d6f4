package com.dalrotia.merci.app.locale;

/**
 * Starts loading locale data; results return through a LocaleDataConsumer.
 */
interface LocaleRequestHandler {
  void requestLocale(ContextHolder contextHolder);
}
