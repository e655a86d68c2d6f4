package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.dalrotia.merci.app.service.ConnectivityBroadcastReceiver;
import com.dalrotia.merci.app.service.DynamicResourceService;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.ui.AppUpgradeDialog;
import com.dalrotia.merci.app.ui.AppUpgradeView;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.standin.AirlineServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app-launch configuration (MAppLaunch) and the upgrade gate it drives. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunchTest {
    /** A new app process (AppRun.startMain makes the phone online): the app's static state starts empty. */
    @Before
    public void newProcess() {
        AppController.isLoggedIn = false;
        ConnectivityBroadcastReceiver.isConnectionChecked = false;
        ConnectivityBroadcastReceiver.launchDataFetched = false;
        AppUpgradeView.currentActivityName = LaunchActivity.class.getSimpleName();
        AppUpgradeView.isShowing = false;
    }

    private AirlineServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** The stand-in with the app-launch site parameters set to a newer app version that must be installed. */
    private static AirlineServer serverForcingUpgrade() throws Exception {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/airline-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject siteParam = data.getAsJsonObject("appLaunch").getAsJsonObject("siteParam");
        siteParam.addProperty("androidAppVersion", "99");
        siteParam.addProperty("enableForceUpgradeAndroid", "TRUE");
        Path file = Files.createTempFile("airline-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        AirlineServer forcing = new AirlineServer(file);
        forcing.start(AppRun.PORT);
        return forcing;
    }

    @Test
    public void routesThatArriveBeforeTheOtherChangedResourceAreSaved() throws Exception {
        server = AppRun.startServer();
        MainActivity main = AppRun.startMain();
        // Routes and labels both changed; the routes reply comes first, the labels' is still pending.
        DynamicResourceService service = Robolectric.setupService(DynamicResourceService.class);
        DynamicResourceService.resourceType = "GLOBAL=5|LABEL=5";
        DynamicResourceService.pendingRequests = 2;
        String routes = "{\"OSL\":{\"code\":\"OSL\",\"name\":\"Oslo Gardermoen\",\"array\":[]}}";
        service.setPair("DYNAMIC_ROUTES_REQ", routes);
        assertEquals(routes, new AppCache(main).getRoutesList());
        assertEquals(routes, AppController.getInstance().appName);
    }

    @Test
    public void forcedUpgradeBlocksTheMainScreen() throws Exception {
        server = serverForcingUpgrade();
        MainActivity main = AppRun.startMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof AppUpgradeDialog && dialog.isShowing());
        assertNotNull(AppRun.find(dialog.getWindow().getDecorView(), "Upgrade required"));
        assertNull(AppRun.find(dialog.getWindow().getDecorView(), "Later"));
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void upgradeIsForcedOptionalOnceADayOrNotYetDue() throws Exception {
        server = AppRun.startServer();
        MainActivity main = AppRun.startMain();
        JSONObject launch = new JSONObject(new PreferenceStore(main).getString("APP_LAUNCH_PARAMS"));
        JSONObject site = launch.getJSONObject("siteParam");
        assertFalse("not yet due", MerciUtilities.showUpgradeIfNeeded(main, launch.toString()));

        site.put("androidAppVersion", "99");
        site.put("enableForceUpgradeAndroid", "TRUE");
        assertTrue("forced", MerciUtilities.showUpgradeIfNeeded(main, launch.toString()));

        site.put("enableForceUpgradeAndroid", "FALSE");
        site.put("androidAppExpiryDate", "31/12/2099");
        PreferenceStore prefs = new PreferenceStore(main);
        prefs.putLong2("OPTIONAL_UPGRADE_SHOWN_TIMESTAMP", 0L);
        assertTrue("optional", MerciUtilities.showUpgradeIfNeeded(main, launch.toString()));
        prefs.putLong2("OPTIONAL_UPGRADE_SHOWN_TIMESTAMP", System.currentTimeMillis() / 1000);
        assertFalse("optional, shown today", MerciUtilities.showUpgradeIfNeeded(main, launch.toString()));
        site.remove("androidAppExpiryDate");
        assertFalse("neither forced nor dated", MerciUtilities.showUpgradeIfNeeded(main, launch.toString()));
    }
}
