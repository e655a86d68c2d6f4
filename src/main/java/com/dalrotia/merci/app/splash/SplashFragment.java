/*
 * Shows the splash screen and loads the app's configuration before sending the user on. When its
 * view is created, it resets cached site data if the stored version number is below 7. It then
 * rebuilds the configuration from the cache or, when the cache is missing or cannot be parsed,
 * asks SiteDataLoader to load it for the current language, with this fragment as the listener.
 * Both successful paths set configLoaded and post a delayed task that opens the main screen with
 * the launching intent's deeplink. onDestroy removes that task if it has not run yet.
 */
package com.dalrotia.merci.app.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.callbacks.SearchDataListener;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.service.SiteDataLoader;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import timber.log.Timber;

import java.util.HashMap;

public class SplashFragment extends Fragment implements SearchDataListener {
    Context context;
    Bundle arguments;
    Bundle savedState;
    LaunchActivity launchActivity;
    boolean splashShown = false;
    private Handler handler;
    /**
     * Shared by all instances; true after cached or loaded configuration has been put into
     * AppController, false when the fallback load starts.
     */
    public static boolean configLoaded;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        context = getContext();
        MerciUtilities.showActionBar((AppCompatActivity) getActivity());
        arguments = getArguments();
        // The cast fails unless the host is LaunchActivity, whose intent is later reused for the
        // deeplink.
        launchActivity = (LaunchActivity) getActivity();

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        savedState = savedInstanceState;

        // Runs before loadConfig, so any cache reset for an older version is done before
        // loadConfig checks the cache.
        checkVersion();
        loadConfig();

        return view;
    }

    private void checkVersion() {
        PreferenceStore preferenceStore = new PreferenceStore(getActivity());
        int oldValue = preferenceStore.getInt("version_code");
        // For example, a stored 5 clears the site params and stores 7; a stored 7 or higher leaves
        // the cache untouched.
        if (oldValue == 0 || oldValue < 7) {
            // reset cached data when coming from an older version
            AppCache.getInstance(context).clearSiteParams();
            new PreferenceStore(getActivity()).putInt2("version_code", 7);
        }
    }

    private void loadConfig() {
        if (AppCache.getInstance(context).hasDynamicResources()) {
            try {

                // getAsJsonObject throws IllegalStateException when the cached text is not a JSON
                // object, and the catch below handles it. extraParams may already be replaced when
                // parsing the labels fails.
                AppController.extraParams = AppUtils.parseStringMap(new JsonParser().parse(AppCache.getInstance(context).getSiteParams()).getAsJsonObject());
                AppController.cachedParams = AppUtils.parseStringMap(new JsonParser().parse(AppCache.getInstance(context).getStringLabels()).getAsJsonObject());
                AppController.getInstance().appName = AppCache.getInstance(context).getRoutesList();
                configLoaded = true;
                navigateAfterDelay(2000);

            } catch (JsonParseException | IllegalStateException e) {
                Timber.d(e);
                configLoaded = false;
                // A bad cache falls back to the loader just as a missing one does.
                loadDefaultLanguage();
            }

        } else {
            configLoaded = false;
            loadDefaultLanguage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removes the pending navigation so it cannot run against a destroyed fragment.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void loadDefaultLanguage() {
        if (!TextUtils.isEmpty(AppController.languageCode)) {
            String storedJson = AppCache.getAppDataJson(AppController.languageCode, context);
            SiteDataLoader siteDataLoader = new SiteDataLoader(context, false, null, null, this, storedJson);
            siteDataLoader.execute();
        } else {
            // With no language code, nothing is loaded and no navigation is posted, so the splash
            // stays.
            Timber.e("defaultLangCode not set");
        }
    }

    private synchronized void navigateAfterDelay(long delay) {
        // The Handler is created once, on the calling thread's looper, and reused, so onDestroy
        // can cancel everything it posted.
        if (handler == null) {
            handler = new Handler();
        }
        Runnable r = new Runnable() {
            public void run() {
                Intent resendIntent = launchActivity.getIntent();
                // The data string may be null when the app was launched without a deeplink.
                MerciUtilities.openMainWithDeeplink(context, resendIntent, resendIntent.getDataString());
            }
        };
        handler.postDelayed(r, delay);
    }

    @Override
    public void onSearchDataLoaded(HashMap<String, HashMap<String, String>> data) {
        // getString needs an attached fragment, so results that arrive after detach are dropped.
        if (isAdded()) {

            AppController.cachedParams = data.get(getString(R.string.stringLabels));
            AppController.extraParams = data.get(getString(R.string.siteParameterLabel));

            AppCache.getInstance(context).saveDynamicResources(AppUtils.getStoredValue("dynamicResourceType"));
            configLoaded = true;

            if (!splashShown) {
                navigateAfterDelay(2000);
            }
        }
    }

    @Override
    public void onSearchError(String errorMessage) {
        // Only logs the error; no navigation is posted.
        Timber.e(errorMessage);
    }
}
