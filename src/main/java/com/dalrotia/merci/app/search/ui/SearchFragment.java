package com.dalrotia.merci.app.search.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.deal.OnItemActionListener;
import com.dalrotia.merci.app.deal.SearchState;
import com.dalrotia.merci.app.search.MarketSearchHandler;
import com.dalrotia.merci.app.search.SearchRestrictions;
import com.dalrotia.merci.app.search.adapter.RecentSearchAdapter;
import com.dalrotia.merci.app.search.model.CabinClassObject;
import com.dalrotia.merci.app.search.model.PaxExtraInfo;
import com.dalrotia.merci.app.search.model.PaxTypeObject;
import com.dalrotia.merci.app.search.model.SearchPageObject;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Flight search form: one-way or return, origin and destination airports, travel dates,
 * passengers and cabin, plus the list of recent searches. Submitting hands the filled
 * SearchPageObject to MarketSearchHandler, which also records it as a recent search.
 */
public class SearchFragment extends Fragment implements View.OnClickListener, OnItemActionListener,
        MarketSearchHandler.SearchCallbacks {

    private static final int REQUEST_FROM = 1;
    private static final int REQUEST_TO = 2;
    private static final int REQUEST_DATES = 3;
    private static final int REQUEST_PAX = 4;

    private TextView fromText, toText, datesText, paxText;
    private SearchPageObject searchPage;
    private ArrayList<SearchPageObject> recentSearches;
    private MarketSearchHandler searchHandler;
    private SearchState deal;
    private final DateFormatter dateFormat = new DateFormatter("EEE, d MMM", Locale.getDefault());

    /** True when the screen was opened for a deal (DEAL_OBJECT argument) rather than a plain search. */
    public boolean isDealFlowActive() {
        return deal != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        fromText = (TextView) view.findViewById(R.id.searchFrom);
        toText = (TextView) view.findViewById(R.id.searchTo);
        datesText = (TextView) view.findViewById(R.id.searchDates);
        paxText = (TextView) view.findViewById(R.id.searchPax);
        RadioGroup tripTypeGroup = (RadioGroup) view.findViewById(R.id.searchTripType);
        Button searchButton = (Button) view.findViewById(R.id.searchButton);
        RecyclerView recentList = (RecyclerView) view.findViewById(R.id.recentSearchList);

        if (getArguments() != null && getArguments().getSerializable("DEAL_OBJECT") instanceof SearchState) {
            deal = (SearchState) getArguments().getSerializable("DEAL_OBJECT");
        }
        searchPage = newSearchPage();

        ((TextView) view.findViewById(R.id.searchOneWay)).setText(AppUtils.translate("tx_merci_text_tt_one_way"));
        ((TextView) view.findViewById(R.id.searchReturn)).setText(AppUtils.translate("tx_merci_text_tt_round_trip"));
        searchButton.setText(AppUtils.translate("tx_merci_text_booking_search"));
        tripTypeGroup.check(R.id.searchReturn);
        tripTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                searchPage.setTripType(checkedId == R.id.searchOneWay ? "O" : "R");
                showSearchPage();
            }
        });
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);
        datesText.setOnClickListener(this);
        paxText.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        recentSearches = AppCache.getRecentSearches(getContext());
        recentList.setLayoutManager(new LinearLayoutManager(getContext()));
        recentList.setAdapter(new RecentSearchAdapter(getContext(), recentSearches, this));

        searchHandler = new MarketSearchHandler(getContext(), (AppCompatActivity) getActivity(), view);
        searchHandler.setRecentSearches(recentSearches);
        searchHandler.setCallBacks(this);
        searchHandler.loadSearchVersion();

        showSearchPage();
        return view;
    }

    /** The title logo would lie over the first row, so it is hidden here and brought back on leaving. */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) getActivity()).getTitleLogo().setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        ((MainActivity) getActivity()).configureToolbar();
        super.onStop();
    }

    /** A return search departing today and returning in a week, one adult, default cabin. */
    private SearchPageObject newSearchPage() {
        SearchPageObject page = new SearchPageObject();
        page.setTripType("R");
        Calendar departure = Calendar.getInstance();
        Calendar arrival = Calendar.getInstance();
        arrival.add(Calendar.DAY_OF_YEAR, 7);
        page.setDepCal(departure);
        page.setArrCal(arrival);
        page.setDepTime(departure.getTimeInMillis());
        page.setArrTime(arrival.getTimeInMillis());
        ArrayList<PaxTypeObject> paxTypes = TravelJsonParser.parsePaxTypes(
                AppCache.getPaxTypeJson(AppController.languageCode, getContext()));
        page.setPaxTypeObjects(paxTypes);
        page.setPaxExtraInfos(new ArrayList<PaxExtraInfo>());
        ArrayList<CabinClassObject> cabins = TravelJsonParser.parseCabinClasses(
                AppCache.getCabinClassesJson(AppController.languageCode, getContext()));
        if (cabins != null && !cabins.isEmpty()) {
            page.setCabinClassObject(cabins.get(0));
        }
        return page;
    }

    private void showSearchPage() {
        // The route's passenger and cabin restrictions follow the airports and trip type shown.
        SearchRestrictions.instance.applySearchPage(searchPage);
        fromText.setText(searchPage.getDepartureAirportCode() == null
                ? AppUtils.translate("tx_merci_from") : searchPage.getDepartureAirportCode() + " " + searchPage.getDepartureAirportCity());
        toText.setText(searchPage.getReturnAirportCode() == null
                ? AppUtils.translate("tx_merci_ts_search_To") : searchPage.getReturnAirportCode() + " " + searchPage.getReturnAirportCity());
        String dates = dateFormat.format(searchPage.getDepCal().getTime());
        if ("R".equals(searchPage.getTripType())) {
            dates += " - " + dateFormat.format(searchPage.getArrCal().getTime());
        }
        datesText.setText(dates);
        String pax = String.valueOf(MerciUtilities.sumPaxCounts(searchPage.getPaxTypeObjects()));
        CabinClassObject cabin = searchPage.getCabinClassObject();
        paxText.setText(cabin == null ? pax : pax + ", " + cabin.getCabinClassName());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.searchFrom || id == R.id.searchTo) {
            boolean from = id == R.id.searchFrom;
            AirportSearchDialog dialog = AirportSearchDialog.newInstance(
                    AppCache.getAirportListJson(AppController.languageCode, getContext()),
                    AppCache.getFavoriteAirportsJson(AppController.languageCode, getContext()),
                    getString(R.string.airportCodesKey),
                    AppUtils.translate(from ? "tx_merci_from" : "tx_merci_ts_search_To"),
                    AppUtils.translate("tx_merci_search_here"),
                    true, true, from);
            dialog.setTargetFragment(this, from ? REQUEST_FROM : REQUEST_TO);
            dialog.show(getFragmentManager(), "airport_list");
        } else if (id == R.id.searchDates) {
            CalendarDialogFragment dialog = CalendarDialogFragment.newInstance(
                    AppUtils.translate("tx_merci_text_booking_selectdate"), searchPage.getDepTime(),
                    "R".equals(searchPage.getTripType()) ? searchPage.getArrTime() : 0,
                    searchPage.getTripType(), null, null, deal);
            dialog.setTargetFragment(this, REQUEST_DATES);
            dialog.show(getFragmentManager(), "calendar");
        } else if (id == R.id.searchPax) {
            PaxCabinDialogFragment dialog = PaxCabinDialogFragment.newInstance("PAX_SELECTION", "",
                    searchPage.getPaxTypeObjects(), 1,
                    MerciUtilities.parseIntOrZero(AppUtils.getStoredValue("maxPaxCount")),
                    searchPage.getPaxExtraInfos(), searchPage.getCabinClassObject(), new ArrayList<String>());
            dialog.setTargetFragment(this, REQUEST_PAX);
            dialog.show(getFragmentManager(), "pax_cabin");
        } else if (id == R.id.searchButton) {
            if (searchPage.getDepartureAirportCode() != null && searchPage.getReturnAirportCode() != null) {
                searchHandler.submitSearch(searchPage);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_FROM:
            case REQUEST_TO:
                if (data.hasExtra("airport")) {
                    // "CODE#City,..."
                    String[] airport = data.getStringExtra("airport").split("#");
                    String city = airport.length > 1 ? airport[1].split(",")[0] : "";
                    if (requestCode == REQUEST_FROM) {
                        searchPage.setDepartureAirportCode(airport[0]);
                        searchPage.setDepartureAirportCity(city);
                    } else {
                        searchPage.setReturnAirportCode(airport[0]);
                        searchPage.setReturnAirportCity(city);
                    }
                }
                break;
            case REQUEST_DATES:
                Calendar departure = Calendar.getInstance();
                departure.setTimeInMillis(data.getLongExtra("FROM_DATE", searchPage.getDepTime()));
                searchPage.setDepCal(departure);
                searchPage.setDepTime(departure.getTimeInMillis());
                if (data.hasExtra("TO_DATE")) {
                    Calendar arrival = Calendar.getInstance();
                    arrival.setTimeInMillis(data.getLongExtra("TO_DATE", searchPage.getArrTime()));
                    searchPage.setArrCal(arrival);
                    searchPage.setArrTime(arrival.getTimeInMillis());
                }
                break;
            case REQUEST_PAX:
                if (data.hasExtra("PAX_TYPE_OBJECT")) {
                    searchPage.setPaxTypeObjects((ArrayList<PaxTypeObject>) data.getSerializableExtra("PAX_TYPE_OBJECT"));
                }
                if (data.hasExtra("PAX_EXTRA_INFO_OBJ")) {
                    searchPage.setPaxExtraInfos((ArrayList<PaxExtraInfo>) data.getSerializableExtra("PAX_EXTRA_INFO_OBJ"));
                }
                if (data.hasExtra("CABIN_CLASS_OBJ")) {
                    searchPage.setCabinClassObject((CabinClassObject) data.getParcelableExtra("CABIN_CLASS_OBJ"));
                }
                break;
        }
        showSearchPage();
    }

    /** A recent search fills the form again. */
    @Override
    public void onItemClick(View view, int position) {
        searchPage = MerciUtilities.copySearchPage(recentSearches.get(position));
        ((RadioGroup) getView().findViewById(R.id.searchTripType))
                .check("O".equals(searchPage.getTripType()) ? R.id.searchOneWay : R.id.searchReturn);
        showSearchPage();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onSearchSettingsUpdated() {
        showSearchPage();
    }

    @Override
    public void onLoginRequired() {
    }
}
