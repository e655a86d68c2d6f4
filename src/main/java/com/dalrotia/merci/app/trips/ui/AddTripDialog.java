/*
 * Shows a non-cancelable dialog that collects a booking reference or ticket number plus a last
 * name, checks both fields as the user types, and retrieves the matching trip. The spinner choice
 * sets the mode: refType, the input filters and keyboard, and the lengths validateRef accepts.
 * Search takes one of two routes: if isDxMobileWeb() it hands off to TripLoaderKt.loadTrip,
 * otherwise it sends a POST built by RequestBuilder. Either way this fragment is the
 * KeyValueSetter callback, so results come back through setPair and setExtra. Errors appear as
 * snackbars on getTargetFragment().getView(), so the dialog relies on a target fragment with a
 * view being set before it is shown.
 */
package com.dalrotia.merci.app.trips.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import timber.log.Timber;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.adapters.HintArrayAdapter;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.dialogs.SnackbarHelper;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.tripcard.button.RefLengthRule;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.TripLoaderKt;
import com.dalrotia.merci.hf.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTripDialog extends android.support.v4.app.DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, KeyValueSetter {
    /**
     * Fallback used by loadRefLimits when the stored "pnrCharLength" rule gives no positive
     * maximum.
     */
    private final int defaultRefLength = 6;
    private LoadingDialog progressIndicator;
    private Context context;
    private Spinner refTypeSpinner;
    private TextInputEditText refInput, lastNameInput;
    private TextInputLayout refLayout, lastNameLayout;
    private TextView searchButton, cancelButton, headerText;
    private FontLoader styleConfig;
    private Dialog loadingDialog;
    /**
     * maxRefLength caps typing through a LengthFilter, and allowedRefLengths is the list
     * validateRef checks against. Only applyBookingRefMode and applyTicketMode set them, so they
     * stay 0 and null until the spinner reports a selection.
     */
    private int maxRefLength;
    private ArrayList<Integer> allowedRefLengths;
    /**
     * Empty until a mode is applied, then "BOOKINGREF" or "TICKET". It is sent with the request
     * and also picks the error text in validateRef.
     */
    private String refType = "";
    /**
     * Errors JSON loaded lazily by loadStrings and kept for the fragment's lifetime.
     */
    private JSONObject strings;
    /**
     * Replaced by parseMessages with the server's listMsgs entries, and shown by the
     * TRIP_RETRIEVE_REQ error snackbar.
     */
    private ArrayList<String> messages;
    private android.support.v7.app.AppCompatActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured once here for the later callbacks. setPair and setExtra skip their work when it
        // is null.
        context = getContext();
        styleConfig = new FontLoader();
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.add_trip_dialog, null);
        builder.setView(dialogView);

        bindViews(dialogView);

        applyLabels();

        // The order of this list fixes which spinner position maps to which mode in
        // onItemSelected.
        ArrayList<String> refTypes = buildRefTypes(context);
        refTypeSpinner.setAdapter(createTypeAdapter(refTypes, context));
        refTypeSpinner.setOnItemSelectedListener(this);
        searchButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Each field gets its own watcher instance, and it re-runs only that field's validation
        // after every edit.
        refInput.addTextChangedListener(new ValidationWatcher(refInput));
        lastNameInput.addTextChangedListener(new ValidationWatcher(lastNameInput));
        messages = new ArrayList<>();
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Parses the stored "pnrCharLength" value into a RefLengthRule. A positive maximum is used
     * with its allowed lengths as given. Otherwise both fall back to the default: max 6, allowed
     * [6].
     */
    private void loadRefLimits() {
        RefLengthRule refRule = MerciUtilities.parsePaxCounts(AppUtils.getStoredValue("pnrCharLength"));
        if (refRule.getMaxLength() > 0) {
            maxRefLength = refRule.getMaxLength();
            allowedRefLengths = refRule.getAllowedLengths();
        } else {
            maxRefLength = defaultRefLength;
            allowedRefLengths = new ArrayList<Integer>() {{
                add(defaultRefLength);
            }};
        }
    }

    private void bindViews(View v){
        headerText =  v.findViewById(R.id.addTripHeader);
        refTypeSpinner = v.findViewById(R.id.addTripRefType);
        refInput = v.findViewById(R.id.addTripRefInput);
        refLayout = v.findViewById(R.id.addTripRefInputLayout);
        lastNameInput = v.findViewById(R.id.addTripLNameInput);
        lastNameLayout = v.findViewById(R.id.addTripLNameInputLayout);
        searchButton = v.findViewById(R.id.addTripDialogButton);
        cancelButton = v.findViewById(R.id.addTripDialogCancel);

    }

    private void applyLabels(){
        MerciUtilities.applyTextStyles(styleConfig.getFontStyle("inputText"),new ArrayList<TextView>(Arrays.asList(refInput, lastNameInput)));
        MerciUtilities.applyLayoutTypefaces(styleConfig.getFontStyle("label"),new ArrayList<>(Arrays.asList(refLayout,lastNameLayout)));
        MerciUtilities.applyTextStyles(styleConfig.getFontStyle("linkButton"),new ArrayList<TextView>(Arrays.asList(searchButton,cancelButton)));
        MerciUtilities.applyTextStyle(styleConfig.getFontStyle("popupTitle"),headerText);
        // Kept so TripLoaderKt calls get the hosting AppCompatActivity.
        activity = (android.support.v7.app.AppCompatActivity) getActivity();
        headerText.setText(AppUtils.translate("tx_merci_find_ur_trip"));
        searchButton.setText(AppUtils.translate("tx_merci_find_ur_trip"));
        lastNameLayout.setHint(AppUtils.translate("tx_merci_text_home_lastname"));
        cancelButton.setText(AppUtils.translate("tx_merci_cancel"));
    }
    /**
     * Returns the two labels with the booking reference first, unless stored "defaultTripSearch"
     * is "TICKET", in which case the ticket label is inserted at index 0. For "TICKET" the list is
     * [ticket, booking ref]; for any other value it is [booking ref, ticket].
     */
    public ArrayList<String> buildRefTypes(Context context){
        ArrayList<String> refType = new ArrayList<>();
        refType.add(AppUtils.translate("tx_merci_text_home_booking_ref"));
        if(AppUtils.getStoredValue("defaultTripSearch").equals("TICKET")){
            refType.add(0, AppUtils.translate("tx_merci_text_ticket_number"));
        }else{
            refType.add(AppUtils.translate("tx_merci_text_ticket_number"));
        }
        return refType;
    }

    public ArrayAdapter<String> createTypeAdapter(ArrayList<String> refTypes,Context context){
        HintArrayAdapter<String> ref_dataAdapter = new HintArrayAdapter<>(context,
                android.R.layout.simple_spinner_item,refTypes);
        // Specify the layout to use when the list of choices appears
        ref_dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return ref_dataAdapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The dialog exists only after the framework has built it, so window animation and cancel
        // settings are applied here rather than in onCreateDialog().
        loadingDialog = getDialog();
        loadingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Back presses and outside taps leave the dialog open, so it closes only through
        // dismissDialog().
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addTripDialogButton:
                // The && short-circuits, so when the reference fails, the last name is not
                // validated on this click and its error state stays as it was.
                if (validateRef() && validateLastName()) {
                    String ref = refInput.getText().toString();
                    String lastName = lastNameInput.getText().toString().trim();
                    if (MerciUtilities.isNetworkAvailable(context)) {
                        // Mobile-web route: the dialog is closed first, then loading is handed to
                        // TripLoaderKt with this fragment as the callback. setPair routes the
                        // "DX_TRIP_RETRIEVE_REQ" key to handleTripJson.
                        if (MerciUtilities.isDxMobileWeb()) {
                            dismissDialog();
                            TripLoaderKt.loadTrip(ref, lastName, context, this, activity, "RETRIEVAL_TYPE_PNR", refType);
                        } else {
                            // Native route: cookies are cleared and sessionActive is set before
                            // the request is built. The request map supplies the URL under
                            // "REQ_URL" and the form fields under "REQ_PARAMS". The POST is tagged
                            // "TRIP_RETRIEVE_REQ", the key setPair handles, and setExtra puts
                            // sessionActive back to false.
                            MerciUtilities.clearCookies();
                            AppController.sessionActive = true;
                            final Map<String, Object> submitData = RequestBuilder.getInstance().buildRetrieveBookingRequest(refInput.getText().toString(), lastNameInput.getText().toString().trim(), null, null, refType, context, false);
                            // The progress indicator goes up before sending. onPause dismisses it
                            // through dismissProgress.
                            showLoading();
                            ServiceRequest.sendPostRequest(context, (String) submitData.get("REQ_URL"), (HashMap<String, String>) submitData.get("REQ_PARAMS"), null, getView(), "TRIP_RETRIEVE_REQ", this);
                        }

                    } else {
                        // Offline: the dialog closes and a snackbar on the target fragment's view
                        // offers an action that opens the system settings screen. The duration
                        // argument 0 equals Snackbar.LENGTH_LONG.
                        dismissDialog();
                        Snackbar snackbar = Snackbar
                                .make(getTargetFragment().getView(), AppUtils.translate("tx_merciapps_no_internet"), 0)
                                .setAction(AppUtils.translate("tx_merciapps_settings"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                                    }
                                });
                        snackbar.setActionTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.secondaryColor)).show();
                    }
                }

                break;
            case R.id.addTripDialogCancel:
                dismissDialog();
                break;
        }
    }

    /**
     * Each call builds a new LoadingDialog and keeps only the latest in progressIndicator.
     */
    public void showLoading(){
        progressIndicator = new LoadingDialog(context);
        progressIndicator.show(AppUtils.translate("tx_ssci_loading_retrieving_trip"), null);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Spinner positions follow the order from buildRefTypes. With "defaultTripSearch" set to
        // "TICKET", position 0 is the ticket number and position 1 the booking reference.
        // Otherwise it is the reverse, and any other position falls back to booking-reference
        // mode.
        switch (position) {
            case 0:
                if(AppUtils.getStoredValue("defaultTripSearch").equals("TICKET")){
                    applyTicketMode();
                }else{
                    applyBookingRefMode();
                }
                break;
            case 1:
                if(AppUtils.getStoredValue("defaultTripSearch").equals("TICKET")){
                    applyBookingRefMode();
                }else{
                    applyTicketMode();
                }
                break;
            default:
                applyBookingRefMode();
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reloads the limits on every switch so the stored rule is read fresh. The LengthFilter must
     * be set before addAllCapsFilter, because setFilters replaces the whole filter array and would
     * drop an AllCaps added earlier.
     */
    private void applyBookingRefMode(){
        loadRefLimits();
        refLayout.setHint(AppUtils.translate("tx_merci_text_home_booking_ref"));
        refInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxRefLength)});
        refInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        addAllCapsFilter();
        refType = "BOOKINGREF";
    }

    /**
     * Copies the current filters into an array one slot longer and puts AllCaps last. For example,
     * [LengthFilter(6)] becomes [LengthFilter(6), AllCaps].
     */
    private void addAllCapsFilter(){
        InputFilter[] currentFilters = refInput.getFilters();
        // Create a new array with the size of the current filters array + 1
        InputFilter[] newFilters = new InputFilter[currentFilters.length+1];
        // Copy all the current filters to the new array
        System.arraycopy(currentFilters, 0, newFilters, 0, currentFilters.length);
        // Add the InputFilter.AllCaps filter to the last index of the new array
        newFilters[currentFilters.length] = new InputFilter.AllCaps();
        // Set the filters back to the EditText
        refInput.setFilters(newFilters);
    }

    /**
     * Ticket mode replaces every existing filter, including AllCaps, with a single 13-character
     * limit and a numeric keyboard. 13 is then the only length validateRef accepts.
     */
    private void applyTicketMode(){
        refLayout.setHint(AppUtils.translate("tx_merci_text_ticket_number"));
        refInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        refInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        refType = "TICKET";
        maxRefLength = 13;
        allowedRefLengths = new ArrayList<Integer>() {{
            add(13);
        }};
    }

    /**
     * Parses the errors JSON for the current language code only while strings is null. If parsing
     * fails, the exception is logged, strings stays null, and the next call tries again.
     */
    public void loadStrings(){
        if (strings == null) {
            String localeString = AppCache.getErrorsJson(AppController.languageCode, context);
            try {
                strings = new JSONObject(localeString);
            } catch (JSONException e) {
                Timber.v(e, String.valueOf(e));
            }
        }
    }
    /**
     * Returns true only when homePageId is "merci_mytrips" and
     * data.booking.mytrips.requestParam.reply contains "listMsgs"; messages is then cleared and
     * refilled from that array. A missing object or a parse error is logged and returns false,
     * leaving messages unchanged. hasMessages is set before the array is read, so an exception
     * after that point still returns true.
     */
    public boolean parseMessages(String json) {
        boolean hasMessages = false;
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.getString("homePageId").equals("merci_mytrips")) {
                JSONObject dataObj = obj.getJSONObject("data");
                JSONObject booking = dataObj.getJSONObject("booking");
                JSONObject mytrips = booking.getJSONObject("mytrips");
                JSONObject requestParam = mytrips.getJSONObject("requestParam");
                if (requestParam.has("reply")) {
                    JSONObject reply = requestParam.getJSONObject("reply");
                    if (reply.has("listMsgs")) {
                        hasMessages = true;
                        messages.clear();
                        JSONArray messageArray = reply.getJSONArray("listMsgs");
                        MerciUtilities.getInstance().appendHtmlTexts(messageArray, messages);
                    }
                }
            }
        } catch (JSONException | NullPointerException e) {
            Timber.v(e, String.valueOf(e));
        }
        return hasMessages;
    }
    /**
     * Trims before the check, so a whitespace-only name fails. The error text is the
     * "localizedMessage" of the errors-JSON entry under the given key. The error is cleared again
     * as soon as the field has content.
     */
    public boolean validateLastName(){
        loadStrings();
        if (lastNameInput.getText().toString().trim().isEmpty()) {
            lastNameLayout.setErrorEnabled(true);
            try {
                lastNameLayout.setError(strings.getJSONObject("2130018").getString("localizedMessage"));
            } catch (JSONException e) {
                Timber.v(e,String.valueOf(e));
            }
            return false;
        } else {
            lastNameLayout.setErrorEnabled(false);
        }

        return true;
    }
    /**
     * Validates the trimmed reference against allowedRefLengths through
     * MerciUtilities.isLengthInvalid. When it fails, refType picks which errors-JSON entry
     * supplies the message.
     */
    public boolean validateRef(){
        loadStrings();
        if (MerciUtilities.isLengthInvalid(refInput.getText().toString().trim(), allowedRefLengths)) {
            refLayout.setErrorEnabled(true);
            try {
                // While refType is still empty, no case matches: the error is enabled with no text
                // and the method still returns false.
                switch (refType){
                    case "BOOKINGREF":
                        refLayout.setError(strings.getJSONObject("2130017").getString("localizedMessage"));
                        break;
                    case "FF":
                        refLayout.setError(strings.getJSONObject("119120").getString("localizedMessage"));
                        break;
                    case "TICKET":
                        refLayout.setError(strings.getJSONObject("2130405").getString("localizedMessage"));
                        break;
                }
            } catch (JSONException e) {
                Timber.v(e,String.valueOf(e));
            }
            return false;
        } else {
            refLayout.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Result callback for both retrieval routes. Nothing happens once context is null.
     */
    @Override
    public void setPair(String key, String value) {
        Timber.d(value);
        if (context != null) {
            switch(key){
                case "TRIP_RETRIEVE_REQ":
                    dismissDialog();
                    // isEmpty is checked first, so an empty body never reaches parseMessages and
                    // goes straight to the error branch with messages as they stand. A non-empty
                    // body without server messages becomes the current user and opens the hybrid
                    // screen.
                    if(!value.isEmpty() && !parseMessages(value)){
                        AppController.getInstance().setCurrentUser(value);
                        NavigationHelper.startHybridActivity(null, null, context);
                        // The activity may already be gone after the dismissal, hence the null
                        // check before setting the transition.
                        android.support.v4.app.FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.overridePendingTransition(com.dalrotia.merci.hf.R.anim.slide_up, com.dalrotia.merci.hf.R.anim.no_change);
                        }
                    }else{
                        // The error uses getTargetFragment().getView(), the host fragment's view, because the dialog
                        // itself has just been dismissed.
                        SnackbarHelper.showErrorSnackbar(getTargetFragment().getView(), messages);
                    }
                    break;
                case "DX_TRIP_RETRIEVE_REQ":
                    handleTripJson(value);
                    break;
            }
        }
    }

    /**
     * An empty body shows the generic server error. Otherwise the JSON is stored and the trip
     * loaded using the reference and last name read from the inputs at this moment. A
     * JSONException is logged and also ends in the server error.
     */
    private void handleTripJson(String value) {
        if (TextUtils.isEmpty(value)) {
            showServerError();
        } else {
            try {
                JSONObject obj = TripLoaderKt.storeTripJson(value,context);
                TripLoaderKt.loadTripWithObject(refInput.getText().toString(), lastNameInput.getText().toString().trim(), obj, context, activity, refType);
            } catch (JSONException e) {
                Timber.d(e);
                showServerError();
            }
        }
    }

    /**
     * Guarded so repeated calls are harmless, such as a search followed by setPair. loadingDialog
     * is null until onActivityCreated runs.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Error callback: the session flag is reset unconditionally. The dialog is closed and the
     * failure snackbar shown only while the fragment is added and context is set.
     */
    @Override
    public void setExtra(String key, String value) {
        AppController.sessionActive = false;
        if (isAdded()) {
            Timber.e(value);
            if (context != null) {
                dismissDialog();
                showServerError();
            }
        }

    }

    /**
     * Anchored on the target fragment's view, because this dialog may already be dismissed when it
     * runs.
     */
    private void showServerError() {
        SnackbarHelper.showErrorSnackbar(getTargetFragment().getView(),
        new ArrayList<>(Collections.singletonList(AppUtils.translate("tx_merciapps_error_server_failure"))));
    }

    /**
     * Closes any progress indicator when the fragment pauses, so a pending request leaves no
     * progress dialog behind.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressIndicator != null) {
            progressIndicator.dismiss();
        }
    }

    /**
     * Dispatches on the watched view's id to re-run that field's validation after each change.
     * useLocalTrips is read once at construction. In ticket mode with that flag set,
     * beforeTextChanged records the text length before each edit.
     */
    private class ValidationWatcher implements TextWatcher {
        private View watchedView;
        private boolean useLocalTrips;
        private int previousLength;
        private ValidationWatcher(View view) {
            this.watchedView = view;
            useLocalTrips = MerciUtilities.isDxMobileWeb();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            if ("TICKET".equalsIgnoreCase(refType) && useLocalTrips) {
                previousLength = s.length();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (watchedView.getId()) {
                case R.id.addTripLNameInput:
                    validateLastName();
                    break;
                case R.id.addTripRefInput:
                    validateRef();
                    break;
            }
        }
    }
}
