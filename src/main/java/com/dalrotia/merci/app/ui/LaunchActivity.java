/*
 * Starts the app. onCreate sets the locale from AppController.localeKey, starts Crashlytics and
 * hands the launch extras to the push handler and to handleCardNotification. It then picks the
 * first fragment for launchContainer. That choice depends on two string resources that enable
 * country or language selection, the cached flag saying the selection screen was already shown,
 * the localized enableLoginOnAppLaunch setting, and a stored flag that back was pressed on the
 * login screen. onBackPressed sets that flag, so a later launch can reopen the login screen
 * instead of the splash.
 */
package com.dalrotia.merci.app.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.deal.NotificationObject;
import com.dalrotia.merci.app.feedback.LoginFragment;
import com.dalrotia.merci.app.locale.LocaleSelectionFragment;
import com.dalrotia.merci.app.push.NotificationHandler;
import com.dalrotia.merci.app.splash.SplashFragment;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import timber.log.Timber;
import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Launch Activity which will be launched first on application startup.
 * This activity checks for play services availability on versions below Lollipop
 * before initializing. Also, it checks if a splash screen must be shown
 * and does accordingly.
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * Shared analytics instance. onCreate initializes it with a null key, onResume tracks the
     * activity and onPause calls initialize again.
     */
    Analytics sessionTracker = Analytics.getInstance();
    /**
     * Created first in onCreate. onBackPressed writes to it, so it has to exist before any
     * fragment can receive a back press.
     */
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceStore(this);
        // Applied before setContentView so that the layout inflation and string lookups below
        // resolve against the chosen locale.
        applyLocale();
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_launch);
        SnackbarHelper.setStatusBarColor(getWindow(),R.color.primaryColor);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            checkPlayServices(this);
        }

        NotificationHandler notificationHandler = new NotificationHandler();
        // Passes the launch extras, which may be null, to the push handler before the first
        // fragment is chosen.
        notificationHandler.handleBundle(getIntent().getExtras(), this);

        sessionTracker.initializeWithKey(this,null);

        final AppCache appCache = new AppCache(this);

        // Decides between LoginFragment and the splash in both branches below, read through the
        // localized-string lookup rather than getString.
        boolean isLoginOnAppLaunch = MerciUtilities.isTrueString(MerciUtilities.resolveLocalizedString("enableLoginOnAppLaunch",this));

        handleCardNotification(getIntent().getExtras());
        // Any RuntimeException while choosing or showing the first fragment is only logged; no
        // fallback fragment is shown.
        try {
            /*Country and language selection is shown on the first launch. After that, show splash screen*/
            if (MerciUtilities.isTrueString(getString(R.string.showCountrySelection))
                    || MerciUtilities.isTrueString(getString(R.string.showlanguageSelection))) {

                // Selection already done: normally go to the splash. If login-on-launch is enabled
                // and the user last left the login screen with back, go straight to login instead.
                if (appCache.isSelectionScreenShown()) {
                    if (isLoginOnAppLaunch && prefs.isLoginBackPressed()) {
                        showLoginFragment();
                    } else {
                        // Show Splash Screen
                        showStartupFragment();
                    }
                } else {
                    // First launch with selection enabled: the locale picker is shown, and the
                    // login and splash choices are skipped on this run.
                    NavigationHelper.replaceFragment(this, new LocaleSelectionFragment(), R.id.launchContainer, false, true);
                }
            } else {
                // Without any selection screen, login-on-launch alone decides; the stored
                // back-press flag is not consulted on this path.
                if (isLoginOnAppLaunch) {
                    NavigationHelper.replaceFragment(this, new LoginFragment(), R.id.launchContainer, false, true);
                } else {
                    showStartupFragment();
                }
            }
        }catch (RuntimeException e){
            Timber.d(e);
        }
    }

    /**
     * Saves card details only when the extras carry a non-empty CARD_URL. The expiry starts as the
     * current time and is replaced by the parsed CARD_EXPIRY string. A missing, empty or
     * unparseable expiry keeps the current time, so every valid URL still saves a
     * NotificationObject.
     */
    private void handleCardNotification(Bundle extras) {
        if (extras != null && !TextUtils.isEmpty(extras.getString("CARD_URL"))) {
            String url = extras.getString("CARD_URL");
            String expiryDate = "";
            if (extras.containsKey("CARD_EXPIRY"))
                expiryDate = extras.getString("CARD_EXPIRY");
            Timber.d("Notification data received" + " - url = " + url + " expiry = " + expiryDate);
            // The pattern expects date digits, a space, hour and minute digits, a space and a zone
            // offset. It uses the default locale, which applyLocale has already set in onCreate.
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HHmm ZZZZZ", Locale.getDefault());
            Date date = new Date(System.currentTimeMillis());
            try {
                if (!TextUtils.isEmpty(expiryDate)) {
                    date = dateFormat.parse(expiryDate);
                }
            } catch (ParseException e) {
                Timber.d(e);
            }
            // Uses the shared AppCache instance, whereas onCreate builds its own AppCache.
            AppCache.getInstance(getApplicationContext())
                    .saveCardDetails(new NotificationObject(url, date));
        }
    }

    /**
     * Used to apply the selected locale to this activity.
     */
    private void applyLocale() {
        // The locale is built from the language key alone, so it carries no country.
        Locale locale = new Locale(AppController.localeKey);
        // Changing the JVM default also affects later Locale.getDefault calls, such as the date
        // format in handleCardNotification.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    public void showStartupFragment() {
        NavigationHelper.replaceFragment(this,SplashFragment.newInstance(),R.id.launchContainer,false,true);
    }

    /**
     * Method for loading login fragment.
     */
    public void showLoginFragment() {
        NavigationHelper.replaceFragment(this, new LoginFragment(), R.id.launchContainer, false,true);
    }

    /**
     * Remembers that back was pressed on the login screen.
     */
    @Override
    public void onBackPressed(){
        // Only a back press while LoginFragment sits in launchContainer sets the flag. Nothing in
        // this class clears it, so the selection branch of onCreate keeps choosing login while
        // login-on-launch stays enabled.
        if((getSupportFragmentManager().findFragmentById(R.id.launchContainer)) instanceof LoginFragment){
            prefs.setLoginBackPressed(true);
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with trackActivity in onResume on the same tracker.
        sessionTracker.initialize(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        sessionTracker.trackActivity(this);
    }

    /**
     * Installs the security provider through Google Play Services and shows the
     * error dialog when the problem can be repaired.
     * @param appCompatActivity The Calling Activity
     */
    private void checkPlayServices(final AppCompatActivity appCompatActivity) {
        // Called only below Lollipop, from onCreate. The dialog gets request code 0, and an
        // unavailable Play Services is only logged, so startup continues either way.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (final GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().showErrorDialogFragment(appCompatActivity, e.getConnectionStatusCode(), 0);
        } catch (final GooglePlayServicesNotAvailableException e) {
            Timber.e("Google Play Services not available.");
        }
    }

}
