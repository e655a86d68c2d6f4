package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.dalrotia.merci.app.boardingpass.ui.BoardingPassDetailFragment;
import com.dalrotia.merci.app.boardingpass.ui.BoardingPassTabsFragment;
import com.dalrotia.merci.app.checkin.ui.CheckInFragment;
import com.dalrotia.merci.app.flightStatus.ui.FlightStatusFragment;
import com.dalrotia.merci.app.flightschedule.FlightScheduleFragment;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.ui.HybridActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Check-in (J8), boarding passes (J9), flight status (J10) and the flight schedule (J11), each from the home card
 * or the drawer row the user taps, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInFlightsTest {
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
    public void checkInFormShowsErrorsThenRetrievesTheBooking() throws Exception {
        MainActivity main = AppRun.startMain();
        // Native check-in is shown when the site says SSCI.
        AppController.extraParams.put("checkinType", "SSCI");
        AppRun.tap(main.getWindow().getDecorView(), "Check in");
        AppRun.settle(1000);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof CheckInFragment);
        AppRun.screenshot(main, "checkin");

        main.findViewById(R.id.checkInButton).performClick();
        AppRun.settle(300);
        assertNotNull(((TextInputLayout) main.findViewById(R.id.bookingRefLayout)).getError());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Valid on SSCI: the site's web check-in opens in the phone's browser with the traveller's values.
        AppRun.installApp(main, new ComponentName("com.android.browser", "com.android.browser.Browser"), "http");
        ((EditText) main.findViewById(R.id.checkin_input_text)).setText("DRM8Q2");
        ((EditText) main.findViewById(R.id.checkin_last_name_input_text)).setText("DUBOIS");
        main.findViewById(R.id.checkInButton).performClick();
        AppRun.settle(300);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://localhost:8089/plnext/MERCIHF/WebCheckIn?lang=en&idType=PNR&pnr=DRM8Q2&lastName=DUBOIS",
                web.getDataString());

        // The button sends RetrieveCPR when the site's check-in type is MCI (what the app ships).
        AppController.extraParams.put("checkinType", "MCI");
        ((EditText) main.findViewById(R.id.checkin_input_text)).setText("ZZZ999");
        ((EditText) main.findViewById(R.id.checkin_last_name_input_text)).setText("DUBOIS");
        main.findViewById(R.id.checkInButton).performClick();
        AppRun.settle(2500);
        assertNotNull(texts(main.getWindow().getDecorView()), AppRun.find(main.getWindow().getDecorView(), "could not find a booking"));
        assertNull(shadowOf(main).getNextStartedActivity());

        ((EditText) main.findViewById(R.id.checkin_input_text)).setText("DRM8Q2");
        main.findViewById(R.id.checkInButton).performClick();
        AppRun.settle(2500);
        assertHybridOpensWith(main, "DRM8Q2");
    }

    @Test
    public void boardingPassesListTheCachedPassesAndOpenTheDetail() throws Exception {
        MainActivity main = AppRun.startMain();
        AppController.extraParams.put("checkinType", "SSCI");
        new AppCache(main).saveSscIBoardingPass(cachedPass(System.currentTimeMillis() + 86_400_000L));
        openDrawerRow(main, "Boarding passes");
        AppRun.settle(1500);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof BoardingPassTabsFragment);
        AppRun.screenshot(main, "boarding-passes");
        RecyclerView list = main.findViewById(R.id.upcomingFlightList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(AppRun.find(list, "NCE"));

        list.findViewById(R.id.flightCard).performClick();
        AppRun.settle(1000);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof BoardingPassDetailFragment);
        AppRun.screenshot(main, "boarding-pass-detail");
        // The card's front shows the passenger's seat; the booking reference is on the back, after the flip.
        assertNotNull(AppRun.find(main.getWindow().getDecorView(), "12A"));
    }

    @Test
    public void flightStatusByNumberAndDate() throws Exception {
        MainActivity main = AppRun.startMain();
        AppRun.tap(main.getWindow().getDecorView(), "Flight status");
        AppRun.settle(1000);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof FlightStatusFragment);
        AppRun.screenshot(main, "flight-status");

        ((EditText) main.findViewById(R.id.statusFlightNumberTravelDateInput)).setText("999");
        main.findViewById(R.id.statusGetFlightStatusButton).performClick();
        AppRun.settle(2500);
        assertNotNull(AppRun.find(main.getWindow().getDecorView(), "could not find this flight"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // with the service down the loading dialog goes and the service error shows
        server.stop();
        try {
            main.findViewById(R.id.statusGetFlightStatusButton).performClick();
            AppRun.settle(1000);
        } finally {
            server = AppRun.startServer();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(AppRun.find(main.getWindow().getDecorView(), "The service is not available right now."));

        ((EditText) main.findViewById(R.id.statusFlightNumberTravelDateInput)).setText("101");
        main.findViewById(R.id.statusGetFlightStatusButton).performClick();
        AppRun.settle(2500);
        assertHybridOpensWith(main, "\"flights\"");
    }

    @Test
    public void scheduleFromToAndDateListsFlights() throws Exception {
        MainActivity main = AppRun.startMain();
        openDrawerRow(main, "Timetable");
        AppRun.settle(1000);
        assertTrue(String.valueOf(shown(main)), shown(main) instanceof FlightScheduleFragment);
        AppRun.screenshot(main, "timetable");
        main.findViewById(R.id.search_button).performClick();
        AppRun.settle(300);
        assertNull(shadowOf(main).getNextStartedActivity());

        // The airports as the airport picker hands them back ("CODE#City,..."). Under route restriction the
        // arrival picker, which opens after the departure, lists that airport's routes.
        AppController.extraParams.put("routeRestriction", "TRUE");
        pickAirport(shown(main), 1, "CDG#Paris,France");
        AppRun.settle(300);
        AppController.extraParams.put("routeRestriction", "FALSE");
        String arrivals = shown(main).getFragmentManager().findFragmentByTag("airport_list").getArguments().getString("JSON");
        assertTrue(arrivals, arrivals.contains("NCE") && !arrivals.contains("JFK"));
        pickAirport(shown(main), 2, "NCE#Nice,France");
        AppRun.settle(300);
        main.findViewById(R.id.search_button).performClick();
        AppRun.settle(2500);
        assertHybridOpensWith(main, "\"outbound\"");

        // Swapped, the arrival box comes first and holds the departure: a pick there is the new departure.
        main.findViewById(R.id.airport_switch).performClick();
        AppRun.settle(600);
        pickAirport(shown(main), 2, "LHR#London,United Kingdom");
        SearchPageObject search = ((FlightScheduleFragment) shown(main)).searchPage;
        assertEquals("LHR", search.getDepartureAirportCode());
        assertEquals("CDG", search.getReturnAirportCode());
    }

    private static void pickAirport(Fragment fragment, int requestCode, String airport) {
        fragment.onActivityResult(requestCode, android.app.Activity.RESULT_OK, new Intent().putExtra("airport", airport));
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the drawer and taps the row, as a finger does (the rows answer touches, not clicks). */
    private static void openDrawerRow(MainActivity main, String row) throws Exception {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        AppRun.settle(500);
        RecyclerView list = main.findViewById(R.id.drawerList);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(row)) {
                float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
                long now = android.os.SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no drawer row \"" + row + "\" among " + texts(list));
    }

    private static String texts(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static void assertHybridOpensWith(MainActivity main, String content) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started: " + texts(main.getWindow().getDecorView()), next);
        assertEquals(HybridActivity.class.getName(), next.getComponent().getClassName());
        String answer = AppController.getInstance().getCurrentUser();
        assertTrue(answer, answer.contains(content));
    }

    /** One upcoming flight CDG-NCE with one passenger, as the SSCI boarding-pass save stores it. */
    private static String cachedPass(long departure) {
        return "[{\"departureLocationIATA\":\"CDG\",\"arrivalLocationIATA\":\"NCE\",\"departureLocation\":\"Paris\","
                + "\"arrivalLocation\":\"Nice\",\"paxIDLength\":1,\"date\":\"01Jan2030 0930\","
                + "\"arrivalCityIATA\":\"NCE\",\"arrivalCountryIATA\":\"FR\",\"departureInMillis\":" + departure + ","
                + "\"flightID\":\"DR301\",\"pnr\":\"DRM8Q2\",\"paxIDs\":[{\"FirstName\":\"MARIE\",\"LastName\":\"DUBOIS\","
                + "\"PNR\":\"DRM8Q2\",\"Flight\":\"DR301\",\"Seat\":\"12A\",\"OperatedAirlineCode\":\"DR\",\"Source\":\"CDG\",\"Destination\":\"NCE\","
                + "\"DepartureDateTime\":\"01Jan2030 0930\",\"BoardingDateTime\":\"01Jan2030 0900\","
                + "\"BoardingPass\":\"aGVsbG8=\"}]}]";
    }
}
