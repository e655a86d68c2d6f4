package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dalrotia.merci.app.storage.WatchStorage;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.WatchActivity;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The watch companion: with the watch enabled, the language and My trips go to the watch, which pages through the trip. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchLinkTest {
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
    public void thePhonesTripsAndLanguageAreStoredAndShownOnTheWatch() throws Exception {
        MainActivity main = AppRun.startMain();
        WatchActivity empty = Robolectric.buildActivity(WatchActivity.class).setup().get();
        AppRun.settle(200);
        assertNotNull(AppRun.find(empty.getWindow().getDecorView(), "No upcoming trips"));
        AppController.extraParams.put("isWatchEnabled", "TRUE");
        AppRun.tap(main.getWindow().getDecorView(), "My trips");
        AppRun.settle(2000);
        addTrip(main, "DRB7H4", "M\u00dcLLER");

        WatchStorage watchStorage = new WatchStorage();
        watchStorage.init(main);
        assertEquals(AppController.languageCode, watchStorage.getLanguage());
        assertTrue(watchStorage.getTripData(), watchStorage.getTripData().contains("\"recLoc\":\"DRB7H4\""));
        // CDG-FRA and FRA-DXB connect at Frankfurt the same day; DXB-FRA leaves Dubai a week later.
        // The watch runs in a zone east of GMT: the flight's day stays its own.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Australia/Sydney"));
        try {
            showTripOnWatch();
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    private void showTripOnWatch() throws Exception {
        WatchActivity watch = Robolectric.buildActivity(WatchActivity.class).setup().get();
        AppRun.settle(200);
        View screen = watch.getWindow().getDecorView();
        assertTrue(((TextView) screen.findViewById(R.id.nextFlightTime)).getText().toString().matches("\\d+d"));
        assertNotNull(AppRun.find(screen, "07:05"));
        AppRun.screenshot(watch, "watch-countdown");
        View pager = screen.findViewById(R.id.watchPager);
        swipeLeft(pager);
        assertNotNull(AppRun.find(screen, "(CDG - FRA)"));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault());
        day.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        String departure = day.format(java.util.Date.from(java.time.LocalDate.now(java.time.ZoneId.of("Europe/Paris"))
                .plusDays(30).atTime(12, 0).toInstant(java.time.ZoneOffset.UTC)));
        assertEquals(departure, ((TextView) screen.findViewById(R.id.flightDate)).getText().toString());
        swipeLeft(pager);
        assertNotNull(AppRun.find(screen, "13h 40m"));
        assertNotNull(AppRun.find(screen, "FRA"));
        AppRun.screenshot(watch, "watch-layover");
        swipeLeft(pager);
        assertNotNull(AppRun.find(screen, "(FRA - DXB)"));
        swipeLeft(pager);
        assertNotNull(AppRun.find(screen, "(DXB - FRA)"));
    }

    /** A finger drawn from right to left across the watch's pager. */
    private void swipeLeft(View pager) throws Exception {
        float y = pager.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.8f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, pager.getWidth() * 0.5f, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, pager.getWidth() * 0.2f, y, 0));
        AppRun.settle(200);
    }

    /** Finds the trip with the dialog; its booking page keeps it in the trip list; back on My trips (resumed). */
    private void addTrip(MainActivity main, String ref, String lastName) throws Exception {
        AppRun.tap(main.getWindow().getDecorView(), "Find your trip");
        AppRun.settle(500);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("");
        View form = dialog.getDialog().getWindow().getDecorView();
        ((EditText) form.findViewById(R.id.addTripRefInput)).setText(ref);
        ((EditText) form.findViewById(R.id.addTripLNameInput)).setText(lastName);
        form.findViewById(R.id.addTripDialogButton).performClick();
        AppRun.settle(3000);
        String page = AppController.getInstance().getCurrentUser();
        new AppCache(main).saveTripList(TravelJsonParser.getInstance().mergeTripList(page, main));
        android.app.Instrumentation phone = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(main);
        phone.callActivityOnResume(main);
        AppRun.settle(3000);
    }
}
