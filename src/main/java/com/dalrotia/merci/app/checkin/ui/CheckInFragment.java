/*
 * Collects a traveller's check-in identification and either sends it to the check-in service or
 * passes it to the native check-in flow. onCreateView binds the views and reads stored site
 * parameters to decide which identification forms, airlines, departure dates and extra name, date
 * or boarding-point fields are offered, then prefills inputs from the profile and the last
 * check-in. The form-of-identification spinner shows the matching layouts and records the
 * identifier kind in the shared checkInRequest, while text watchers validate each field as it
 * changes. The check-in button copies the inputs into checkInRequest and validates them; for the
 * MCI type it sends a request whose answer returns through setPair or setExtra.
 */
package com.dalrotia.merci.app.checkin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.dialogs.SnackbarHelper;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.checkin.model.CheckInData;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.search.ui.AirportSearchDialog;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.TravelJsonParser;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.InputValidator;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.RequestHelper;
import com.dalrotia.merci.app.utilities.UiHelper;
import com.dalrotia.merci.app.tripcard.button.RefLengthRule;
import com.dalrotia.merci.hf.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkin fragment
 */
public class CheckInFragment extends Fragment implements KeyValueSetter {
    /**
     * The Context.
     */
    private Context context;
    /**
     * These views are injected by ButterKnife.bind in onCreateView, so none of them can be used
     * before that call, including by initState and bindStaticText.
     */
    @BindView(R.id.checkin_input_text)
    TextInputEditText bookingRefInput;
    @BindView(R.id.checkin_eticket_input_text)
    TextInputEditText eTicketNumberInput;
    @BindView(R.id.checkin_frequent_flyer_input_text)
    TextInputEditText freqFlyerInput;
    @BindView(R.id.checkin_last_name_input_text)
    TextInputEditText lastNameInput;
    @BindView(R.id.checkin_first_name_input_text)
    TextInputEditText firstNameInput;
    @BindView(R.id.checkin_label)
    TextView checkInInputHeader;
    @BindView(R.id.airline_label)
    TextView airlineLabel;
    @BindView(R.id.form_of_identification_label)
    TextView formOfIdentificationLabel;
    @BindView(R.id.dep_date_label)
    TextView depDateLabel;
    @BindView(R.id.bookingRefLayout)
    TextInputLayout bookingRefLayout;
    @BindView(R.id.etNumberLayout)
    TextInputLayout eTicketNumberLayout;
    @BindView(R.id.freqNumberLayout)
    TextInputLayout freqFlyerLayout;
    @BindView(R.id.lastNameLayout)
    TextInputLayout lastNameLayout;
    @BindView(R.id.firstNameLayout)
    TextInputLayout firstNameLayout;
    @BindView(R.id.checkInButton)
    Button checkInButton;
    @BindView(R.id.boardingPointLabel)
    TextView boardingPointLabel;
    @BindView(R.id.boarding_point)
    TextView boardingPoint;
    @BindView(R.id.checkInForm)
    RelativeLayout checkInInputLayout;
    @BindView(R.id.booking_ref_relative_layout)
    RelativeLayout bookingRefRelLayout;
    @BindView(R.id.eTicketNumber_relative_layout)
    RelativeLayout eTicketNumberRelLayout;
    @BindView(R.id.freqFlyer_relative_layout)
    RelativeLayout freqFlyerRelLayout;
    @BindView(R.id.airline_layout)
    RelativeLayout airlineLayout;
    @BindView(R.id.dep_date_layout)
    RelativeLayout depDateLayout;
    @BindView(R.id.form_of_identification_layout)
    RelativeLayout formOfIdentificationLayout;
    @BindView(R.id.boarding_point_layout)
    RelativeLayout boardingPointLayout;
    @BindView(R.id.operating_airline_spinner)
    Spinner airlineSpinner;
    @BindView(R.id.form_of_identification_spinner)
    Spinner formOfIdentificationSpinner;
    @BindView(R.id.dep_date_spinner)
    Spinner depDateSpinner;
    /**
     * Created in bindStaticText and reused by the focus handlers and setupToolbar, so onStart
     * depends on onCreateView having run first.
     */
    private FontLoader styler;
    /**
     * Holds the maximum and allowed booking reference lengths; loadPnrLength falls back to a
     * single allowed length of 6 when the stored value yields a maximum of 0.
     */
    private RefLengthRule pnrCharLengths;
    /**
     * Localized error texts keyed by error code, each entry holding a "localizedMessage" string;
     * stays null if the cached JSON cannot be parsed.
     */
    private JSONObject errorMessageJson;
    /**
     * The one request object shared by every listener: spinners set airline, timestamp and
     * identifier kind, the button copies the text inputs, and onActivityResult sets the boarding
     * point.
     */
    private CheckInData checkInRequest;
    /**
     * Messages from a check-in response, filled by handleCheckInResponse and shown as a snackbar
     * by setPair.
     */
    private ArrayList<String> serverErrors;
    private AirportSearchDialog airportPicker;
    private LoadingDialog loadingDialog;
    /**
     * Sends the check-in request and reports back to this fragment through the KeyValueSetter
     * methods setPair and setExtra.
     */
    private ServiceRequest checkInService;
    /**
     * Every optional form row, used to hide all of them before the selected form's rows are shown
     * again.
     */
    private ArrayList<View> formLayouts;
    private AppCompatActivity activity;
    /**
     * Required fields per form of identification, read from site param.
     */
    Map<String, List<String>> requiredFields;

    /**
     * The toolbar is reconfigured on each start, so returning to this screen from another restores
     * the check-in title, menu icon and drawer handler.
     */
    @Override
    public void onStart() {
        setupToolbar();
        super.onStart();
    }

