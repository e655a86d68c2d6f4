/*
 * Drives the navigation drawer's content: a vertical list of menu actions and a horizontal bottom
 * panel, both built from cached custom-button JSON, plus a header that switches between a logo, a
 * login link, a text profile summary and an image profile card. onCreate parses the lists and
 * onCreateView binds views and adapters and applies the login state. The host must then call
 * setupDrawer to supply the DrawerLayout that click handlers and logout close. Header state
 * follows the static AppController.isLoggedIn flag, and network, registry and dialog results come
 * back through setPair, setExtra, write and onPositiveClick.
 */
package com.dalrotia.merci.app.navigation.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import timber.log.Timber;

import com.dalrotia.merci.app.ActionHandler;
import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.adapters.RecyclerItemClickListener;
import com.dalrotia.merci.app.analytics.Analytics;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.deal.CardAction;
import com.dalrotia.merci.app.deal.OnItemActionListener;
import com.dalrotia.merci.app.deal.Passenger;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.feedback.LoginFragment;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.navigation.adapter.BottomPanelAdapter;
import com.dalrotia.merci.app.navigation.adapter.NavDrawerAdapter;
import com.dalrotia.merci.app.navigation.model.BottomPanelItem;
import com.dalrotia.merci.app.navigation.model.NavDrawerItem;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.ui.ConfirmDialog;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.RequestHelper;
import com.dalrotia.merci.app.utilities.ViewAnimator;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment associated with the navigation drawer. It has a
 * listener to navigation item clicks. It also implements the logout and login
 * functionality.
 *
 * @see RecyclerItemClickListener
 * @see NavDrawerAdapter
 */

