package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import com.dalrotia.merci.app.feedback.LoginFragment;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.service.ConnectivityBroadcastReceiver;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.PreferenceUtils;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Log in from the drawer, a wrong PIN, log out, and the background re-login with the stored password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    private AirlineServer server;

    /** A new app process (AppRun.startMain makes the phone online): the app's static state starts empty. */
    @Before
    public void newProcess() {
        AppController.isLoggedIn = false;
        AppController.loggingEnabled = false;
        ConnectivityBroadcastReceiver.isConnectionChecked = false;
        ConnectivityBroadcastReceiver.launchDataFetched = false;
    }

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the stand-in with the member's PIN changed on the airline's side. */
    private void changePin(String id, String pin) throws Exception {
        server.stop();
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/airline-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement member : data.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("id").getAsString().equals(id)) {
                member.getAsJsonObject().addProperty("pin", pin);
            }
        }
        Path file = Files.createTempFile("airline-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server = new AirlineServer(file);
        server.start(AppRun.PORT);
    }

    /**
     * From the main screen: the drawer's login row, the member's id and PIN, the login button; then the time
     * the answer takes (an error shows in a snackbar for under three seconds).
     */
    private static MainActivity login(String id, String pin, long millis) throws Exception {
        MainActivity main = AppRun.startMain();
        main.findViewById(R.id.navLoginButton).performClick();
        AppRun.settle(500);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        ((EditText) main.findViewById(R.id.emailInput)).setText(id);
        ((EditText) main.findViewById(R.id.passwordInput)).setText(pin);
        main.findViewById(R.id.loginButton).performClick();
        AppRun.settle(millis);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loginShowsMemberInDrawerHeaderAndLogoutClearsIt() throws Exception {
        MainActivity main = login("100200300", "4321", 4000);
        AppRun.screenshot(main, "login-drawer-header");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertTrue(AppController.isLoggedIn);
        assertEquals("JOHN SMITH", text(main, R.id.profileCardName));
        assertTrue(text(main, R.id.profileUserFFMiles), text(main, R.id.profileUserFFMiles).matches("\\d+ .+"));
        assertEquals("GOLD", AppCache.getInstance(main).getRuleEngineValue("loyaltyTier"));
        assertFalse(TextUtils.isEmpty(PreferenceUtils.getPreferences(main).getString(main.getString(R.string.user_pwd_encrypted), null)));

        main.findViewById(R.id.navLoginButton).performClick();
        AppRun.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(500);
        assertFalse(AppController.isLoggedIn);
        assertNull(AppCache.getInstance(main).getFirstUserProfile().getDescriptionText());
        assertEquals("false", AppCache.getInstance(main).getRuleEngineValue("login"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void wrongPinShowsTheError() throws Exception {
        MainActivity main = login("100200300", "9999", 1000);
        AppRun.screenshot(main, "login-wrong-pin");
        assertNotNull(AppRun.find(main.getWindow().getDecorView(), "PIN is not correct"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        assertNull(AppCache.getInstance(main).getFirstUserProfile().getDescriptionText());
    }

    @Test
    public void nextStartLogsInAgainWithTheStoredPasswordAndLogsOutWhenItFails() throws Exception {
        MainActivity main = login("100200400", "1111", 4000);
        PreferenceStore prefs = new PreferenceStore(main);
        assertEquals(0L, prefs.getLong("LAST_SUCCESSFUL_FF_UPDATE", 0L));
        newProcess();
        AppRun.startMain();
        assertTrue(prefs.getLong("LAST_SUCCESSFUL_FF_UPDATE", 0L) > 0L);
        assertEquals("MARIE", AppCache.getInstance(main).getFirstUserProfile().getDescriptionText());

        changePin("100200400", "2222");
        newProcess();
        AppRun.startMain();
        assertNull(AppCache.getInstance(main).getFirstUserProfile().getDescriptionText());
        assertFalse(AppController.isLoggedIn);
    }
}
