/*
 * Shows the user's upcoming trips as a list of cards inside a parent TripsFragment and carries out
 * the actions each card offers. Each start, refresh or item selection runs LoadTripsTask. Its
 * background step reads the cached trip JSON, hands it to the host, asks
 * ImagesAtDestinationService for destination images and builds Trip objects, marking boarding-pass
 * and check-in state according to the stored checkinType. The UI step then builds the adapter or
 * shows the empty state and pushes the trips to WearSyncTask. Card actions send service requests
 * with this fragment as KeyValueSetter, so results return through setPair and failures through
 * setExtra, keyed by request name. The host's trip-list string is the shared state: check-in
 * updates rewrite it and the AppCache copy together, and onPause and onResume keep the two in
 * step.
 */
package com.dalrotia.merci.app.trips.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.boardingpass.model.FlightID;
import com.dalrotia.merci.app.boardingpass.model.PaxID;
import com.dalrotia.merci.app.boardingpass.ui.BoardingPassDetailFragment;
import com.dalrotia.merci.app.boardingpass.ui.UpcomingBoardingPassFragment;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.callbacks.PreferenceWriter;
import com.dalrotia.merci.app.checkin.model.CheckInData;
import com.dalrotia.merci.app.errors.DataTrickleException;
import com.dalrotia.merci.app.home.model.ItemSelectionListener;
import com.dalrotia.merci.app.service.ImagesAtDestinationService;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.service.ServiceRequestBuilder;
import com.dalrotia.merci.app.service.TripRefreshTask;
import com.dalrotia.merci.app.service.WearSyncTask;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.DrawableResolver;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.trips.adapter.TripCardAdapter;
import com.dalrotia.merci.app.tripcard.button.Trip;
import com.dalrotia.merci.app.tripcard.button.TripActionType;
import com.dalrotia.merci.app.tripcard.button.TripCardButton;
import com.dalrotia.merci.app.tripcard.button.TripCardButtonModel;
import com.dalrotia.merci.app.tripcard.button.TripCardListener;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.CheckInUtils;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.ListenerRegistry;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.RequestHelper;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.app.utilities.TripCardButtonsKt;
import com.dalrotia.merci.app.utilities.TripLoaderKt;
import com.dalrotia.merci.app.web.DxWebFragment;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import timber.log.Timber;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingTripFragment extends FadeFragment implements View.OnClickListener, ItemSelectionListener, PreferenceWriter, KeyValueSetter, TripCardListener, TripsFragment.TripLoadListener {

    /**
     * Key under which this fragment registers with ListenerRegistry in onResume and is
     * unregistered in onPause.
     */
    private static final String TAG = "e";
    /**
     * Trips parsed by loadTrips, or null when the cached JSON is empty. setupList builds one card
     * per element, and handleDxResult picks an element by position.
     */
    private ArrayList<Trip> trips;
    private LinearLayout emptyTripLayout;
    private ProgressBar loadingBar;
    private Button addTripButton;
    private TripCardAdapter adapter;
    /*The RecyclerView showing the trip cards */
    RecyclerView tripList;
    /**
     * Parent fragment, cast in onCreateView. It holds the current trip-list JSON string that
     * saveCheckInOpen, onPause and onResume read and write.
     */
    private TripsFragment host;
    android.support.v7.app.AppCompatActivity activity;
    public Context context;
    /**
     * Index set through setPosition. restoreScroll scrolls to it, and handleDxResult uses it to
     * choose the trip whose result arrived.
     */
    private int position;
    private boolean sizeChanged = false;
    private FontLoader labels;
    private PreferenceStore tripStore;
    /**
     * Created on first use by the add-services action and reused after that. It is dismissed when
     * setPair or setExtra receives TRIP_ADD_SERVICES_REQ.
     */
    LoadingDialog loadingDialog;
    /**
     * Trip whose card started a refresh in showCardLoading; setPair hands it back to the adapter
     * when the refresh response is exactly an empty JSON object.
     */
    private Trip pendingTrip;
    /**
     * Progress bar of the card being refreshed, hidden again by hideProgress on success or error.
     */
    private ProgressBar pendingProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_trip, container, false);
        context = getContext();
        labels = new FontLoader();
        // bindViews must run first because it assigns addTripButton, which the next line uses.
        bindViews(view);
        addTripButton.setOnClickListener(this);
        // The parent must be a TripsFragment or this cast fails. Registering with it makes
        // onRefreshComplete reload the list after a host refresh.
        host = (TripsFragment) getParentFragment();
        host.addRefreshListener(this);
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        tripStore = new PreferenceStore(context);
        return view;
    }

    @Override
    public void onStart() {
        // Rewires the activity's plus button and drawer listener on every start, then reloads the
        // trips from the cache, so coming back to the screen rebuilds the cards.
        setupDrawer();

        new LoadTripsTask().execute();
        super.onStart();

    }


    /**
     * Restore the last state scroll position when restoring UpcomingTripFragment
     *
     */

    private void restoreScroll(Integer currentTripCount){
        // A null list counts as zero. Example: passed 3 while trips holds 3 items, sizeChanged is
        // false and the list scrolls to position; passed 0 while trips holds 2, the list stays
        // where it is.
        sizeChanged = !currentTripCount.equals(trips != null ? trips.size() : 0);

        // Scrolling happens only when the view and its layout manager exist and the count is
        // unchanged, so an index taken from a list of another size is not applied.
        if (tripList != null && tripList.getLayoutManager() != null && !sizeChanged){
            tripList.getLayoutManager().scrollToPosition(position);
        }

    }

    /**
     * Set the scroll position to restore
     *
     */
    public void setPosition(int pos) {

        position = pos;

    }


    private void bindViews(View v) {

        addTripButton = (Button) v.findViewById(R.id.addTripButton);
        tripList = (RecyclerView) v.findViewById(R.id.upcomingTripList);
        emptyTripLayout = (LinearLayout) v.findViewById(R.id.emptyTripLayout);
        loadingBar = (ProgressBar) v.findViewById(R.id.loadingBar);
        // The label and button are looked up inside the empty-state layout; the local
        // addTripButton on the next line shadows the field, which was looked up from the root view
        // with the same id.
        TextView emptyTripText = (TextView) emptyTripLayout.findViewById(R.id.emptyTripText);
        Button addTripButton = (Button) emptyTripLayout.findViewById(R.id.addTripButton);

        //set app labels
        MerciUtilities.setStyledText(
                labels.getFontStyle("emptyStateSecondaryText"),
                AppUtils.translate("tx_merciapps_add_trip_msg"),
                null,
                emptyTripText);

        MerciUtilities.setStyledText(
                labels.getFontStyle("primaryButtonText"),
                AppUtils.translate("tx_merci_find_ur_trip"),
                null,
                addTripButton);
    }

    /**
     * Runs on LoadTripsTask's background thread. It reads the cached trip list, makes it the
     * host's current list, and starts ImagesAtDestinationService with the country keys taken from
     * that JSON. It then parses the JSON through loadTrips. Image results are handled later in
     * write under the key IMAGES_LOADED.
     */
    private void requestImages(){
        String tripJson = AppCache.getInstance(context).getTripList();
        host.setTripList(tripJson);
        //request background images from image service:
        Intent imagesIntent = new Intent(context, ImagesAtDestinationService.class);
        imagesIntent.putStringArrayListExtra("imagesRequested", MerciUtilities.getCountryKeys(tripJson));
        //start request service:
        context.startService(imagesIntent);

        loadTrips(tripJson);
    }

    /**
     * Builds the WearSyncTask payload from the first trip's getAllTripJson. For the SSCI check-in
     * type it attaches the cached SSCI boarding passes, using that trip's record locator. With no
     * trips, or on a JSON error, the payload stays the empty string and the sync task is still
     * started.
     */
    private void sendTripsToService() {
        String jsonResponse = "";
        if(trips != null && !trips.isEmpty() ) {

            try {

                Trip trip = trips.get(0);
                JSONArray allTripsString = new JSONArray(trip.getAllTripJson());

                jsonResponse = allTripsString.toString();
                String airlineType = AppUtils.getStoredValue("checkinType");
                if (!TextUtils.isEmpty(airlineType)) {
                    if ("SSCI".equals(airlineType)) {
                        jsonResponse = CheckInUtils.attachMbpLists(AppCache.getInstance(context).getSsciBoardingPass(),
                                allTripsString , trip.getRecLoc()).toString();
                    }
                }

            } catch (JSONException e) {
                Timber.d(e);
            }

        }

        AsyncTask<Void, Void, Void> wearSyncTask = new WearSyncTask(jsonResponse, this.context);
        wearSyncTask.execute();
    }

    /**
     * Rebuilds trips from the JSON, then updates them in place. For checkinType MCI, trips with a
     * cached boarding pass are marked and live check-in status is fetched. For any other non-empty
     * type, eligibility comes from cached SSCI boarding passes and alarms are scheduled. With an
     * empty checkinType the trips stay as parsed.
     */
    private void loadTrips(String jsonResponse){

        if (jsonResponse != null && !jsonResponse.isEmpty()) {
            trips = MerciUtilities.filterSortedOffers(jsonResponse, true);
        } else {
            trips = null;
        }

        if(trips != null && trips.size() > 0) {

            String airlineType = AppUtils.getStoredValue("checkinType");
            if (!TextUtils.isEmpty(airlineType)) {

                if ("MCI".equals(airlineType)) {
                    markInPnrList(trips);
                    refreshTrips(trips);
                } else {
                    markCheckInEligible(trips);
                    updateCheckInWindows(trips);

                }
            }
        }

    }

    /**
     * Needs trips to be non-null; showTrips calls it only after that check. Each card gets its own
     * freshly built button list, so cards never share TripCardButton instances.
     */
    private void setupList() {

        ArrayList<TripCardButtonModel> tripItems = new ArrayList<>();
        List<TripCardButton> actionButtons;
        TripCardButtonModel item;
        for(int i = 0; i < trips.size(); i++) {

            item = new TripCardButtonModel();
            item.setContent(trips.get(i));
            actionButtons = buildActions();
            actionButtons = TripCardButtonsKt.sortByOrder(actionButtons);
            item.setButtons(actionButtons);
            // The per-type index is computed from the already sorted list.
            item.setButtonCounts(TripCardButtonsKt.indexByButtonType(actionButtons));

            tripItems.add(item);

        }

        // A new adapter replaces the previous one on every load; fetchCheckInStatus and write
        // notify whichever adapter is current at that moment.
        adapter = new TripCardAdapter(context, tripItems, this, host);
        adapter.setTripCardListener(this);

        tripList.setLayoutManager(new LinearLayoutManager(context));
        tripList.setAdapter(adapter);

    }

    /**
     * The last constructor argument is an ordering number. The two check-in buttons are added as 5
     * then 4, so list order and these numbers differ until sortByOrder runs on the result.
     * Pay-now, boarding pass, add services, both check-in variants, details and refresh are
     * included every time. The two boolean flags on each button are read by TripCardButton.
     */
    private List<TripCardButton> buildActions(){

        List<TripCardButton> cardButtons = new ArrayList<>();
        TripCardButton payNowButton = new TripCardButton(AppUtils.translate("tx_merci_services_paynow"), false, false, TripActionType.PAY_NOW, 1);
        TripCardButton boardingPassButton = new TripCardButton(AppUtils.translate("tx_merciapps_mytrip_bp"), false, false, TripActionType.BOARDING_PASS, 2);
        TripCardButton addServicesButton = new TripCardButton(AppUtils.translate("tx_merci_text_add_service"), false, false, TripActionType.ADD_SERVICES, 3);
        TripCardButton ssciCheckIn = new TripCardButton(AppUtils.translate("tx_merciapps_mytrip_checkin"), false, false, TripActionType.WEB_CHECK_IN, 5);
        TripCardButton mciCheckIn = new TripCardButton(AppUtils.translate("tx_merciapps_mytrip_checkin"), false, false, TripActionType.CHECK_IN, 4);
        TripCardButton detailsButton = new TripCardButton(AppUtils.translate("tx_merci_ts_tripdetailspage_PageTitle"), false, true, TripActionType.DETAILS, 6);
        TripCardButton refreshButton = new TripCardButton(AppUtils.translate("tx_merciapps_refresh_trip"), true, true, TripActionType.REFRESH, 7);

        cardButtons.add(payNowButton);
        cardButtons.add(boardingPassButton);
        cardButtons.add(addServicesButton);
        cardButtons.add(ssciCheckIn);
        cardButtons.add(mciCheckIn);
        cardButtons.add(detailsButton);
        cardButtons.add(refreshButton);

        // The delete button, numbered 8, is added only when the stored enableTripDelete setting
        // reads as true.
        if (MerciUtilities.isTrueString(AppUtils.getStoredValue("enableTripDelete"))) {
            TripCardButton deleteButton = new TripCardButton(AppUtils.translate("tx_merciapps_delete_trip"), true, true, TripActionType.DELETE, 8);
            cardButtons.add(deleteButton);
        }

        return cardButtons;

    }

    @Override
    public void onClick(View view) {
        // plusBtn is the activity's plus button, wired in setupDrawer; addTripButton is wired in
        // onCreateView. Both open the same dialog.
        switch(view.getId()) {
            case R.id.plusBtn:
                showAddTripDialog();
                break;
            case R.id.addTripButton:
                showAddTripDialog();
                break;

        }
    }

    public void setupDrawer(){

        // Requires the host activity to be a MainActivity; the cast fails otherwise.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.getPlusButton().setOnClickListener(this);
        closeDrawer(mainActivity);

    }

    private void closeDrawer(MainActivity mainActivity){
        // Replaces the activity's drawer listener, so a navigation click while this screen is
        // active closes the drawer on the start side.
        mainActivity.setDrawerListener(new MainActivity.NavigationClickListener() {
            @Override
            public void onNavigationClick(DrawerLayout drawerLayout) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    public void showAddTripDialog() {
        AddTripDialog dialog = new AddTripDialog();
        // Sets this fragment as the dialog's target with request code 1, so the dialog can report
        // back to it.
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), "");
    }


    /**
     * Marks trips whose record locator is a key of pnrList in the cached boarding-pass JSON. The
     * flag is only ever set to true, never cleared. An empty cache returns at once. A missing
     * pnrList throws before the loop, so no trip is marked.
     */
    public void markInPnrList(ArrayList<Trip> tripList) {

        String bpLists = AppCache.getInstance(context).getBoardingPass();

        if(TextUtils.isEmpty(bpLists)) {
            return;
        }

        try {

            JSONObject json = new JSONObject(bpLists);
            JSONObject pnrList = json.getJSONObject("pnrList");
            for (Trip trip : tripList) {

                if (pnrList.has(trip.getRecLoc())) {

                    trip.setHasBoardingPass(true);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks each trip's segments and lets CheckInUtils.updateAlarmFlags update the trip from the
     * cached SSCI boarding passes, the current time and the checkinWindow setting. The inner loop
     * stops at the first segment for which it returns true. The try wraps both loops, so a
     * malformed segment stops processing of that trip and all later ones.
     */
    public void markCheckInEligible(ArrayList<Trip> tripList) {

        String allBPData = AppCache.getInstance(context).getSsciBoardingPass();

        if(TextUtils.isEmpty(allBPData))
            return;

        JSONArray segmentArray;
        try {

            long currentTime = new Date().getTime();
            String windowTime = AppUtils.getStoredValue("checkinWindow");

            for(Trip trip : tripList) {

                 segmentArray = new JSONArray(trip.getAllTripJson());
                for (int j = 0; j < segmentArray.length(); j++) {
                    JSONObject segmentObject = (JSONObject) segmentArray.get(j);
                    // The departure time comes from beginDateTimeGMT if present, else
                    // bdatetimeGMT; when neither key exists getLong throws.
                    long segmentTime = segmentObject.has("beginDateTimeGMT") ? segmentObject.getLong("beginDateTimeGMT") : segmentObject.getLong("bdatetimeGMT");
                    // A missing watchData or recLoc falls back to an empty string instead of
                    // throwing.
                    String elSegments = segmentObject.has("watchData") ? segmentObject.getString("watchData") : "";
                    String recLoc = segmentObject.has("recLoc") ? segmentObject.getString("recLoc") : "";
                    boolean isAlarmAlreadySet = CheckInUtils.updateAlarmFlags(allBPData, currentTime, windowTime, trip, segmentTime, elSegments, recLoc);
                    //If Trip is updated with current checkIn status then Stop the loop.
                    if(isAlarmAlreadySet){
                       break;
                    }
                }

            }

        }catch(JSONException ex){
            Timber.e(ex.getMessage());
        }
    }

    /**
     * Used for non-MCI types. For each trip it schedules the check-in alarm from now, using the
     * stored window and countdown settings, then writes the trip's check-in fields back into the
     * shared trip list. It runs on the background thread while check-in status callbacks also call
     * saveCheckInOpen, which synchronizes on the fragment.
     */
    private void updateCheckInWindows(ArrayList<Trip> tripList){

        for(Trip trip : tripList){

            CheckInUtils.scheduleAlarm(trip, new Date(), AppUtils.getStoredValue("checkinWindow"),
                    AppUtils.getStoredValue("checkinCountDown"));
            saveCheckInOpen(trip);

        }

    }

    /**
     * Fetches live check-in status for at most the first SITE_SSCI_NO_TRIP_TO_REFR trips. Example:
     * with 5 trips and a setting of 3, the first three are requested; a setting that parses to 0
     * requests none.
     */
    private void refreshTrips(ArrayList<Trip> tripList){
        int maxTripCount = MerciUtilities.parseIntOrZero(AppUtils.getStoredValue("SITE_SSCI_NO_TRIP_TO_REFR"));
        for(int i = 0;i < tripList.size() && i < maxTripCount; i++){

            final Trip trip = tripList.get(i);

            // Requests are posted to the UI thread through the activity. If context is not an
            // AppCompatActivity, nothing is requested.
            if (context instanceof android.support.v7.app.AppCompatActivity) {
                ((android.support.v7.app.AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchCheckInStatus(trip);
                    }
                });
            }

        }
    }

    /**
     * Asks the check-in status service about one trip. The answer is applied in this anonymous
     * callback, not in the fragment's own setPair.
     */
    private void fetchCheckInStatus(final Trip trip){

        String url = RequestBuilder.getInstance().getCheckinStatusUrl(trip.getRecLoc(), trip.getLastName(), context);
        ServiceRequest.sendGetRequest(context, url, null, getView(), "PNR_CHECKIN_STATUS_REQ", new KeyValueSetter() {
            @Override
            public void setPair(String key, String value) {
                try{
                    JSONObject jsonResponse = new JSONObject(value);
                    boolean isCheckinEligible;

                    // Any missing level in
                    // data.checkIn.MAngularCheckinStatusDataBuilder.requestParam throws
                    // JSONException, which leaves the trip unchanged and saves nothing.
                    isCheckinEligible = jsonResponse.getJSONObject("data")
                            .getJSONObject("checkIn")
                            .getJSONObject("MAngularCheckinStatusDataBuilder")
                            .getJSONObject("requestParam")
                            .getBoolean("isCheckinEligible");

                    if (isCheckinEligible) {

                        trip.setCheckInOpen(true);
                    } else {
                        trip.setCheckInOpen(false);
                        // When check-in is closed, the opening time parsed from the raw response
                        // is stored as the trip's counter, so saveCheckInOpen writes it too.
                        long checkinTime = MerciUtilities.getCheckInOpenTime(value);
                        trip.setCheckInOpenCounter(checkinTime);
                    }
                    // The state is saved before the adapter is notified, so the cache and the host
                    // copy already hold the new state when the cards redraw.
                    saveCheckInOpen(trip);
                    // adapter is still null if the response arrives before setupList has run.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                }catch(JSONException ex){
                    Timber.v(ex, String.valueOf(ex));
                }
            }

            @Override
            public void setExtra(String key, String value) {
                    // Failures of this status request are only logged; the trip keeps its earlier
                    // state.
                    Timber.e(String.valueOf(value));
            }
        });

    }

    /**
     * Read-modify-write of the shared trip-list JSON. It takes the host's copy, or the cache if
     * the host has none, and sets checkInOpen plus a non-zero checkInOpenCounter on every segment
     * stored under newList at the trip's record locator. The result goes to both the cache and the
     * host. Synchronizing on the fragment stops concurrent callers from overwriting each other's
     * changes.
     */
    private void saveCheckInOpen(Trip trip) {

        synchronized (this) {
            String tripListString = host.getTripList();
            if (TextUtils.isEmpty(tripListString)) {
                tripListString = AppCache.getInstance(context).getTripList();
            }

            try {

                JSONObject json = new JSONObject(tripListString);
                // A trip whose locator is absent or null under newList is skipped, but the list is
                // still written back as it was.
                if (!json.getJSONObject("newList").isNull(trip.getRecLoc())) {
                    JSONArray tripSegmentArray = json.getJSONObject("newList").getJSONArray(trip.getRecLoc());

                    for (int i = 0; i < tripSegmentArray.length(); i++) {
                        JSONObject segment = (JSONObject) tripSegmentArray.get(i);
                        segment.put("checkInOpen", trip.isCheckInOpen());
                        // A zero counter is not written, so a counter already stored on the
                        // segment is kept.
                        if (trip.getCheckInOpenCounter() != 0) {
                            segment.put("checkInOpenCounter", trip.getCheckInOpenCounter());
                        }
                    }
                }
                tripListString = json.toString();

            } catch (JSONException ex) {
                // On a parse error the original string is still saved and handed to the host
                // below.
                Timber.v(ex, String.valueOf(ex));
            }

            //save trips to cache:
            AppCache.getInstance(context).saveTripList(tripListString);

            //update the trip list held by the host trip fragment
            host.setTripList(tripListString);
        }
    }

    /**
     * Result callback for requests sent with this fragment as KeyValueSetter, dispatched by
     * request key, and ignored once the fragment has no context. Keys without their own case fall
     * to default: CHECKIN_REQUEST, PAY_NOW_REQ and TRIP_RETRIEVE_REQ from handleAction and
     * retrieveTrip. There the response becomes the current user data and the hybrid activity
     * starts.
     */
    @Override
    public void setPair(String key, String value) {
        if (getContext() != null) {
            switch (key) {
                case "DX_TRIP_RETRIEVE_REQ":
                case "DX_PAY_NOW_REQ":
                    handleDxResult(value, key);
                    break;
                case "TRIP_REFRESH_REQ":
                    // A refresh response hides the card's progress bar before anything else.
                    if(isAdded()) {
                        hideProgress();
                    }

                    if (TextUtils.isEmpty(value)) {
                        showServerError();
                    } else {
                        // For a response of exactly {}, the adapter receives pendingTrip as it is.
                        // Any other body is parsed by TripRefreshTask, with this fragment as its
                        // callback.
                        if("{}".equals(value) && pendingTrip != null && adapter != null){
                            adapter.updateTrip(pendingTrip);
                        }else {
                            TripRefreshTask tripRefreshTask =
                                    new TripRefreshTask(value, this, context, true);

                            tripRefreshTask.execute();
                        }
                    }
                    break;
                case "TRIP_ADD_SERVICES_REQ":
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    AppController.getInstance().setCurrentUser(value);
                    NavigationHelper.startHybridActivity(null, null, context);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    break;
                default:
                    AppController.getInstance().setCurrentUser(value);
                    NavigationHelper.startHybridActivity(null, null, context);
                    getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    break;
            }
        }

    }

    /**
     * Stores the response through storeTripJson, then takes the trip at index position. Depending
     * on the key, it opens the retrieved trip or the pay-now processing dialog. If position is out
     * of range nothing opens, though the response has already been stored. A JSON failure shows
     * the server error.
     */
    private void handleDxResult(String responseString, String requestType) {
        if (TextUtils.isEmpty(responseString)) {
            showServerError();
        } else {
            try {
                JSONObject responsePayload = TripLoaderKt.storeTripJson(responseString, context);
                if(trips != null && position >= 0 && trips.size() > position) {
                    Trip trip =  trips.get(position);
                    if(trip != null) {
                        if ("DX_TRIP_RETRIEVE_REQ".equalsIgnoreCase(requestType)) {
                            TripLoaderKt.loadTripWithObject(trip.getRecLoc().trim(), trip.getLastName().trim(), responsePayload,
                                    context, activity, "BOOKINGREF");
                        }
                        if ("DX_PAY_NOW_REQ".equalsIgnoreCase(requestType)) {
                            TripLoaderKt.showProcessingDialog(trip.getRecLoc().trim(), trip.getLastName().trim(), responsePayload, context,
                                    activity);
                        }
                    }
                }
            }catch (JSONException e){
                Timber.d(e);
                showServerError();
            }
        }
    }

    /**
     * Error callback for the same requests. It clears the session flag. If the fragment is
     * attached, it hides any card progress bar and shows the server-failure snackbar; for
     * add-services it also dismisses the loading dialog.
     */
    @Override
    public void setExtra(String key, String value) {
        AppController.sessionActive = false;
        Timber.d(TAG, "error: " + value);
        if(isAdded()) {
            hideProgress();
            showServerError();

            switch(key) {
                case "TRIP_ADD_SERVICES_REQ":
                    if(loadingDialog != null) {
                        loadingDialog.dismiss();
                    }

                    break;

            }
        }

    }

    /**
     * pendingProgress stays assigned after hiding; the next showCardLoading with a bar replaces
     * it.
     */
    private void hideProgress() {

        if(pendingProgress != null)
            pendingProgress.setVisibility(View.GONE);

    }

    private void showServerError() {

        // Shows a single translated server-failure message as a snackbar on this fragment's view.
        ArrayList<String> errorList = new ArrayList<String>(Collections.singletonList(AppUtils.translate("tx_merciapps_error_server_failure")));
        com.dalrotia.merci.app.dialogs.SnackbarHelper.showErrorSnackbar(getView(), errorList);

    }

    @Override
    public void onTripAction(TripCardButtonModel tripItem, TripActionType actionType) {
        Trip trip = tripItem.getContent();
        handleAction(trip, actionType);
    }

    @Override
    public void onTripDetails(TripCardButtonModel tripItem) {
        handleAction(tripItem.getContent(), TripActionType.DETAILS);
    }

    /**
     * An action reported with a progress bar always starts a trip refresh, whichever button raised
     * it.
     */
    @Override
    public void onTripActionWithBar(TripCardButtonModel tripItem, ProgressBar bar) {
        Trip trip = tripItem.getContent();
        showCardLoading(trip, bar);
    }

    /**
     * Dispatches card actions. Types without a case here, such as REFRESH and DELETE, do nothing.
     * Requests sent from here name this fragment as the callback, so their results land in setPair
     * or setExtra.
     */
    private void handleAction(Trip trip, TripActionType actionType) {
        AppCache.getInstance(context);
        switch(actionType) {
            case DETAILS:
                // For DETAILS with DX mobile web, the trip is loaded through TripLoaderKt.
                // Otherwise cookies are cleared and, if the network is available, a message is
                // shown and the booking is retrieved; with no network only a message is shown.
                TripsFragment.isActive = true;
                if (MerciUtilities.isDxMobileWeb()) {
                    TripLoaderKt.loadTrip(trip.getRecLoc(), trip.getLastName(), context, this, activity, "RETRIEVAL_TYPE_PNR", "BOOKINGREF");
                } else {
                    MerciUtilities.clearCookies();
                    if (MerciUtilities.isNetworkAvailable(context)) {
                        SnackbarHelper.showMessage(
                                getView(),
                                MerciUtilities.resolveLocalizedStringSecondary(
                                        "tx_mercic_load_online_trip_message",
                                        context));

                        retrieveTrip(trip.getRecLoc(), trip.getLastName(), trip.getInitialOfficeId(), trip.getCurrency());
                    } else {
                        SnackbarHelper.showMessage(
                                getView(),
                                MerciUtilities.resolveLocalizedStringSecondary(
                                        "tx_merci_no_network_on_trip_detail",
                                        context));
                    }
                }
                break;
            case CHECK_IN:
                RequestBuilder requestBuilder = RequestBuilder.getInstance();
                Map<String, Object> requestMap =
                        requestBuilder.buildRecLocRequest(trip.getRecLoc(), trip.getLastName(), context);

                ServiceRequest.sendPostRequest(
                        context,
                        (String) requestMap.get("REQ_URL"),
                        (HashMap<String, String>) requestMap.get("REQ_PARAMS"),
                        AppUtils.translate("tx_ssci_loading_retrieving_trip"),
                        getView(),
                        "CHECKIN_REQUEST",
                        this);
                break;
            case PAY_NOW:
                // Pay-now clears cookies and marks the session active before taking either path.
                MerciUtilities.clearCookies();
                AppController.sessionActive = true;

                if (MerciUtilities.isDxMobileWeb()) {
                    TripLoaderKt.loadTrip(trip.getRecLoc(), trip.getLastName(), context, this, activity, "RETRIEVAL_TYPE_PAYNOW", "BOOKINGREF");
                } else {
                    Map<String, Object> requestObject =
                            RequestBuilder.getInstance().buildOnHoldRequest(trip.getRecLoc(), trip.getLastName(), trip.getInitialOfficeId(), trip.getCurrency(), context);

                    ServiceRequest.sendPostRequest(
                            context,
                            (String) requestObject.get("REQ_URL"),
                            (HashMap<String, String>) requestObject.get("REQ_PARAMS"),
                            AppUtils.translate("tx_ssci_loading_processing"),
                            getView(),
                            "PAY_NOW_REQ",
                            this);
                }
                break;
            case BOARDING_PASS:
                showBoardingPass(trip);
                break;
            case WEB_CHECK_IN:
                // Web check-in is opened with a CheckInData built from the trip.
                SnackbarHelper.openWebCheckIn(buildCheckInRequest(trip), context, "type_my_trips");
                break;
            case ADD_SERVICES:
                AppController.sessionActive = true;
                MerciUtilities.clearCookies();
                if (MerciUtilities.isDxMobileWeb()) {
                    // On DX mobile web, add-services opens in a DxWebFragment with the request
                    // parameters in its arguments. Otherwise the shared loading dialog stays up
                    // until TRIP_ADD_SERVICES_REQ arrives in setPair or setExtra.
                    Map<String, Object> addServicesParams = ServiceRequestBuilder.INSTANCE.buildRetrievePnrServicesRequest(context, trip.getRecLoc(), trip.getLastName());
                    Bundle extras = new Bundle();
                    extras.putSerializable("PARAMS", (HashMap<String, Object>) addServicesParams);
                    Fragment fragment = new DxWebFragment();
                    fragment.setArguments(extras);
                    NavigationHelper.replaceFragment((android.support.v7.app.AppCompatActivity) getActivity(), fragment, R.id.container, true, true);
                } else {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(context);
                    }
                    loadingDialog.show(AppUtils.translate("tx_ssci_loading_processing"), null);
                    RequestHelper.postTripAddServices(context, this, trip.getRecLoc(), trip.getLastName(), trip.getInitialOfficeId(), trip.getCurrency());
                }
                break;
        }
    }
    /**
     * For MCI, boarding passes are shown in the hybrid activity from a JSON request that names the
     * page to open. Other non-empty types use native fragments. With no checkinType nothing
     * happens.
     */
    public void showBoardingPass(Trip trip) {
        String airlineType = AppUtils.getStoredValue("checkinType");
        if(!TextUtils.isEmpty(airlineType)) {
            if("MCI".equals(airlineType)) {
                String boardingPassJson = buildBoardingPassJson(trip);
                AppController.getInstance().setCurrentUser(boardingPassJson);
                NavigationHelper.startHybridActivity(null, null, context);
            } else {
                openBoardingPassFragment(trip);
            }
        }
    }

    /**
     * Exactly one matching flight opens the detail screen, with the FlightID passed as a
     * Parcelable. Two or more open the list screen, with the flights serialized by Gson. None
     * opens nothing.
     */
    private void openBoardingPassFragment(Trip trip) {
        ArrayList<FlightID> flights = getFlightsForTrip(trip);
        if (flights != null && !flights.isEmpty()) {
            if (flights.size() == 1) {
                BoardingPassDetailFragment bpDetailFragment = new BoardingPassDetailFragment();
                Bundle extras = new Bundle();
                extras.putParcelable("flightID", flights.get(0));
                bpDetailFragment.setArguments(extras);
                NavigationHelper.replaceFragment(activity, bpDetailFragment, R.id.container,
                        true, false);
            } else {
                UpcomingBoardingPassFragment mBoardingPassFragment = new UpcomingBoardingPassFragment();
                Bundle extras = new Bundle();
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String bpListJson = gson.toJson(flights, new com.google.gson.reflect.TypeToken<ArrayList<FlightID>>() {
                }.getType());
                extras.putString("boardingPassObjectJson", bpListJson);
                extras.putBoolean("isFromTripPage", true);
                mBoardingPassFragment.setArguments(extras);
                NavigationHelper.replaceFragment(activity, mBoardingPassFragment, R.id.container,
                        true, true);
            }
        }
    }

    /**
     * Identifies the booking by record locator with BOOKINGREF as the identification form, adding
     * the departure date and origin code.
     */
    public CheckInData buildCheckInRequest(Trip trip){

        CheckInData dxCheckinRequestData = new CheckInData();
        dxCheckinRequestData.setBookingRef(trip.getRecLoc());
        dxCheckinRequestData.setLastName(trip.getLastName());
        dxCheckinRequestData.setDepartureDate(trip.getDepartureDate());
        dxCheckinRequestData.setBoardingPoint(trip.getOriginCode());
        dxCheckinRequestData.setFormOfIdentification("BOOKINGREF");
        return dxCheckinRequestData;

    }

    /**
     * Produces {homePageId, data:{checkIn:{MSSCIAPPMBP:{requestParam:{pnr, lname}}}}}. It picks
     * the list page when the cached passes for this booking cover more than one flight ID.
     */
    private String buildBoardingPassJson(Trip trip) {
        String bpResponse = AppCache.getInstance(context).getBoardingPass();
        boolean hasMoreFlights = hasMultipleFlights(trip.getRecLoc(), bpResponse);
        JSONObject internalJSON = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            //Use proper checkin page for multiple boarding pass page
            String checkInPage = hasMoreFlights ? "merci_checkin_MSSCILocalBoardingPassList" : "merci_checkin_MSSCILocalBoardingPass";
            internalJSON.put("pnr", trip.getRecLoc());
            internalJSON.put("lname", trip.getLastName());
            jsonObject.put("homePageId", checkInPage);
            JSONObject checkpageParam = new JSONObject().put("requestParam", internalJSON);
            JSONObject mbpObject = new JSONObject().put("MSSCIAPPMBP", checkpageParam);
            JSONObject data = new JSONObject().put("checkIn", mbpObject);
            jsonObject.put("data", data);

        } catch (JSONException e) {
            Timber.v(e, "Error encountered while putting JSONObject");
        }

        return String.valueOf(jsonObject);
    }

    /**
     * Parses the cached SSCI boarding passes into FlightID objects. For each flight it keeps only
     * passengers whose PNR equals the trip's record locator, ignoring case. Flights with no such
     * passenger are dropped; kept flights get their passenger list and count replaced. The result
     * is ordered by departure time, earliest first. If the cache parses to null, the list is
     * empty.
     */
    public ArrayList<FlightID> getFlightsForTrip(Trip trip) {
        ArrayList<FlightID> flightList = new ArrayList<FlightID>();
        String boardingPassAllList = AppCache.getInstance(context).getSsciBoardingPass();
        ArrayList<FlightID> flights = new com.google.gson.Gson().fromJson(boardingPassAllList,
                new com.google.gson.reflect.TypeToken<ArrayList<FlightID>>() {
                }.getType());
        if (flights != null) {
            for (FlightID flight : flights) {
                ArrayList<PaxID> paxIDs = flight.getPaxID();
                ArrayList<PaxID> passengers = new ArrayList<PaxID>();
                if (paxIDs != null) {
                    for (PaxID pax : paxIDs) {
                        if (pax.getPNR().equalsIgnoreCase(trip.getRecLoc())) {
                            passengers.add(pax);
                        }
                    }
                }
                if (!passengers.isEmpty()) {
                    flight.setPaxID(passengers);
                    flight.setPaxIDLength(passengers.size());
                    flightList.add(flight);
                }
            }
            Collections.sort(flightList, new Comparator<FlightID>() {
                @Override
                public int compare(FlightID lhs, FlightID rhs) {
                    if (lhs != null && lhs.getDepartureInMillis() != null && rhs != null
                            && rhs.getDepartureInMillis() != null) {
                        return lhs.getDepartureInMillis() >= rhs.getDepartureInMillis() ? 1 : -1;
                    }
                    return -1;
                }
            });
        }
        return flightList;
    }
    /**
     * Counts distinct flightID values among the boarding passes stored for this PNR and returns
     * true as soon as a second one appears. Example: passes for flights A, A, B return true at B,
     * while A, A returns false. Missing keys or unparsable JSON give false.
     */
    private boolean hasMultipleFlights(String pnr, String bpResponse) {
        try {
            JSONObject jsonObject = new JSONObject(bpResponse);
            JSONObject bpList = jsonObject.getJSONObject("pnrList").getJSONObject(pnr).
                                                            getJSONObject("boardingPasses");
            Set<String> flightIDList = new HashSet<String>();
            for (Iterator<String> bpKey = bpList.keys();bpKey.hasNext();) {
                JSONObject bpObject = bpList.getJSONObject(bpKey.next());
                flightIDList.add(bpObject.getString("flightID"));
                if(flightIDList.size() > 1){
                    return true;
                }
            }
        } catch(JSONException ex){
            Timber.v(ex, "Error encountered while parsing Boarding Pass List JSON");
        }
        return false;
    }


    /**
     * Sends a booking retrieval identified by BOOKINGREF with the given office and currency. The
     * response arrives in setPair under TRIP_RETRIEVE_REQ and is handled by its default branch.
     */
    private void retrieveTrip(String pnr, String lastName, String initialOffice, String initialCurrency){

        AppController.sessionActive = true;
        RequestBuilder requestBuilder = RequestBuilder.getInstance();
        Map<String, Object> requestObject =
                requestBuilder.buildRetrieveBookingRequest(
                        pnr,
                        lastName,
                        initialOffice,
                        initialCurrency,
                        "BOOKINGREF",
                        context,
                        false);

        ServiceRequest.sendPostRequest(
                context,
                (String) requestObject.get("REQ_URL"),
                (HashMap<String, String>) requestObject.get("REQ_PARAMS"),
                AppUtils.translate("tx_ssci_loading_retrieving_trip"),
                getView(),
                "TRIP_RETRIEVE_REQ",
                this

        );

    }

    @Override
    public void onRefreshComplete() {
        // Called by the host after it refreshes; rebuilds the list from the cache.
        new LoadTripsTask().execute();
    }

    /**
     * Copies the host's trip list to the cache so changes are kept, and stops receiving
     * ListenerRegistry data while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        String tripJson = host.getTripList();
        if(!TextUtils.isEmpty(tripJson)){
            AppCache.getInstance(context).saveTripList(tripJson);
        }

        if(ListenerRegistry.hasListener(TAG)) {

            try {

                ListenerRegistry.unregisterListener(TAG);

            }catch(DataTrickleException ex){

                Timber.v(ex, Log.getStackTraceString(ex));
            }

        }

    }

    /**
     * Reverse of onPause. It fills the host's list from the cache if the host's list is empty,
     * registers for IMAGES_LOADED so write receives image results, and requests destination images
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        String tripListString = host.getTripList();
        if (TextUtils.isEmpty(tripListString)) {
            tripListString = AppCache.getInstance(context).getTripList();
        }
        host.setTripList(tripListString);
        try {
            // Registration is skipped when a listener already exists under TAG, but the data key
            // is added on every resume.
            if (!ListenerRegistry.hasListener(TAG)) {
                ListenerRegistry.registerListener(TAG, this);
            }
            ListenerRegistry.addDataKey(TAG, "IMAGES_LOADED");

        } catch (DataTrickleException ex){

            Timber.v(ex, Log.getStackTraceString(ex));
        }
        //request background images from image service:
        Intent imagesIntent = new Intent(context, ImagesAtDestinationService.class);
        imagesIntent.putStringArrayListExtra("imagesRequested", MerciUtilities.getCountryKeys(tripListString));
        //start request service:
        context.startService(imagesIntent);

    }

    /**
     * Handles IMAGES_LOADED from ListenerRegistry by loading the stored image map into
     * DrawableResolver and redrawing the cards. Other keys are ignored.
     */
    @Override
    public void write(String key, byte[] value) {
        switch(key) {
            case "IMAGES_LOADED":
                HashMap<String, String> map = MerciUtilities.loadStoredMap(context);
                if (map != null) {
                    DrawableResolver.getInstance().setDrawableMap(map);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void write(String key, String value) {}

    @Override
    public void onItemSelected(String itemID) {
        // Any item selection reloads the list, but only while the fragment is attached.
        if(isAdded())
            new LoadTripsTask().execute();
    }

    /**
     * Loads trips off the main thread and renders them on it. requestImages in doInBackground
     * fills trips, which onPostExecute reads, so the two must run in this order. A new task is
     * created for every reload.
     */
    class LoadTripsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

            // Tints the spinner with the secondary colour, only while the fragment is attached.
            if (isAdded()) {
                loadingBar.getIndeterminateDrawable().setColorFilter(android.support.v4.content.ContextCompat.getColor(context,
                        R.color.secondaryColor), PorterDuff.Mode.SRC_IN);
            }

        }

        @Override
        protected Void doInBackground(Void... voids) {
           requestImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
                showTrips(result);
        }

        /**
         * Does nothing if the fragment was detached while loading. A null or empty list shows the
         * empty-state layout. Otherwise the cards are rebuilt and the wear sync is handed to
         * AsyncTask's serial executor, so its JSON work stays off the UI thread.
         */
        protected void showTrips(Void result){
           Integer currentTripCount = 0;
                if (isAdded()) {

                    if (trips == null || trips.size() <= 0) {
                        emptyTripLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyTripLayout.setVisibility(View.GONE);
                        setupList();
                        currentTripCount = trips.size();
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {

                                sendTripsToService();

                            }
                        });
                    }
                   // currentTripCount stays 0 for an empty list, so restoreScroll compares 0
                   // against the current size.
                   restoreScroll(currentTripCount);

                    loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the trip and its card's progress bar, shows and tints the bar, then requests a
     * refresh with this fragment as the callback; the answer arrives in setPair under
     * TRIP_REFRESH_REQ. A null trip does nothing.
     */
    private void showCardLoading(Trip trip, ProgressBar bar) {

        if(trip != null) {

            pendingTrip = trip;
            if(bar != null) {

                pendingProgress = bar;
                pendingProgress.setVisibility(View.VISIBLE);
                pendingProgress.getIndeterminateDrawable().setColorFilter(
                        android.support.v4.content.ContextCompat.getColor(context, R.color.cardLoadingBar), PorterDuff.Mode.SRC_IN);
            }

            RequestHelper.refreshTrip(context, trip, this);
        }


    }


    /**
     * Only makes the empty-state layout visible; the card list itself is neither hidden nor
     * cleared.
     */
    public void showEmptyState(){
        emptyTripLayout.setVisibility(View.VISIBLE);
    }

}
