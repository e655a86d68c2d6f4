/*
 * Hosts the app's main screens as fragments in R.id.container beneath a toolbar and navigation
 * drawer. onCreate binds the views, sets up the toolbar and drawer, shows a first fragment chosen
 * from the launch intent extras and applies any deep link. It then either logs out or refreshes
 * the stored profile, and requests encryption parameters if none are held. Answers arrive through
 * callbacks: setPair takes the ENC_REQ response, and write takes FORCE_LOGOUT while the activity
 * is registered with ListenerRegistry between onResume and onPause. onStart refreshes a stale
 * profile unless onCreate already did, which skipRefresh and forceLogout track.
 */
package com.dalrotia.merci.app.ui;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.navigation.ui.FragmentDrawer;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.service.ConnectivityBroadcastReceiver;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.service.WearSyncTask;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.trips.ui.TripsFragment;
import com.dalrotia.merci.app.util.AppHelper;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.RequestHelper;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.app.web.InAppWebFragment;
import com.dalrotia.merci.app.web.DxWebFragment;
import com.dalrotia.merci.hf.R;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the parent activity of the Home, Search and Trips screens.
 * It uses FragmentDrawer as the Navigation Drawer.
 * The Toolbar listens to click of navigation drawer and calls the registered listener accordingly.
 */
public class MainActivity extends AppCompatActivity implements PreferenceWriter, KeyValueSetter, MessageClient.OnMessageReceivedListener {
    /**
     * A fragment looked up in bindViews. It can be null, which logout checks for.
     */
    FragmentDrawer navigationDrawer;
    DrawerLayout drawerLayout;
    /**
     * Set by screens through setDrawerListener. The toolbar navigation click calls it directly, so
     * a listener has to be set before the first tap.
     */
    NavigationClickListener drawerListener;
    Toolbar toolbar;
    ImageView titleLogo;
    ActionBarDrawerToggle drawerToggle;
    Context appContext;
    /**
     * Intent captured in onCreate. showDealSearch and processLogoutIntent read extras from it, not
     * from any intent later passed to onNewIntent.
     */
    Intent launchIntent;
    Drawable navigationIcon;
    RelativeLayout plusButton;
    ImageView refreshButton;
    RelativeLayout refreshLayout;
    TextView screenTitle;
    /**
     * Held weakly so the bitmap can be reclaimed; callers must expect get to return null.
     */
    private WeakReference<BitmapDrawable> cachedDrawable;
    /**
     * Set by processLogoutIntent from the FORCE_LOGOUT_USER extra. While it is true,
     * refreshOnStart never refreshes.
     */
    private boolean forceLogout = false;
    /**
     * True when onCreate has just refreshed the profile, so the onStart that follows skips its own
     * refresh. refreshOnStart resets it after one use.
     */
    private boolean skipRefresh = false;
    /**
     * Also the name under which this activity registers with ListenerRegistry.
     */
    private static String logTag = "MainActivity";
    Analytics sessionTracker;

    /**
     * @param drawerListener Callback to call on click of Drawer
     */
    public void setDrawerListener(final MainActivity.NavigationClickListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The permission request happens before setContentView, and only when the stored
        // enablePulsateGeolocation value is true.
        if(MerciUtilities.isTrueString(AppUtils.getStoredValue("enablePulsateGeolocation"))){
            requestLocationPermission();
        }

        AppHelper.clearSession();
        AppHelper.setDebugMode(true);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        SnackbarHelper.setStatusBarColor(getWindow(),R.color.primaryColor);
        // bindViews has to come before setSupportActionBar and configureToolbar, because both use
        // the toolbar and the other views it looks up.
        bindViews();
        setSupportActionBar(toolbar);
        configureToolbar();
        // Initialize the Navigation Drawer
        navigationDrawer.setupDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        // Initialize the Drawer Toggle
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0);

        launchIntent = getIntent();
        // handleLaunchIntent picks the first fragment from the extras in this order: a
        // LOAD_WEBVIEW web page, a DEAL_OBJECT search, an intent_key_destination trips screen,
        // otherwise home.
        if (launchIntent != null) {
            handleLaunchIntent();
        }