    @Override
    public void onStop() {
        // The dialog is shown while a request is in flight; dismissing it here keeps it from
        // staying up over a stopped fragment when no response has arrived yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls matters: bind must come before anything touches a view, context
        // must be set before initState builds dialogs and pickers, initState creates the
        // requiredFields map that loadRequiredFields fills, and bindStaticText attaches the text
        // watchers that prefillFields then triggers.
        View v = inflater.inflate(R.layout.fragment_checkin, container, false);
        ButterKnife.bind(this, v);
        context = getContext();
        checkInRequest = new CheckInData();
        initState();
        bindStaticText();
        // The spinner listeners read requiredFields when a selection is delivered, not while being
        // set up here, so loading the fields afterwards still feeds them.
        setupSpinners();
        loadRequiredFields();
        prefillFields();
        setCheckInClickListener();
        // Kept for setPair, which uses it to set the transition animation after starting the next
        // screen.
        activity = (AppCompatActivity) getActivity();
        return v;
    }

    /**
     * Import required fields for checkin from site param
     * (SITE_SSCI_ADDITIONAL_IDC) into the required fields map
     */
    private void loadRequiredFields() {
        // The parameter has two shapes: a plain comma list such as "LNAME,DDATE" that applies to
        // every form, or per-form groups such as "RL:SN,FN;ET:SN" separated by semicolons.
        String idc = AppUtils.getStoredValue("SITE_SSCI_ADDITIONAL_IDC");
        String[] fieldArray;
        List<String> requireField;

        // An empty or missing parameter only fills the "RL" entry, so the ticket and frequent
        // flyer forms then need no extra fields and validate without names.
        if (TextUtils.isEmpty(idc)) { // no site param: last name required for booking reference
            requireField = new ArrayList<>();
            requireField.add("SN");
            requiredFields.put("RL", requireField);
        } else {
            // Without a colon the value is read as the plain list, and only LNAME, BPOINT and
            // DDATE are translated to the codes SN, BP and DD; FN can only come from the grouped
            // form.
            if (!idc.contains(":")) {
                requireField = new ArrayList<>();
                fieldArray = idc.split(",");
                for (String field : fieldArray) {
                    switch (field) {
                        case "LNAME":
                            requireField.add("SN");
                            break;
                        case "BPOINT":
                            requireField.add("BP");
                            break;
                        case "DDATE":
                            requireField.add("DD");
                            break;

                        default:
                            break;
                    }
                }
                // Every form gets all recognised fields of the list. A value with no LNAME, BPOINT
                // or DDATE gives an empty list. With "LNAME,DDATE" all three forms require SN and DD.
                requiredFields.put("RL", requireField);
                // All three keys receive the same list object, so a later change to one entry
                // would show up in the others.
                requiredFields.put("ET", requireField);
                requiredFields.put("FFNO", requireField);
            } else {
                // Grouped form: "RL:SN,FN;ET:SN" yields RL mapped to [SN, FN] and ET mapped to
                // [SN]. Codes are stored as written with no translation or trimming, so only exact
                // SN, FN, DD and BP are acted on later.
                String[] indCombination = idc.split(";");
                if (indCombination.length > 0) {
                    for (String combination : indCombination) {
                        if (combination.contains(":")) {
                            String[] idcs = combination.split(":");
                            // A group with nothing after the colon, such as "ET:", splits into a
                            // single part and is skipped, leaving that form with no required
                            // fields.
                            if (idcs.length >= 2) {
                                String idcType = idcs[0];
                                String[] idcValues = idcs[1].split(",");
                                List<String> values = new ArrayList<>(Arrays.asList(idcValues));
                                requiredFields.put(idcType, values);
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Initializes the state
     */
    private void initState() {
        // Reads airports, PNR lengths and error texts from the cache up front so that later
        // listeners only use fields already set.
        initAirportPicker();
        loadPnrLength();
        loadErrorMessages();
        requiredFields = new HashMap<>();
        //ensuring same order
        formLayouts = new ArrayList<>(Arrays.asList(airlineLayout, bookingRefRelLayout,
                eTicketNumberRelLayout, freqFlyerRelLayout, lastNameLayout, firstNameLayout, depDateLayout, boardingPointLayout));
        // The map and lists built here are filled later by loadRequiredFields, the spinners and
        // the response handler, so they must exist before those steps run.
        serverErrors = new ArrayList<>();
        loadingDialog = new LoadingDialog(context);
        checkInService = new ServiceRequest();
    }

    /**
     * Inits the airport picker.
     */
    private void initAirportPicker() {
        // The picker is built once with the cached airport and favourite lists for the current
        // language; the boolean after the search hint reflects whether any favourite airports are
        // stored.
        airportPicker = AirportSearchDialog.newInstance(
                AppCache.getAirportListJson(AppController.languageCode, context),
                AppCache.getFavoriteAirportsJson(AppController.languageCode, context),
                getString(R.string.airportCodesKey),
                AppUtils.translate("tx_ssci_select_boardpoint"), AppUtils.translate("tx_merci_search_here"),
                true, !TextUtils.isEmpty(AppUtils.getStoredValue("favouriteAirports")), false);
    }

    private void setCheckInClickListener() {
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so that the snackbar or loading dialog that follows
                // is not covered.
                UiHelper.hideKeyboard(getView(), context);
                if (!MerciUtilities.isNetworkAvailable(context)) {
                    UiHelper.showNoNetworkMessage(getView(),context);
                    return;
                }
                // Only the identifier of the selected form is copied; the spinner listener has
                // already nulled the other two, so the request carries one identifier at a time.
                switch(checkInRequest.getFormOfIdentification()) {
                    case "BOOKINGREF":
                        checkInRequest.setBookingRef(bookingRefInput.getText().toString());
                        break;
                    case "TICKET":
                        checkInRequest.setETicketNumber(eTicketNumberInput.getText().toString());
                        break;
                    case "FF":
                        checkInRequest.setFreqFlyer(freqFlyerInput.getText().toString());
                        break;
                    default : break;
                }
                checkInRequest.setLastName(lastNameInput.getText().toString());
                checkInRequest.setFirstName(firstNameInput.getText().toString());
                // Passes the whole required-fields map rather than just the selected form's list,
                // so the request builder sees every form's rules.
                checkInRequest.setFieldValues(requiredFields);
                // The request is cached before validation, so even an invalid attempt becomes the
                // recent check-in that prefillFields restores next time.
                AppCache.getInstance(context).setRecentCheckin(checkInRequest);
                boolean validationSuccess = validateForm();
                String type = AppUtils.getStoredValue("checkinType");
                // "MCI" sends the request to the service and waits for setPair or setExtra; "SSCI"
                // skips the network call and launches the native check-in screen with the same
                // request. Any other stored type makes the button do nothing after validation.
                if (validationSuccess && type.equals("MCI")) {
                    Map<String, Object> data = RequestBuilder.getInstance().buildCheckinRequest(checkInRequest, context);
                    if (data != null) {
                        // The key "CHECKIN_REQUEST" is echoed back as the stream argument of
                        // setPair, where it selects the response handling.
                        Map<ServiceRequest.RequestParam, Object> requestParams = RequestHelper.buildServiceRequest(data, "CHECKIN_REQUEST",
                                "FORM");
                        loadingDialog.show(AppUtils.translate("tx_ssci_loading_retrieving_trip"), null);
                        checkInService.sendRequest(requestParams, CheckInFragment.this);
                    }
                }
                if (validationSuccess && type.equals("SSCI")) {
                    UiHelper.launchCheckIn(checkInRequest, context, "type_native_checkin");
                }
            }
        });
    }

    /**
     * Validates booking reference, eticket number and frequent flyer form input field.
     * Both checks of a form always run so that every invalid field shows its error.
     * @return boolean validationSuccess
     */
    private boolean validateForm() {
        boolean validationSuccess = true;
        switch(checkInRequest.getFormOfIdentification()) {
            case "BOOKINGREF":
                // Passing false means only the empty check can fail here; the allowed-length check
                // in validateBookingRef only runs when that flag is true.
                validationSuccess = validateBookingRef(bookingRefInput.getText().toString(), false)
                        & validateFields(requiredFields.get("RL"));
                break;
            case "TICKET":
                validationSuccess = validateETicket(eTicketNumberInput.getText().toString())
                        & validateFields(requiredFields.get("ET"));
                break;
            case "FF":
                validationSuccess = validateFrequentFlyer(freqFlyerInput.getText().toString())
                        & validateFields(requiredFields.get("FFNO"));
                break;
            // With an unknown identifier kind nothing is checked and the result stays true.
            default : break;
        }
        return validationSuccess;
    }

    /**
     * Validates the required name fields.
     * @return isFormValid
     */
    private boolean validateFields(List<String> requiredFields) {
        boolean formValid = true;
        // A null list, meaning the form has no entry in the map, counts as valid, as does an empty
        // list.
        if (requiredFields != null && !requiredFields.isEmpty()) {
            for (String requiredField : requiredFields) {
                switch (requiredField) {
                    case "SN":
                        // Because of the short-circuit, once one name fails the other is not
                        // validated again, so only the first failing field gets a fresh error
                        // message.
                        formValid = formValid && validateLastName(lastNameInput.getText().toString());
                        break;
                    case "FN":
                        formValid = formValid && validateFirstName(firstNameInput.getText().toString());
                        break;
                    // DD and BP are listed here too but are not checked: the date spinner always
                    // holds a selection and the boarding point is not validated.
                    default:
                        break;
                }
            }
        }
        return formValid;
    }

    /**
     * Handles the check in service response.
     *
     * @param stream request key
     * @param field  String response
     */
    @Override
    public void setPair(String stream, String field) {
        // The dialog is dismissed before the isAdded check, so it also closes when the fragment
        // has already been detached and the response is otherwise ignored.
        loadingDialog.dismiss();
        if(!isAdded())  return;
        switch (stream) {
            case "CHECKIN_REQUEST":
                // handleCheckInResponse returns true for an error, so the negation is the success
                // path: the raw response text is stored as the current user and the hybrid screen
                // is opened with a slide-up transition.
                if (!handleCheckInResponse(field, context)) {
                    AppController.getInstance().setCurrentUser(field);
                    NavigationHelper.startHybridActivity(null, null, context);
                    activity.overridePendingTransition(R.anim.slide_up,R.anim.no_change);
                } else {
                    SnackbarHelper.showErrorSnackbar(getView(), serverErrors);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a failed check in service request.
     */
    @Override
    public void setExtra(String stream, String error) {
        loadingDialog.dismiss();
        if(!isAdded()) return;
        // Any transport failure shows the one message stored under key "7072" in the error JSON,
        // while the detailed error only goes to the log.
        showErrorMessage("7072");
        Timber.e(error);
    }


    /**
     * Prefills the checkin fields from the user profile and the recent checkin.
     */
    private void prefillFields() {
        // The profile is read only for a logged-in user, and its last name can be overwritten just
        // below by the recent check-in's last name, which wins when both exist.
        if (AppController.isLoggedIn) {
            BookingForm bookingForm = AppCache.getInstance(context).getFirstUserProfile();
            if (!TextUtils.isEmpty(bookingForm.getLastName())) {
                lastNameInput.setText(bookingForm.getLastName());
            }
            if (!TextUtils.isEmpty(bookingForm.getFrequentFlyerNumber())) {
                freqFlyerInput.setText(bookingForm.getFrequentFlyerNumber());
            }
        }
        CheckInData checkInData = AppCache.getInstance(context).getRecentCheckin();
        if (checkInData != null) {
            if (!TextUtils.isEmpty(checkInData.getBookingRef())) {
                // The text watchers were attached in bindStaticText, so each setText here also
                // runs that field's validator and may show an error immediately.
                bookingRefInput.setText(checkInData.getBookingRef());
            }
            if (!TextUtils.isEmpty(checkInData.getLastName())) {
                lastNameInput.setText(checkInData.getLastName());
            }
        }

        // Moves each cursor to the end of any prefilled text so typing appends rather than inserts
        // at the start.
        lastNameInput.setSelection(lastNameInput.getText().length());
        bookingRefInput.setSelection(bookingRefInput.getText().length());
        freqFlyerInput.setSelection(freqFlyerInput.getText().length());
    }

    private void setupSpinners() {
        // The form spinner is set up first; its listener hides and shows the airline and date rows
        // that the next two spinners fill.
        setupFormOfIdSpinner();
        setupAirlineSpinner();
        setupDepDateSpinner();
    }

    private void setupAirlineSpinner() {
        final Map<Integer, String> airlineCodes = new HashMap<>();
        // The map is filled by buildAirlineOptions with spinner position to airline code, so the
        // listener turns a selected row back into its code.
        ArrayList<String> airlineNames = buildAirlineOptions(airlineCodes);
        airlineSpinner.setAdapter(UiHelper.createSpinnerAdapter(airlineNames, context));
        airlineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
                // Taking focus away from the text inputs ends editing before the keyboard is
                // hidden.
                getView().requestFocus();
                UiHelper.hideKeyboard(getView(), context);
                checkInRequest.setAirline(airlineCodes.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Set departure date spinner view and data source; selected options are stored as epoch time.
     */
    private void setupDepDateSpinner() {
        final Map<Integer, Long> depDateOptions = new HashMap<>();
        ArrayList<String> dates = buildDepDateOptions(depDateOptions);
        depDateSpinner.setAdapter(UiHelper.createSpinnerAdapter(dates, context));
        depDateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                getView().requestFocus();
                UiHelper.hideKeyboard(getView(), context);
                // Stores the epoch milliseconds built for that row, which keep the current time of
                // day from when the options were built.
                checkInRequest.setTimestamp(depDateOptions.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Form of identification spinner view with data source from site param SITE_SSCI_CHECKN_IDCFORMS
     * Displays forms only if available in site param
     * Visibility of form layout restricted to forms available corresponding to this spinner
     */
    private void setupFormOfIdSpinner() {
        final Map<Integer, String> formsOfIdentity = new HashMap<>();
        ArrayList<String> options = buildFormOfIdOptions(formsOfIdentity);
        formOfIdentificationSpinner.setAdapter(UiHelper.createSpinnerAdapter(options, context));
        formOfIdentificationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int position, long l) {
                UiHelper.hideKeyboard(getView(), context);
                // Every optional row is hidden first, then only the identifier row for the chosen
                // form plus its required-field rows are shown, so switching forms never leaves
                // rows from the previous form visible.
                MerciUtilities.hideViews(formLayouts);
                if (getView() != null) {
                    getView().requestFocus();
                }
                // The spinner keys REC_LOC, E_TKT and FF_NUM are translated to the request values
                // BOOKINGREF, TICKET and FF that the click listener and validateForm switch on.
                switch (formsOfIdentity.get(position)) {
                    case "REC_LOC":
                        ArrayList<View> layoutsToDisplay = new ArrayList<>(Arrays.asList(bookingRefRelLayout));
                        layoutsToDisplay.addAll(getFieldLayouts("RL"));
                        MerciUtilities.showViews(layoutsToDisplay);
                        checkInRequest.setFormOfIdentification("BOOKINGREF");
                        // The identifiers of the other forms are cleared so a value typed earlier
                        // under another form is not sent with this one.
                        checkInRequest.setETicketNumber(null);
                        checkInRequest.setFreqFlyer(null);
                        break;
                    case "E_TKT":
                        layoutsToDisplay = new ArrayList<>(Arrays.asList(eTicketNumberRelLayout));
                        layoutsToDisplay.addAll(getFieldLayouts("ET"));
                        MerciUtilities.showViews(layoutsToDisplay);
                        checkInRequest.setFormOfIdentification("TICKET");
                        checkInRequest.setBookingRef(null);
                        checkInRequest.setFreqFlyer(null);
                        break;
                    case "FF_NUM":
                        // Only the frequent flyer form shows the airline selector, since the
                        // frequent flyer number is tied to an airline.
                        layoutsToDisplay = new ArrayList<>(Arrays.asList(freqFlyerRelLayout, airlineLayout));
                        layoutsToDisplay.addAll(getFieldLayouts("FFNO"));
                        MerciUtilities.showViews(layoutsToDisplay);
                        checkInRequest.setFormOfIdentification("FF");
                        checkInRequest.setBookingRef(null);
                        checkInRequest.setETicketNumber(null);
                        break;
                    default:
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Create a list of layouts required for the given form of identification, to be visible in UI
     * @return layoutList
     */
    public ArrayList<View> getFieldLayouts(String key) {
        ArrayList<View> layoutList = new ArrayList<>();
        // Unknown codes are ignored and a key with no entry yields an empty list, so then only the
        // identifier row becomes visible. For RL mapped to [SN, DD] this returns the last name and
        // departure date layouts.
        List<String> options = requiredFields.get(key);
        if(options != null && options.size() > 0) {
            for (String option : options) {
                switch (option) {
                    case "SN":
                        layoutList.add(lastNameLayout);
                        break;
                    case "FN":
                        layoutList.add(firstNameLayout);
                        break;
                    case "DD":
                        layoutList.add(depDateLayout);
                        break;
                    case "BP":
                        layoutList.add(boardingPointLayout);
                        break;
                    default:
                        break;
                }
            }
        }
        return layoutList;
    }

    /**
     * Builds the options available at site param to display a selection in form of identification spinner
     * @param formsOfIdentity map of spinner position to identifier key
     * @return options drop down list of identifiers
     */
    private ArrayList<String> buildFormOfIdOptions(Map<Integer, String> formsOfIdentity) {
        ArrayList<String> options = new ArrayList<>();
        String param = AppUtils.getStoredValue("SITE_SSCI_CHECKN_IDCFORMS");
        // Only exact tokens count, with no trimming; each recognised token takes the next
        // position. "E_TKT,XYZ,FF_NUM" gives position 0 for E_TKT and 1 for FF_NUM, and XYZ is
        // skipped. A repeated token adds a second row.
        if (param != null) {
            String[] formsOfID = param.split(",");
            int optionIndex = 0;
            for (String formOfId : formsOfID) {
                switch (formOfId) {
                    case "REC_LOC":
                        formsOfIdentity.put(optionIndex, "REC_LOC");
                        options.add(AppUtils.translate("tx_merci_checkin_bookingref"));
                        optionIndex++;
                        break;
                    case "E_TKT":
                        formsOfIdentity.put(optionIndex, "E_TKT");
                        options.add(AppUtils.translate("tx_merci_checkin_home_etktnbr"));
                        optionIndex++;
                        break;
                    case "FF_NUM":
                        formsOfIdentity.put(optionIndex, "FF_NUM");
                        options.add(AppUtils.translate("tx_merci_checkin_paxdtls_ffnbr"));
                        optionIndex++;
                        break;
                    default:
                        break;
                }
            }
        }
        return options;
    }

    /**
     * Builds the Airline options for frequent flyer spinner
     * @param airlineCodes map of spinner position to airline code
     * @return options drop down list of airlines
     */
    private ArrayList<String> buildAirlineOptions(Map<Integer, String> airlineCodes) {
        ArrayList<String> airlineOptions = new ArrayList<>();
        // Both parameters are joined into one list, so operating and group airlines appear in that
        // order. A missing parameter contributes the text "null", which has no name and is
        // dropped.
        String operatingAL = AppUtils.getStoredValue("SITE_SSCI_OP_AIR_LINE") + "," + AppUtils.getStoredValue("SITE_SSCI_GRP_AIR_LINE");
        Map<String, String> airlineNames = loadAirlineNames();
        String[] airlines = operatingAL.split(",");
        int codeForFFSpinner = 0;
        for (String airline : airlines) {
            airline = airline.trim();
            // Only codes that have a display name become rows, and positions count only those
            // rows. With the list "XX, YY,ZZ" and names known for XX and ZZ, position 0 is XX and
            // position 1 is ZZ.
            if (airlineNames.containsKey(airline)) {
                airlineOptions.add(airlineNames.get(airline));
                airlineCodes.put(codeForFFSpinner, airline);
                codeForFFSpinner++;
            }
        }
        return airlineOptions;
    }

    /**
     * Build departure date options to be shown in date selection spinner based on site param
     * @param depDateOptions Original identifier list parsed as epoch time
     * @return A drop down list of options to be shown in UI
     */
    private ArrayList<String> buildDepDateOptions(Map<Integer, Long> depDateOptions) {
        String param = AppUtils.getStoredValue("SITE_SSCI_MAX_DEP_DAYS");
        // The spinner offers yesterday, today and then maxDepDays further days, maxDepDays + 2
        // rows in all. A value of 3 gives five rows from yesterday to three days ahead; a value of
        // 0 gives only yesterday and today.
        int maxDepDays = MerciUtilities.parseIntOrZero(param);
        int depDateKey = 0;
        ArrayList<String> depDates = new ArrayList<>();
        // Set date format to show
        String depDateFormat = AppUtils.getStoredValue("androidDate");
        if (TextUtils.isEmpty(depDateFormat)) {
            depDateFormat = "dd MMM yyyy";
        }
        DateFormatter formatter = new DateFormatter(depDateFormat, Locale.getDefault());
        // options start one day before today
        Calendar prevDay = Calendar.getInstance();
        prevDay.add(Calendar.DATE, -1);
        for (int i = 0; i < maxDepDays + 2; i++) {
            depDates.add(formatter.format(prevDay.getTime()));
            // Each row's key is its position, matching the spinner index the listener receives.
            depDateOptions.put(depDateKey, prevDay.getTimeInMillis());
            // Calendar.add rolls month and year boundaries, so a list starting on the last day of
            // a month continues into the next month correctly.
            prevDay.add(Calendar.DATE, 1);
            depDateKey ++;
        }
        return depDates;
    }

    /**
     * Binds static text to form elements.
     */
    private void bindStaticText() {
        styler = new FontLoader();
        // Labels use capitalizeWords on their translation, while the header, boarding point text
        // and button text are shown as translated.
        MerciUtilities.setStyledText(styler.getFontStyle("formTitleText"),
                AppUtils.translate("tx_ssci_idc_enter_idc_info"), null, checkInInputHeader);
        MerciUtilities.setStyledText(styler.getFontStyle("label"),
                MerciUtilities.capitalizeWords(AppUtils.translate("tx_merci_checkin_home_type_selector")), null, formOfIdentificationLabel);
        MerciUtilities.setStyledText(styler.getFontStyle("label"),
                MerciUtilities.capitalizeWords(AppUtils.translate("tx_merci_text_booking_airline")), null, airlineLabel);
        MerciUtilities.setStyledText(styler.getFontStyle("label"),
                MerciUtilities.capitalizeWords(AppUtils.translate("tx_merciapps_label_dept_date")), null, depDateLabel);
        MerciUtilities.setStyledText(styler.getFontStyle("label"),
                MerciUtilities.capitalizeWords(AppUtils.translate("tx_ssci_boarding_point")), null, boardingPointLabel);
        MerciUtilities.setStyledText(styler.getFontStyle("inputText"),
                AppUtils.translate("tx_ssci_boarding_point"), null, boardingPoint);
        MerciUtilities.setStyledText(styler.getFontStyle("primaryButtonText"),
                AppUtils.translate("tx_ssci_idc_start_checkin"), null, checkInButton);
        // Each field setup attaches focus and text listeners and, for the identifier fields, a
        // length limit from its own site parameter.
        setupBookingRefField();
        setupETicketField();
        setupFrequentFlyerField();
        setupLastNameField();
        setupFirstNameField();
        setupBoardingPointClick();
    }

    /**
     * Listen for click events to show airport selection drop down for boarding point
     */
    private void setupBoardingPointClick() {
        boardingPointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 routes the picker's result back to onActivityResult, where the
                // same code selects the boarding point handling.
                airportPicker.setTargetFragment(CheckInFragment.this, 101);
                airportPicker.show(getFragmentManager(), "airport_list");
            }
        });
    }


    /**
     * Sets the last name hint and validates the input text as it changes.
     */
    private void setupLastNameField() {
        lastNameLayout.setHint(AppUtils.translate("tx_merci_text_home_lastname"));
        lastNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String lastName = s.toString();
                validateLastName(lastName);
            }
        });
    }

    private boolean validateLastName(String lastName) {
        // Empty input and input of one character share the same message; the order of the checks
        // decides which message shows, so length is checked before characters.
        if (TextUtils.isEmpty(lastName)) {
            lastNameLayout.setErrorEnabled(true);
            lastNameLayout.setError(AppUtils.translate("tx_ssci_idc_name_more_than_two_char"));
            return false;
        }
        // Two to forty characters pass the length checks; "Li" passes, "L" fails with the
        // minimum-length message.
        if (lastName.length() < 2) {
            lastNameLayout.setError(AppUtils.translate("tx_ssci_idc_name_more_than_two_char"));
            lastNameLayout.setErrorEnabled(true);
            return false;
        }
        if (lastName.length() > 40) {
            lastNameLayout.setError(AppUtils.translate("tx_ssci_idc_name_less_forty_char"));
            lastNameLayout.setErrorEnabled(true);
            return false;
        }
        // find matches anywhere in the name, so a single disallowed character rejects the whole
        // value.
        Matcher m = InputValidator.getFilterPattern(2).matcher(lastName);
        if (m.find()) {
            lastNameLayout.setError(AppUtils.translate("tx_ssci_idc_name_no_spl"));
            lastNameLayout.setErrorEnabled(true);
            return false;
        }
        // Disabling the error also removes the message that an earlier failed check set.
        lastNameLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Sets the first name hint and validates the input text as it changes.
     */
    private void setupFirstNameField() {
        firstNameLayout.setHint(AppUtils.translate("tx_ssci_first_name"));
        firstNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String firstName = s.toString();
                validateFirstName(firstName);
            }
        });
    }

    private boolean validateFirstName(String firstName) {
        // There is no separate empty check; an empty first name has length 0 and fails with the
        // minimum-length message.
        if (firstName.length() < 2) {
            firstNameLayout.setErrorEnabled(true);
            firstNameLayout.setError(AppUtils.translate("tx_ssci_idc_fname_more_than_two_char"));
            return false;
        }
        if (firstName.length() > 40) {
            firstNameLayout.setError(AppUtils.translate("tx_ssci_idc_fname_less_forty_char"));
            firstNameLayout.setErrorEnabled(true);
            return false;
        }
        Matcher m = InputValidator.getFilterPattern(2).matcher(firstName);
        if (m.find()) {
            firstNameLayout.setError(AppUtils.translate("tx_ssci_idc_fname_no_spl"));
            firstNameLayout.setErrorEnabled(true);
            return false;
        }
        firstNameLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Listener for booking ref input text of booking reference form.
     * Swaps hints on focus change, validates the input text and clears the error before it changes.
     * Also sets the max allowed characters.
     */
    private void setupBookingRefField() {
        bookingRefInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // On losing focus the input's own hint is cleared and the floating hint goes back
                // on the layout; on gaining focus the keyboard opens and the placeholder styling
                // is posted so it runs after the focus change has been handled.
                if (!hasFocus) {
                    bookingRefInput.setHint("");
                    bookingRefLayout.setHint(AppUtils.translate("tx_merci_checkin_bookingref"));
                } else {
                    UiHelper.showKeyboard(bookingRefInput, context);
                    bookingRefInput.post(new Runnable() {
                        @Override
                        public void run() {
                            MerciUtilities.setStyledText(styler.getFontStyle("hintText"),
                                    AppUtils.translate("tx_merci_checkin_reclocph"), null , bookingRefInput);
                        }
                    });
                }
            }
        });
        bookingRefInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing the error before each edit means a stale error disappears while typing,
                // and afterTextChanged sets a new one only if the new text still fails.
                bookingRefLayout.setErrorEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String bookingRef = s.toString();
                validateBookingRef(bookingRef, false);
            }
        });
        // Set booking reference hint and max length according to site param
        bookingRefLayout.setHint(AppUtils.translate("tx_merci_checkin_bookingref"));
        // The maximum length comes from the stored parameter; the limit is applied with whatever
        // number parseIntOrZero returns for it.
        String count = AppUtils.getStoredValue("SITE_SSCI_REC_LOC_LENGTH");
        Integer maxCharLength = MerciUtilities.parseIntOrZero(count);
        applyLengthLimit(maxCharLength, bookingRefInput);
    }

