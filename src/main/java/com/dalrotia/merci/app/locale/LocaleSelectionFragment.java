/*
 * Shows the locale screen where the user picks a country and a language, then saves both and moves
 * on. On creation, LocaleBinder wires a request processor that synchronously builds a
 * LocaleViewModel and calls onViewModel to fill the name views and the flag. Tapping a selector
 * opens a selection screen under request code 10 for country or 11 for language. The result
 * updates the model, and a language change also reloads the data. Confirming writes both codes to
 * AppCache and AppController, then replaces the launch container with the login or splash screen.
 */
package com.dalrotia.merci.app.locale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.feedback.LoginFragment;
import com.dalrotia.merci.app.splash.SplashFragment;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleSelectionFragment extends android.support.v4.app.Fragment implements View.OnClickListener, LocaleViewConsumer {

  public static String TAG = "b";
  private ImageView flagView;
  private TextView languageNameView, countryNameView, headingView2;
  private TextView languageLabel, countryLabel, confirmButtonText,
      primeLabel;
  private View dividerView;
  RelativeLayout countryContainer;
  RelativeLayout languageContainer;
  RelativeLayout confirmNowContainer;
  Context context;
  /**
   * MerciUtilities singleton, used here for text styles and for the country-name lookup.
   */
  MerciUtilities preferences;
  LaunchActivity launchActivity;
  /**
   * Current display state. It stays null until the first onViewModel call, and the click, confirm
   * and result paths all read it.
   */
  LocaleViewModel viewModel;
  /**
   * Set by LocaleBinder only while it is null; requestLocaleData calls through it.
   */
  LocaleRequestHandler requestHandler;
  @SuppressWarnings("WeakerAccess")
  FragmentHolder fragmentHolder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_locale, container, false);
    // Must run before requestLocaleData, which needs requestHandler; bind keeps a handler that is
    // already set.
    LocaleBinder.INSTANCE.bind(this);
    context = getContext();
    preferences = MerciUtilities.getInstance();
    showMessage(view, "launcher", context);
    // Views are bound before the data request because the request calls onViewModel synchronously,
    // and onViewModel writes to these views.
    bindViews(view);
    applyTextStyles();
    // The host must be a LaunchActivity, since it is the target of the later fragment replacement.
    launchActivity = (LaunchActivity) getActivity();
    requestLocaleData();
    timber.log.Timber.d(Locale.getDefault().toString());
    return view;
  }

  private void requestLocaleData() {
    ContextHolder contextHolder = new ContextHolder();
    contextHolder.setContext(context);
    requestHandler.requestLocale(contextHolder);
  }

  private void bindViews(View view) {
    countryContainer = (RelativeLayout) view.findViewById(R.id.selectCountryContainer);
    languageContainer = (RelativeLayout) view.findViewById(R.id.selectLanguageContainer);
    confirmNowContainer = (RelativeLayout) view.findViewById(R.id.confirmNowButton);
    countryNameView = (TextView) view.findViewById(R.id.country_name);
    languageNameView = (TextView) view.findViewById(R.id.language_name);
    flagView = (ImageView) view.findViewById(R.id.selectedFlag);
    primeLabel = (TextView) view.findViewById(R.id.heading_1);
    primeLabel.setText(MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_baseset_primelbl",
        context));
    headingView2 = (TextView) view.findViewById(R.id.heading_2);
    countryLabel = (TextView) view.findViewById(R.id.selectCountry);
    countryLabel.setText(MerciUtilities
        .resolveLocalizedStringSecondary("tx_merci_text_cont_country", context));
    languageLabel = (TextView) view.findViewById(R.id.selectLanguage);
    languageLabel.setText(MerciUtilities.resolveLocalizedStringSecondary("tx_merci_text_booking_home_language",
        context));
    confirmButtonText = (TextView) view.findViewById(R.id.confirmNowButtonText);
    confirmButtonText.setText(MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_confirm_now",
        context));
    dividerView = (View) view.findViewById(R.id.countryLanguageDivider);
    setupSelectors();
    confirmNowContainer.setOnClickListener(this);
    MerciUtilities.showActionBar((android.support.v7.app.AppCompatActivity) getActivity());
  }

  private void setupSelectors() {
    // With country selection turned off, the row gets no click listener and the default country is
    // written to AppCache at once, so the user cannot change it here.
    if (MerciUtilities.isTrueString(getString(R.string.showCountrySelection))) {
      countryContainer.setOnClickListener(this);
    }
    else { // set default and hide
      countryContainer.setVisibility(View.GONE);
      // The one divider is hidden whenever either row is hidden.
      dividerView.setVisibility(View.GONE);
      AppCache.setCountrySite(getString(R.string.defaultCountryCode), context);
    }
    // Language follows the same rule: hidden means the default language is stored immediately.
    if (MerciUtilities.isTrueString(getString(R.string.showlanguageSelection))) {
      languageContainer.setOnClickListener(this);
    }
    else {// set default and hide
      languageContainer.setVisibility(View.GONE);
      dividerView.setVisibility(View.GONE);
      AppCache.setLanguage(getString(R.string.defaultLanguage), context);
    }
  }


  private void applyTextStyles() {
    preferences.applyStyleForKey("welcomeText", primeLabel);
    preferences.applyStyleForKey("welcomeText", headingView2);
    preferences.applyStyleForKey("launchLabel", countryLabel);
    preferences.applyStyleForKey("launchInputText",
        countryNameView);
    preferences.applyStyleForKey("launchLabel", languageLabel);
    preferences.applyStyleForKey("launchInputText",
        languageNameView);
    preferences.applyStyleForKey("primaryButtonText",
        confirmButtonText);
  }

  private void updateSelectionViews() {
    try {
      // languageDetails must have a "languageName" key; the mapper's buildLanguageSelection result
      // is expected to supply it.
      languageNameView.setText(viewModel.getLanguageDetails().getString("languageName"));
      // languages holds the wrapped country list. Its "array" entry, together with the selected
      // code, is passed back to find that country's display name.
      JSONObject languageJson = new JSONObject(viewModel.getLanguages());
      JSONObject countryObject =
          preferences.buildCountrySelection(languageJson.getJSONArray("array").toString(), viewModel.getCountryDetails().getString("countryCodeSelected"));
      countryNameView.setText(countryObject.getString("countryNameSelected"));
      // Flag drawables are looked up by name; for example, code "FR" becomes "flag_fr". A missing
      // drawable falls back to img_question.
      Drawable icon = MerciUtilities.getDrawableByName("flag_" + viewModel.getCountryDetails().getString("countryCodeSelected").toLowerCase(),
          context);
      if (icon != null) {
        flagView.setImageDrawable(icon);
      }
      else {
        flagView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.img_question));
      }
    }
    catch (JSONException e) {
      // A missing key ends the update early and is only logged, so views set before that point
      // keep their new values.
      timber.log.Timber.v(e, e.getLocalizedMessage());
    }
  }

  @Override
  public void onViewModel(LocaleViewModel viewModel) {
    timber.log.Timber.d("displaySelectionData() called with: viewModel = [" + viewModel +
        "]");
    // Keeps a country already chosen by the user across a reload; a fresh model would otherwise
    // reset it to the default country. Language details already chosen are kept likewise.
    if (this.viewModel != null) {
      JSONObject countryDetails = this.viewModel.getCountryDetails() == null ? viewModel.getCountryDetails() :
          this.viewModel.getCountryDetails();
      viewModel.setCountryDetails(countryDetails);
      JSONObject languageDetails = this.viewModel.getLanguageDetails() == null ? viewModel.getLanguageDetails() :
          this.viewModel.getLanguageDetails();
      viewModel.setLanguageDetails(languageDetails);
    }
    // The lists always come from the fresh model; only the two detail objects carry over.
    this.viewModel = viewModel;
    updateSelectionViews();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Request codes 10 and 11 must match the cases in onActivityResult, which sends the chosen
      // entry back through handleResult.
      case R.id.selectCountryContainer:
        SnackbarHelper.openSelectionScreen(
            viewModel.getLanguages(),
            context.getString(R.string.tx_merci_text_do_select_country),
            10,
            false,
            getString(R.string.CountryCodesKey),
            getString(R.string.tx_merci_search_here),
            this);

        break;
      case R.id.selectLanguageContainer:
        // The language screen opens with the language list but the same CountryCodesKey argument
        // as the country screen.
        SnackbarHelper.openSelectionScreen(
            viewModel.getLanguageCode(),
            context.getString(R.string.tx_merci_text_booking_select) + " " +
                context.getString(R.string.tx_merci_text_booking_home_language),
            11,
            false,
            getString(R.string.CountryCodesKey),
            getString(R.string.tx_merci_search_here),
            this);
        break;
      case R.id.confirmNowButton:
        // Saves the model's current details: the mapper's defaults, unless a selection result has
        // replaced them.
        saveSelection(viewModel.getLanguageDetails(), viewModel.getCountryDetails());
        break;
    }
  }

  private void saveSelection(JSONObject languageDetails, JSONObject countryDetails) {
    // This instance is used only to mark the selection screen as shown; the other cache writes go
    // through static calls.
    AppCache appCache = new AppCache(context);
    try {
      // Cache writes come first. If either details object lacks its key, the JSONException stops
      // the sequence, keeps the writes already made and skips navigation.
      AppCache.setLanguage(languageDetails.getString("languageCode"),
          context);
      AppCache.setCountrySite(countryDetails.getString
          ("countryCodeSelected"),
          context);
      AppController.languageCode =
          languageDetails.getString("languageCode");
      AppController.countryCode =
          countryDetails.getString("countryCodeSelected");
      // The locale key is derived from the language code, not the country code, and is then
      // persisted through saveLocale.
      AppController.localeKey =
          MerciUtilities.mapCountryToLocale(languageDetails.getString
              ("languageCode"));
      AppController.getInstance().saveLocale(AppController.localeKey);
      // Reached only after both codes and the locale have been stored.
      appCache.markSelectionScreenShown();

      // The enableLoginOnAppLaunch setting decides whether the next screen is the login screen or
      // the splash screen.
      if (MerciUtilities.isTrueString(MerciUtilities.resolveLocalizedString
          ("enableLoginOnAppLaunch", context))) {
        showLoginFragment();
      }
      else {
        showLaunchFragment();
      }
    }
    catch (JSONException e) {
      timber.log.Timber.v(e, e.getLocalizedMessage());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results other than RESULT_OK, and codes other than 10 and 11, are ignored here, but super
    // always runs.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case 10:
          // Results that carry a "locationUpdating" extra are skipped.
          if (!data.hasExtra("locationUpdating")) {
            handleResult(data, requestCode);
          }
          break;
        case 11:
          if (!data.hasExtra("locationUpdating")) {
            handleResult(data, requestCode);
            // Reloading after a language change rebuilds both lists for the new language code, and
            // onViewModel keeps the details that handleResult just stored.
            requestLocaleData();
          }
          break;
        default:
          break;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void handleResult(Intent data, int requestCode) {
    JSONObject details = new JSONObject();
    // The "airport" extra holds code#name text and must contain a '#'. For example, "FR#France,
    // Europe" gives code "FR" and name "France", because the name is cut at its first comma.
    String[] info = data.getExtras().getString("airport").split("#");
    String code = info[0];
    String name = info[1].split(",")[0];
    if (requestCode == 10) {
      MerciUtilities.setTextAndDescription(countryNameView, name);
      Drawable icon =
          MerciUtilities.getDrawableByName("flag_" + code.toLowerCase(), context);
      if (icon != null) {
        flagView.setImageDrawable(icon);
      }
      else {
        flagView.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.img_question));
      }
      try {
        // Same keys the mapper's country JSON provides, so updateSelectionViews and saveSelection
        // can read this object.
        details.put("countryCodeSelected", code);
        details.put("countryNameSelected", name);
      }
      catch (JSONException e) {
        timber.log.Timber.v(e, e.getLocalizedMessage());
      }
      // Replaces countryDetails outright, so a later confirm saves this code.
      viewModel.setCountryDetails(details);
    }
    else if (requestCode == 11) {
      // The language path applies the choice at once, before confirm: the locale key and language
      // code go into AppController and the locale is saved.
      AppController.localeKey = MerciUtilities.mapCountryToLocale(code);
      AppController.languageCode = code;
      AppController.getInstance().saveLocale(AppController.localeKey);
      // Applying the locale to the context happens only on Android 8.0 (API 26) and later.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        MerciUtilities.setLocale(AppController.localeKey, getContext());
      }
      MerciUtilities.setTextAndDescription(languageNameView, name);
      try {
        details.put("languageName", name);
        // Gives the same languageName and languageCode keys that updateSelectionViews and
        // saveSelection read.
        details.put("languageCode", code);

      }
      catch (JSONException e) {
        timber.log.Timber.v(e, e.getLocalizedMessage());
      }
      // Labels are refreshed before the new details are stored and before onActivityResult reloads
      // the data.
      resetLabels();
      viewModel.setLanguageDetails(details);
    }
  }

  private void resetLabels() {
    // Reads the four labels from string resources, not through the localized lookup used in
    // bindViews; headingView2 is not touched.
    primeLabel.setText(context.getString(R.string.tx_merciapps_baseset_primelbl));
    countryLabel.setText(context.getString(R.string.tx_merci_text_cont_country));
    languageLabel.setText(context.getString(R.string.tx_merci_text_booking_home_language));
    confirmButtonText.setText(context.getString(R.string.tx_merciapps_confirm_now));
  }

  public void showLaunchFragment() {
    // Skips the transaction when the fragment's state is already saved.
    if (!isStateSaved()) {
      NavigationHelper.replaceFragment(launchActivity, new SplashFragment(),
          R.id.launchContainer, false, true);
    }
  }

  public void showLoginFragment() {
    // Same replacement as showLaunchFragment, with LoginFragment as the target.
    NavigationHelper.replaceFragment(launchActivity, new LoginFragment(),
        R.id.launchContainer, false, true);
  }

  public void showMessage(View view, String message, Context context) {
    // Called from onCreateView with the fixed message "launcher".
    SnackbarHelper.showMessage(view, message, context);
  }
}
