/*
 * The home screen fragment builds its layout from a HomeCardData supplied by the presenter: a
 * welcome title, up to four header buttons placed by position, a horizontal row of social buttons
 * and a footer with call and website links. Each button carries its CardAction as a view tag, and
 * a click hands that action to ActionHandler. Alongside this, it may replace the screen background
 * with a location-dependent image. A background URL and a skin name come from the cache or from
 * values written through ListenerRegistry, a LocationHelper supplies a country code, and
 * loadBackground combines them once all three are known. When trip card sync is on, it also
 * refreshes the first stored trip, either at creation when stale or on a timer after an item is
 * selected, with AppController.lastPauseTime as the shared timestamp.
 */
package com.dalrotia.merci.app.home.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.ActionHandler;
import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.adapters.RecyclerItemClickListener;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.deal.CardAction;
import com.dalrotia.merci.app.deal.OnItemActionListener;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.home.HomeInteractor;
import com.dalrotia.merci.app.home.HomeItemListener;
import com.dalrotia.merci.app.home.HomeView;
import com.dalrotia.merci.app.home.HomeWiring;
import com.dalrotia.merci.app.home.model.ContextHolder;
import com.dalrotia.merci.app.home.model.HomeCardData;
import com.dalrotia.merci.app.home.model.ItemSelectionListener;
import com.dalrotia.merci.app.navigation.adapter.BottomPanelAdapter;
import com.dalrotia.merci.app.navigation.model.BottomPanelItem;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.TripRefreshTask;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.tripcard.button.Trip;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.util.AppHelper;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.LocationHelper;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.RequestHelper;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.app.utilities.ViewAnimator;
import com.dalrotia.merci.hf.R;
import com.dalrotia.mobile.plugins.common.PluginException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import timber.log.Timber;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beyond rendering, this class takes background values through write(String, byte[]), trip refresh
 * results through setPair, and country code or location errors through the CountryCodeListener
 * callbacks.
 */
