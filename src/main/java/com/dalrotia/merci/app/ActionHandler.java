/*
 * Turns a tapped card action into navigation inside the hosting activity. handleAction routes on
 * the action's page id: URL-type ids go to openActionUrl, the phone and desktop ids go to
 * handleExternalAction, and all others go to navigateToPage. navigateToPage either swaps a native
 * fragment into R.id.container or hands a page name to openPageById, which builds a JSON payload
 * and starts the hybrid activity through showPageAndTransition. The single shared instance keeps
 * homePageAlign and animate between calls, and handleAction sets both before any route reads them.
 */
package com.dalrotia.merci.app;

import timber.log.Timber;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dalrotia.merci.app.boardingpass.ui.BoardingPassTabsFragment;
import com.dalrotia.merci.app.checkin.ui.CheckInFragment;
import com.dalrotia.merci.app.deal.CardAction;
import com.dalrotia.merci.app.deal.PageNames;
import com.dalrotia.merci.app.flightStatus.ui.FlightStatusFragment;
import com.dalrotia.merci.app.flightschedule.FlightScheduleFragment;
import com.dalrotia.merci.app.util.AppHelper;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.trips.ui.TripsFragment;
import com.dalrotia.merci.app.ui.SettingsFragment;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionHandler {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static ActionHandler instance = new ActionHandler();
    /**
     * Reloaded on every handleAction call; when it reads as true, navigateToPage sends every page
     * except settings to the hybrid screen.
     */
    String homePageAlign;
    /**
     * Matched exactly with indexOf, so case matters, and only these ids go through
     * handleExternalAction.
     */
    private ArrayList<String> directPageIds = new ArrayList<>(Arrays.asList("BOOKBYPHONE-H", "BOOKBYPHONE-N", "DESKTOP-H", "DESKTOP-N"
    ));
    /**
     * Only ever set to true, so once any action carries a true ANIMATE flag, later replacements
     * stay animated even for actions without it.
     */
    private boolean animate = false;

    // don't allow other to instantiate ActionHandler class
    private ActionHandler() {
    }

    /**
     * Handle all the user actions
     *
     * @param action the action to be handled
     */
    public void handleAction(CardAction action, AppCompatActivity activity, HashMap<String, String> feature) {
        // Read before any routing because navigateToPage depends on it.
        homePageAlign = MerciUtilities.resolveLocalizedString("enblHomePageAlign", activity);
        if (MerciUtilities.isTrueString(feature.get("ANIMATE"))) {
            animate = true;
        }


        String pageId = action.getPageId();
        // Substring tests, so any id that contains CUSTOM or SOCIAL opens its URL and never
        // reaches the page routing below.
        if (pageId.contains("CUSTOM") || pageId.contains("SOCIAL")) {

            openActionUrl(action, activity);
            return;
        }
        if (pageId.contains("TIMETABLE") || pageId.contains("FLIFO")) {
            // Timetable and flight status cards open the native screen only on a CLICK target; any
            // other target treats the card's data as a link.
            if ("CLICK".equals(action.getTarget())) {
                navigateToPage(pageId, activity);
            } else {
                openActionUrl(action, activity);
            }
            return;
        }

        if (directPageIds.indexOf(pageId) != -1) {
            handleExternalAction(action, activity);
        } else {
            navigateToPage(pageId, activity);
        }
    }

    /**
     * Fetches the data in custom page id action and opens the web page as suggested by the type
     *
     * @param action input action data comes with a custom tag
     */
    private void openActionUrl(CardAction action, AppCompatActivity activity) {
        // The action data must be a JSON object with a "url" key; when it is not, or no app can
        // open the link, the error is logged and nothing opens.
        try {
            JSONObject object = new JSONObject(action.getData());
            String webUrl = object.getString("url");
            String title = action.getTitle();
            String type = action.getTarget();
            switch (type) {
                // The target decides where the link opens: an in-app web fragment in the
                // container, a custom tab, or any other value goes to an outside app.
                case "openURLInner":
                    NavigationHelper.addWebFragment(title, webUrl, activity, R.id.container, true, true);
                    break;
                case "openURLPopup":
                    NavigationHelper.openCustomTab(webUrl, activity);
                    break;
                default:
                    NavigationHelper.openExternalUrl(webUrl, activity);
                    break;
            }

        } catch (JSONException | ActivityNotFoundException e) {
            Timber.v(e, e + " Action data was not in json format or activity not found");
        }
    }

    /**
     * Compares the current container fragment with the wanted page so that an open page is not
     * stacked a second time, and falls back to the hybrid screen for ids with no native fragment.
     */
    private void navigateToPage(String pageId, AppCompatActivity activity) {
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        String pageNameFor = PageNames.pageNameFor(pageId);
        // The hybrid route wins for every id except ones containing SETTING, which always stay
        // native.
        if (MerciUtilities.isTrueString(homePageAlign) && !pageId.contains("SETTING")) {
            openPageById(pageNameFor, activity);
        } else {
            // Id checks below mix equals and equalsIgnoreCase, so some ids match only in exact
            // case, e.g. "retrieve-h" falls through to the final branch.
            if (pageId.equalsIgnoreCase("BOOKFLIGHT-H") || pageId.equalsIgnoreCase("BOOKFLIGHT-N")) {
                boolean allowBack = true;
                boolean isDealFlowActive = false;
                // If search is already showing, the new search page goes on without back
                // navigation, and only when the current one is in a deal flow; if no deal flow is
                // active, nothing changes.
                if (currentFragment instanceof SearchFragment) {
                    isDealFlowActive = ((SearchFragment) currentFragment).isDealFlowActive();
                    allowBack = false;
                }
                // an existing search page is only replaced while its deal flow is active
                if((currentFragment instanceof SearchFragment && isDealFlowActive) || !(currentFragment instanceof SearchFragment)) {
                    NavigationHelper.replaceFragment(activity, new SearchFragment(), R.id.container, allowBack, animate);
                }
            } else if (pageId.equalsIgnoreCase("SETTING-H") || pageId.equalsIgnoreCase("SETTING-N")) {
                if (!(currentFragment instanceof SettingsFragment)) {
                    NavigationHelper.replaceFragment(activity, new SettingsFragment(), R.id.container, true, animate);
                }
            } else if (pageId.equals("RETRIEVE-H") || pageId.equalsIgnoreCase("RETRIEVE-N")) {
                if (!(currentFragment instanceof TripsFragment)) {
                    NavigationHelper.replaceFragment(activity, new TripsFragment(), R.id.container, true, animate);
                }
            } else if (pageId.equals("HOME-H") || pageId.equalsIgnoreCase("HOME-N")) {
                if (!(currentFragment instanceof HomeFragment)) {
                    NavigationHelper.replaceFragment(activity, new HomeFragment(), R.id.container, true, animate);
                }
            } else if (pageId.equals("BOARDINGPASS-H") || pageId.equalsIgnoreCase("BOARDINGPASS-N")) {
                // The stored "checkinType" chooses the screen: "SSCI" in any case opens the native
                // boarding pass tabs, and an empty or different value opens the hybrid page
                // instead.
                String prevPage = AppUtils.getStoredValue("checkinType");
                if (!TextUtils.isEmpty(prevPage) && prevPage.equalsIgnoreCase("SSCI")) {
                    if (!(currentFragment instanceof BoardingPassTabsFragment)) {
                        NavigationHelper.replaceFragment(activity, new BoardingPassTabsFragment(), R.id.container, true, animate);
                    }
                } else {
                    // A page name of "DEFAULT" is treated as having no hybrid page, so nothing
                    // opens.
                    if (!TextUtils.equals(pageNameFor, "DEFAULT")) {
                        openPageById(pageNameFor, activity);
                    }
                }
            } else if (pageId.equals("TIMETABLE-N") || pageId.equalsIgnoreCase("TIMETABLE-H")) {
                if (!(currentFragment instanceof FlightScheduleFragment)) {
                    // Always animated here, whatever the animate field holds.
                    NavigationHelper.replaceFragment(activity, FlightScheduleFragment.newInstance(null), R.id.container, true, true);
                }
            } else if (pageId.equals("PULSATEFEED-H") || pageId.equalsIgnoreCase("PULSATEFEED-N")) {
                // This page id only resets the session; no screen is opened.
                AppHelper.resetSession();
            } else if (pageId.equals("CHECKIN_HOME-H") || pageId.equals("CHECKIN_HOME-N")) {
                String prevPage = AppUtils.getStoredValue("checkinType");
                if (!TextUtils.isEmpty(prevPage) && prevPage.equalsIgnoreCase("SSCI")) {
                    if (!(currentFragment instanceof CheckInFragment)) {
                        NavigationHelper.replaceFragment(activity, new CheckInFragment(), R.id.container, true, animate);
                    }
                } else {
                    if (!TextUtils.equals(pageNameFor, "DEFAULT")) {
                        openPageById(pageNameFor, activity);
                    }
                }
            } else if (pageId.equals("FLIFO-H") || pageId.equalsIgnoreCase("FLIFO-N")) {
                if (!(currentFragment instanceof FlightStatusFragment)) {
                    NavigationHelper.replaceFragment(activity, new FlightStatusFragment(), R.id.container, true, animate);
                }
            } else if (pageId.equals("FEEDBACK-N") || pageId.equals("FEEDBACK-H")) {
                SnackbarHelper.openFeedback(activity);
            } else {
                if (!TextUtils.equals(pageNameFor, "DEFAULT")) {
                    openPageById(pageNameFor, activity);
                }
            }
        }
    }

    /**
     * Based on the action id, it performs the required action
     *
     * @param action input action data comes with an action id
     */
    private void handleExternalAction(CardAction action, AppCompatActivity activity) {
        // The data's "url" value holds a phone number for the BOOKBYPHONE ids and a web address
        // for the DESKTOP ids; any id not listed does nothing.
        try {
            JSONObject object = new JSONObject(action.getData());
            String phone = object.getString("url");
            String id = action.getPageId();
            switch (id) {
                case "BOOKBYPHONE-H":
                    dialPhone(phone, activity);
                    break;
                case "BOOKBYPHONE-N":
                    dialPhone(phone, activity);
                    break;
                case "DESKTOP-H":
                    openWebUrl(phone, activity);
                    break;
                case "DESKTOP-N":
                    openWebUrl(phone, activity);
                    break;
            }
        } catch (JSONException e) {
            Timber.v(e, "JSON parsing failed in action data");
        }
    }

    /**
     * Wraps the page name as {"homePageId": id}; the local boarding pass list also gets a fixed
     * data block added before the page opens.
     */
    private void openPageById(String id, AppCompatActivity activity) {
        JSONObject firstObject = new JSONObject();
        try {
            firstObject.put("homePageId", id);
            if (id.equalsIgnoreCase("merci_checkin_MSSCILocalBoardingPassList")) {
                openLocalBoardingPassList(activity, firstObject);
            } else {
                showPageAndTransition(String.valueOf(firstObject), activity);
            }
        } catch (JSONException e) {
            Timber.v(e, "Unable to put page id in a JSON");
        }
    }

    private void openLocalBoardingPassList(AppCompatActivity activity, JSONObject firstObject) throws JSONException {
        // Adds the nested flag, giving
        // {"homePageId":"merci_checkin_MSSCILocalBoardingPassList","data":{"checkIn":{"MSSCIOFFLINEAPPMBP":{"requestParam":{"success":"true"}}}}}.
        firstObject.put("data", new JSONObject().put("checkIn", (new JSONObject().put("MSSCIOFFLINEAPPMBP", new JSONObject().put("requestParam", new JSONObject().put("success", "true"))))));
        showPageAndTransition(String.valueOf(firstObject), activity);
    }

    /**
     * Stores the page data and opens the page with a slide-up transition
     *
     * @param message page data in JSON form
     */
    private void showPageAndTransition(String message, AppCompatActivity activity) {
        MerciUtilities.clearCookies();
        // The JSON text is stored on the AppController instance before the activity starts.
        AppController.getInstance().setCurrentUser(String.valueOf(message));
        NavigationHelper.startHybridActivity(null, null, activity);
        // Called straight after starting the activity so the slide-up animation applies to that
        // change of screen.
        activity.overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_change);
    }

    /**
     * Handles the action identified as to dial phone
     *
     * @param phone phone number
     */
    private void dialPhone(String phone, AppCompatActivity activity) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer, e.g. "tel:" + "18005550100", and the user still
        // has to place the call.
        intent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Handles the action identified as web url and opens that url in default browser
     *
     * @param url web url
     */
    private void openWebUrl(String url, AppCompatActivity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * The static instance accessor
     *
     * @return ActionHandler instance
     */
    public static ActionHandler getInstance() {
        return instance;
    }
}
