/*
 * Turns raw locale selection data into a view model and passes it to the view consumer in the same
 * call. The country list and the language codes are each wrapped by a utility call. The
 * selected-language and selected-country JSON objects are built from those lists together with the
 * resource defaults.
 */
package com.dalrotia.merci.app.locale;

import com.dalrotia.merci.app.utilities.MerciUtilities;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LocaleDataMapper implements LocaleDataConsumer {
  public static String TAG = "f";
  public WeakReference<LocaleViewConsumer> viewConsumer;

  @Override
  public void onLocaleData(LocaleSelectionData data) {
    LocaleViewModel viewModel = new LocaleViewModel();
    viewModel.setLanguages(MerciUtilities.wrapInArrayObject(data.getLanguageList()));
    viewModel.setLanguageCode(MerciUtilities.wrapInArrayObject(data.getLanguageCode()));
    viewModel.setLanguageDetails(buildLanguageJson(data));
    viewModel.setCountryDetails(buildCountryJson(data));
    // The view model goes to the consumer that LocaleBinder places in viewConsumer before any
    // request can run.
    viewConsumer.get().onViewModel(viewModel);
  }

  private JSONObject buildLanguageJson(LocaleSelectionData data) {
    return MerciUtilities.getInstance().buildLanguageSelection(
        data.getLanguageCode(),
        data.getDefaultLanguage());
  }

  /**
   * getLanguageList holds the country list JSON filled by the request processor, which is why it
   * is the source for the country selection.
   */
  private JSONObject buildCountryJson(LocaleSelectionData data) {
    return MerciUtilities.getInstance().buildCountrySelection(data.getLanguageList(),
                                                              data.getDefaultCountryCode());
  }
}
