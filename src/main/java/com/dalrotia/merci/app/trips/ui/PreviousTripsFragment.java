/*
 * Lists past and cancelled trips from the cached trip list as cards, newest departure first,
 * limited by the stored "maxPastTrips". It also lets the user add a trip through an AddTripDialog
 * that targets this fragment. It lives inside a TripsFragment parent, registers with it for
 * refreshes, and reloads its list from cache on onStart and onRefreshComplete. Opening a card goes
 * one of two ways. On mobile web, TripLoaderKt fetches the trip and setPair saves and loads the
 * reply. Otherwise the cached trip detail becomes the current user and the hybrid activity starts.
 */
package com.dalrotia.merci.app.trips.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import timber.log.Timber;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.dialogs.SnackbarHelper;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.trips.adapter.TripCardAdapter;
import com.dalrotia.merci.app.tripcard.button.Trip;
import com.dalrotia.merci.app.tripcard.button.TripActionType;
import com.dalrotia.merci.app.tripcard.button.TripCardButton;
import com.dalrotia.merci.app.tripcard.button.TripCardButtonModel;
import com.dalrotia.merci.app.tripcard.button.TripCardListener;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.TripCardButtonsKt;
import com.dalrotia.merci.app.utilities.TripLoaderKt;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviousTripsFragment extends FadeFragment implements View.OnClickListener, KeyValueSetter, TripCardListener, TripsFragment.TripLoadListener {
    RecyclerView tripList;
    MainActivity mainActivity;
    private Context context;
    private ArrayList<Trip> trips;
    private LinearLayout emptyView;
    private Button addTripButton;
    private TripCardAdapter tripAdapter;
    private TripsFragment host;
    private FontLoader styleConfig;
    /**
     * Set by openTrip on the mobile-web route so setPair can finish loading the trip once the
     * response arrives.
     */
    private String recordLocator,lastName;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(com.dalrotia.merci.hf.R.layout.fragment_previous_trip, container, false);
        context = getContext();
        mainActivity = (MainActivity) getActivity();
        styleConfig = new FontLoader();
        bindViews(v);
        addTripButton.setOnClickListener(this);
        // The parent must be a TripsFragment, or this cast throws. The fragment registers as a
        // refresh listener each time its view is created.
        host = (TripsFragment) getParentFragment();
        host.addRefreshListener(this);
        return v;
    }

    @Override
    public void onStart() {
        // The plus button belongs to MainActivity, so rebinding on every start sends its clicks to
        // this fragment.
        bindPlusButton();
        loadTrips();
        super.onStart();
    }

    /**
     * A null or empty cached list, no past trips, or a "maxPastTrips" that parses to 0 all show
     * the empty state. Otherwise the sorted list is trimmed and copied. For example, 12 past trips
     * with a limit of 5 keep the 5 newest.
     */
    private void loadTrips() {

        AppCache appCache = AppCache.getInstance(context);
        String tripResponseString = appCache.getTripList();
        if (tripResponseString == null || tripResponseString.isEmpty()) {
            trips = null;
        } else {
            trips = parseTrips(tripResponseString);
        }

        int maxPastTrips = MerciUtilities.parseIntOrZero(AppUtils.getStoredValue("maxPastTrips"));

        if (trips != null && trips.size() > 0 && maxPastTrips > 0) {
            emptyView.setVisibility(View.GONE);
            trips = new ArrayList<>(trips.subList(0, Math.min(trips.size(), maxPastTrips)));

            showTrips();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View v) {
        addTripButton = v.findViewById(R.id.addTripButton);
        tripList = v.findViewById(R.id.previousTripList);
        emptyView = v.findViewById(R.id.emptyTripLayout);
        TextView emptyTripText = emptyView.findViewById(R.id.emptyTripText);
        Button emptyTripButton = emptyView.findViewById(R.id.addTripButton);
        MerciUtilities.setStyledText(styleConfig.getFontStyle("emptyStateSecondaryText"), AppUtils.translate("tx_merciapps_add_trip_msg"), null, emptyTripText);
        MerciUtilities.setStyledText(styleConfig.getFontStyle("primaryButtonText"), AppUtils.translate("tx_merci_find_ur_trip"), null, emptyTripButton);
    }

    /**
     * Each card gets its own newly built button list, sorted by TripCardButtonsKt, plus an index
     * of those buttons by type. Every call creates a new adapter and replaces the previous one on
     * the list.
     */
    private void showTrips() {
        ArrayList<TripCardButtonModel> modelList = new ArrayList<>();
        for(int i = 0; i < trips.size(); i++){
            TripCardButtonModel model = new TripCardButtonModel();
            model.setContent(trips.get(i));
            List<TripCardButton> buttons = TripCardButtonsKt.sortByOrder(buildTripActions());
            model.setButtons(buttons);
            model.setButtonCounts(TripCardButtonsKt.indexByButtonType(buttons));
            modelList.add(model);
        }

        // show trips
        tripAdapter = new TripCardAdapter(context,modelList,this, host);
        tripAdapter.setTripCardListener(this);
        tripList.setLayoutManager(new LinearLayoutManager(context));
        tripList.setAdapter(tripAdapter);

    }

    /**
     * Keeps only trips that are past or cancelled, then sorts them by descending departure time.
     * Departures 100, 300 and 200 come out as 300, 200, 100.
     */
    public ArrayList<Trip> parseTrips(String tripResponseString) {
        ArrayList<Trip> pastTrips = new ArrayList<>();
        ArrayList<Trip> allTrips = TravelJsonParser.parseTripBookings(tripResponseString);
        for (Trip item : allTrips) {
            if(item.isPast() || item.isCancelled()) {
                pastTrips.add(item);
            }
        }
        Collections.sort(pastTrips, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareTrips((Trip) o1, (Trip) o2);
            }

            public int compareTrips(Trip m1, Trip m2) {
                //most recent departure date first
                if (m1.getDepartureTime() < m2.getDepartureTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return pastTrips;
    }

    public void bindPlusButton() {
        mainActivity.getPlusButton().setOnClickListener(this);
    }

    /**
     * The target fragment is required: AddTripDialog anchors its snackbars on
     * getTargetFragment().getView().
     */
    public void showAddTripDialog() {
        AddTripDialog dialog = new AddTripDialog();
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * The activity's plus button and the add-trip button both open the same dialog.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.plusBtn:
                showAddTripDialog();
                break;
            case R.id.addTripButton:
                showAddTripDialog();
                break;
        }
    }

    /**
     * Closes any delete confirmation the adapter is showing before the fragment goes to the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (tripAdapter != null) {
            tripAdapter.dismissDeleteDialog();
        }
    }
    /**
     * Marks TripsFragment as active before either route. On mobile web the locator and name are
     * kept for setPair and the trip is fetched as a booking reference. Otherwise the cached detail
     * for the locator is turned into a home-page request, stored as the current user, and the
     * hybrid activity opens with a slide-up transition.
     */
    private void openTrip(Trip t){
        TripsFragment.isActive = true;
        if (MerciUtilities.isDxMobileWeb()) {
            recordLocator = t.getRecLoc();
            lastName = t.getLastName();
            TripLoaderKt.loadTrip(t.getRecLoc(), t.getLastName(),
                    context, this, (android.support.v7.app.AppCompatActivity) getActivity(), "RETRIEVAL_TYPE_PNR", "BOOKINGREF");
        } else {
            AppController.getInstance().setCurrentUser(MerciUtilities.getInstance().buildHomePageRequest(AppCache.getInstance(context).getTripDetail(t.getRecLoc())));
            NavigationHelper.startHybridActivity(null, null, context);
            mainActivity.overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }
    }

    public void showEmptyState(){
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshComplete() {
        loadTrips();
    }

    @Override
    public void onTripAction(TripCardButtonModel tripCard, TripActionType type) {
        openTrip(tripCard.getContent());
    }

    @Override
    public void onTripActionWithBar(TripCardButtonModel tripCard, ProgressBar bar) {

    }

    @Override
    public void onTripDetails(TripCardButtonModel tripCard) {
        openTrip(tripCard.getContent());
    }

    /**
     * Acts only while a context is attached. A "DX_TRIP_RETRIEVE_REQ" reply is stamped with a
     * "version" taken from the stored "dxJsonVersion" pairs for "GETTRIP" before it is cached, so
     * the saved copy carries that version.
     */
    @Override
    public void setPair(String key, String value) {
        if (getContext() != null) {
            switch (key) {
                case "DX_TRIP_RETRIEVE_REQ":
                    if(TextUtils.isEmpty(value)){
                        showServerError();
                    }else{
                        try {
                            JSONObject obj = new JSONObject(value);
                            obj.put("version",MerciUtilities.findPairIntValue(AppUtils.getStoredValue("dxJsonVersion"),"GETTRIP"));
                            AppCache.getInstance(context).saveGetTripDx(obj.toString());
                            // recordLocator and lastName are set when a trip is opened by booking
                            // reference; without them this branch is skipped after saving the
                            // response.
                            if(!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(recordLocator)){
                                TripLoaderKt.loadTripWithObject(recordLocator, lastName, obj, context, (android.support.v7.app.AppCompatActivity) getActivity(), "BOOKINGREF");
                            }
                        } catch (JSONException e) {
                            Timber.d(e);
                            showServerError();
                        }
                    }
                    break;
            }

        }
    }
    /**
     * Uses this fragment's own view as the anchor, unlike AddTripDialog, which anchors on its
     * target fragment.
     */
    private void showServerError() {
        SnackbarHelper.showErrorSnackbar(getView(),
                new ArrayList<>(Collections.singletonList(AppUtils.translate("tx_merciapps_error_server_failure"))));
    }

    @Override
    public void setExtra(String key, String value) {
        Timber.e(value);
        // The error is shown only while the fragment is attached. getView() needs a view to anchor the
        // snackbar.
        if (isAdded()) {
            showServerError();
        }
    }

    /**
     * Builds new delete and details buttons on each call, so no two cards share a button instance.
     */
    private List<TripCardButton> buildTripActions() {
        List<TripCardButton> buttonList = new ArrayList<>();
        buttonList.add(new TripCardButton(AppUtils.translate("tx_merciapps_delete_trip"),true,true,TripActionType.DELETE,8));
        buttonList.add(new TripCardButton(AppUtils.translate("tx_merci_ts_tripdetailspage_PageTitle"),false,true,TripActionType.DETAILS,6));
        return buttonList;
    }

}
