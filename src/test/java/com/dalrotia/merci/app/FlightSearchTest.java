package com.dalrotia.merci.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.dalrotia.merci.app.search.SearchRestrictions;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.search.ui.SearchFragment;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.ui.HybridActivity;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.hf.R;
import com.dalrotia.standin.AirlineServer;
import com.squareup.timessquare.CalendarCellView;
import java.util.ArrayList;
import java.util.Arrays;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The flight search (J6) with the airport autocomplete (J26): from the home card "Book a flight", against
 * the stand-in's market manager and availability transaction.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlightSearchTest {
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
    public void roundTripSearchSendsAvailabilityAndOpensHybridPage() throws Exception {
        MainActivity main = openSearchFromHome();
        pickAirport(main, R.id.searchFrom, "heath", "London Heathrow");
        pickAirport(main, R.id.searchTo, "CDG", "Paris Charles de Gaulle");

        main.findViewById(R.id.searchDates).performClick();
        AppRun.settle(500);
        View calendar = dialogView(main, "calendar");
        tapDay(calendar, 3);
        tapDay(calendar, 6);
        calendar.findViewById(R.id.cal_dialog_done).performClick();
        AppRun.settle(300);

        main.findViewById(R.id.searchPax).performClick();
        AppRun.settle(500);
        View pax = dialogView(main, "pax_cabin");
        all(pax, R.id.pax_type_plus_button).get(0).performClick();
        pax.findViewById(R.id.pc_dialog_done).performClick();
        AppRun.settle(300);
        assertEquals("LHR London", text(main, R.id.searchFrom));
        assertEquals("CDG Paris", text(main, R.id.searchTo));
        assertTrue(text(main, R.id.searchPax), text(main, R.id.searchPax).startsWith("2"));
        assertEquals("Search flights", text(main, R.id.searchButton));
        AppRun.screenshot(main, "search-filled");
        String dates = text(main, R.id.searchDates);

        main.findViewById(R.id.searchButton).performClick();
        AppRun.settle(3000);
        AppRun.screenshot(main, "search-submitted");
        Intent hybrid = shadowOf(main).getNextStartedActivity();
        assertNotNull("no page started: " + texts(main.getWindow().getDecorView()) + AppController.getInstance().getCurrentUser(), hybrid);
        assertEquals(HybridActivity.class.getName(), hybrid.getComponent().getClassName());
        assertEquals("R", hybrid.getStringExtra("intentDataSearchType"));
        String page = AppController.getInstance().getCurrentUser();
        assertTrue(page, page.contains("\"homePageId\":\"merci_book_search\"") && page.contains("\"travellers\":\"2\"")
                && page.contains("\"from\":\"LHR\"") && page.contains("\"from\":\"CDG\""));
        assertEquals("2", new AppCache(main).getRuleEngineValue("recentSearchPaxCount"));

        // back home (the logo shows again), then the search again: its recent search refills both dates
        main.onBackPressed();
        AppRun.settle(500);
        assertEquals(View.VISIBLE, main.getTitleLogo().getVisibility());
        AppRun.tap(main.getWindow().getDecorView(), "Book a flight");
        AppRun.settle(1000);
        // the trip-type selector, set to one way, follows the recent return search
        RadioGroup tripType = main.findViewById(R.id.searchTripType);
        tripType.check(R.id.searchOneWay);
        main.findViewById(R.id.recent_search_layout).performClick();
        AppRun.settle(300);
        assertEquals(dates, text(main, R.id.searchDates));
        assertEquals("LHR London", text(main, R.id.searchFrom));
        assertEquals(R.id.searchReturn, tripType.getCheckedRadioButtonId());
        AppRun.screenshot(main, "search-recent");
    }

    @Test
    public void failedMarketRequestShowsTheServiceError() throws Exception {
        MainActivity main = openSearchFromHome();
        pickAirport(main, R.id.searchFrom, "LGW", "London Gatwick");
        pickAirport(main, R.id.searchTo, "MAD", "Madrid Barajas");

        server.stop();
        View error;
        try {
            main.findViewById(R.id.searchButton).performClick();
            // the refused connection fails at once, and the error snackbar hides again after 2.75 s
            error = waitFor(main.getWindow().getDecorView(),
                    "The service is not available right now. Please try again later.", 2000);
        } finally {
            server = AppRun.startServer();
        }
        AppRun.screenshot(main, "search-market-error");
        assertNotNull(texts(main.getWindow().getDecorView()), error);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void airportAutocompleteFiltersAndATapPicks() throws Exception {
        MainActivity main = openSearchFromHome();
        main.findViewById(R.id.searchFrom).performClick();
        AppRun.settle(500);
        View list = dialogView(main, "airport_list");
        // a row is drawn in the colour that the dialog passes for its rows, list1TitleText's
        assertEquals(new FontLoader().getFontStyle("list1TitleText").getColor(),
                ((TextView) AppRun.find(list, "London Heathrow")).getCurrentTextColor());
        ((EditText) list.findViewById(R.id.autocomplete_input)).setText("paris");
        AppRun.settle(500);
        assertNotNull(AppRun.find(list, "Paris Orly"));
        assertNotNull(AppRun.find(list, "Paris Charles de Gaulle"));
        assertNull(AppRun.find(list, "London Heathrow"));
        AppRun.tap(list, "Paris Orly");
        AppRun.settle(500);
        assertEquals("ORY Paris", text(main, R.id.searchFrom));

        RecyclerView rows = openFromList(main);
        assertNotNull(AppRun.find(rows.getChildAt(0), "Recent searches"));
        assertNotNull(AppRun.find(rows.getChildAt(1), "Paris Orly"));
        // the latest pick first, an airport picked again only once (the first "Paris Orly" is the recent row)
        for (String pick : new String[] {"London Heathrow", "Paris Orly"}) {
            AppRun.tap(rows, pick);
            AppRun.settle(500);
            rows = openFromList(main);
        }
        assertNotNull(AppRun.find(rows.getChildAt(1), "Paris Orly"));
        assertNotNull(AppRun.find(rows.getChildAt(2), "London Heathrow"));
        assertNotNull(AppRun.find(rows.getChildAt(3), "All airports"));
    }

    private static RecyclerView openFromList(MainActivity main) throws Exception {
        main.findViewById(R.id.searchFrom).performClick();
        AppRun.settle(500);
        return dialogView(main, "airport_list").findViewById(R.id.autocomplete_list);
    }

    @Test
    public void passengerCountsKeepOneAdultAndTheTotalCap() throws Exception {
        MainActivity main = openSearchFromHome();
        main.findViewById(R.id.searchPax).performClick();
        AppRun.settle(500);
        View pax = dialogView(main, "pax_cabin");
        List<View> plus = all(pax, R.id.pax_type_plus_button);
        List<View> minus = all(pax, R.id.pax_type_minus_button);
        List<View> counts = all(pax, R.id.pax_type_count);

        minus.get(0).performClick();
        assertEquals("1", ((TextView) counts.get(0)).getText().toString());
        for (int i = 0; i < 8; i++) {
            plus.get(0).performClick();
        }
        assertEquals("9", ((TextView) counts.get(0)).getText().toString());
        plus.get(1).performClick();
        AppRun.settle(300);
        assertEquals("0", ((TextView) counts.get(1)).getText().toString());
        assertNotNull(AppRun.find(pax, "Maximum number of passengers allowed: 9"));
        plus.get(2).performClick();
        assertEquals("1", ((TextView) counts.get(2)).getText().toString());
        minus.get(0).performClick();
        assertEquals("8", ((TextView) counts.get(0)).getText().toString());

        pax.findViewById(R.id.pc_dialog_done).performClick();
        AppRun.settle(300);
        assertTrue(text(main, R.id.searchPax), text(main, R.id.searchPax).startsWith("9"));
    }

    @Test
    public void routeRestrictionsHideOnTheirRouteAndShowOnlyOnTheirs() {
        SearchRestrictions rules = new SearchRestrictions();
        assertTrue(rules.loadConfig("{\"airports\": ["
                + "{\"action\": \"hide\", \"passenger\": [\"CHD\"], \"cabin\": [\"C\"], \"routes\": [[\"LHR\", \"JFK\"]]},"
                + "{\"action\": \"show\", \"passenger\": [\"INF\"], \"cabin\": [], \"routes\": [[\"\", \"NCE\"]]}]}"));

        // one way on the hidden route: CHD and business restricted; INF is shown only on routes to NCE
        assertEquals(Arrays.asList("CHD", "INF"), disabled(rules, "O", "LHR", "JFK"));
        assertTrue(rules.isCabinRestricted("C"));
        assertFalse(rules.isCabinRestricted("Y"));
        // one way the other direction: the hide rule does not apply
        assertEquals(Arrays.asList("INF"), disabled(rules, "O", "JFK", "LHR"));
        assertFalse(rules.isCabinRestricted("C"));
        // a return trip matches the route in either direction
        assertEquals(Arrays.asList("CHD", "INF"), disabled(rules, "R", "JFK", "LHR"));
        assertTrue(rules.isCabinRestricted("c"));
        // an empty origin is a wildcard: any flight to NCE shows INF
        assertEquals(Arrays.asList(), disabled(rules, "O", "CDG", "NCE"));
    }

    /** Pax types that the rules disable for a search of this trip type and route. */
    private static List<String> disabled(SearchRestrictions rules, String tripType, String from, String to) {
        SearchPageObject page = new SearchPageObject();
        page.setTripType(tripType);
        page.setDepartureAirportCode(from);
        page.setReturnAirportCode(to);
        rules.applySearchPage(page);
        List<PaxTypeObject> types = new ArrayList<>();
        List<String> disabled = new ArrayList<>();
        for (String code : new String[]{"ADT", "CHD", "INF"}) {
            PaxTypeObject type = new PaxTypeObject();
            type.setPaxType(code);
            types.add(type);
        }
        rules.disablePaxTypes(types);
        for (PaxTypeObject type : types) {
            if (type.isDisabled()) {
                disabled.add(type.getPaxType());
            }
        }
        return disabled;
    }

    private static MainActivity openSearchFromHome() throws Exception {
        MainActivity main = AppRun.startMain();
        AppRun.tap(main.getWindow().getDecorView(), "Book a flight");
        AppRun.settle(1000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        assertEquals(View.GONE, main.getTitleLogo().getVisibility());
        return main;
    }

    /** Opens the airport list from a search field, types into the autocomplete and taps the airport. */
    private static void pickAirport(MainActivity main, int field, String typed, String name) throws Exception {
        main.findViewById(field).performClick();
        AppRun.settle(500);
        View list = dialogView(main, "airport_list");
        ((EditText) list.findViewById(R.id.autocomplete_input)).setText(typed);
        AppRun.settle(500);
        AppRun.tap(list, name);
        AppRun.settle(500);
    }

    /** Settles in short steps until a view shows the text, for at most the given time. */
    private static View waitFor(View root, String text, long millis) throws Exception {
        View found = null;
        for (long t = 0; found == null && t < millis; t += 100) {
            AppRun.settle(100);
            found = AppRun.find(root, text);
        }
        return found;
    }

    private static View dialogView(MainActivity main, String tag) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Taps the calendar day that lies the given number of days from today. */
    private static void tapDay(View calendar, int daysAhead) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysAhead);
        for (View cell : all(calendar, View.NO_ID)) {
            // each day cell carries its (package-private) MonthCellDescriptor as tag
            if (cell instanceof CalendarCellView && cell.getTag() != null) {
                Calendar date = Calendar.getInstance();
                date.setTime((Date) call(cell.getTag(), "getDate"));
                if ((Boolean) call(cell.getTag(), "isCurrentMonth") && date.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                        && date.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                    cell.performClick();
                    AppRun.settle(200);
                    return;
                }
            }
        }
        throw new AssertionError("no calendar cell for " + day.getTime());
    }

    private static Object call(Object target, String method) throws Exception {
        Method getter = target.getClass().getMethod(method);
        getter.setAccessible(true);
        return getter.invoke(target);
    }

    /** Every view under root with this id (all views for NO_ID), in layout order. */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (id == View.NO_ID || root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static String texts(View root) {
        StringBuilder all = new StringBuilder();
        for (View view : all(root, View.NO_ID)) {
            if (view instanceof TextView && view.isShown()) {
                all.append(((TextView) view).getText()).append(" | ");
            }
        }
        return all.toString();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