public class HomeFragment extends Fragment
        implements ItemSelectionListener, HomeView, PreferenceWriter, KeyValueSetter,
        LocationHelper.CountryCodeListener {


    public HomeInteractor homePresenter;
    public HomeItemListener homeNavigator;
    /**
     * Assigned by showHome; onCreateView reads it right after homePresenter.load, so it relies on
     * showHome having run by then.
     */
    public HomeCardData homeData;
    ArrayList<CardAction> headerActions;
    private View rootView;
    ArrayList<CardAction> socialActions = new ArrayList<>();
    Context context;
    CardView primaryButton;
    ImageView primaryIcon;
    LinearLayout secondLine;
    CardView secondary1Button;
    CardView secondary2Button;
    CardView secondary3Button;
    ImageView secondary1Icon;
    ImageView secondary2Icon;
    ImageView secondary3Icon;
    LinearLayout callUsButton;
    LinearLayout websiteButton;
    TextView primaryText;
    TextView secondary1Text;
    TextView secondary2Text;
    TextView secondary3Text;
    TextView callUsText;
    TextView websiteText;
    ImageView callUsIcon;
    ImageView websiteIcon;
    MerciUtilities textHelper;
    ViewAnimator sessionStore;
    String welcomeText;
    String backgroundUrl;
    TextView welcomeView;
    LinearLayout socialPanel;
    RecyclerView socialButtons;
    /**
     * Last action the user tapped, kept from the social row or any tagged button.
     */
    CardAction selectedAction;
    String homePageAlign;
    private LocationHelper locationTracker;
    /**
     * Skin name combined with locationCode to build the background image URL; it can come from the
     * cache or from a PARAM_STATIC_SKIN write.
     */
    private String skinName;
    private String locationCode;
    /**
     * Set when a background load found no skin name yet, so the next PARAM_STATIC_SKIN write
     * retries loadBackground.
     */
    private boolean skinPending;
    /**
     * Key under which this fragment registers in ListenerRegistry and adds its data keys; also
     * passed to Timber.
     */
    private static final String logTag = "a";
    LinearLayout footerDivider;

    public HomeFragment() {
        // Required empty public constructor
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        setHasOptionsMenu(true);
        context = getContext();
        textHelper = new MerciUtilities();
        sessionStore = new ViewAnimator(getContext());
        bindViews(view);
        // Wiring must happen before homePresenter is used on the next lines.
        HomeWiring.INSTANCE.bind(this);
        ContextHolder contextHolder = new ContextHolder();
        contextHolder.setContext(context);
        homePresenter.load(contextHolder);
        homePageAlign = AppUtils.getStoredValue("enblHomePageAlign");
        welcomeText = homeData.getTitle();
        socialActions = homeData.getSecondaryItems();
        headerActions = homeData.getPrimaryItems();
        // Needs bindViews done and the title and action lists copied from homeData first.
        populateViews();
        // The position indexes socialActions directly; the adapter gets one item per social action
        // in the same order, so positions line up.
        socialButtons.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), socialButtons, new OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectedAction = socialActions.get(position);
                ActionHandler.getInstance().handleAction(selectedAction, (AppCompatActivity) getActivity(),
                        new HashMap<String, String>() {{
                            put("ANIMATE", "TRUE");
                        }});
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // The tag read here is the CardAction that populateViews attached to this button.
        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = (CardAction) primaryButton.getTag();
                openAction(selectedAction);
            }
        });
        secondary1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = (CardAction) secondary1Button.getTag();
                openAction(selectedAction);
            }
        });
        secondary2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = (CardAction) secondary2Button.getTag();
                openAction(selectedAction);
            }
        });
        secondary3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = (CardAction) secondary3Button.getTag();
                openAction(selectedAction);
            }
        });
        callUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = (CardAction) callUsButton.getTag();
                openAction(selectedAction);
            }
        });
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedAction = (CardAction) websiteButton.getTag();
                openAction(selectedAction);
            }
        });
        // The stored flag is a string, so it is tested with isTrueString rather than parsed as a
        // boolean.
        if (MerciUtilities.isTrueString(AppUtils.getStoredValue("tripCardSync"))) {
            // Refresh the trip card when it was never refreshed or the refresh interval has passed
            if (AppController.lastPauseTime == 0 || isTripCardStale()) {
                refreshTripCard();
            }
        }

        // The layout direction is derived from the default locale's language only, so a
        // right-to-left language flips the screen and its views.
        Configuration config = getResources().getConfiguration();
        Locale appLocale = new Locale(Locale.getDefault().getLanguage());
        config.setLayoutDirection(appLocale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppHelper.trackError("event_on_screen_home");

        AppHelper.trackError("event_on_screen_home");
        AppHelper.trackException(AppController.countryCode);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the background can follow a new location each time the screen
        // returns.
        checkLocationState();

    }

    /**
     * Decides how to get a background. With tracking enabled it starts a country lookup at once.
     * Otherwise it needs a usable cached URL (not empty and not "NULL"). If the skin or the
     * country is still unknown, it reads the static skin from the cache and starts a lookup. If
     * both are known, it loads the background directly.
     */
    private void checkLocationState() {
        if (AppHelper.isTrackingEnabled()) {
            startLocationService();
        } else {
            backgroundUrl = new AppCache(context).getLocBasedDynamicBackground();
            if (TextUtils.isEmpty(backgroundUrl) || "NULL".equalsIgnoreCase(backgroundUrl)) {
                return;
            }
            if (TextUtils.isEmpty(skinName) || TextUtils.isEmpty(locationCode)) {
                skinName = new AppCache(context).getStaticSkin();
                if (TextUtils.isEmpty(backgroundUrl) || "NULL".equalsIgnoreCase(backgroundUrl)) {
                    return;
                }
                startLocationService();
            } else {
                loadBackground();
            }
        }
    }

    /**
     * Looks up every view used later; rootView is kept because the background is drawn on it and
     * sized from it.
     */
    private void bindViews(View view) {
        primaryButton = (CardView) view.findViewById(R.id.btn_primary);
        primaryIcon = (ImageView) view.findViewById(R.id.btn_primary_icon);
        primaryText = (TextView) view.findViewById(R.id.btn_primary_txt);
        secondLine = (LinearLayout) view.findViewById(R.id.second_line);
        secondary1Button = (CardView) view.findViewById(R.id.btn_secondary_1);
        secondary2Button = (CardView) view.findViewById(R.id.btn_secondary_2);
        secondary3Button = (CardView) view.findViewById(R.id.btn_secondary_3);
        secondary1Icon = (ImageView) view.findViewById(R.id.btn_secondary_1_icon);
        secondary2Icon = (ImageView) view.findViewById(R.id.btn_secondary_2_icon);
        secondary3Icon = (ImageView) view.findViewById(R.id.btn_secondary_3_icon);
        secondary1Text = (TextView) view.findViewById(R.id.btn_secondary_1_txt);
        secondary2Text = (TextView) view.findViewById(R.id.btn_secondary_2_txt);
        secondary3Text = (TextView) view.findViewById(R.id.btn_secondary_3_txt);
        callUsButton = (LinearLayout) view.findViewById(R.id.btn_callus);
        websiteButton = (LinearLayout) view.findViewById(R.id.btn_website);
        footerDivider = (LinearLayout) view.findViewById(R.id.divider_footer);
        callUsIcon = (ImageView) view.findViewById(R.id.btn_callus_icon) ;
        websiteIcon = (ImageView) view.findViewById(R.id.btn_website_icon);
        callUsText = (TextView) view.findViewById(R.id.btn_callus_txt);
        websiteText = (TextView) view.findViewById(R.id.btn_website_txt);
        welcomeView = view.findViewById(R.id.txt_welcome);
        socialPanel = (LinearLayout) view.findViewById(R.id.social_panel);
        socialButtons = (RecyclerView) view.findViewById(R.id.social_buttons);
        rootView = view;
    }

    /**
     * The welcome text and the social panel appear only when there is content. Header actions
     * count only if their code contains "-H". Positions 1 to 4 map to the primary button and the
     * three secondaries, and any other position is ignored. A later action with the same position
     * overwrites an earlier one.
     */
    private void populateViews() {
        if (!TextUtils.isEmpty(welcomeText)) {
            textHelper.applyStyleForKey("welcomeText", welcomeView);
            welcomeView.setText(welcomeText);
            welcomeView.setVisibility(View.VISIBLE);
        }
        // The adapter gets its items from getNavigationItems, which builds them from the same
        // socialActions list.
        if (socialActions.size() > 0) {
            socialPanel.setVisibility(View.VISIBLE);
            BottomPanelAdapter adapter = new BottomPanelAdapter(getActivity(), getNavigationItems());
            socialButtons.setAdapter(adapter);
            socialButtons.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
        for(CardAction action : headerActions){
            if(action.getCode().contains("-H")){
                switch(action.getPosition()){
                    case 1:
                        textHelper.applyStyleForKey("primaryCTAText", primaryText);
                        primaryText.setText(action.getLabel());
                        setActionIcon(primaryIcon, action, getContext());
                        primaryButton.setTag(action);
                        break;
                    case 2:
                        textHelper.applyStyleForKey("secondaryCTAText", secondary1Text);
                        secondary1Text.setText(action.getLabel());
                        setActionIcon(secondary1Icon, action, getContext());
                        secondary1Button.setTag(action);
                        secondary1Button.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        textHelper.applyStyleForKey("secondaryCTAText", secondary2Text);
                        secondary2Text.setText(action.getLabel());
                        setActionIcon(secondary2Icon, action, getContext());
                        secondary2Button.setTag(action);
                        secondary2Button.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        textHelper.applyStyleForKey("secondaryCTAText", secondary3Text);
                        secondary3Text.setText(action.getLabel());
                        setActionIcon(secondary3Icon, action, getContext());
                        secondary3Button.setTag(action);
                        secondary3Button.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        //tertiary items
        for (CardAction ca : homeData.getTertiaryItems()) {
            // A tertiary code containing BOOKBYPHONE fills the call button, and one containing
            // DESKTOP fills the website button; any other code is skipped.
            if(ca.getCode().contains("BOOKBYPHONE")){
                textHelper.applyStyleForKey("footerText", callUsText);
                callUsText.setText(ca.getLabel());
                setActionIcon(callUsIcon, ca, getContext());
                callUsButton.setTag(ca);
                callUsButton.setVisibility(View.VISIBLE);
            }else if (ca.getCode().contains("DESKTOP")){
                textHelper.applyStyleForKey("footerText", websiteText);
                websiteText.setText(ca.getLabel());
                setActionIcon(websiteIcon, ca, getContext());
                websiteButton.setTag(ca);
                websiteButton.setVisibility(View.VISIBLE);
            }
        }
        // The divider depends on the tertiary list size, not on how many footer buttons were
        // filled. Two items show it; one item leaves it hidden.
        if(homeData.getTertiaryItems().size() > 1){
            footerDivider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the action's data as a JSON object and looks up a drawable named by its "image" key.
     * Bad JSON or a missing key throws JSONException, which is logged, and the image view keeps
     * whatever it showed before.
     */
    public void setActionIcon(ImageView imageView, CardAction ca, Context context) {
        try{
            JSONObject dataObject = new JSONObject(ca.getActionData());
            imageView.setImageDrawable(MerciUtilities
                    .getDrawableByName(dataObject.getString("image"), context));
        } catch (JSONException ex) {
            Timber.e(logTag, ex + " Action data was not in json format");
        }
    }

    /**
     * The action is handled first and then recorded as the HOME_CLICK analytics property.
     */
    private void openAction(CardAction action) {
        ActionHandler.getInstance().handleAction(action, (AppCompatActivity) getActivity(), new HashMap<String, String>() {{
            put("ANIMATE", "TRUE");
        }});
        Analytics.getInstance().setProperty("HOME_CLICK", action);
    }



    /**
     * Casts the host to MainActivity, so the fragment must live in that activity. Runs from
     * onResume, so the menu icon, logo alignment, status bar colour and drawer listener are reset
     * each time the screen comes back.
     */
    private void setupToolbar() {
        MainActivity activity = ((MainActivity) getActivity());
        activity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_menu));
        activity.alignLogo(true);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        MerciUtilities.hideActionBar((AppCompatActivity) getActivity());
        SnackbarHelper.setStatusBarColor((AppCompatActivity) getActivity(), R.color.headerBackground, context);
        setDrawerListener(activity);
    }

    /**
     * set listener to the navigation drawer
     *
     * @param activityRef activity reference
     */
    private void setDrawerListener(MainActivity activityRef) {
        // Replaces whatever drawer listener the activity held, so the menu icon opens the drawer
        // while this screen is shown.
        activityRef.setDrawerListener(new MainActivity.NavigationClickListener() {
            @Override
            public void onNavigationClick(DrawerLayout drawerLayout) {
                // 8388611 is the start gravity
                drawerLayout.openDrawer(8388611);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setupToolbar();
        try {
            // onPause unregisters the listener, so each resume registers it again before adding
            // the two keys it wants written.
            if (!ListenerRegistry.hasListener(logTag)) {
                ListenerRegistry.registerListener(logTag, this);
            }
            ListenerRegistry.addDataKey(logTag, "PARAM_STATIC_SKIN");
            ListenerRegistry.addDataKey(logTag, "PARAM_BG_CHANGE_ON_LOCATION");
        } catch (DataTrickleException e) {
            // Registry failures are only logged; the screen still works without background
            // updates.
            Timber.v(e, Log.getStackTraceString(e));
        }

    }

    /**
     * Builds one item per social action in the same order. An item is added even when its JSON
     * fails to parse, which keeps positions aligned with the click handler in onCreateView.
     */
    public List<BottomPanelItem> getNavigationItems() {

        List<BottomPanelItem> items = new ArrayList<>();
        for(CardAction ca : socialActions){
            BottomPanelItem item = new BottomPanelItem();
            try {
                JSONObject dataObject = new JSONObject(ca.getActionData());
                item.setIconName(dataObject.getString("image"));
            } catch (JSONException ex) {
                Timber.e(logTag, ex + " Action data was not in json format");
            }
            items.add(item);
        }
        return items;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the lookup and leaving the registry here keeps location and write callbacks
        // from arriving while the screen is paused.
        if (locationTracker != null) {
            locationTracker.stopLookup();
        }
        if (ListenerRegistry.hasListener(logTag)) {
            try {
                ListenerRegistry.unregisterListener(logTag);
            } catch (DataTrickleException e) {
                Timber.v(e, Log.getStackTraceString(e));
            }
        }

    }

    @Override public void showHome(HomeCardData data) {
        this.homeData = data;
    }

    /**
     * Values arrive as bytes and are decoded with the platform default charset. A skin write
     * stores the name and retries the background only if one was pending.
     */
    @Override
    public void write(String key, byte[] value) {
        switch (key) {
            case "PARAM_STATIC_SKIN":
                skinName = new String(value, Charset.defaultCharset());
                if (skinPending) {
                    loadBackground();
                }
                break;
            case "PARAM_BG_CHANGE_ON_LOCATION":
                backgroundUrl = new String(value, Charset.defaultCharset());
                // The first usable URL starts a lookup and leaves the switch; loadBackground then
                // runs from onCountryCode. A later write, once a tracker exists and a skin is
                // known, reloads the background right away with the new URL.
                if (!TextUtils.isEmpty(backgroundUrl) && !"NULL".equalsIgnoreCase(backgroundUrl)
                        && locationTracker == null) {
                    locationTracker = new LocationHelper(context);
                    locationTracker.setListener(this);
                    locationTracker.startLookup();
                    break;
                }
                if (locationTracker != null && !TextUtils.isEmpty(skinName)) {
                    loadBackground();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates a fresh LocationHelper on each call, replacing any earlier reference.
     */
    private void startLocationService() {
        locationTracker = new LocationHelper(context);
        locationTracker.setListener(this);
        locationTracker.startLookup();
    }

    @Override
    public void write(String key, String value) {
        // NOP
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, the existing tracker retries its lookup. On denial, the default country code
        // is used and the background loads at once.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Timber.d("Permission granted");
            if (locationTracker != null) {
                locationTracker.startLookup();
            }
        } else {
            Timber.d("Permission denied");
            locationCode = locationTracker.getDefaultCountryCode();
            loadBackground();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Does nothing unless the fragment is attached and the URL is usable. With a country code it
     * loads the remote image; with none it falls back to the local drawable named "background".
     */
    private void loadBackground() {
        if (isAdded()) {
            if (TextUtils.isEmpty(backgroundUrl) || "NULL".equalsIgnoreCase(backgroundUrl)) {
                return;
            }
            if (!TextUtils.isEmpty(locationCode)) {
                // When skinName is still empty this gives null and sets skinPending, so a later
                // PARAM_STATIC_SKIN write calls this method again.
                final String resolvedUrl = resolveBackgroundUrl();
                // Posting to rootView defers the work until after layout, when the view's size is
                // known; a view with zero width or height gets no image.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rootView.getWidth() > 0 && rootView.getHeight() > 0) {
                            // The cache signature is the raw background URL, so a new URL produces
                            // a new cache entry even if the resolved address looks the same. The
                            // bitmap is requested at the root view's size.
                            Glide.with(HomeFragment.this)
                                    .asBitmap()
                                    .load(resolvedUrl)
                                    .apply(new RequestOptions().signature(new ObjectKey(backgroundUrl)))

                                    .into(new SimpleTarget<Bitmap>(rootView.getWidth(), rootView.getHeight()) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                                            rootView.setBackground(drawable);
                                            // The activity receives only a weak reference to the
                                            // drawable, and only while this fragment is still
                                            // attached to a MainActivity.
                                            if ((HomeFragment.this.getActivity() instanceof MainActivity) && HomeFragment.this.isAdded()) {
                                                ((MainActivity) HomeFragment.this.getActivity()).setCachedDrawable(new WeakReference<BitmapDrawable>(drawable));
                                            }
                                        }
                                    });


                        }
                    }
                });
            } else if (TextUtils.isEmpty(locationCode) || TextUtils.isEmpty(locationCode)) {
                // Looked up twice: once to test for null and once to set it.
                if (MerciUtilities.getDrawableByName("background", context) != null) {
                    rootView.setBackground(MerciUtilities.getDrawableByName("background", context));

                }
            }
        }

    }

    /**
     * Builds the image URL from the skin and the upper-cased country code, so "fr" is passed as
     * "FR". Callers must ensure locationCode is not empty.
     */
    private String resolveBackgroundUrl() {
        String url = null;
        if (!TextUtils.isEmpty(skinName)) {
            url = RequestBuilder.getInstance().buildImageUrl(context, skinName, locationCode.toUpperCase());
            skinPending = false;
        } else {
            skinPending = true;
        }
        return url;
    }

    /**
     * callback method
     *
     * @param countryCode lookup country code
     */
    @Override
    public void onCountryCode(String countryCode) {
        // Records the code, reports it through AppHelper, then tries the background with it.
        this.locationCode = countryCode;
        AppHelper.trackException(this.locationCode);
        loadBackground();

    }

    @Override
    public void onLocationError(int errorCode) {
        if (isAdded()) {
            switch (errorCode) {
                case 100:
                    // location permission is missing, ask for it
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                    break;
                case 101:
                    // lookup failed, fall back to the default country
                    locationCode = locationTracker.getDefaultCountryCode();
                    loadBackground();
                    break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SnackbarHelper.setupView(getArguments(), view);

    }

    /**
     * A PluginException while reading stored trips is logged and treated as having no trip, so
     * nothing is refreshed.
     */
    private void refreshTripCard() {
        Trip trip = null;
        try {
            trip = fetchStoredTrip();
        } catch (PluginException e) {
            Timber.d(e);
        }
        if (trip != null) {
            // Passes this fragment as the callback for the refresh request.
            RequestHelper.refreshTrip(context, trip, this);
        }
    }

    @Override
    public void onItemSelected(String path) {
        scheduleTripRefresh();
    }

    /**
     * Schedules one delayed refresh. The interval is stored in minutes, so 5 becomes 5 * 60 * 1000
     * = 300000 ms. A zero or unparseable interval schedules nothing.
     */
    private void scheduleTripRefresh() {
        final Timer mTimer = new Timer();
        // The Handler binds to the calling thread's looper, so the Timer thread posts the refresh
        // back to that thread.
        final Handler mHandler = new Handler();
        final TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been paused, hidden or detached by the time the
                        // timer fires, so the refresh runs only if it is still added, visible and
                        // resumed.
                        if (isAdded() && HomeFragment.this.isVisible() && isResumed()) {
                            refreshTripCard();
                        }
                    }
                });
            }
        };
        long refreshInterval = MerciUtilities.parseLongOrZero(
                AppUtils.getStoredValue("tripCardRefreshInterval"));
        if (refreshInterval != 0) {
            mTimer.schedule(mTimerTask, refreshInterval * 60 * 1000);
        }

    }

    /**
     * Compares time since lastPauseTime with the interval in minutes. With an interval of 15
     * (900000 ms) and a pause 10 minutes ago (600000 ms), the card is not stale. An interval of 0
     * makes it always stale.
     */
    public boolean isTripCardStale() {
        long stalePeriod = (System.currentTimeMillis() - AppController.lastPauseTime);
        long refreshInterval = MerciUtilities.parseLongOrZero(
                AppUtils.getStoredValue("tripCardRefreshInterval"));
        return stalePeriod >= refreshInterval * 60 * 1000;
    }

    /**
     * Takes the first entry of the list from filterSortedOffers, or returns null when the cached
     * JSON or that list is empty.
     */
    private Trip fetchStoredTrip() throws PluginException {
        Trip trip = null;
        String jsonTrips = AppCache.getInstance(context).getTripList();
        if (!TextUtils.isEmpty(jsonTrips)) {
            ArrayList<Trip> sortedTrips = MerciUtilities.filterSortedOffers(jsonTrips,
                    false);
            if (!sortedTrips.isEmpty()) {
                trip = sortedTrips.get(0);
            }
        }
        return trip;
    }

    @Override
    public void setPair(String key, String value) {
        // Only TRIP_REFRESH_REQ is handled, and only while attached. Stamping lastPauseTime first
        // makes isTripCardStale measure from this refresh.
        if (isAdded() && key.equalsIgnoreCase("TRIP_REFRESH_REQ")) {
            AppController.lastPauseTime = System.currentTimeMillis();
            new TripRefreshTask(value, this, context, false).execute();
        }
    }

    @Override
    public void setExtra(String key, String value) {
        // Extras are only logged, as "key : value".
        Timber.e(key + " : " + value);

    }

}
