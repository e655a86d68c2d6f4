package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.ui.EditProfileFragment;
import com.dalrotia.merci.app.ui.HybridActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.ui.ProfileActivityFragment;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import java.lang.reflect.Field;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The profile from the drawer, the hybrid pages with their Cordova plugins, and the key/value store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileHybridTest {
    private static AirlineServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void localProfileFromDrawerShowsErrorForEmptyFirstNameAndSavesAValidEdit() throws Exception {
        // the country was chosen on the first launch
        AppCache.setCountrySite("GB", org.robolectric.RuntimeEnvironment.getApplication());
        MainActivity main = AppRun.startMain();
        main.findViewById(R.id.navViewProfileButton).performClick();
        ProfileActivity profile = AppRun.follow(main, ProfileActivity.class).get();
        AppRun.settle(300);
        Fragment shown = profile.getSupportFragmentManager().findFragmentById(R.id.editProfileContainer);
        assertTrue(String.valueOf(shown), shown instanceof EditProfileFragment);

        ((TextInputEditText) profile.findViewById(R.id.editLNameInput)).setText("Martin");
        profile.findViewById(R.id.edit_profile_done).performClick();
        AppRun.settle(300);
        TextInputLayout firstName = profile.findViewById(R.id.editFNameInputLayout);
        assertEquals("Please enter a valid first name", String.valueOf(firstName.getError()));
        AppRun.screenshot(profile, "profile-edit-error");

        ((TextInputEditText) profile.findViewById(R.id.editFNameInput)).setText("Claire");
        ((TextInputEditText) profile.findViewById(R.id.editViewEmailInput)).setText("claire.martin@example.com");
        ((RadioButton) profile.findViewById(R.id.editRadioBntMs)).setChecked(true);
        ((Spinner) profile.findViewById(R.id.editSpinnerFfProg)).setSelection(1);
        ((TextInputEditText) profile.findViewById(R.id.editFfNumberInput)).setText("300917264");
        profile.findViewById(R.id.edit_profile_done).performClick();
        AppRun.settle(1000);

        assertTrue(String.valueOf(new AppCache(profile).getUserProfiles()), String.valueOf(new AppCache(profile).getUserProfiles()).contains("Claire"));
        shown = profile.getSupportFragmentManager().findFragmentById(R.id.editProfileContainer);
        assertTrue(String.valueOf(shown), shown instanceof ProfileActivityFragment);
        assertNotNull(AppRun.find(profile.getWindow().getDecorView(), "Claire"));
        assertEquals("300917264", valueUnder((ViewGroup) profile.findViewById(R.id.view_full_name_text).getParent(), "Frequent flyer number"));
        AppRun.screenshot(profile, "profile-view");
    }

    @Test
    public void memberWhoLogsInSeesEachValueUnderItsLabelInTheProfileView() throws Exception {
        AppController.isLoggedIn = false;
        MainActivity main = AppRun.startMain();
        main.findViewById(R.id.navLoginButton).performClick();
        AppRun.settle(500);
        ((EditText) main.findViewById(R.id.emailInput)).setText("100200300");
        ((EditText) main.findViewById(R.id.passwordInput)).setText("4321");
        main.findViewById(R.id.loginButton).performClick();
        AppRun.settle(4000);
        main.findViewById(R.id.navViewProfileButton).performClick();
        ProfileActivity profile = AppRun.follow(main, ProfileActivity.class).get();
        AppRun.settle(300);
        assertTrue(String.valueOf(profile.getSupportFragmentManager().findFragmentById(R.id.editProfileContainer)),
                profile.getSupportFragmentManager().findFragmentById(R.id.editProfileContainer) instanceof ProfileActivityFragment);
        AppRun.screenshot(profile, "profile-member");
        ViewGroup card = (ViewGroup) profile.findViewById(R.id.view_full_name_text).getParent();
        assertEquals("12 Apr 1980", valueUnder(card, "Date of birth"));
        assertEquals("Mr John Smith", valueUnder(card, "Name"));
        assertEquals("john.smith@example.com", valueUnder(card, "E-mail"));
        assertEquals("United Kingdom", valueUnder(card, "Nationality"));
        assertEquals("100200300", valueUnder(card, "Frequent flyer number"));
    }

    private static String valueUnder(ViewGroup card, String label) {
        for (int i = 0; i < card.getChildCount() - 1; i++) {
            if (card.getChildAt(i) instanceof TextView && label.equals(((TextView) card.getChildAt(i)).getText().toString())) {
                return ((TextView) card.getChildAt(i + 1)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void hybridPageOpensAndPluginsAnswerThroughThePluginManager() throws Exception {
        MainActivity main = AppRun.startMain();
        AppController.getInstance().setCurrentUser("{\"homePageId\":\"merci_mytrips\"}");
        NavigationHelper.startHybridActivity(null, null, main);
        HybridActivity hybrid = AppRun.follow(main, HybridActivity.class).get();
        AppRun.settle(500);
        // Cordova 10 serves www/ under https://localhost/
        assertEquals("https://localhost/merci_mytrips.html", pageUrl(hybrid));

        PluginManager plugins = pluginManager(hybrid);
        assertEquals("success", exec(plugins, "DataStoragePlugin", "openDBtable", "[\"pluginDB\",\"1\",\"pages\"]").getString("status"));
        assertEquals("success", exec(plugins, "DataStoragePlugin", "setData", "[\"lastPage\",\"merci_mytrips\"]").getString("status"));
        assertEquals("merci_mytrips", exec(plugins, "DataStoragePlugin", "getData", "[\"lastPage\"]").getString("data"));
        assertEquals("success", exec(plugins, "DataStoragePlugin", "closeDB", "[]").getString("status"));
        assertEquals("failure", exec(plugins, "DataStoragePlugin", "dropEverything", "[]").getString("status"));
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), lastStatus);

        assertEquals("success", exec(plugins, "SettingsPlugin", "getLocale", "[]").getString("status"));
        assertEquals("7.0", exec(plugins, "SettingsPlugin", "getAppVersion", "[]").getString("data"));
        assertEquals("success", exec(plugins, "SettingsPlugin", "getCountryCode", "[]").getString("status"));
        assertEquals("", exec(plugins, "DataTransfer", "getDeviceInfo", "[]").getString("pageId"));
        exec(plugins, "WearPlugin", "initWear", "[]");
        assertEquals(PluginResult.Status.OK.ordinal(), lastStatus);
        assertEquals("Invalid action", exec(plugins, "WearPlugin", "pair", "[]").getString("value"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), lastStatus);
    }

    @Test
    public void storeReportsMissingTableAndClosedDatabase() throws Exception {
        MainActivity main = AppRun.startMain();
        AppController.getInstance().setCurrentUser("{\"homePageId\":\"merci_mytrips\"}");
        NavigationHelper.startHybridActivity(null, null, main);
        PluginManager plugins = pluginManager(AppRun.follow(main, HybridActivity.class).get());
        exec(plugins, "DataStoragePlugin", "openDBtable", "[\"pluginDB\",\"1\",\"pages\"]");
        try {
            exec(plugins, "DataStoragePlugin", "deleteTable", "[\"no_such_table\"]");
            fail("a missing table must fail");
        } catch (android.database.sqlite.SQLiteException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("no such table"));
        }
        exec(plugins, "DataStoragePlugin", "closeDB", "[]");
        try {
            exec(plugins, "DataStoragePlugin", "getData", "[\"lastPage\"]");
            fail("a closed database must fail");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("closed"));
        }
    }

    private static int lastStatus;

    /** What a page's cordova.exec reaches: the plugin the manager holds under the service name. */
    private static JSONObject exec(PluginManager plugins, String service, String action, String args) throws Exception {
        CordovaPlugin plugin = plugins.getPlugin(service);
        final PluginResult[] answer = new PluginResult[1];
        plugin.execute(action, new JSONArray(args), new CallbackContext("cb", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answer[0] = result;
            }
        });
        lastStatus = answer[0].getStatus();
        String message = answer[0].getMessageType() == PluginResult.MESSAGE_TYPE_STRING
                ? answer[0].getStrMessage() : answer[0].getMessage();
        return message.startsWith("{") ? new JSONObject(message) : new JSONObject().put("value", message);
    }

    private static PluginManager pluginManager(CordovaActivity activity) throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return ((org.apache.cordova.CordovaWebView) appView.get(activity)).getPluginManager();
    }

    private static String pageUrl(CordovaActivity activity) throws Exception {
        Field appView = CordovaActivity.class.getDeclaredField("appView");
        appView.setAccessible(true);
        return String.valueOf(((org.apache.cordova.CordovaWebView) appView.get(activity)).getUrl());
    }
}
