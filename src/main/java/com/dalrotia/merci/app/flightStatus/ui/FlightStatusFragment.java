/*
 * Presents a flight status search form with an optional airline code spinner, a flight number
 * field checked for blanks as the user types, and a travel date picked from a calendar dialog.
 * onCreateView binds the views, builds the helpers, shows the current date and fills the spinner
 * from a string looked up by name, hiding the spinner row when no codes exist. The search button
 * validates the number and checks the network. It then either opens a web fragment with the
 * request parameters or posts a form request with this fragment as the callback. That callback
 * arrives in setPair or setExtra, which parse the reply and either show an error snackbar or store
 * the reply and start the hybrid activity. dateCalendar is the single source of the selected date
 * for both request paths.
 */
package com.dalrotia.merci.app.flightStatus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import timber.log.Timber;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.adapters.HintArrayAdapter;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.flightStatus.adapter.FlightStatusAdapter;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusAction;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusItem;
import com.dalrotia.merci.app.flightStatus.model.FlightStatusListener;
import com.dalrotia.merci.app.search.ui.CalendarDialogFragment;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam;
import com.dalrotia.merci.app.service.ServiceRequestBuilder;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.app.utilities.TripLoaderKt;
import com.dalrotia.merci.app.web.DxWebFragment;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for searching the flight status.
 *
 * It displays a search form.
 *
 */