        // Hides the keyboard, then hands the drawer to whichever listener the current screen set,
        // so that listener decides what the navigation icon does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SnackbarHelper.hideKeyboard(view, appContext);
                drawerListener.onNavigationClick(drawerLayout);
            }
        });

        // Assigns sessionTracker, which onResume and onPause use afterwards.
        initSessionTracker();

        // Reuses the deep-link handling for the launch intent, so a deep link can replace the
        // fragment that handleLaunchIntent just showed.
        onNewIntent(launchIntent);

        processLogoutIntent();

        registerDistilUrl();
        requestSecureConfig();

    }

    /**
     * Runs from onCreate. If FORCE_LOGOUT_USER is present it logs out; only the extra's presence
     * matters, not its value. Otherwise it refreshes the profile and sets skipRefresh so that the
     * following onStart does not refresh again.
     */
    private void processLogoutIntent() {
        if(launchIntent != null) {
            forceLogout = launchIntent.hasExtra("FORCE_LOGOUT_USER");
            if(forceLogout){
                logout();
            }else {
                refreshProfile();
                skipRefresh=true;
            }
        }
    }

    private void registerDistilUrl() {
        if(MerciUtilities.isTrueString(AppUtils.getStoredValue("enableDistil"))) {
            URL distilUrl = null;
            try {
                distilUrl = new URL(RequestBuilder.getProtocol(MainActivity.this) + "://" +
                        getString(R.string.host));
                ServiceRequest.initTokenProvider(getApplicationContext(), distilUrl);
            } catch (MalformedURLException e) {
                Timber.d(e);
            }
        }
    }

    /**
     * Called from every onStart. It refreshes only when neither the onCreate refresh nor a forced
     * logout has happened and the profile is stale. skipRefresh is cleared either way, so only the
     * first onStart after onCreate is skipped.
     */
    private void refreshOnStart() {
        if(!skipRefresh && !forceLogout){
            if(isProfileStale()) {
                refreshProfile();
            }
        }
        skipRefresh = false;
    }

    /**
     * Compares the time since LAST_SUCCESSFUL_FF_UPDATE with tripCardRefreshInterval minutes. An
     * interval that parses to zero or less becomes 15 minutes. With no stored update time, the
     * last update counts as 0 and the profile is stale. Example: interval 15 and an update 20
     * minutes ago give 1,200,000 ms > 900,000 ms, so it is stale.
     */
    private boolean isProfileStale() {

        final String cardRefreshIntervalString = AppUtils.getStoredValue("tripCardRefreshInterval");
        long cardRefreshInterval = MerciUtilities.parseLongOrZero(cardRefreshIntervalString);
        if(cardRefreshInterval <= 0) cardRefreshInterval = 15;

        final PreferenceStore prefs = new PreferenceStore(appContext);
        long lastSuccessfulUpdate = prefs.getLong("LAST_SUCCESSFUL_FF_UPDATE", 0L);
        return System.currentTimeMillis() - lastSuccessfulUpdate
                > TimeUnit.MINUTES.toMillis(cardRefreshInterval);
    }

    /**
     * Acts only when the cached first user profile exists and has description text. It then sets
     * AppController.loggingEnabled, which makes onResume mark the drawer as logged in. When the
     * localized refreshProfile value is true, it also asks AppController to decrypt the stored
     * password.
     */
    private void refreshProfile() {

        final AppCache cache = new AppCache(MainActivity.this);
        BookingForm savedCreditCard = cache.getFirstUserProfile();
        if (savedCreditCard != null && savedCreditCard.getDescriptionText() != null) {
            AppController.loggingEnabled = true;
            String shouldRefreshProfile = MerciUtilities.resolveLocalizedString("refreshProfile", MainActivity.this);
            if (MerciUtilities.isTrueString(shouldRefreshProfile)) {
                AppController.getInstance().decryptStoredPassword();
            }
        }
    }

    /**
     * Shows the fragment matching the path of the deep link carried by the intent
     * @param intent Intent from the deeplinking activity
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        // Acts only when DEEPLINK_ACTION equals the VIEW action and DEEPLINK_DATA is non-empty.
        final String action = intent.getStringExtra("DEEPLINK_ACTION");
        final String deeplink = intent.getStringExtra("DEEPLINK_DATA");
        if ("android.intent.action.VIEW".equals(action) && !TextUtils.isEmpty(deeplink)) {
            final String[] tokens = deeplink.split("/+");
            if (tokens.length <= 2) {
                return;
            }
            String firstPart = tokens[2];
            if (tokens.length > 1 && !TextUtils.isEmpty(firstPart)) {
                // The segment, with a leading slash added, is matched against the localized
                // deepLinkSearch and deepLinkHome values; any other segment leaves the current
                // fragment in place.
                if (MerciUtilities.resolveLocalizedString("deepLinkSearch", appContext)
                        .equals("/" + firstPart)) {
                    NavigationHelper.replaceFragment(this, new SearchFragment(), R.id.container, false, false);
                } else if (MerciUtilities.resolveLocalizedString("deepLinkHome", appContext)
                        .equals("/" + firstPart)) {
                    NavigationHelper.replaceFragment(this, new HomeFragment(), R.id.container, false, false);
                }
            }
        }
    }

    /**
     * Initialise the views. To be called from onCreate
     */
    private void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Set before navigationIcon reads it back below, so navigationIcon holds this menu
        // drawable.
        toolbar.setNavigationIcon(R.drawable.img_menu_reversed);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        titleLogo = (ImageView) findViewById(R.id.titleLogo);
        navigationIcon = toolbar.getNavigationIcon();
        plusButton = (RelativeLayout) findViewById(R.id.plusBtn);
        refreshButton = (ImageView) findViewById(R.id.refreshBtn);
        refreshLayout = (RelativeLayout) findViewById(R.id.refreshLayout);
        screenTitle = (TextView) findViewById(R.id.screenTitle);
        navigationDrawer = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
    }

    @Override
    public void onBackPressed() {
        // Back handling, in order: close an open drawer. On HomeFragment, reset the
        // connectivity-check flag and last pause time, then end the task. On DxWebFragment or
        // InAppWebFragment, let the fragment consume back first and fall back to the default only
        // when it returns false. Otherwise use the default behaviour.
        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        } else if (currentFragment instanceof HomeFragment) {
            ConnectivityBroadcastReceiver.isConnectionChecked = false;
            AppController.lastPauseTime = 0;
            exitApp();
        } else if (currentFragment instanceof DxWebFragment) {
            if(!((DxWebFragment) currentFragment).handleBackPress()){
                super.onBackPressed();
            }
        } else if (currentFragment instanceof InAppWebFragment) {
            if(!((InAppWebFragment)currentFragment).goBackInWebView()){
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void exitApp(){
        // From API 21 the whole task is finished and removed from the recents list; older releases
        // only finish this activity.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    public void showHomeFragment() {
        NavigationHelper.replaceFragment(this, HomeFragment.newInstance(), R.id.container, false, false);
    }

    public void showDealSearch() {
        final SearchFragment searchFragment = new SearchFragment();
        final Bundle bundle = new Bundle();
        // Reads DEAL_OBJECT from the launch intent, so launchIntent has to be set. The value
        // reaches SearchFragment under the same key.
        bundle.putSerializable("DEAL_OBJECT", launchIntent.getSerializableExtra("DEAL_OBJECT"));
        searchFragment.setArguments(bundle);
        NavigationHelper.replaceFragment(this, searchFragment, R.id.container, false, false);
    }

    public void setNavigationIcon(Drawable icon) {
        toolbar.setNavigationIcon(icon);
    }

    /**
     *
     * @param isRightAlign Used when the logo is aligned right: if true the standard end margin is used,
     *                     if false the end margin leaves room for the hamburger icon
     */
    public void alignLogo(boolean isRightAlign) {
        titleLogo.setVisibility(View.VISIBLE);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) titleLogo.getLayoutParams();
        // The stored alignHomePageLogo value is compared ignoring case. Anything other than LEFT
        // or RIGHT, including no value, centres the logo, and only RIGHT sets an end margin.
        String align = AppUtils.getStoredValue("alignHomePageLogo");

        if ("LEFT".equalsIgnoreCase(align)) {
            params.gravity = Gravity.START;
        } else if ("RIGHT".equalsIgnoreCase(align)) {
            params.gravity = Gravity.END;
             if(isRightAlign){
                params.setMarginEnd((int)getResources().getDimension(R.dimen.margin_standard));
             }else {
                 params.setMarginEnd((int) getResources().getDimension(R.dimen.width_hamburger));
             }
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        titleLogo.setLayoutParams(params);
    }

    public RelativeLayout getPlusButton() {
        return plusButton;
    }

    public ImageView getRefreshButton() {
        return refreshButton;
    }

    public RelativeLayout getRefreshLayout() {
        return refreshLayout;
    }

    public ImageView getTitleLogo() {
        return titleLogo;
    }

    public TextView getScreenTitle() {
        return screenTitle;
    }

    public interface NavigationClickListener {
        void onNavigationClick(DrawerLayout drawerLayout);
    }

    /**
     * Listens for key values set
     * @param key The Key of the value
     */
    @Override
    public void write(final String key, final byte[] value) {
        // Only FORCE_LOGOUT is acted on, and its byte value is ignored. onResume registers this
        // key with ListenerRegistry.
        switch (key) {
            case "FORCE_LOGOUT" :
                logout(); break;
            default: break;
        }
    }

    /**
     * Shared by processLogoutIntent and the FORCE_LOGOUT callback. It logs the drawer out only if
     * the drawer was found.
     */
    private void logout() {
        if (navigationDrawer != null) {
            navigationDrawer.logout();
        }
        MerciUtilities.resetSession(appContext);
        SnackbarHelper.resetContainer(this, R.id.container);
    }

    @Override
    public void write(final String key, final String value) {
        //Do nothing
    }

    /**
     * Handles the values received for the requested keys
     * @param key key which emits this message
     * @param value the data as string
     */
    @Override
    public void setPair(final String key, final String value) {
        // ENC_REQ is the key requestSecureConfig sends. A non-empty response is cached and parsed
        // into AppController.sessionParams, so later onCreate calls skip the request. An empty
        // response leaves sessionParams untouched.
        switch (key) {
            case "ENC_REQ":
                if (!TextUtils.isEmpty(value)) {
                    // Save the encrypted data
                    AppCache.saveEncData(value, getApplicationContext());
                    AppController.sessionParams = TravelJsonParser.parseEncryptionResult(value);
                } break;
            default: break;
        }
    }

    @Override
    public void setExtra(String key, String extra) {
        Timber.e(extra);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Only logs the watch message. The listener is added in onResume when isWatchEnabled is
        // true.
        Timber.d(logTag, "onMessageReceived() A message from watch was received:" + messageEvent.getPath() + " " + messageEvent.getSourceNodeId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so FORCE_LOGOUT reaches write only while the
        // activity is resumed. Failures are logged at verbose level.
        if (ListenerRegistry.hasListener(logTag)) {
            try {
                ListenerRegistry.unregisterListener(logTag);
            } catch (DataTrickleException e) {
                Timber.v(e, Log.getStackTraceString(e));
            }
        }
        // The locale key is saved on every pause as well as in onResume.
        AppController.getInstance().saveLocale(AppController.localeKey);
        sessionTracker.initialize(this);
    }

    /**
     * Resets the toolbar to the home state: menu icon, logo aligned without the right-align
     * margin, and title, plus and refresh controls hidden, with the drawer unlocked.
     * getSupportActionBar depends on setSupportActionBar having run, as it has in onCreate.
     */
    public void configureToolbar() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.img_menu_reversed);
        alignLogo(false);
        screenTitle.setVisibility(View.GONE);
        plusButton.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            AppController.getInstance().saveLocale(AppController.localeKey);
        }
        try {
            // Registration happens once per name, but the FORCE_LOGOUT data key is added on every
            // resume.
            if (!ListenerRegistry.hasListener(logTag)){
                ListenerRegistry.registerListener(logTag, this);
            }
            ListenerRegistry.addDataKey(logTag, "FORCE_LOGOUT");
        } catch (DataTrickleException e) {
            Timber.v(e, Log.getStackTraceString(e));
        }

        // When the watch is enabled, the message listener is added on each resume and the current
        // language is sent to the watch. onDestroy removes the listener under the same setting.
        if(MerciUtilities.isTrueString(AppUtils.getStoredValue("isWatchEnabled"))) {
            Wearable.getMessageClient(this).addListener(this);
            sendLanguageUpdate();
        }
        sessionTracker.trackActivity(this);
        Timber.e(Locale.getDefault().getLanguage());
        AppController.getInstance().saveLocale(AppController.localeKey);
        // loggingEnabled is set by refreshProfile when a stored profile exists, so the drawer
        // shows the logged-in state from the next resume.
        if (AppController.loggingEnabled) {
            navigationDrawer.updateLoginState(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshOnStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppController.getInstance().cancelPendingRequests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(MerciUtilities.isTrueString(AppUtils.getStoredValue("isWatchEnabled"))) {
            Wearable.getMessageClient(this).removeListener(this);
        }
    }

    private void sendLanguageUpdate() {
        try {
            // Sends a JSON object with a single LANGUAGE field holding AppController.languageCode,
            // serialized to a string, through WearSyncTask.
            String language = String.valueOf(new JSONObject().put("LANGUAGE", AppController.languageCode));
            WearSyncTask wearSyncTask = new WearSyncTask(language, appContext);
            wearSyncTask.execute();
        } catch (JSONException e) {
            Timber.v(e, "json exception in sending language");
        }
    }

    private void handleLaunchIntent() {
        // A web page is shown when the LOAD_WEBVIEW extra is present and read as true. Its title
        // and link come from CUSTOM_TITLE and CUSTOM_LINK.
        if (launchIntent.hasExtra("LOAD_WEBVIEW")
                && launchIntent.getBooleanExtra("LOAD_WEBVIEW", true)) {
            NavigationHelper.addWebFragment(launchIntent.getStringExtra("CUSTOM_TITLE"),
                    launchIntent.getStringExtra("CUSTOM_LINK"),
                    this, R.id.container, false, false);
        } else if (launchIntent.hasExtra("DEAL_OBJECT")) {
            showDealSearch();
        } else if(launchIntent.hasExtra("intent_key_destination")){
            showDestinationFragment();
        } else {
            showHomeFragment();
        }
    }

    private void initSessionTracker() {
        sessionTracker = Analytics.getInstance();
        sessionTracker.initializeWithKey(this, null);
    }

    private void requestSecureConfig() {
        // Skipped once sessionParams is set. The JSON response is delivered to setPair under the
        // ENC_REQ key.
        if (AppController.sessionParams == null) {
            final RequestBuilder requestBuilder = RequestBuilder.getInstance();
            final String key = "ENC_REQ";
            RequestHelper.sendRequest(this, requestBuilder.buildRequestMap(requestBuilder.createEmptyParams(),
                    requestBuilder.getEncryptionUrl(getApplicationContext())), key, "JSON");
        }
    }

    private void showDestinationFragment() {
        NavigationHelper.replaceFragment(this, new TripsFragment(), R.id.container, false,false);
    }

    public WeakReference<BitmapDrawable> getCachedDrawable() {
        return cachedDrawable;
    }

    public void setCachedDrawable(WeakReference<BitmapDrawable> cachedDrawable) {
        this.cachedDrawable = cachedDrawable;
    }

    /**
     * This method is used to enable and disable the navigation drawer and set the NavigationIcon
     * @param shouldShowBack
     */
    public void setBackNavigation(boolean shouldShowBack){
        // Home-as-up is enabled in both cases. With shouldShowBack, the toggle shows the back
        // image and the drawer is locked closed so it cannot be swiped open. Otherwise the drawer
        // indicator returns and the drawer is unlocked.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(shouldShowBack) {
            drawerToggle.setHomeAsUpIndicator(R.drawable.img_back);
            drawerToggle.setDrawerIndicatorEnabled(false);
            drawerToggle.syncState();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }else {
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void hideActionBarHome(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void requestLocationPermission(){

        // Asks for fine location only when it is not already granted, passing request code 1005 to
        // the permission result callback.
        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_FINE_LOCATION},
                    1005);
    }

}
