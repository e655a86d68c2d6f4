package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.os.ResultReceiver;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.support.design.widget.TextInputLayout;
import com.dalrotia.merci.app.deal.CardAction;
import com.dalrotia.merci.app.feedback.FeedbackFormFragment;
import com.dalrotia.merci.app.flightStatus.ui.FlightStatusFragment;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.service.ConnectivityBroadcastReceiver;
import com.dalrotia.merci.app.service.GeoCoderIntentService;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.trips.ui.TripsFragment;
import com.dalrotia.merci.app.ui.HybridActivity;
import com.dalrotia.merci.app.ui.LicenseViewActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.SettingsFragment;
import com.dalrotia.merci.app.utilities.LocationHelper;
import com.dalrotia.merci.app.web.InAppWebFragment;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import com.google.gson.JsonParser;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Home with its cards, the drawer, the card and menu actions, settings with the licence page, and the feedback
 * form, each reached from the app's start as the user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeAndMenuTest {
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
    public void homeShowsTheCardsOfTheCachedButtons() throws Exception {
        MainActivity main = AppRun.startMain();
        View home = main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        AppRun.screenshot(main, "home-cards");
        for (String label : new String[] {"Book a flight", "My trips", "Check in", "Flight status"}) {
            assertNotNull(label, AppRun.find(home, label));
        }
    }

    @Test
    public void homeCardsOpenTheirScreens() throws Exception {
        MainActivity main = AppRun.startMain();
        AppRun.tap(container(main).getView(), "My trips");
        AppRun.settle(500);
        assertTrue(String.valueOf(container(main)), container(main) instanceof TripsFragment);

        main.onBackPressed();
        AppRun.settle(500);
        AppRun.tap(container(main).getView(), "Flight status");
        AppRun.settle(500);
        assertTrue(String.valueOf(container(main)), container(main) instanceof FlightStatusFragment);

        // Without a stored SSCI check-in type, check-in opens the hybrid check-in page.
        main.onBackPressed();
        AppRun.settle(500);
        AppRun.tap(container(main).getView(), "Check in");
        Intent hybrid = shadowOf(main).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), hybrid.getComponent().getClassName());
        assertEquals("merci_checkin_MSSCICheckinIndex",
                new JSONObject(AppController.getInstance().getCurrentUser()).getString("homePageId"));
    }

    @Test
    public void customLinksOpenAsTheirTargetSays() throws Exception {
        MainActivity main = AppRun.startMain();
        ActionHandler.getInstance().handleAction(button("CUSTOM1-H", "openURLPopup", "http://localhost:8089/popup"),
                main, new HashMap<String, String>());
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals("http://localhost:8089/popup", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        ActionHandler.getInstance().handleAction(button("BOOKBYPHONE-H", "CLICK", "+441234567"),
                main, new HashMap<String, String>());
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+441234567", dial.getDataString());

        ActionHandler.getInstance().handleAction(button("CUSTOM2-H", "openURLInner", "http://localhost:8089/page"),
                main, new HashMap<String, String>());
        AppRun.settle(500);
        assertTrue(String.valueOf(container(main)), container(main) instanceof InAppWebFragment);
        assertEquals("http://localhost:8089/page", container(main).getArguments().getString("CUSTOM_LINK"));
    }

    @Test
    public void drawerRowsComeFromTheButtonsAndATapRunsTheAction() throws Exception {
        MainActivity main = AppRun.startMain();
        openDrawer(main);
        RecyclerView rows = main.findViewById(R.id.drawerList);
        AppRun.screenshot(main, "drawer");
        assertEquals(10, rows.getAdapter().getItemCount());
        for (String label : new String[] {"Home", "Boarding passes", "Timetable", "Settings", "Feedback"}) {
            assertNotNull(label, AppRun.find(rows, label));
        }

        tapRow(rows, "My trips");
        frames(main);
        assertTrue(String.valueOf(container(main)), container(main) instanceof TripsFragment);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(!drawer.isDrawerOpen(Gravity.START));

        // Swiped open from the screen's edge.
        drawer.openDrawer(Gravity.START);
        frames(main);
        View logo = main.findViewById(R.id.logo_view);
        assertTrue(logo.isShown());
        logo.performClick();
        frames(main);
        assertTrue(String.valueOf(container(main)), container(main) instanceof HomeFragment);
    }

    @Test
    public void fareDealsRowFetchesTheDealsAndOpensTheHybridPage() throws Exception {
        MainActivity main = AppRun.startMain();
        openDrawer(main);
        RecyclerView rows = main.findViewById(R.id.drawerList);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        frames(main);
        tapRow(rows, "Fare deals");
        for (int i = 0; i < 60 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            AppRun.settle(50);
        }
        Intent hybrid = shadowOf(main).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), hybrid.getComponent().getClassName());
        JSONObject page = new JSONObject(AppController.getInstance().getCurrentUser());
        assertEquals("merci_deals", page.getString("homePageId"));
        assertEquals("GB", page.getJSONObject("data").getJSONObject("booking").getJSONObject("deals")
                .getJSONObject("requestParam").getString("country"));
    }

    @Test
    public void settingsOpensFromTheDrawerAndShowsTheLicences() throws Exception {
        MainActivity main = AppRun.startMain();
        openDrawer(main);
        tapRow((RecyclerView) main.findViewById(R.id.drawerList), "Settings");
        AppRun.settle(500);
        assertTrue(String.valueOf(container(main)), container(main) instanceof SettingsFragment);
        AppRun.screenshot(main, "settings");

        main.findViewById(R.id.settingsLicensesRow).performClick();
        LicenseViewActivity licences = AppRun.follow(main, LicenseViewActivity.class).get();
        AppRun.settle(300);
        assertEquals("file:///android_asset/openSourceLicenses/license_page.html",
                shadowOf((android.webkit.WebView) findWebView(licences.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void feedbackFormRefusesAnInvalidEmailAndMailsTheSiteAValidOne() throws Exception {
        MainActivity main = AppRun.startMain();
        openDrawer(main);
        tapRow((RecyclerView) main.findViewById(R.id.drawerList), "Feedback");
        AppRun.settle(500);
        DialogFragment form = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("feedback_form");
        assertTrue(String.valueOf(form), form instanceof FeedbackFormFragment);
        View formView = form.getDialog().getWindow().getDecorView();

        ((EditText) formView.findViewById(R.id.emailInput)).setText("john.smith@");
        formView.findViewById(R.id.sendBtn).performClick();
        AppRun.settle(300);
        TextInputLayout email = formView.findViewById(R.id.emailInputLayout);
        assertNotNull(email.getError());
        assertTrue(form.isAdded());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // with a mail app on the phone, a valid address hands the feedback to it, for the site's address
        ComponentName mailApp = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mailApp);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        ((EditText) formView.findViewById(R.id.emailInput)).setText("john.smith@example.com");
        formView.findViewById(R.id.sendBtn).performClick();
        AppRun.settle(300);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertNotNull(mail);
        assertTrue(String.valueOf(mail.getData()), mail.getData().toString().startsWith("mailto:feedback@example.com?subject="));
    }

    @Test
    public void homeRefreshesTheStoredUpcomingTripAndKeepsIt() throws Exception {
        MainActivity main = AppRun.startMain();
        AppRun.findTrip(main, "DRK4P7", "SMITH");
        // The booking's hybrid page keeps the trip in the stored list, as its storage plugin does.
        new AppCache(main).saveTripList(TravelJsonParser.getInstance()
                .mergeTripList(AppController.getInstance().getCurrentUser(), main));

        AppController.lastPauseTime = 0;
        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sent, true));
        try {
            main.onBackPressed();
            AppRun.settle(3000);
        } finally {
            System.setOut(out);
        }
        assertTrue(String.valueOf(container(main)), container(main) instanceof HomeFragment);
        assertTrue(sent.toString(), sent.toString().contains("MTripRefresh"));
        assertTrue(AppController.lastPauseTime > 0);
        assertTrue(new AppCache(main).getTripList(), new AppCache(main).getTripList().contains("DRK4P7"));
    }

    @Test
    @Config(shadows = FranceGeocoder.class)
    public void homeBackgroundIsTheSkinsImageForTheLocationsCountry() throws Exception {
        // A new app process, which fetches the launch configuration.
        ConnectivityBroadcastReceiver.isConnectionChecked = false;
        ConnectivityBroadcastReceiver.launchDataFetched = false;
        MainActivity main = AppRun.startMain();
        HomeFragment home = (HomeFragment) container(main);
        LocationHelper tracker = (LocationHelper) field(home, "locationTracker");
        // Play services' part: once connected, it hands LocationHelper a fix, which goes to the geocoder.
        Location fix = new Location("fused");
        fix.setLatitude(48.86);
        fix.setLongitude(2.35);
        GeoCoderIntentService.requestCountryCode(main, fix, (ResultReceiver) field(tracker, "countryCodeReceiver"));
        AppRun.settle(3000);
        // The stand-in's default-skin FR.png.
        assertEquals(0xFF2E75B6, ((BitmapDrawable) home.getView().getBackground()).getBitmap().getPixel(0, 0));

        // Without the location permission home asks for it; refused, the app's own country is used.
        tracker.onConnected(null);
        AppRun.settle(300);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AppRun.settle(3000);
        String colour = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/airline-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("images").get(AppController.countryCode).getAsString();
        assertEquals(0xFF000000 | Integer.parseInt(colour.substring(1), 16),
                ((BitmapDrawable) home.getView().getBackground()).getBitmap().getPixel(0, 0));
    }

    /** The phone's geocoder, here placing every fix in France. */
    @Implements(Geocoder.class)
    public static class FranceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.FRANCE);
            address.setCountryCode("FR");
            return Collections.singletonList(address);
        }
    }

    private static Fragment container(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A custom-buttons row as the cached JSON holds it: type, target (slot 9) and action data. */
    private static CardAction button(String type, String target, String url) throws Exception {
        String data = new JSONObject().put("url", url).put("image", "img_sidemenu_default").toString();
        String row = new org.json.JSONArray().put(new org.json.JSONArray()
                .put("").put("99").put("").put(type).put("1").put("Link").put("").put("img_sidemenu_default")
                .put("").put(target).put("").put(data)).toString();
        return TravelJsonParser.parseHFlights(row).get(0);
    }

    /** Taps the toolbar's menu button, as the user opens the drawer. */
    private static void openDrawer(MainActivity main) throws Exception {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        frames(main);
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    /** Lets the screen draw its frames for half a second, as the display does while the drawer slides. */
    private static void frames(MainActivity main) throws Exception {
        View decor = main.getWindow().getDecorView();
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            AppRun.settle(25);
            decor.draw(new android.graphics.Canvas(screen));
        }
    }

    /** A finger's tap (down, then up) on the list row that shows the text. */
    private static void tapRow(RecyclerView rows, String text) {
        View row = AppRun.find(rows, text);
        assertNotNull(text, row);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