public class FragmentDrawer extends Fragment
        implements View.OnClickListener, PreferenceWriter, KeyValueSetter, ConfirmDialog.DialogListener {
    /**
     * Doubles as the key under which this fragment registers with ListenerRegistry in onStart and
     * unregisters in onStop.
     */
    private static String TAG = "FragmentDrawer";

    FontLoader labelProvider;

    Context context;
    LoadingDialog progressDialog;
    ConfirmDialog logoutDialog;

    String homePageAlign;
    @BindView(R.id.navViewProfileButton)
    TextView myProfileText;
    @BindView(R.id.navLoginButton)
    TextView loginText;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.drawerList)
    RecyclerView listView;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.milesSpinner)
    ProgressBar milesSpinner;
    @BindView(R.id.userFFMiles)
    TextView userFFMiles;
    @BindView(R.id.profileUserFFMiles)
    TextView profileUserFFMiles;
    @BindView(R.id.milesLayout)
    LinearLayout milesLayout;
    @BindView(R.id.userFFTier)
    TextView userFFTier;
    @BindView(R.id.userDetails)
    LinearLayout userDetails;
    @BindView(R.id.profileCard)
    LinearLayout profileCard;
    @BindView(R.id.profileCardName)
    TextView profileCardName;
    @BindView(R.id.profileFreqAirline)
    TextView profileFreqAirline;
    @BindView(R.id.profileFreqNumber)
    TextView profileFreqNumber;
    @BindView(R.id.logo_view)
    ImageView logoView;
    @BindView(R.id.bottom_panel)
    RecyclerView bottomPanel;
    BookingForm userProfile;
    /**
     * Each flag is set on the first run of its drawer-open animation, so the logo drop-in and the
     * miles count-up play at most once per fragment instance.
     */
    boolean logoAnimated = false;
    boolean milesAnimated = false;
    CardAction selectedItem;
    /**
     * menuItems holds every parsed drawer entry, but the adapter shows menuActions, which keeps
     * only the entries whose code contains "-N".
     */
    ArrayList<CardAction> menuItems = new ArrayList<>();
    /**
     * Filled in onCreate; buildBottomActions maps each entry to one panel cell, in order.
     */
    ArrayList<CardAction> bottomItems = new ArrayList<>();
    List<NavDrawerItem> menuActions = new ArrayList<>();
    private Unbinder unbinder;
    private View drawerView;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * Appends to menuActions rather than rebuilding it, and must run before setupRecyclers so the
     * adapter receives the filled list. An entry whose action data is not JSON, or has no "image"
     * key, is still added, just without an icon.
     */
    public void buildMenuActions() {
        for (int i = 0; i < menuItems.size(); i++) {
            if (menuItems.get(i).getCode().contains("-N")) {
                NavDrawerItem navigation = new NavDrawerItem();
                navigation.setTitle(menuItems.get(i).getTitle());
                navigation.setTag(menuItems.get(i));
                try {
                    JSONObject jsonObject = new JSONObject(menuItems.get(i).getActionData());
                    navigation.setIcon(jsonObject.getString("image"));
                } catch (JSONException e) {
                    Log.e(TAG, e + " Action data was not in json format");
                }
                menuActions.add(navigation);
            }
        }
    }

    /**
     * Returns exactly one panel item per bottom card, in the same order, even when the JSON parse
     * fails and the icon stays unset. This is why a tap at panel position n can be resolved with
     * bottomItems.get(n).
     */
    public List<BottomPanelItem> buildBottomActions() {
        List<BottomPanelItem> bottomActionItems = new ArrayList<>();
        for (CardAction card : bottomItems) {
            BottomPanelItem bottomItem = new BottomPanelItem();
            try {
                JSONObject jsonObject = new JSONObject(card.getActionData());
                bottomItem.setIconName(jsonObject.getString("image"));
            } catch (JSONException e) {
                Log.e(TAG, e + " Action data was not in json format");
            }
            bottomActionItems.add(bottomItem);
        }
        return bottomActionItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Both lists come from the same cached custom-buttons JSON for the current language; each
        // parser picks out its own group of entries.
        menuItems = TravelJsonParser.parseNFlights(AppCache.getCustomButtonsJson(
                AppController.languageCode, context));
        bottomItems = TravelJsonParser.parseSocialFlights(AppCache.getCustomButtonsJson(
                AppController.languageCode, context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Binding has to come first, because every later step in this method touches the bound
        // views.
        initViews(layout);
        labelProvider = new FontLoader();
        progressDialog = new LoadingDialog(context);
        MerciUtilities.loadAppLists(context);
        loginText.setText(AppUtils.translate("loginText"));
        myProfileText.setText(AppUtils.translate("tx_merci_dl_myProfile"));
        buildMenuActions();
        setupRecyclers();
        // If both enableLogin and local-profile-only mode hold, the second block runs last and
        // wins: the profile button is shown and the login link hidden.
        if (MerciUtilities.isTrueString(
                MerciUtilities.resolveLocalizedString("enableLogin", context))) {
            loginText.setVisibility(View.VISIBLE);
            myProfileText.setVisibility(View.GONE);
            MerciUtilities.setStyledText(labelProvider.getFontStyle(
                    "sideMenuHeaderItemsText"), AppUtils.translate(
                    "tx_merci_dl_login"), null, loginText);
        }
        if (MerciUtilities.isLocalProfileOnly()) {
            myProfileText.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            MerciUtilities.setStyledText(labelProvider.getFontStyle(
                    "sideMenuHeaderItemsText"),
                    context.getString(R.string.tx_merci_dl_myProfile), null, myProfileText);
        }
        // The extra padding, 6dp at the top and 44dp at the bottom converted to pixels, is only
        // applied when the bottom panel has entries.
        if (bottomItems.size() > 0) {
            listView.setPadding(0, MerciUtilities.dpToPx(6, context), 0,
                    MerciUtilities.dpToPx(44, context));
        }
        // Applied before the click listeners are set; setupClickListeners then reads
        // AppController.isLoggedIn to decide whether the logo starts invisible.
        updateLoginState(AppController.isLoggedIn);
        setupClickListeners();
        return layout;
    }

    private void initViews(View layout) {
        unbinder = ButterKnife.bind(this, layout);
        // setIndeterminateTintList needs API 21, so older devices get the same white look by
        // filtering the indeterminate drawable's colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            milesSpinner.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        } else {
            milesSpinner.getIndeterminateDrawable().setColorFilter(Color.WHITE,
                    PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration only happens when a profile image base URL is stored; without one no image
        // reload can be requested. The hasListener check avoids registering twice across repeated
        // starts.
        if (!TextUtils.isEmpty(AppUtils.getStoredValue("profileImageURL"))) {
            try {
                if (!ListenerRegistry.hasListener(TAG)) {
                    ListenerRegistry.registerListener(TAG, this);
                }
                // Asks the registry to deliver "PROFILE_IMAGE_VERSION_UPDATED" updates, which
                // arrive in write(String, byte[]).
                ListenerRegistry.addDataKey(TAG, "PROFILE_IMAGE_VERSION_UPDATED");
            } catch (DataTrickleException e) {
                Timber.d(e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (ListenerRegistry.hasListener(TAG)) {
            try {
                ListenerRegistry.unregisterListener(TAG);
            } catch (DataTrickleException e) {
                Timber.d(e);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields must not be used. That is why the miles animation's end
        // callback checks the spinner for null.
        unbinder.unbind();
    }

    private void setupRecyclers() {
        NavDrawerAdapter adapter = new NavDrawerAdapter(getActivity(), menuActions);
        BottomPanelAdapter panelAdapter = new BottomPanelAdapter(getActivity(), buildBottomActions());
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setNestedScrollingEnabled(false);
        bottomPanel.setAdapter(panelAdapter);
        bottomPanel.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                false));
        homePageAlign = context.getString(R.string.enblHomePageAlign);

    }

    /**
     * The logged-out branch only hides the profile views and does not reset
     * AppController.isLoggedIn; logout clears the flag itself before calling this.
     */
    public void updateLoginState(boolean isLoggedIn) {
        if (isLoggedIn) {
            // Set before the image loads: ProfileImageTarget shows the header only while logged in.
            AppController.isLoggedIn = true;
            userProfile = AppCache.getInstance(context).getFirstUserProfile();
            loadProfileImage();
        } else {
            userDetails.setVisibility(View.GONE);
            profileCard.setVisibility(View.GONE);
            profileUserFFMiles.setVisibility(View.GONE);
        }
    }

    private void loadProfileImage() {
        // Both values are read now and captured as finals, so the posted request uses the version
        // and URL current at call time.
        final String sessionId = getSessionId();
        final String imageUrl = getProfileImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Posting delays the request until the view is attached; isAdded() is checked inside because
            // the fragment may have been detached meanwhile. The image version from AppCache is
            // passed as the load signature, so a changed version forces a fresh load instead of a
            // cached bitmap.
            profileCard.post(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        Glide.with(FragmentDrawer.this).asBitmap()
                                .load(imageUrl)
                                .apply(new RequestOptions().signature(new ObjectKey(sessionId)))
                                .into(new ProfileImageTarget());
                    }
                }
            });
        } else {
            // With no image URL there is nothing to load, so the text header is shown straight
            // away.
            showUserDetails();
        }
    }

    /**
     * Text-header layout. The name, logout link, miles and tier are filled only when a profile
     * with description text exists; otherwise only the visibility changes apply.
     */
    private void showUserDetails() {
        userDetails.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);
        profileCard.setVisibility(View.GONE);
        profileUserFFMiles.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        // The displayed name is the capitalized description text, a space, then the capitalized
        // button text.
        if (userProfile != null && userProfile.getDescriptionText() != null) {
            showLogoutLink();
            showMyProfile();
            MerciUtilities.setStyledText(labelProvider.getFontStyle(
                    "sideMenuHeaderPrimaryText"),
                    MerciUtilities.capitalizeWords(userProfile.getDescriptionText())
                            + " " + MerciUtilities.capitalizeWords(userProfile.getButtonText()), null, userName);
            showMiles();
            showTier();
        }
    }

    /**
     * Image-card layout, reached only from a successful image load. The bitmap becomes the card's
     * background, with the name, airline, number and miles drawn over it by bindProfileCard.
     */
    private void showProfileCard(Bitmap bitmap) {
        userDetails.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        profileCard.setVisibility(View.VISIBLE);
        profileUserFFMiles.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (userProfile.getDescriptionText() != null) {
            showLogoutLink();
            bindProfileCard();
            BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
            profileCard.setBackground(d);
        }
    }

    private void bindProfileCard() {
        // Unlike the text header, the card shows the name parts upper-cased.
        MerciUtilities.setStyledText(labelProvider.getFontStyle(
                "profileTertiaryText"),
                userProfile.getDescriptionText().toUpperCase() + " "
                        + userProfile.getButtonText().toUpperCase(), null, profileCardName);
        MerciUtilities.setStyledText(labelProvider.getFontStyle(
                "sideMenuHeaderPrimaryText"),
                userProfile.getPlaceholder(), null, profileFreqAirline);
        MerciUtilities.setStyledText(labelProvider.getFontStyle(
                "sideMenuHeaderPrimaryText"),
                userProfile.getDescription(), null, profileFreqNumber);
        // The miles line is the profile's validation pattern value, a space, then the translated
        // "miles" label.
        MerciUtilities.setStyledText(labelProvider.getFontStyle(
                "sideMenuHeaderItemsText"),
                userProfile.getValidationPattern() + " " + AppUtils.translate("tx_merci_miles"), null, profileUserFFMiles);
    }

    private void showLogoutLink() {
        // Reaching this method also marks the session as logged in, and the login link is turned
        // into a logout link with the logout icon.
        AppController.isLoggedIn = true;
        loginText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.img_logout, 0, 0, 0);
        MerciUtilities.setStyledText(labelProvider.getFontStyle(
                "sideMenuHeaderItemsText"),
                AppUtils.translate("tx_merci_dl_logOut"), null, loginText);
    }

    private void showMyProfile() {
        // Only in local-profile-only mode: the header shows the logo and a profile button carrying
        // the user's name, and hides the login link and both profile layouts.
        if (MerciUtilities.isLocalProfileOnly()) {
            logoView.setVisibility(View.VISIBLE);
            userDetails.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
            profileCard.setVisibility(View.GONE);
            profileUserFFMiles.setVisibility(View.GONE);
            myProfileText.setVisibility(View.VISIBLE);
            MerciUtilities.setStyledText(labelProvider.getFontStyle(
                    "sideMenuHeaderPrimaryText"),
                    MerciUtilities.capitalizeWords(userProfile.getDescriptionText())
                            + " " + MerciUtilities.capitalizeWords(userProfile.getButtonText()), null, myProfileText);
        }
    }

    private void showMiles() {
        if (userProfile.getValidationPattern() != null) {
            userFFMiles.setVisibility(View.VISIBLE);
            milesLayout.setVisibility(View.VISIBLE);
            // A pending "MILES_CHANGED" update means animateMiles will count the miles up on the
            // next drawer open. Until that has run, the static text is not written.
            boolean canShow = AppController.getInstance().getPendingUiUpdates()
                    .get("MILES_CHANGED") == null;
            if (milesAnimated | canShow) {
                MerciUtilities.setStyledText(labelProvider.getFontStyle(
                        "sideMenuHeaderSecondaryText"),
                        userProfile.getValidationPattern() + " " + AppUtils.translate("tx_merci_miles"), null, userFFMiles);
            }
        } else {
            userFFMiles.setVisibility(View.GONE);
            milesLayout.setVisibility(View.GONE);
        }
    }

    private void showTier() {
        // Visibility depends on the format pattern, but the text shown is getMaxLength.
        if (userProfile.getFormatPattern() != null) {
            userFFTier.setVisibility(View.VISIBLE);
            MerciUtilities.setStyledText(labelProvider.getFontStyle(
                    "sideMenuHeaderSecondaryText"),
                    userProfile.getMaxLength(), null, userFFTier);
        } else {
            userFFTier.setVisibility(View.GONE);
        }
    }

    private void setupClickListeners() {
        userDetails.setOnClickListener(this);
        profileCard.setOnClickListener(this);
        // Tap positions are looked up in menuItems, the unfiltered list, while the adapter shows
        // menuActions.
        listView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), listView,
                new OnItemActionListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectedItem = menuItems.get(position);
                        if (selectedItem != null) {
                            // The fare-deals code is matched case-insensitively and handled here,
                            // not by ActionHandler. fetchDeals gets this fragment as the result
                            // receiver, so the outcome returns through setPair or setExtra.
                            if (selectedItem.getCode().equalsIgnoreCase("FAREDEALS-N")) {
                                RequestHelper.fetchDeals(context, progressDialog, getView(),
                                        FragmentDrawer.this);
                            } else {
                                // Every other entry goes to the shared ActionHandler with an
                                // "ANIMATE" flag set to "TRUE".
                                ActionHandler.getInstance()
                                        .handleAction(selectedItem, (AppCompatActivity) getActivity(),
                                                new HashMap<String, String>() {{
                                                    put("ANIMATE", "TRUE");
                                                }});
                            }
                            Analytics.getInstance().setProperty("MENU_CLICK",
                                    selectedItem);
                        }
                        // The drawer closes after every tap, including when no item was resolved.
                        // drawerLayout is null until setupDrawer has been called.
                        drawerLayout.closeDrawer(drawerView);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {}
                }));
        bottomPanel.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), bottomPanel,
                new OnItemActionListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectedItem = bottomItems.get(position);
                        ActionHandler.getInstance().handleAction(selectedItem,
                                (AppCompatActivity) getActivity(), new HashMap<String, String>() {
                                    {
                                        put("ANIMATE", "TRUE");
                                    }
                                });
                        drawerLayout.closeDrawer(drawerView);
                        Analytics.getInstance().setProperty("MENU_CLICK",
                                selectedItem);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {}
                }));
        if (!AppController.isLoggedIn) {
            // INVISIBLE rather than GONE keeps the logo's space in the header, so the first drawer
            // open can drop it in with ViewAnimator.
            logoView.setVisibility(View.INVISIBLE);
        }
        logoView.setOnClickListener(this);
        loginText.setOnClickListener(this);
        myProfileText.setOnClickListener(this);
    }

    /**
     * Dialog id 0 is what onPositiveClick and onNegativeClick test for, so those callbacks act
     * only on this confirmation.
     */
    private void showLogoutDialog() {
        logoutDialog = new ConfirmDialog(context);
        logoutDialog.show(new HashMap<ConfirmDialog.DialogKey, Object>() {{
            put(ConfirmDialog.DialogKey.DIALOG_ID, 0);
            put(ConfirmDialog.DialogKey.MESSAGE,
                    AppUtils.translate("tx_merciapps_logout_confirm"));
            put(ConfirmDialog.DialogKey.OK, FragmentDrawer.this.getString
                    (R.string.tx_merci_awd_ok));
            put(ConfirmDialog.DialogKey.CANCEL, FragmentDrawer.this.getString
                    (R.string.tx_merci_cancel));
        }}, this);
    }

    /**
     * Clears stored profiles, preferences and the rule-engine login, miles and tier values. It
     * also sets the profile image version to "-1", the value later used as the Glide signature.
     */
    public void logout() {
        AppCache cache = AppCache.getInstance(context);
        cache.clearUserProfiles();
        cache.setProfileImageVersion("-1");
        MerciUtilities.clearPreferences(context);
        cache.saveRuleEngineValue("login", "false");
        cache.saveRuleEngineValue("miles", "");
        cache.saveRuleEngineValue("loyaltyTier", "");
        MerciUtilities.setStyledText(labelProvider.getFontStyle(
                "sideMenuHeaderItemsText"),
                AppUtils.translate("tx_merci_dl_login"), null, loginText);
        loginText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_login, 0, 0, 0);
        // The flag is cleared before the header is reset. A ProfileImageTarget callback that
        // arrives late then sees a logged-out state and does not show the card.
        AppController.isLoggedIn = false;
        // The container is replaced with a fresh HomeFragment, passing false and true as in the
        // logo tap, which is unlike the LoginFragment navigation that passes true and true.
        NavigationHelper.replaceFragment((AppCompatActivity) getActivity(),
                new HomeFragment(), R.id.container, false, true);
        updateLoginState(false);
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Must be called by the host after the fragment's views exist. fragmentId is the id of the
     * drawer's own view in the activity, and both it and drawerLayout are needed by the click
     * handlers and logout.
     */
    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                // Logged out: the first open drops the logo in over 500 ms; later opens only make
                // it visible.
                if (!AppController.isLoggedIn) {
                    if (!logoAnimated) {
                        ViewAnimator.dropIn(logoView, 500);
                        logoAnimated = true;
                    } else {
                        logoView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Logged in: the "LOGIN_REQ" status picks the miles display. "FINISHED"
                    // animates, "IN_PROGRESS" shows the spinner, and any other or empty status
                    // leaves the header unchanged.
                    String requestStatus = (String) AppController.getInstance().getRequestStatus()
                            .get("LOGIN_REQ");
                    if (!milesAnimated && !TextUtils.isEmpty(requestStatus)) {
                        switch (requestStatus) {
                            case "FINISHED":
                                animateMiles();
                                break;
                            case "IN_PROGRESS":
                                showMilesProgress();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                FragmentDrawer.this.getActivity().invalidateOptionsMenu();
                // Once the logo has been dropped in, it stays visible on close.
                if (!AppController.isLoggedIn && !logoAnimated) {
                    logoView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Passing 0 instead of slideOffset keeps the toggle's indicator at its closed
                // position while the drawer moves.
                super.onDrawerSlide(drawerView, 0);
                // The toolbar fades with the drawer, from alpha 1 when closed to 0.5 when fully
                // open; for example, offset 0.4 gives 0.8.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };
        drawerToggle.setDrawerIndicatorEnabled(false);
        // The toggle's indicator is disabled, but the toggle still acts as the drawer listener,
        // which makes the open, close and slide overrides above run.
        this.drawerLayout.setDrawerListener(drawerToggle);
        // syncState is posted so it runs after the drawer layout has been laid out and restored
        // its open or closed state.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    /**
     * The spinner stays visible beside the current miles text; it is hidden only when a later
     * animateMiles animation finishes.
     */
    private void showMilesProgress() {
        MerciUtilities.setStyledText(labelProvider.getFontStyle(
                "sideMenuHeaderSecondaryText"),
                userProfile.getValidationPattern() + " " + AppUtils.translate("tx_merci_miles"), null, userFFMiles);
        milesSpinner.setVisibility(View.VISIBLE);
    }

    private void animateMiles() {
        // The pending "MILES_CHANGED" value carries the old miles in getLastName and the new miles
        // in getNationality, both as strings.
        Passenger milesChangeVal = (Passenger) AppController.getInstance().getPendingUiUpdates()
                .get("MILES_CHANGED");
        if (milesChangeVal != null) {
            milesSpinner.setVisibility(View.VISIBLE);
            // Counts from the old to the new value over 3000 ms, rewriting the label on every
            // frame. For example, from 1200 to 1500 it passes through intermediate values such as
            // 1350 followed by the miles label.
            final ValueAnimator animator = ValueAnimator.ofInt(
                    MerciUtilities.parseIntOrZero(milesChangeVal.getLastName()),
                    MerciUtilities.parseIntOrZero(milesChangeVal.getNationality()));
            animator.setDuration(3000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Timber.d(String.valueOf((int) animator.getAnimatedValue()));
                    MerciUtilities.setStyledText(labelProvider.getFontStyle(
                            "sideMenuHeaderSecondaryText"),
                            String.valueOf((int) animator.getAnimatedValue())
                                    + " " + AppUtils.translate("tx_merci_miles"), null, userFFMiles);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (milesSpinner != null) {
                        milesSpinner.setVisibility(View.GONE);
                    }
                }
            });
            animator.start();
            milesAnimated = true;
        } else {
            // With no pending change, the existing miles text simply fades in over 2000 ms.
            // milesAnimated is still set, so a later drawer open does not repeat the effect.
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setInterpolator(new AccelerateInterpolator());
            fadeIn.setDuration(2000);
            userFFMiles.startAnimation(fadeIn);
            milesAnimated = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userDetails:
                // The profile header, image card and profile button all open ProfileActivity; only
                // the header and card close the drawer first.
                drawerLayout.closeDrawer(Gravity.START);
                NavigationHelper.startActivityWithExtra(null, null,
                        context, ProfileActivity.class, false);
                break;
            case R.id.navViewProfileButton:
                NavigationHelper.startActivityWithExtra(null, null,
                        context, ProfileActivity.class, false);
                break;
            case R.id.navLoginButton:
                if (AppController.isLoggedIn) {
                    showLogoutDialog();
                } else {
                    // A LoginFragment already in the container is not replaced again, which avoids
                    // stacking duplicate login screens.
                    if (!(getFragmentManager().findFragmentById(R.id.container)
                            instanceof LoginFragment)) {
                        NavigationHelper.replaceFragment((AppCompatActivity) getActivity(),
                                new LoginFragment(), R.id.container, true, true);
                    }
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.logo_view:
                // Returns home by popping the back stack and replacing the container, unless
                // HomeFragment is already shown.
                if (!(getFragmentManager().findFragmentById(R.id.container)
                        instanceof HomeFragment)) {
                    NavigationHelper.popBackStack((AppCompatActivity) getActivity());
                    NavigationHelper.replaceFragment((AppCompatActivity) getActivity(),
                            new HomeFragment(), R.id.container, false, true);
                }
                drawerLayout.closeDrawer(drawerView);
                break;
            case R.id.profileCard:
                drawerLayout.closeDrawer(Gravity.START);
                NavigationHelper.startActivityWithExtra(null, null,
                        context, ProfileActivity.class, false);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both dialogs are dismissed when the fragment pauses, so neither stays open while the
        // screen is not in front.
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }

    @Override
    public void onPositiveClick(final int id) {
        if (id == 0) {
            logout();
        }
    }

    @Override
    public void onNegativeClick(final int id) {
        if (id == 0) {
            logoutDialog.dismiss();
        }
    }

    @Override
    public void setPair(String key, final String value) {
        // The loading dialog shown by fetchDeals is dismissed on every result, before the isAdded
        // check. The rest only runs while the fragment is still attached, since it needs the
        // activity.
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
        if (isAdded() && value != null) {
            AppController.getInstance().setCurrentUser(value);
            switch (key) {
                // A "DEALS_REQ" result opens the hybrid activity with a slide-up entry transition;
                // other keys only store the value.
                case "DEALS_REQ":
                    AppController.getInstance().setCurrentUser(value);
                    NavigationHelper.startHybridActivity(null, null, context);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    break;
            }
        }
    }

    @Override
    public void setExtra(String key, final String error) {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
        if (isAdded()) {
            Timber.e("Error recieved : ReqTag --> " + key + " Error --> " + error);
        }
    }

    /**
     * Appends the lower-cased format pattern and ".png" to the stored base URL. For example,
     * pattern "SILVER" gives base + "silver.png". Without a profile or pattern the base is
     * returned unchanged; an empty base leads loadProfileImage to the text header.
     */
    private String getProfileImageUrl() {
        String baseUrl = AppUtils.getStoredValue("profileImageURL");
        String imgUrl = baseUrl;
        if (!TextUtils.isEmpty(baseUrl) && userProfile != null &&
                !TextUtils.isEmpty(userProfile.getFormatPattern())) {
            imgUrl = baseUrl + userProfile.getFormatPattern().toLowerCase() + ".png";
        }
        return imgUrl;
    }

    private String getSessionId() {

        // Returns the cached profile image version. Logout sets it to "-1", and a
        // "PROFILE_IMAGE_VERSION_UPDATED" update triggers a reload that reads this value.
        return AppCache.getInstance(context).getProfileImageVersion();
    }

    @Override
    public void write(String key, final byte[] value) {
        // Reached through the ListenerRegistry key added in onStart. The image is reloaded only
        // while logged in, so a version change after logout has no effect.
        switch (key) {
            case "PROFILE_IMAGE_VERSION_UPDATED":
                if (AppController.isLoggedIn) {
                    loadProfileImage();
                }
                break;
        }
    }

    @Override
    public void write(String key, final String value) {
        Timber.e(value);
    }

    /**
     * Both callbacks recheck the login flag, so a load that finishes after logout leaves the
     * logged-out header alone. Success shows the image card and failure falls back to the text
     * summary.
     */
    public class ProfileImageTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            if (AppController.isLoggedIn) {
                showProfileCard(bitmap);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (AppController.isLoggedIn) {
                showUserDetails();
            }
            super.onLoadFailed(errorDrawable);
        }
    }
}