public class FlightStatusFragment extends Fragment implements TextWatcher,
        View.OnClickListener, FlightStatusListener, KeyValueSetter {

    @BindView(R.id.statusTravelDateInput)
    TextInputEditText statusTravelDate;
    @BindView(R.id.statusFlightNumberTravelDateInput)
    TextInputEditText statusFlightNumber;
    @BindView(R.id.statusPreFlightStatusList)
    RecyclerView previousStatusList;
    @BindView(R.id.statusGetFlightStatusButton)
    Button statusGetFlightStatusButton;
    @BindView(R.id.statusFlightType)
    Spinner statusFlightType;
    @BindView(R.id.statusFlightNumberInputLayout)
    TextInputLayout statusFlightNumberInputLayout;
    @BindView(R.id.layoutStatusFlightType)
    LinearLayout layoutStatusFlightType;
    /**
     * Holds the selected travel date. It is set to now in initDateField, replaced in
     * handleDateResult, and read by both request paths instead of the date text field.
     */
    Calendar dateCalendar;
    DateFormatter dateFormatter;
    MerciUtilities textHelper;
    private View rootView;
    private Context context;
    /**
     * Shared by reference with FlightStatusAdapter once the list is set up.
     */
    private ArrayList<FlightStatusItem> flightStatusItems;
    /**
     * Two-character codes from loadAirlines. When the list is empty, the spinner is hidden and no
     * code is put in front of the flight number.
     */
    private ArrayList<String> airlineCodes;
    /**
     * Created for each form request and hidden again by setPair or setExtra, which expect it to be
     * set.
     */
    private LoadingDialog progressDialog;
    AppCache serviceConfig;
    FontLoader styles;
    private Unbinder unbinder;
    /**
     * Texts for the error snackbar, filled by parseFlightStatus or setExtra.
     */
    private ArrayList<String> errorMessages = new ArrayList<>();
    /**
     * Cache of localized error texts. An object with no keys counts as not loaded, so
     * getLocalizedMessage loads it on first use.
     */
    private JSONObject errorMessageJson = new JSONObject();
    /**
     * Error code looked up for the fallback message whenever a reply cannot be parsed or the
     * request fails.
     */
    private String defaultErrorCode = "7072";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_flight_status, container, false);
        this.context = getContext();
        // Fills the @BindView fields, so none of them may be used before this line.
        unbinder = ButterKnife.bind(this, rootView);
        statusFlightNumber.setHint(AppUtils.translate("tx_merciapps_flight_number"));
        statusTravelDate.setHint(AppUtils.translate("tx_merci_traveldate"));
        statusGetFlightStatusButton.setText(AppUtils.translate("tx_merci_text_fifo_btngetfifo"));
        statusFlightNumber.addTextChangedListener(this);

        // initViews creates styles, and initDateField uses it, so this order is required.
        initViews();
        initDateField();
        airlineCodes = loadAirlines(context);
        statusFlightType.setAdapter(createAirlineAdapter(airlineCodes, context));

        // With no codes there is nothing to choose, so the whole spinner row is taken out of the
        // layout.
        if (airlineCodes.isEmpty()) {
            layoutStatusFlightType.setVisibility(View.GONE);
        }

        return rootView;
    }


    /**
     * The pattern EEE, d MMM gives a short weekday, the day and a short month name, with no year.
     */
    private void initDateField() {
        dateFormatter = new DateFormatter("EEE, d MMM", Locale.getDefault());
        dateCalendar = Calendar.getInstance();
        MerciUtilities.setStyledText(
                styles.getFontStyle("inputText")
                , dateFormatter.format(dateCalendar.getTime()), null,
                statusTravelDate);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.statusTravelDateInput:
                // request code 4 is handled in onActivityResult
                showDatePicker(4);
                break;
            case R.id.statusGetFlightStatusButton:
                if (!validateFlightNumber()) {
                    return;
                }
                if (MerciUtilities.isNetworkAvailable(context)) {
                    // The spinner is read only when codes exist; otherwise its row is hidden and
                    // an empty code is sent.
                    fetchFlightStatus(!airlineCodes.isEmpty() ? statusFlightType.getSelectedItem().toString() : ""
                            , statusFlightNumber.getText().toString(), statusTravelDate.getText().toString());
                } else {
                    SnackbarHelper.showNoNetworkSnackbar(getView()
                            , context);
                }
                break;
        }

    }

    /**
     * Fetch The Flight status of user requested
     */
    private void fetchFlightStatus(String airlineCode, String flightNumber, String dateOfJourney) {

        // dateOfJourney is used only for this emptiness check; the request itself takes the date
        // from dateCalendar.
        if (TextUtils.isEmpty(flightNumber) || TextUtils.isEmpty(dateOfJourney)) {
            Timber.e("Get Flight Status failed");
            return;
        }

        SnackbarHelper.hideKeyboard(rootView, context);

        // For example, code AB and number 123 give AB123. With no airline codes, the typed number
        // is used alone.
        String finalFlightNumber = airlineCode + flightNumber;

        // Either opens a web page built from the request parameters, or sends a form POST whose
        // reply comes back through setPair or setExtra.
        if (TripLoaderKt.isFlightStatusEnabled()) {
            Map<String, Object> map = ServiceRequestBuilder.INSTANCE
                    .buildFlightStatusRequest(context, airlineCode, flightNumber, dateCalendar.getTime());

            Bundle b = new Bundle();
            // A Bundle stores only Serializable values, so this cast needs the builder to return a
            // HashMap; any other Map type throws ClassCastException here.
            b.putSerializable("PARAMS", (HashMap) map);
            Fragment dxFragment = new DxWebFragment();
            dxFragment.setArguments(b);
            NavigationHelper.replaceFragment((AppCompatActivity) getActivity(), dxFragment, R.id.container, true, true);
        } else {
            // The dialog is hidden in setPair and in setExtra.
            progressDialog = new LoadingDialog(context);
            progressDialog.showLoading(AppUtils.translate("tx_ssci_loading_processing")
                    , null);
            // REQ_URL and REQ_PARAMS from this map become the URL and POST body below.
            final Map<String, Object> request = RequestBuilder.getInstance()
                    .buildFlightFifoRequest(finalFlightNumber, dateCalendar, null, null, context);
            // The anonymous HashMap subclass fills itself in an instance initializer. This
            // fragment is passed as the KeyValueSetter that receives the reply.
            new com.dalrotia.merci.app.service.ServiceRequest().sendRequest(new HashMap<com.dalrotia.merci.app.service.ServiceRequest.RequestParam, Object>() {{
                put(com.dalrotia.merci.app.service.ServiceRequest.RequestParam.TYPE, "FORM");
                put(com.dalrotia.merci.app.service.ServiceRequest.RequestParam.METHOD, "POST");
                put(RequestParam.URL, request.get("REQ_URL"));
                put(RequestParam.POST_PARAM, request.get("REQ_PARAMS"));
                put(RequestParam.REQ_TAG, "FLIGHT_STATUS_REQ");
            }}, FlightStatusFragment.this);
        }

    }

    /**
     * Runs after binding and before initDateField, since it creates the styles and helpers that
     * the later setup uses.
     */
    private void initViews() {
        // Initialize font and text loaders
        styles = new FontLoader();
        textHelper = new MerciUtilities();
        serviceConfig = new AppCache(context);
        statusTravelDate.setOnClickListener(this);
        statusGetFlightStatusButton.setOnClickListener(this);
        flightStatusItems = loadPreviousStatuses();
        // A null or empty list hides the horizontal list rather than showing an empty strip.
        if (flightStatusItems != null && flightStatusItems.size() > 0) {
            previousStatusList.setVisibility(View.VISIBLE);
            setupPreviousStatusList();
        } else {
            previousStatusList.setVisibility(View.GONE);
        }

    }

    /**
     * Shows saved statuses as a horizontal strip. The snap helper settles each scroll so that one
     * card rests in the centre.
     */
    private void setupPreviousStatusList() {

        FlightStatusAdapter adapter = new FlightStatusAdapter(context, flightStatusItems);
        adapter.setListener(this);
        previousStatusList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        previousStatusList.setAdapter(adapter);

        LinearSnapHelper horizontalSnap = new LinearSnapHelper();
        horizontalSnap.attachToRecyclerView(previousStatusList);
    }


    public ArrayList<FlightStatusItem> loadPreviousStatuses() {

        ArrayList<FlightStatusItem> items = new ArrayList<>();
        return items;
    }


    /**
     * Both bounds start from today shifted by the departureUIOffsetDate resource, and the upper
     * bound also adds returnDayRange. For example, an offset of 1 and a range of 10 allow dates
     * from tomorrow up to 11 days ahead. Both resources must hold integers, or parseInt throws.
     * The chosen date comes back through onActivityResult under REQUEST_CODE.
     */
    public void showDatePicker(int REQUEST_CODE) {
        Calendar minCal = Calendar.getInstance();
        minCal.add(Calendar.DATE, Integer.parseInt(context.getString(
                R.string.departureUIOffsetDate)));

        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.DATE, Integer.parseInt(context.getString(
                R.string.departureUIOffsetDate)));

        maxCal.add(Calendar.DATE, Integer.parseInt(context.getString(R.string.returnDayRange)));

        Date date = minCal.getTime();
        long minFromDate = date.getTime();
        Date date1 = maxCal.getTime();
        long maxFromDate = date1.getTime();
        CalendarDialogFragment calendarDialogFragment = CalendarDialogFragment
                .newInstance(getContext().getString(R.string.tx_merci_text_booking_selectdate)
                        , minFromDate, maxFromDate, "O", null, null, null);
        // Setting the target fragment is what lets the dialog deliver its result to this
        // fragment's onActivityResult.
        calendarDialogFragment.setTargetFragment(this, REQUEST_CODE);
        calendarDialogFragment.show(getFragmentManager(), "calendar");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker leaves the date as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    handleDateResult(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * FROM_DATE is the chosen day in epoch milliseconds. It updates dateCalendar, so the next
     * request uses it, and the field shows it in the same format as initDateField. Expects both
     * data and its extras to be present.
     */
    public void handleDateResult(Intent data) {
        Bundle extras = data.getExtras();
        long fromDate = extras.getLong("FROM_DATE");
        dateCalendar.setTimeInMillis(fromDate);
        Date date1 = new Date(fromDate);
        MerciUtilities.setStyledText(
                styles.getFontStyle("inputText"),
                dateFormatter.format(date1), null, statusTravelDate);
    }


    /**
     * Returns the shared toolbar to the activity's default setup once this screen stops; the host
     * must be a MainActivity.
     */
    @Override
    public void onStop() {

        ((MainActivity) getActivity()).configureToolbar();
        super.onStop();

    }

    @Override
    public void onStart() {

        // Styles the shared toolbar for this screen each time it starts.
        setupToolbar();

        super.onStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so that the fragment keeps no reference to the destroyed
        // view tree.
        unbinder.unbind();
    }

    /**
     * Splits the string found by name into two-character codes, so ABCDEF gives AB, CD and EF; an
     * odd length leaves a one-character last code. A missing string gives an empty list.
     */
    public ArrayList<String> loadAirlines(Context context) {

        ArrayList<String> airlines;
        if (MerciUtilities.getStringByName("fifoAirline", context) != null) {
            String flightStatus = MerciUtilities.getStringByName("fifoAirline", context);
            // airline codes are stored as consecutive two-character pairs
            String[] airlineCodes = flightStatus.split("(?<=\\G.{2})");
            airlines = new ArrayList<>(Arrays.asList(airlineCodes));

        } else {
            airlines = new ArrayList<>();
        }
        return airlines;
    }

    /**
     * Uses the platform's stock spinner layouts for both the closed spinner and its dropdown rows.
     */
    public ArrayAdapter<String> createAirlineAdapter(ArrayList<String> list, Context context) {
        HintArrayAdapter adapter = new HintArrayAdapter(
                context, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Swaps the logo for the screen title, sets the menu icon and the status bar colour, and makes
     * the navigation icon open the drawer.
     */
    private void setupToolbar() {
        final MainActivity activity = (MainActivity) getActivity();
        activity.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_menu_reversed));
        activity.getTitleLogo().setVisibility(View.GONE);
        activity.getScreenTitle().setVisibility(View.VISIBLE);
        MerciUtilities.setStyledText(styles.getFontStyle("pageHeaderText"),
                context.getString(R.string.tx_merci_text_flight_status),
                context.getString(R.string.tx_merci_text_flight_status), activity.getScreenTitle());

        SnackbarHelper.setStatusBarColor((AppCompatActivity) getActivity()
                , R.color.pageHeaderBackground, context);

        setupDrawer(activity);

    }

    private void setupDrawer(MainActivity activity) {
        activity.setDrawerListener(new MainActivity.NavigationClickListener() {
            @Override
            public void onNavigationClick(DrawerLayout drawerLayout) {
                // START opens the drawer from the leading edge, which is the left in left-to-right
                // layouts.
                drawerLayout.openDrawer(Gravity.START);
            }
        });
    }


    @Override
    public void onItemSelected(FlightStatusItem item) {

    }

    @Override
    public void onActionSelected(FlightStatusItem item, FlightStatusAction action) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Not necessary
    }

    /**
     * Response Callback
     */
    @Override
    public void setPair(String tag, String response) {
        // Flight Status success
        progressDialog.hideLoading();

        // A true result means a failed reply, and errorMessages already holds what the snackbar
        // shows. Otherwise the whole response is stored as the current user before the hybrid
        // activity opens with a slide-up transition.
        if (parseFlightStatus(response, context)) {
            com.dalrotia.merci.app.dialogs.SnackbarHelper.showErrorSnackbar(rootView, errorMessages);
        } else {
            Timber.d("Flight Status Response: " + response);
            AppController.getInstance().setCurrentUser(response);
            NavigationHelper.startHybridActivity(null, null, context);
            getActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_change);
        }
    }

    /**
     * Returns true when the reply should be shown as an error. Only a reply whose homePageId is
     * merci_fifo is inspected further; any other id counts as success. A listMsg array under
     * data.servicing.fifo.requestParam replaces errorMessages with its texts. Unparsable JSON or a
     * missing key throws JSONException, which adds the default message instead.
     */
    public boolean parseFlightStatus(String resultData, Context context) {
        boolean invalidFlightResponse = false;
        try {
            JSONObject jObj = new JSONObject(resultData);
            if ("merci_fifo".equals(jObj.getString("homePageId"))) {
                JSONObject jsonObject = jObj.getJSONObject("data");
                jsonObject = jsonObject.getJSONObject("servicing");
                jsonObject = jsonObject.getJSONObject("fifo");
                jsonObject = jsonObject.getJSONObject("requestParam");
                if (jsonObject.has("listMsg")) {
                    errorMessages.clear();
                    JSONArray messages = jsonObject.getJSONArray("listMsg");
                    MerciUtilities.getInstance().appendHtmlTexts(messages, errorMessages);
                    invalidFlightResponse = true;
                }
            }
        } catch (JSONException jsonEx) {
            Timber.d(jsonEx);
            errorMessages.add(getLocalizedMessage(defaultErrorCode, context));
            invalidFlightResponse = true;
        } catch (NullPointerException ne) {
            Timber.d(ne);
            errorMessages.add(getLocalizedMessage(defaultErrorCode, context));
            invalidFlightResponse = true;

        }

        return invalidFlightResponse;
    }

    /**
     * Loads the errors JSON for the current language on first use, then reads localizedMessage
     * under errorCode. Any lookup failure is logged and the empty initial value is returned. If
     * the loaded JSON has no keys, it is loaded again on every call.
     */
    private String getLocalizedMessage(String errorCode, Context context) {
        String localMessage = "";
        try {
            if (errorMessageJson.length() == 0) {
                errorMessageJson = new JSONObject(AppCache.getErrorsJson(AppController.languageCode, context));
            }
            localMessage = errorMessageJson.getJSONObject(errorCode).getString("localizedMessage");
        } catch (JSONException je) {
            Timber.d(je);
        }
        return localMessage;
    }

    @Override
    public void setExtra(String tag, String response) {
        // Flight Status Error
        Timber.d("Flight Status Error: " + response);
        // Dismisses the dialog shown in fetchFlightStatus. The error body is only logged; the
        // snackbar shows just the default message.
        progressDialog.hideLoading();
        errorMessages.clear();
        errorMessages.add(getLocalizedMessage(defaultErrorCode, context));
        com.dalrotia.merci.app.dialogs.SnackbarHelper.showErrorSnackbar(rootView, errorMessages);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke, so the error appears or clears as the user types.
        validateFlightNumber();
    }

    /**
     * Returns false and shows an error when the field holds only whitespace, such as three spaces;
     * any non-space character clears the error. Null text falls to the else branch and passes.
     */
    private boolean validateFlightNumber() {
        if (this.statusFlightNumber.getText() != null && this.statusFlightNumber.getText().toString().trim().isEmpty()) {
            this.statusFlightNumberInputLayout.setErrorEnabled(true);
            this.statusFlightNumberInputLayout.setError(AppUtils.translate("tx_merciapps_msg_flight_info_error"));
            return false;
        } else {
            this.statusFlightNumberInputLayout.setErrorEnabled(false);
            return true;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Not necessary
    }

}
