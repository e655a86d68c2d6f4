/*
 * Receives a finished view model for display; the locale fragment implements it.
 */
package com.dalrotia.merci.app.locale;

public interface LocaleViewConsumer {
  void onViewModel(LocaleViewModel viewModel);
}