    /**
     * Validates booking reference input field.
     *
     * @return isBookingRefValid
     */
    private boolean validateBookingRef(String bookingRef, boolean isNextClicked) {
        boolean isBookingRefValid = true;
        if (TextUtils.isEmpty(bookingRef)) {
            bookingRefLayout.setErrorEnabled(true);
            bookingRefLayout.setError(AppUtils.translate("tx_ssci_idc_only_alphanumeric"));
            isBookingRefValid = false;
        } else {
            // The length rule uses the allowed lengths from loadPnrLength, so with the default of
            // 6 only six-character references pass when the flag is true. The message comes from
            // the error JSON under key "2130017".
            if (isNextClicked && MerciUtilities.isLengthInvalid(bookingRef, pnrCharLengths.getAllowedLengths())) {
                bookingRefLayout.setErrorEnabled(true);
                try {
                    bookingRefLayout.setError(errorMessageJson.getJSONObject("2130017").getString("localizedMessage"));
                } catch (JSONException e) {
                    Timber.e(e);
                }
                isBookingRefValid = false;
            } else {
                bookingRefLayout.setErrorEnabled(false);
                isBookingRefValid = true;
            }

        }
        return isBookingRefValid;
    }

    /**
     * Listener for eticket number input text of eticket form.
     * Swaps hints on focus change and validates the input text.
     * Also sets the max allowed characters.
     */
    private void setupETicketField() {
        eTicketNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    eTicketNumberInput.setHint("");
                    eTicketNumberLayout.setHint(AppUtils.translate("tx_merci_checkin_home_etktnbr"));
                } else {
                    UiHelper.showKeyboard(eTicketNumberInput, context);
                    eTicketNumberInput.post(new Runnable() {
                        @Override
                        public void run() {
                            MerciUtilities.setStyledText(styler.getFontStyle("hintText"),
                                    AppUtils.translate("tx_merci_checkin_ETicketLocPH"), null, eTicketNumberInput);
                        }
                    });
                }
            }
        });
        eTicketNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String eTicketNumber = s.toString();
                validateETicket(eTicketNumber);
            }
        });
        // Set eticket number hint and max length according to site param
        eTicketNumberLayout.setHint(AppUtils.translate("tx_merci_checkin_home_etktnbr"));
        String count = AppUtils.getStoredValue("SITE_SSCI_E_TKT_LENGTH");
        Integer maxCharLength = MerciUtilities.parseIntOrZero(count);
        applyLengthLimit(maxCharLength, eTicketNumberInput);
    }

    /**
     * Validates Eticket number input field.
     *
     * @return isETicketNumberValid
     */
    private boolean validateETicket(String eTicketNumber) {
        // The maximum is read again on every call from the same parameter used for the input
        // filter, so validation and the filter follow one value.
        Integer maxCharLength = MerciUtilities.parseIntOrZero(AppUtils.getStoredValue("SITE_SSCI_E_TKT_LENGTH"));
        boolean isETicketNumberValid = true;
        if (TextUtils.isEmpty(eTicketNumber)) {
            eTicketNumberLayout.setErrorEnabled(true);
            eTicketNumberLayout.setError(AppUtils.translate("tx_ssci_idc_only_numeric"));
            isETicketNumberValid = false;
        }
        else if (eTicketNumber.length() > maxCharLength) {
            eTicketNumberLayout.setErrorEnabled(true);
            try {
                eTicketNumberLayout.setError(errorMessageJson.getJSONObject("2130405").getString("localizedMessage"));
            } catch (JSONException e) {
                Timber.e(e);
            }
            isETicketNumberValid = false;
        }
        else {
            eTicketNumberLayout.setErrorEnabled(false);
            isETicketNumberValid = true;
        }
        return isETicketNumberValid;
    }

    /**
     * Listener for frequent flyer input text of frequent flyer form.
     * Swaps hints on focus change and validates the input text.
     * Also sets the max allowed characters.
     */
    private void setupFrequentFlyerField() {
        freqFlyerInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    freqFlyerInput.setHint("");
                    freqFlyerLayout.setHint(AppUtils.translate("tx_merciapps_ff_number"));
                } else {
                    UiHelper.showKeyboard(freqFlyerInput, context);
                    freqFlyerInput.post(new Runnable() {
                        @Override
                        public void run() {
                            MerciUtilities.setStyledText(styler.getFontStyle("hintText"),
                                    AppUtils.translate("tx_merci_checkin_FFLocPH"), null, freqFlyerInput);
                        }
                    });
                }
            }
        });
        freqFlyerLayout.setHint(AppUtils.translate("tx_merciapps_ff_number"));
        String count = AppUtils.getStoredValue("SITE_SSCI_FQTV_LENGTH");
        Integer maxCharLength = MerciUtilities.parseIntOrZero(count);
        // The filter is set directly here instead of through applyLengthLimit, so this input does
        // not get the extra styling that helper applies.
        freqFlyerInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxCharLength)});
        freqFlyerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String frequentFlyer = s.toString();
                validateFrequentFlyer(frequentFlyer);

            }
        });
    }

    /**
     * Validate the input text for frequent flyer number edit text
     *
     * @param frequentFlyer entered frequent flyer number
     * @return isFreqNumberValid
     */
    private boolean validateFrequentFlyer(String frequentFlyer) {
        boolean isFreqNumberValid = true;
        // Only emptiness is checked for frequent flyer numbers; any non-empty text up to the
        // length filter passes.
        if (TextUtils.isEmpty(frequentFlyer)) {
            freqFlyerLayout.setErrorEnabled(true);
            freqFlyerLayout.setError(AppUtils.translate("tx_ssci_idc_only_alphanumeric"));
            isFreqNumberValid = false;
        } else {
            freqFlyerLayout.setErrorEnabled(false);
        }
        return isFreqNumberValid;
    }

    /**
     * Applies the length limit to editText component.
     */
    private void applyLengthLimit(Integer maxLength, TextInputEditText editText) {
        // setFilters replaces every existing filter on the input, so this length filter becomes
        // the only one.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        UiHelper.applyInputStyle(editText);
    }

    /**
     * Sets up the toolbar and navigation drawer.
     */
    private void setupToolbar() {
        // The host must be MainActivity, since its toolbar helpers are called directly through the
        // cast.
        MainActivity act = (MainActivity) getActivity();
        act.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.img_menu_reversed));
        act.getTitleLogo().setVisibility(View.GONE);
        act.getScreenTitle().setVisibility(View.VISIBLE);
        // Uses the styler created in bindStaticText, which is why this runs from onStart and not
        // earlier.
        MerciUtilities.setStyledText(styler.getFontStyle("pageHeaderText"),
                AppUtils.translate("tx_merciapps_mytrip_checkin"), AppUtils.translate("tx_merciapps_mytrip_checkin"), act.getScreenTitle());
        UiHelper.setStatusBarColor((AppCompatActivity) getActivity(), R.color.pageHeaderBackground, context);
        setupDrawer(act);
    }

    /**
     * Registers the navigation click handler for the drawer.
     *
     * @param act activity
     */
    private void setupDrawer(MainActivity act) {
        // The listener opens the drawer from its start edge when the navigation icon is tapped,
        // replacing any listener another screen registered.
        MainActivity.NavigationClickListener navigationClickListener = new MainActivity.NavigationClickListener() {
            @Override
            public void onNavigationClick(DrawerLayout drawer) {
                // Gravity.START
                drawer.openDrawer(8388611);
            }
        };
        act.setDrawerListener(navigationClickListener);
    }
    /**
     * Loads airline names from the site param and the frequent flyer airline list
     *
     * @return airlineNames map of airline names from codes
     */
    private Map<String, String> loadAirlineNames() {
        // The site parameter gives the base code to name map; entries from the cached frequent
        // flyer list are laid over it and replace names for the same code.
        Map<String, String> airlineNames = TravelJsonParser.parseKeyValues(AppUtils.getStoredValue("SITE_SSCI_FQTV_ARLNE_LIST"));
        try {
            JSONArray freqFlyerRestList = new JSONArray(AppCache.getFreqFlyerRestListJson(AppController.languageCode, context));
            int frequentFlyerRestListSize = freqFlyerRestList.length();
            for (int index = 0; index < frequentFlyerRestListSize; index++) {
                JSONArray freqFlyerItem = freqFlyerRestList.getJSONArray(index);
                // Each list item is expected as a [code, name] array; shorter items are skipped. A
                // parse error stops the loop but keeps the names gathered so far.
                if (freqFlyerItem.length() >= 2) {
                    airlineNames.put(freqFlyerItem.getString(0).trim(), freqFlyerItem.getString(1).trim());
                }
            }
        } catch (JSONException e) {
            Timber.e(e);
        }
        return airlineNames;
    }


    /**
     * Loads error messages for use in check in.
     */
    private void loadErrorMessages() {
        // Loaded only once per fragment instance; if parsing fails the field stays null and later
        // lookups depend on getLocalizedMessage reloading it.
        if (errorMessageJson == null) {
            try {
                errorMessageJson = new JSONObject(AppCache.getErrorsJson(AppController.languageCode, context));
            } catch (JSONException e) {
                Timber.e(e, String.valueOf(e));
            }
        }
    }

    /**
     * Load PNR length numbers.
     * Falls back to a length of 6 when none is configured.
     */
    private void loadPnrLength() {
        // The allowed lengths parsed here are what validateBookingRef compares against when its
        // length check runs.
        pnrCharLengths = MerciUtilities.parsePaxCounts(AppUtils.getStoredValue("pnrCharLength"));
        if (pnrCharLengths.getMaxLength() == 0) {
            pnrCharLengths.setMaxLength(6);
            pnrCharLengths.setAllowedLengths(new ArrayList<Integer>() {{
                add(6);
            }});
        }
    }


    /**
     * Handles checkin request response.
     *
     * @param response HTTP response
     * @return boolean true if response is an error
     */
    private boolean handleCheckInResponse(String response, Context context) {
        try {
            JSONObject responseJson = new JSONObject(response);
            // Only a response whose homePageId names the check-in index page is inspected further;
            // any other page id falls through and returns false, which the caller treats as
            // success.
            String homePageId = responseJson.getString("homePageId");
            if(homePageId.equals("merci_checkin_MSSCICheckinIndex")) {
                JSONObject requestParam = responseJson.getJSONObject("data").getJSONObject("checkIn").getJSONObject("MSSCICheckinIndex").getJSONObject("requestParam");
                // A user error block inside CPRIdentification marks a rejected check-in; without
                // it the response counts as success.
                if(requestParam.has("CPRIdentification") && requestParam.getJSONObject
                        ("CPRIdentification").has("mciUserError")) {
                    serverErrors.clear();
                    JSONObject mciUserError = requestParam.getJSONObject("CPRIdentification").getJSONObject("mciUserError");
                    // An empty error code still returns true, but with the message list just
                    // cleared, so the snackbar gets no text.
                    if(!TextUtils.isEmpty(mciUserError.getString("errorCode"))) {
                        String errorCode = mciUserError.getString("errorCode");
                        String errorMessage = mciUserError.getString("errorDesc");
                        String operatingAirLine = AppUtils.getStoredValue("SITE_SSCI_OP_AIR_LINE");
                        // For code 213001065 the description holds a placeholder that is replaced
                        // with the stored operating airline code before display.
                        if(errorCode.equals("213001065") && operatingAirLine != null) {
                            errorMessage = errorMessage.replace("%[operating airline]", operatingAirLine);
                        }
                        serverErrors.add(errorMessage);
                    }
                    return true;
                }else{
                    return false;
                }
            }
        } catch (JSONException | NullPointerException e) {
            Timber.e(e, String.valueOf(e));
            serverErrors.add(getLocalizedMessage("21400069", context));
            return true;
        }
        return false;
    }

    /**
     * Gets localized message.
     *
     * @param localResponse error code key
     * @return the localized message
     */
    private String getLocalizedMessage(String localResponse, Context context) {
        String errorMessage = "";
        try {
            // The error JSON is reloaded when it has no entries, then the message is read from the
            // code's "localizedMessage"; a missing code or field leaves the result as an empty
            // string.
            if (errorMessageJson.length() == 0) {
                errorMessageJson = new JSONObject(AppCache.getErrorsJson(AppController.languageCode, context));
            }
            errorMessage = errorMessageJson.getJSONObject(localResponse).getString("localizedMessage");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorMessage;
    }



    /**
     * Shows error messages.
     *
     * @param localCode error code
     */
    private void showErrorMessage(String localCode) {
        // Guarded by isAdded because getView and the snackbar need an attached fragment; the
        // single message is wrapped in a list to match the snackbar helper.
        if (isAdded())
            SnackbarHelper.showErrorSnackbar(getView(), new ArrayList<>(Collections.singletonList(getLocalizedMessage(localCode, context))));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    Bundle searchData = data.getExtras();
                    if(searchData.isEmpty() || searchData.getBoolean("isBackClicked")){
                        break;
                    }
                    if (!TextUtils.isEmpty(searchData.getString("airport"))) {
                        String airportValue = searchData.getString("airport");
                        // The value is split on "#": the first part is stored as the boarding
                        // point and the second part, cut at its first comma, is shown.
                        // "XXX#Town,Region" shows "Town" and stores "XXX".
                        String[] airportData = airportValue.split("#");
                        String cityName = airportData[1].split(",")[0];
                        boardingPoint.setText(cityName);
                        checkInRequest.setBoardingPoint(airportData[0]);
                    }
                    break;
            }
        }
    }
}
