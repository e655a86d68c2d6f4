package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import com.dalrotia.merci.app.service.calendar.CalendarSync;
import com.dalrotia.merci.app.service.calendar.CalendarSyncCallbacks;
import com.dalrotia.merci.app.service.localnotification.RemindersAlarmReceiver;
import com.dalrotia.merci.app.service.localnotification.RemindersService;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.tripcard.button.RefLengthRule;
import com.dalrotia.merci.app.trips.ui.TripsFragment;
import com.dalrotia.merci.app.web.DxWebFragment;
import com.dalrotia.merci.app.ui.HybridActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.CheckInUtils;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * My trips (home card "My trips"): add a trip with the dialog, the upcoming and past cards and a card's action,
 * the check-in reminders set when the trip list is saved, and the calendar sync of the trips a Dx page sends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripsTest {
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
    public void addingATripOpensItsBookingPageThenShowsItsCard() throws Exception {
        MainActivity main = openMyTrips();
        String page = addTrip(main, "DRK4P7", "SMITH");
        assertTrue(page, page.contains("\"homePageId\":\"merci_mytrips\"") && page.contains("\"recLoc\":\"DRK4P7\""));

        View root = main.getWindow().getDecorView();
        assertNotNull(AppRun.find(root, "DRK4P7"));
        assertNotNull(AppRun.find(root, "London"));
        assertNotNull(AppRun.find(root, "Paris"));
        assertNotNull(AppRun.find(root, "Trip details"));

        // A booking on hold: its pay-by countdown and "Pay now".
        addTrip(main, "DRL3N6", "O'NEILL");
        RecyclerView cards = main.findViewById(R.id.upcomingTripList);
        View held = cards.getChildAt(1);
        assertNotNull(AppRun.find(held, "Days left to pay: 1"));
        assertNotNull(AppRun.find(held, "Pay now"));
        cards.scrollToPosition(1);
        AppRun.settle(300);
        AppRun.screenshot(main, "trips-card");
    }

    @Test
    public void anEmptyOrTooShortReferenceShowsTheDialogError() throws Exception {
        MainActivity main = openMyTrips();
        View form = openAddTripDialog(main);
        TextInputLayout refLayout = form.findViewById(R.id.addTripRefInputLayout);
        for (String ref : new String[] {"", "DRK4"}) {
            ((EditText) form.findViewById(R.id.addTripRefInput)).setText(ref);
            ((EditText) form.findViewById(R.id.addTripLNameInput)).setText("SMITH");
            form.findViewById(R.id.addTripDialogButton).performClick();
            AppRun.settle(500);
            assertNotNull(ref, refLayout.getError());
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void previousTripsListThePastOnes() throws Exception {
        MainActivity main = openMyTrips();
        addTrip(main, "DRP5Z8", "SMITH");
        View root = main.getWindow().getDecorView();

        AppRun.tap(root, "Past flights");
        AppRun.settle(1500);
        assertNotNull(AppRun.find(main.findViewById(R.id.previousTripList), "DRP5Z8"));
        AppRun.screenshot(main, "trips-past");

        // on a Dx site a past trip opens its booking page once the trip data has come
        AppController.extraParams.put("dxMobileWeb", "MYTRIPS");
        AppRun.tap(main.findViewById(R.id.previousTripList), "DRP5Z8");
        AppRun.settle(3000);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(page), page instanceof DxWebFragment);
    }

    @Test
    public void tappingACardOpensTheTripDetails() throws Exception {
        MainActivity main = openMyTrips();
        addTrip(main, "DRK4P7", "SMITH");
        AppController.getInstance().setCurrentUser(null);

        RecyclerView cards = main.findViewById(R.id.upcomingTripList);
        cards.getChildAt(0).findViewById(R.id.tripCard).performClick();
        AppRun.settle(3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppController.getInstance().getCurrentUser().contains("\"recLoc\":\"DRK4P7\""));
    }

    @Test
    public void payNowAndAddServicesOpenTheirPagesWithTheBookingOrTheRefusal() throws Exception {
        MainActivity main = openMyTrips();
        addTrip(main, "DRL3N6", "O'NEILL");
        assertTrue(openFromCard(main, "DRL3N6", "Pay now"), AppController.getInstance().getCurrentUser()
                .matches(".*merci_book_payonhold.*\"recLoc\":\"DRL3N6\".*\"currency\":\"EUR\".*O'NEILL.*DR411.*onHoldLimitDate.*"));
        addTrip(main, "DRB7H4", "M\u00dcLLER");
        assertTrue(openFromCard(main, "DRB7H4", "Add services"), AppController.getInstance().getCurrentUser()
                .matches(".*merci_book_servicecatalog.*\"recLoc\":\"DRB7H4\".*\"totalAmount\":\"1218.00\".*"));

        // A site that offers services on every trip: a booking without a catalogue gets the server's refusal.
        AppController.extraParams.put("siteMerciServiceCatalog", "TRUE");
        addTrip(main, "DRK4P7", "SMITH");
        assertTrue(openFromCard(main, "DRK4P7", "Add services"), AppController.getInstance().getCurrentUser()
                .contains("No services can be added to this booking."));
    }

    @Test
    public void onADxSiteTheFirstPayNowOpensThePaymentTransaction() throws Exception {
        MainActivity main = openMyTrips();
        addTrip(main, "DRL3N6", "O'NEILL");
        AppController.extraParams.put("dxMobileWeb", "MYTRIPS");
        AppRun.tap(main.findViewById(R.id.upcomingTripList), "Pay now");
        AppRun.settle(3000);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
        java.util.Map<?, ?> request = (java.util.Map<?, ?>) page.getArguments().getSerializable("PARAMS");
        java.util.Map<?, ?> fields = (java.util.Map<?, ?>) request.get("REQ_PARAMS");
        assertEquals("OnHoldModifyDispatcher", fields.get("UI_EMBEDDED_TRANSACTION"));
        assertEquals("DRL3N6", fields.get("REC_LOC"));
    }

    @Test
    public void onADxSiteACardsMenuOpensTheBookingOfThatCard() throws Exception {
        MainActivity main = openMyTrips();
        // With services on every trip, the on-hold card's buttons are Pay now and Add services; its details are in its menu.
        AppController.extraParams.put("siteMerciServiceCatalog", "TRUE");
        addTrip(main, "DRK4P7", "SMITH");
        addTrip(main, "DRL3N6", "O'NEILL");
        AppController.extraParams.put("dxMobileWeb", "MYTRIPS");
        RecyclerView cards = main.findViewById(R.id.upcomingTripList);
        assertNotNull(AppRun.find(cards.getChildAt(1), "DRL3N6"));
        chooseFromCardMenu(cards, 1, "Trip details");
        AppRun.settle(3000);
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(page), page instanceof DxWebFragment);
        java.util.Map<?, ?> request = (java.util.Map<?, ?>) page.getArguments().getSerializable("PARAMS");
        assertEquals("DRL3N6", ((java.util.Map<?, ?>) request.get("REQ_PARAMS")).get("REC_LOC"));
    }

    @Test
    public void savingTheTripListSetsCheckInRemindersAndTheAlarmPostsTheNotification() throws Exception {
        MainActivity main = openMyTrips();
        addTrip(main, "DRK4P7", "SMITH");

        // Saving the list queued the reminder work (a JobIntentService job); the job runs it.
        runReminderWork();
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());

        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        new RemindersAlarmReceiver().onReceive(main, fired);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        String text = String.valueOf(shadowOf(notifications).getAllNotifications().get(0).extras
                .getCharSequence(android.app.Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("your flight to Paris"));
    }

    @Test
    public void calendarSyncFromADxPageWritesOneEventPerFlightOnce() throws Exception {
        PhoneCalendar calendar = Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        MainActivity main = AppRun.startMain();
        // A site whose trip pages run on Dx, with calendar sync on.
        AppController.extraParams.put("dxMobileWeb", "MYTRIPS");
        AppController.extraParams.put("enableCalendarSync", "TRUE");
        AppRun.findTrip(main, "DRK4P7", "SMITH");
        WebView web = main.getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.customWebView);
        // The WebView fetches the posted page; the page's script sends its trips through the bridge.
        String page = new String(shadowOf(web).getWebViewClient().shouldInterceptRequest(web,
                "http://localhost:8089/plnext/MERCIDX/Override.action?").getData().readAllBytes(), "UTF-8");
        String trips = page.substring(page.indexOf("JSON.stringify(") + 15, page.indexOf("));</script>"));
        Object bridge = shadowOf(web).getJavascriptInterface("nativeAppCommunication");
        bridge.getClass().getMethod("sendTripData", String.class).invoke(bridge, trips);
        AppRun.settle(300);

        // "Allow", the system's permission dialog, then the account picker.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(300);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, PhoneCalendar.ACCOUNT));
        AppRun.settle(1500);
        assertEquals(2, calendar.events.size());
        String description = calendar.events.get(0).getAsString(CalendarContract.Events.DESCRIPTION);
        assertTrue(description, description.startsWith("Departs London"));

        // A second sync of the same trips finds their events.
        CalendarSync.startSync(main, new CalendarSyncCallbacks.SyncListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        }, new AppCache(main).getTripList(), PhoneCalendar.ACCOUNT);
        AppRun.settle(1500);
        assertEquals(2, calendar.events.size());
    }

    @Test
    public void aCardsMenuRefreshesTheTripFromTheServerAndDeletesIt() throws Exception {
        MainActivity main = openMyTrips();
        AppController.extraParams.put("enableTripDelete", "TRUE");
        addTrip(main, "DRK4P7", "SMITH");
        RecyclerView cards = main.findViewById(R.id.upcomingTripList);

        PrintStream out = System.out;
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sent, true));
        try {
            chooseFromCardMenu(cards, 0, "Refresh trip");
            AppRun.settle(3000);
        } finally {
            System.setOut(out);
        }
        assertTrue(sent.toString(), sent.toString().contains("MTripRefresh"));
        assertNotNull(AppRun.find(cards, "DRK4P7"));
        assertNotNull(AppRun.find(cards, "Paris"));

        chooseFromCardMenu(cards, 0, "Delete trip");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(1000);
        assertEquals(0, cards.getAdapter().getItemCount());
        assertFalse(String.valueOf(new AppCache(main).getTripList()).contains("DRK4P7"));
    }

    @Test
    public void referenceLengthRuleAllowsTheListedLengthsOnly() {
        RefLengthRule rule = MerciUtilities.parsePaxCounts("6|13");
        assertEquals(13, rule.getMaxLength());
        assertEquals(Arrays.asList(6, 13), rule.getAllowedLengths());
        assertFalse(MerciUtilities.isLengthInvalid("DRK4P7", rule.getAllowedLengths()));
        assertTrue(MerciUtilities.isLengthInvalid("DRK4P", rule.getAllowedLengths()));
        assertTrue(MerciUtilities.isLengthInvalid("", rule.getAllowedLengths()));
    }

    @Test
    public void reminderFallsWhenCheckInOpensOrIsZeroOncePast() {
        long hour = 3600000L;
        long now = 1800000000000L;
        String segments = "[{\"beginDateTimeGMT\":" + (now + 72 * hour) + ",\"eloc\":\"Paris (CDG)\"},"
                + "{\"beginDateTimeGMT\":" + (now + 10 * hour) + ",\"eloc\":\"Nice (NCE)\"}]";
        ArrayList<Pair<Long, String>> times = CheckInUtils.parseLocalTimes(segments, new Date(now), "48|1");
        assertEquals(now + 24 * hour, (long) times.get(0).first);
        assertEquals("Paris (CDG)", times.get(0).second);
        assertEquals(0L, (long) times.get(1).first);
    }

    private MainActivity openMyTrips() throws Exception {
        MainActivity main = AppRun.startMain();
        AppRun.tap(main.getWindow().getDecorView(), "My trips");
        AppRun.settle(2000);
        Fragment trips = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(trips), trips instanceof TripsFragment);
        assertEquals(View.GONE, main.getTitleLogo().getVisibility());
        return main;
    }

    private View openAddTripDialog(MainActivity main) throws Exception {
        AppRun.tap(main.getWindow().getDecorView(), "Find your trip");
        AppRun.settle(500);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag("");
        return dialog.getDialog().getWindow().getDecorView();
    }

    /**
     * Finds the trip with the dialog; the app opens the booking's hybrid page, which keeps the booking in the
     * trip list (its storage plugin's DB_TRIPLIST) before the user comes back to My trips. Returns the page request.
     */
    private String addTrip(MainActivity main, String ref, String lastName) throws Exception {
        View form = openAddTripDialog(main);
        ((EditText) form.findViewById(R.id.addTripRefInput)).setText(ref);
        ((EditText) form.findViewById(R.id.addTripLNameInput)).setText(lastName);
        form.findViewById(R.id.addTripDialogButton).performClick();
        AppRun.settle(3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        String page = AppController.getInstance().getCurrentUser();

        // My trips pauses under the booking page, which keeps the booking.
        android.app.Instrumentation phone = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        phone.callActivityOnPause(main);
        new AppCache(main).saveTripList(TravelJsonParser.getInstance().mergeTripList(page, main));
        phone.callActivityOnResume(main);
        AppRun.settle(3000);
        return page;
    }

    /** Taps the button of the card of booking {@code ref}; returns the page request of the hybrid page it opened. */
    private String openFromCard(MainActivity main, String ref, String button) throws Exception {
        AppController.getInstance().setCurrentUser(null);
        RecyclerView cards = main.findViewById(R.id.upcomingTripList);
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            cards.scrollToPosition(i);
            AppRun.settle(100);
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            if (AppRun.find(card, ref) != null) {
                AppRun.tap(card, button);
                break;
            }
        }
        AppRun.settle(3000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        return AppController.getInstance().getCurrentUser();
    }

    /** Opens the options menu of the card at {@code card} and taps the entry showing {@code title}. */
    private void chooseFromCardMenu(RecyclerView cards, int card, String title) throws Exception {
        cards.getChildAt(card).findViewById(R.id.tripOptions).performClick();
        AppRun.settle(300);
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))) {
                menu.performItemClick(null, i, menu.getAdapter().getItemId(i));
                AppRun.settle(300);
                return;
            }
        }
        throw new AssertionError("no menu entry \"" + title + "\"");
    }

    private ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The phone's calendar provider: one calendar, of the phone's account; its events, and their instances by time. */
    public static class PhoneCalendar extends ContentProvider {
        static final String ACCOUNT = "john.smith@example.com";
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("calendars")) {
                if (args[0].equals(ACCOUNT)) {
                    rows.addRow(new Object[] {3, ACCOUNT});
                }
                return rows;
            }
            // instances/when/<begin>/<end>: the events that overlap the time range.
            for (ContentValues event : events) {
                if (event.getAsLong(CalendarContract.Events.DTSTART) <= Long.parseLong(path.get(3))
                        && event.getAsLong(CalendarContract.Events.DTEND) >= Long.parseLong(path.get(2))) {
                    rows.addRow(new Object[] {event.getAsString(CalendarContract.Events.TITLE)});
                }
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            events.add(values);
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    private void runReminderWork() throws Exception {
        RemindersService service = Robolectric.buildService(RemindersService.class).create().get();
        Method work = RemindersService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());
    }
}
