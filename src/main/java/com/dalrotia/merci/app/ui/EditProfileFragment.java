/*
 * Runs a three-step profile form (basic details, contact details, passport details) held in a
 * ViewFlipper, loads the first cached profile into its fields, and saves the edited values back as
 * a single BookingForm. onCreateView binds the views, reads two section flags, prefills phone
 * prefixes and countries, and fills the form from the cache. Only then does it attach the text
 * watchers and the billing-address switch listener. Next and previous move between steps and skip
 * hidden sections; each forward move and the done button run validateStep on the step shown.
 * Country pickers use request codes 12 to 19, and their results come back through onActivityResult
 * into handleAirportResult, while the date fields share one Calendar and three flags that tell the
 * picker callback which field to write.
 */
package com.dalrotia.merci.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.DateFormatter;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.adapters.HintArrayAdapter;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.deal.CountryEntry;
import com.dalrotia.merci.app.service.BooleanCallback;
import com.dalrotia.merci.app.service.SaveListTask;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.InputValidator;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.SnackbarHelper;
import com.dalrotia.merci.hf.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Keeps form data in its views; the only state held outside them is the section flags, the shared
 * calendar with its date flags, and the loaded profile list.
 */
public class EditProfileFragment extends Fragment {

    /**
     * Loading overlay for the save; it is created at the end of onCreateView and dismissed in
     * onStop and in both save callbacks.
     */
    LoadingDialog progressDialog;
    @BindView(R.id.edit_profile_done)
    ImageView edit_profile_done;
    @BindView(R.id.EditTitle)
    TextView EditTitle;
    @BindView(R.id.editTitle)
    TextView editTitle;
    @BindView(R.id.editRadioGrp)
    RadioGroup editRadioGrp;
    @BindView(R.id.editRadioBntMr)
    RadioButton editRadioBntMr;
    @BindView(R.id.editRadioBntMrs)
    RadioButton editRadioBntMrs;
    @BindView(R.id.editRadioBntMs)
    RadioButton editRadioBntMs;
    @BindView(R.id.editFNameInputLayout)
    TextInputLayout editFNameInputLayout;
    @BindView(R.id.editFNameInput)
    TextInputEditText editFNameInput;
    @BindView(R.id.editLNameInputLayout)
    TextInputLayout editLNameInputLayout;
    @BindView(R.id.editLNameInput)
    TextInputEditText editLNameInput;
    @BindView(R.id.editDobInputLayout)
    TextInputLayout editDobInputLayout;
    @BindView(R.id.editDobInput)
    TextInputEditText editDobInput;
    @BindView(R.id.editViewEmailInputLayout)
    TextInputLayout editViewEmailInputLayout;
    @BindView(R.id.editViewEmailInput)
    TextInputEditText editViewEmailInput;
    @BindView(R.id.editFfProg)
    TextView editFfProg;
    @BindView(R.id.editSpinnerFfProg)
    Spinner editSpinnerFfProg;
    @BindView(R.id.editFfNumberInputLayout)
    TextInputLayout editFfNumberInputLayout;
    @BindView(R.id.editFfNumberInput)
    TextInputEditText editFfNumberInput;
    @BindView(R.id.editMobileNo)
    TextView editMobileNo;
    @BindView(R.id.edtMobileCountry)
    EditText edtMobileCountry;
    @BindView(R.id.editViewMobileNoInputLayout)
    TextInputLayout editViewMobileNoInputLayout;
    @BindView(R.id.editViewMobileNoInput)
    TextInputEditText editViewMobileNoInput;
    @BindView(R.id.edtEmgMobileCountry)
    EditText edtEmgMobileCountry;
    @BindView(R.id.editEmergencyPhone)
    TextView editEmergencyPhone;
    @BindView(R.id.editEmgMobileNoInputLayout)
    TextInputLayout editEmgMobileNoInputLayout;
    @BindView(R.id.editEmgMobileNoInput)
    TextInputEditText editEmgMobileNoInput;
    @BindView(R.id.editEmergencyContact)
    TextView editEmergencyContact;
    @BindView(R.id.ContactDetailsHeader)
    TextView ContactDetailsHeader;
    @BindView(R.id.editEmgNameInputLayout)
    TextInputLayout editEmgNameInputLayout;
    @BindView(R.id.editEmgNameInput)
    TextInputEditText editEmgNameInput;
    @BindView(R.id.editEmgNationalityInputLayout)
    TextInputLayout editEmgNationalityInputLayout;
    @BindView(R.id.editEmgNationalityInput)
    TextInputEditText editEmgNationalityInput;
    @BindView(R.id.editNationality)
    TextView editNationality;
    @BindView(R.id.editUserNationalityInputLayout)
    TextInputLayout editUserNationalityInputLayout;
    @BindView(R.id.editUserNationalityInput)
    TextInputEditText editUserNationalityInput;
    @BindView(R.id.editAddressContact)
    TextView editAddressContact;
    @BindView(R.id.editStreetInputLayout)
    TextInputLayout editStreetInputLayout;
    @BindView(R.id.editStreetInput)
    TextInputEditText editStreetInput;
    @BindView(R.id.editCityInputLayout)
    TextInputLayout editCityInputLayout;
    @BindView(R.id.editCityInput)
    TextInputEditText editCityInput;
    @BindView(R.id.editStateInputLayout)
    TextInputLayout editStateInputLayout;
    @BindView(R.id.editStateInput)
    TextInputEditText editStateInput;
    @BindView(R.id.editCountryInputLayout)
    TextInputLayout editCountryInputLayout;
    @BindView(R.id.editCountryInput)
    TextInputEditText editCountryInput;
    @BindView(R.id.editBillAddress)
    TextView editBillAddress;
    @BindView(R.id.editSameAddressText)
    TextView editSameAddressText;
    @BindView(R.id.editAddress1InputLayout)
    TextInputLayout editAddress1InputLayout;
    @BindView(R.id.editAddress1Input)
    TextInputEditText editAddress1Input;
    @BindView(R.id.editAddress2InputLayout)
    TextInputLayout editAddress2InputLayout;
    @BindView(R.id.editAddress2Input)
    TextInputEditText editAddress2Input;
    @BindView(R.id.editBillCityInputLayout)
    TextInputLayout editBillCityInputLayout;
    @BindView(R.id.editBillCityInput)
    TextInputEditText editBillCityInput;
    @BindView(R.id.editBillStateInputLayout)
    TextInputLayout editBillStateInputLayout;
    @BindView(R.id.editBillStateInput)
    TextInputEditText editBillStateInput;
    @BindView(R.id.editBillPincodeInputLayout)
    TextInputLayout editBillPincodeInputLayout;
    @BindView(R.id.editBillPincodeInput)
    TextInputEditText editBillPincodeInput;
    @BindView(R.id.editBillCountryInputLayout)
    TextInputLayout editBillCountryInputLayout;
    @BindView(R.id.editBillCountryInput)
    TextInputEditText editBillCountryInput;
    @BindView(R.id.passportDetails)
    TextView passportDetails;
    @BindView(R.id.editNationalityInputLayout)
    TextInputLayout editNationalityInputLayout;
    @BindView(R.id.editNationalityInput)
    TextInputEditText editNationalityInput;
    @BindView(R.id.editNumberInputLayout)
    TextInputLayout editNumberInputLayout;
    @BindView(R.id.editNumberInput)
    TextInputEditText editNumberInput;
    @BindView(R.id.editIssuedtInputLayout)
    TextInputLayout editIssuedtInputLayout;
    @BindView(R.id.editIssuedtInput)
    TextInputEditText editIssuedtInput;
    @BindView(R.id.editExpdtInputLayout)
    TextInputLayout editExpdtInputLayout;
    @BindView(R.id.editExpdtInput)
    TextInputEditText editExpdtInput;
    @BindView(R.id.editCountryOfIssueInputLayout)
    TextInputLayout editCountryOfIssueInputLayout;
    @BindView(R.id.editCountryOfIssueInput)
    TextInputEditText editCountryOfIssueInput;
    @BindView(R.id.previous)
    TextView previous;
    @BindView(R.id.next)
    TextView next;
    @BindView(R.id.profile_toolbar)
    Toolbar profileToolbar;
    @BindView(R.id.personal_details_header)
    TextView personalDetailsHeader;
    @BindView(R.id.close)
    ImageView close;
    /**
     * Children 0, 1 and 2 are the basic, contact and passport steps, and getDisplayedChild() is
     * the step index that validation and navigation switch on.
     */
    @BindView(R.id.viewFlipper)
    ViewFlipper mViewFlipper;
    @BindView(R.id.emailSwitchSameAdd)
    Switch emailSwitchSameAdd;
    /**
     * Assigned from onCreateView's local inflated view and used as the Snackbar anchor in
     * validateStep.
     */
    View rootView;
    MerciUtilities configHelper;

    /**
     * Cast from getActivity() without a check, so a host that is not a ProfileActivity makes
     * onCreateView throw ClassCastException.
     */
    ProfileActivity profileActivity;
    /**
     * Profiles parsed from the cache; only element 0 is ever put into the form.
     */
    ArrayList<BookingForm> savedProfiles;
    /**
     * Reset to a new empty list on each loadFfProgrammes call.
     */
    ArrayList<String> ffProgrammeList;
    private FontLoader styleHelper;
    /**
     * Static and assigned in onCreateView, so populateForm and showDatePicker rely on onCreateView
     * having got past that assignment. Its pattern "dd MMM yyyy" is the display form of every date
     * field.
     */
    static DateFormatter displayDateFormat;
    Context context;
    /**
     * Storage format for dates; buildProfile appends "0000" to its output, so 15 Jan 1990 is
     * stored as "199001150000".
     */
    static SimpleDateFormat apiDateFormat;

    /**
     * Shared by showDatePicker, which replaces it with a new instance on each call, and
     * dateSetListener, which writes the picked day into that instance.
     */
    Calendar calendar;
    /**
     * Each date click handler sets exactly one of these three to true, and updateDateField reads
     * them to choose the target field.
     */
    Boolean isDobPicking = false;
    Boolean isIssuePicking = false;
    Boolean isExpiryPicking = false;

    private Unbinder unbinder;

    /**
     * Both flags are overwritten in onCreateView from localized configuration strings; when one is
     * false, navigation skips the matching flipper child.
     */
    boolean showContactSection = true;
    boolean showPassportSection = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        // Binding has to happen before applyLabels and applyStyles, because both write to the
        // bound views.
        unbinder = ButterKnife.bind(this, rootView);
        applyLabels();
        this.rootView = rootView;
        profileActivity = (ProfileActivity) getActivity();
        context = getContext();
        styleHelper = new FontLoader();
        applyStyles();
        configHelper = new MerciUtilities();

        // Read before updateNavButtons, so the next button already reflects whether any later step
        // exists.
        showPassportSection = MerciUtilities
                .isTrueString(MerciUtilities.resolveLocalizedString("appsShowPassportSection", context));
        showContactSection = MerciUtilities
                .isTrueString(MerciUtilities.resolveLocalizedString("appsShowContactSection", context));

        updateNavButtons();

        // Sets the phone prefixes and their tags before any text watcher is attached, so this
        // setText triggers no validation.
        initMobileCountryCode();

        // Must be assigned before populateForm runs below, because it formats the stored dates
        // with this formatter.
        displayDateFormat = new DateFormatter("dd MMM yyyy", Locale.getDefault());
        apiDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        // The first row is the translated hint; see loadFfProgrammes.
        ArrayAdapter<String> spinnerFfProgAdapter = createSpinnerAdapter(loadFfProgrammes(context), context);
        editSpinnerFfProg.setAdapter(spinnerFfProgAdapter);
        Gson gson = new Gson();
        // Gson yields null when the cache gives it nothing to parse. An empty list is also
        // possible; it takes neither branch below and leaves the country fields blank.
        savedProfiles = gson.fromJson(AppCache.getInstance(getContext()).getUserProfiles(),
                new TypeToken<ArrayList<BookingForm>>() {}.getType());

        // With no stored profiles, the user nationality, emergency nationality, billing country
        // and contact country all start with the code found for AppController.countryCode.
        if (savedProfiles == null) {
            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppController.countryCode).getCountryCode(),
                    null, editUserNationalityInput);
            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppController.countryCode).getCountryCode(),
                    null, editEmgNationalityInput);
            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppController.countryCode).getCountryCode(),
                    null, editBillCountryInput);
            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppController.countryCode).getCountryCode(),
                    null, editCountryInput);
        }
        // Only the first profile is loaded, and any others in the list are ignored.
        if (savedProfiles != null && savedProfiles.size() > 0) {
            BookingForm savedBookingForm = savedProfiles.get(0);
            populateForm(savedBookingForm);
        }

        // Attached after populateForm, so filling the form from the cache raises no field errors;
        // from here on, each edit revalidates its own field.
        attachTextWatchers();

        // Registered after populateForm, so the setChecked call made there neither copies nor
        // clears the billing fields.
        emailSwitchSameAdd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    copyContactToBilling();

                } else {
                    clearBillingAddress();

                }
            }
        });

        // Built here with the host activity; submitProfile and onStop use it.
        progressDialog = new LoadingDialog(profileActivity);

        return rootView;

    }

    /**
     * Replaces layout text and hints with translated strings. Some hints go on the TextInputLayout
     * and some on the inner edit text, as each line shows.
     */
    private void applyLabels() {
        editMobileNo.setText(AppUtils.translate("tx_merciapps_lbl_mob_number"));//Mobile Number
        editEmergencyContact.setText(AppUtils.translate("tx_merciapps_localpl_emercon"));//Emergency contact
        ContactDetailsHeader.setText(AppUtils.translate("tx_merciapps_contact_details"));//CONTACT DETAILS
        editEmergencyPhone.setText(AppUtils.translate("tx_merciapps_localpl_emerphn"));//Emergency phone number


        editEmgNameInputLayout.setHint(AppUtils.translate("tx_merciapps_localpl_emernm"));//Emergency contact name
        editEmgNationalityInput.setHint(AppUtils.translate("tx_merciapps_localpl_emernatcd"));//Emergency contact nationality
        editNationalityInput.setHint(AppUtils.translate("tx_merci_dl_nationality"));//Nationality

        editAddressContact.setText(AppUtils.translate("tx_merciapps_addr"));// ADDRESS
        editNationality.setText(AppUtils.translate("tx_merci_dl_nationality"));
        editStreetInputLayout.setHint(AppUtils.translate("tx_merciapps_street"));//Street
        editStateInputLayout.setHint(AppUtils.translate("tx_merciapps_state"));//STATE/PROVINCE
        editBillStateInputLayout.setHint(AppUtils.translate("tx_merciapps_state"));//STATE/PROVINCE
        editCountryInput.setHint(AppUtils.translate("tx_merci_text_booking_alpi_country"));//COUNTRY/REGION
        editBillCountryInput.setHint(AppUtils.translate("tx_merci_text_booking_alpi_country"));//COUNTRY/REGION
        editBillAddress.setText(AppUtils.translate("tx_merciapps_localpl_emerbladdr"));//BILLING ADDRESS
        editSameAddressText.setText(AppUtils.translate("tx_merciapps_same_as_contact_addrress"));// Same as contact address
        editAddress1InputLayout.setHint(AppUtils.translate("tx_merciapps_address_line1"));//Address line 1
        editAddress2InputLayout.setHint(AppUtils.translate("tx_merciapps_address_line2"));//Address line 2
        editCityInputLayout.setHint(AppUtils.translate("tx_merci_text_booking_apis_addr_city"));//City
        editBillCityInputLayout.setHint(AppUtils.translate("tx_merci_text_booking_apis_addr_city"));//City
        editBillPincodeInputLayout.setHint(AppUtils.translate("tx_merciapps_address_postcode"));//Post code
        passportDetails.setText(AppUtils.translate("tx_merciapps_passport_details"));//PASSPORT DETAILS
        editNumberInputLayout.setHint(AppUtils.translate("tx_merciapps_number"));//Passport Number
        editIssuedtInputLayout.setHint(AppUtils.translate("tx_merciapps_issue_date"));//Passport Issue Date
        editExpdtInput.setHint(AppUtils.translate("tx_merciapps_expdt"));//Passport Expiry Date
        editCountryOfIssueInput.setHint(AppUtils.translate("tx_merciapps_country_issue"));//Passport Issuing Country
        personalDetailsHeader.setText(AppUtils.translate("tx_merciapps_basic_details"));// BASIC DETAILS
        EditTitle.setText(AppUtils.translate("tx_pltg_text_Title"));//Title
        editRadioBntMr.setText(AppUtils.translate("tx_merciapps_salutation_mr"));// Mr

        editRadioBntMrs.setText(AppUtils.translate("tx_merciapps_salutation_mrs"));//Mrs
        editRadioBntMs.setText(AppUtils.translate("tx_merciapps_salutation_ms"));//Ms
        editFNameInputLayout.setHint(AppUtils.translate("tx_ssci_first_name"));//First name
        editLNameInputLayout.setHint(AppUtils.translate("tx_merci_text_booking_alpi_lastname"));//last name
        editDobInput.setHint(AppUtils.translate("tx_merciapps_lbl_dob"));//Date of birth
        editViewEmailInputLayout.setHint(AppUtils.translate("tx_merciapps_lbl_email"));// Email
        editFfProg.setText(AppUtils.translate("tx_merciapps_txt_ff_programme"));// Loyality programme
        editFfNumberInputLayout.setHint(AppUtils.translate("tx_merci_checkin_paxdtls_ffnbr"));// Frequent flyer number
        editTitle.setText(AppUtils.translate("tx_merciapps_edit_profile"));//Edit profile
        previous.setText(AppUtils.translate("tx_merciapps_previous"));// PREVIOUS
        next.setText(AppUtils.translate("tx_merciapps_next"));//NEXT

    }

    /**
     * Each watched field gets its own watcher bound to its layout, and FieldTextWatcher picks the
     * rule by view id. Fields with no case there, such as street, city and the billing fields, are
     * not checked as they change.
     */
    private void attachTextWatchers() {
        editFNameInput.addTextChangedListener(new FieldTextWatcher(editFNameInput, editFNameInputLayout));
        editLNameInput.addTextChangedListener(new FieldTextWatcher(editLNameInput, editLNameInputLayout));
        editViewEmailInput.addTextChangedListener(new FieldTextWatcher(editViewEmailInput, editViewEmailInputLayout));
        editFfNumberInput.addTextChangedListener(new FieldTextWatcher(editFfNumberInput, editFfNumberInputLayout));
        editViewMobileNoInput.addTextChangedListener(new FieldTextWatcher(editViewMobileNoInput, editViewMobileNoInputLayout));
        editEmgMobileNoInput.addTextChangedListener(new FieldTextWatcher(editEmgMobileNoInput, editEmgMobileNoInputLayout));
        editEmgNameInput.addTextChangedListener(new FieldTextWatcher(editEmgNameInput, editEmgNameInputLayout));
        editEmgNationalityInput.addTextChangedListener(new FieldTextWatcher(editEmgNationalityInput, editEmgNationalityInputLayout));
        editUserNationalityInput.addTextChangedListener(new FieldTextWatcher(editUserNationalityInput, editUserNationalityInputLayout));
        editStreetInput.addTextChangedListener(new FieldTextWatcher(editStreetInput, editStreetInputLayout));
        editCityInput.addTextChangedListener(new FieldTextWatcher(editCityInput, editCityInputLayout));
        editStateInput.addTextChangedListener(new FieldTextWatcher(editStateInput, editStateInputLayout));
        editCountryInput.addTextChangedListener(new FieldTextWatcher(editCountryInput, editCountryInputLayout));
        editAddress1Input.addTextChangedListener(new FieldTextWatcher(editAddress1Input, editAddress1InputLayout));
        editAddress2Input.addTextChangedListener(new FieldTextWatcher(editAddress2Input, editAddress2InputLayout));
        editBillCityInput.addTextChangedListener(new FieldTextWatcher(editBillCityInput, editBillCityInputLayout));
        editBillStateInput.addTextChangedListener(new FieldTextWatcher(editBillStateInput, editBillStateInputLayout));
        editBillPincodeInput.addTextChangedListener(new FieldTextWatcher(editBillPincodeInput, editBillPincodeInputLayout));
        editBillCountryInput.addTextChangedListener(new FieldTextWatcher(editBillCountryInput, editBillCountryInputLayout));
        editNationalityInput.addTextChangedListener(new FieldTextWatcher(editNationalityInput, editNationalityInputLayout));
        editNumberInput.addTextChangedListener(new FieldTextWatcher(editNumberInput, editNumberInputLayout));
        editIssuedtInput.addTextChangedListener(new FieldTextWatcher(editIssuedtInput, editIssuedtInputLayout));
        editExpdtInput.addTextChangedListener(new FieldTextWatcher(editExpdtInput, editExpdtInputLayout));
        editCountryOfIssueInput.addTextChangedListener(new FieldTextWatcher(editCountryOfIssueInput, editCountryOfIssueInputLayout));
    }

    /**
     * Copies the text at the moment the switch turns on; later edits to the contact address are
     * not mirrored.
     */
    private void copyContactToBilling() {
        editAddress1Input.setText(editStreetInput.getText().toString());
        editBillCityInput.setText(editCityInput.getText().toString());
        editBillStateInput.setText(editStateInput.getText().toString());
        editBillCountryInput.setText(editCountryInput.getText().toString());
    }

    /**
     * Clears only the four fields that copyContactToBilling fills.
     */
    private void clearBillingAddress() {
        editAddress1Input.setText("");
        editBillCityInput.setText("");
        editBillStateInput.setText("");
        editBillCountryInput.setText("");
    }

    /**
     * Applies FontLoader styles for buttons, page header, inputs, labels and form titles. A view
     * added to the layout gets a style only if it is added to one of these lists.
     */
    private void applyStyles() {
        MerciUtilities.applyTextStyle(styleHelper.getFontStyle("primaryButtonText"), next);
        MerciUtilities.applyTextStyle(styleHelper.getFontStyle("primaryButtonText"), previous);
        MerciUtilities.applyTextStyle(styleHelper.getFontStyle("pageHeaderText"), editTitle);
        MerciUtilities.applyLayoutTypefaces(styleHelper.getFontStyle("inputText"),
                new ArrayList<>(Arrays.asList(editFNameInputLayout, editLNameInputLayout,
                        editViewEmailInputLayout, editFfNumberInputLayout, editViewMobileNoInputLayout,
                        editEmgMobileNoInputLayout, editEmgNameInputLayout, editEmgNationalityInputLayout,
                        editStreetInputLayout, editCityInputLayout, editStateInputLayout, editCountryInputLayout,
                        editAddress1InputLayout, editAddress2InputLayout, editBillCityInputLayout, editBillStateInputLayout,
                        editBillPincodeInputLayout, editBillCountryInputLayout, editNationalityInputLayout,
                        editNumberInputLayout, editIssuedtInputLayout, editExpdtInputLayout, editCountryOfIssueInputLayout,
                        editUserNationalityInputLayout)));
        MerciUtilities.applyTextStyles(styleHelper.getFontStyle("label"),
                new ArrayList<>(Arrays.asList(EditTitle, editFfProg, editMobileNo,
                        editEmergencyContact, editEmergencyPhone, editAddressContact, editBillAddress)));
        MerciUtilities.applyTextStyles(styleHelper.getFontStyle("formTitleText"),
                new ArrayList<>(Arrays.asList(passportDetails, ContactDetailsHeader, personalDetailsHeader)));
    }

    /**
     * Date-of-birth picker: dates after today are blocked, and an empty field opens 30 years back.
     */
    @OnClick(R.id.editDobInput)
    public void setDateOfBirth() {
        isDobPicking = true;
        isIssuePicking = false;
        isExpiryPicking = false;

        showDatePicker(editDobInput, true, false, 30);
    }

    /**
     * Issue-date picker: dates after today are blocked, and an empty field opens on today.
     */
    @OnClick(R.id.editIssuedtInput)
    public void setIssueDate() {
        isDobPicking = false;
        isIssuePicking = true;
        isExpiryPicking = false;

        showDatePicker(editIssuedtInput, true, false, 0);
    }

    /**
     * Expiry-date picker: dates before today are blocked, and an empty field opens on today.
     */
    @OnClick(R.id.editExpdtInput)
    public void setExpiryDate() {
        isDobPicking = false;
        isIssuePicking = false;
        isExpiryPicking = true;

        showDatePicker(editExpdtInput, false, true, 0);
    }

    /**
     * Serves all three date fields. It relies on showDatePicker having set calendar and on the
     * flags set by the click handler that opened the dialog.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateDateField();
        }
    };

    // An empty field opens the picker "year" years before today
    private void showDatePicker(TextInputEditText editText, Boolean maxDate, Boolean minDate, int year) {
        // A new calendar at the current time; the listener later writes into this same instance.
        calendar = Calendar.getInstance();
        DatePickerDialog dialog;

        // Example: a field holding "15 Jan 1990" opens the dialog on that day. A field holding
        // today's date leaves the calendar at now, which is the same day.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            Date editTextDate = MerciUtilities.parseDate("dd MMM yyyy", editText.getText().toString());
            // Today is formatted and parsed back so that both dates pass through the same display
            // pattern before isSameDay compares them.
            Date currentDate = MerciUtilities.parseDate("dd MMM yyyy", displayDateFormat.format(calendar.getTime()));
            if (!MerciUtilities.isSameDay(editTextDate, currentDate)) {
                calendar.setTime(editTextDate);
            }
            dialog = new DatePickerDialog(context,
                    (DatePickerDialog.OnDateSetListener) dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            // Example: if today is 10 Mar of year Y and year is 30, the dialog opens on 10 Mar of
            // Y minus 30, keeping today's month and day.
            dialog = new DatePickerDialog(context,
                    (DatePickerDialog.OnDateSetListener) dateSetListener,
                    calendar.get(Calendar.YEAR) - year,
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        // Both bounds use the current instant, and the three callers set at most one of them.
        if (maxDate) {
            dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }
        if (minDate) {
            dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        }
        dialog.show();
    }

    @OnClick(R.id.close)
    public void onBack() {
        profileActivity.onBackPressed();
    }

    /**
     * Dismisses the loading dialog whenever the fragment stops, including while a save is running.
     */
    @Override
    public void onStop() {
        progressDialog.dismiss();
        super.onStop();
    }

    /**
     * After unbind, ButterKnife clears the bound view fields, so callbacks that arrive later must
     * not use them.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Writes the calendar's date in display form to the field chosen by the flags. When neither
     * the DOB flag nor the issue flag is set, the expiry field gets it. The local formatter uses
     * the same pattern as the static one.
     */
    private void updateDateField() {
        DateFormatter displayDateFormat = new DateFormatter("dd MMM yyyy", Locale.getDefault());
        if (isDobPicking) {
            editDobInput.setText(displayDateFormat.format(calendar.getTime()));
        } else if (isIssuePicking) {
            editIssuedtInput.setText(displayDateFormat.format(calendar.getTime()));
        } else {
            editExpdtInput.setText(displayDateFormat.format(calendar.getTime()));
        }
    }

    /**
     * validateStep returns false when the displayed step passes, and only then does the flipper
     * advance. On failure the field errors are already set by the checks, and only the keyboard is
     * hidden.
     */
    @OnClick(R.id.next)
    public void onClickNext() {
        int currentStep = mViewFlipper.getDisplayedChild();

        if (!validateStep(currentStep)) {
            mViewFlipper.setInAnimation(context, R.anim.slide_in_right);
            mViewFlipper.setOutAnimation(context, R.anim.slide_out_right);

            // From step 0 the flipper goes to contact, or straight to passport when contact is
            // hidden, or stays put when both are hidden. From step 1 it moves only when passport
            // is shown, and step 2 has no case.
            switch (currentStep) {
                case 0:
                    if (showContactSection) {
                        mViewFlipper.setDisplayedChild(1);

                    } else if (showPassportSection) {
                        mViewFlipper.setDisplayedChild(2);

                    }
                    break;
                case 1:

                    if (showPassportSection) {
                        mViewFlipper.setDisplayedChild(2);
                    }
                    break;
            }
            updateNavButtons();
        } else {
            SnackbarHelper.hideKeyboard(getView(), context);
        }
    }

    /**
     * Goes back without any validation; from passport it returns to contact, or to basic details
     * when contact is hidden.
     */
    @OnClick(R.id.previous)
    public void onClickPrevious() {
        int currentStep = mViewFlipper.getDisplayedChild();

        mViewFlipper.setInAnimation(context, R.anim.slide_out_left);
        mViewFlipper.setOutAnimation(context, R.anim.slide_in_left);
        // Step 0 has no case, so pressing previous there changes nothing, although the button is
        // hidden on that step anyway.
        switch (currentStep) {
            case 1:
                mViewFlipper.setDisplayedChild(0);
                break;
            case 2:
                if (showContactSection) {
                    mViewFlipper.setDisplayedChild(1);
                } else {
                    mViewFlipper.setDisplayedChild(0);
                }
                break;
        }
        updateNavButtons();
    }

    @OnClick(R.id.edit_profile_done)
    public void onClickDone() {
        // True here means a field on the displayed step failed, so the save is skipped; only the
        // step now shown is checked.
        Boolean isValid = validateStep(mViewFlipper.getDisplayedChild());
        if (isValid) {
            Timber.d("Form is not valid ");
        } else {
            submitProfile();
        }
        SnackbarHelper.hideKeyboard(getView(), context);
    }

    private void submitProfile() {

        // One-element list built from the current field values.
        ArrayList<BookingForm> bookingFormList = buildProfile();
        progressDialog.show(AppUtils.translate("tx_ssci_loading_processing"), null);
        // Both callbacks dismiss the dialog. Only success sets AppController.loggingEnabled and
        // replaces this fragment with ProfileActivityFragment in editProfileContainer.
        SaveListTask saveTask = new SaveListTask(context, bookingFormList, new BooleanCallback() {
            @Override
            public void onSuccess(Boolean responseObject) {
                Timber.d("Form is stored successfully");
                progressDialog.dismiss();
                AppController.loggingEnabled = true;
                NavigationHelper.replaceFragment(profileActivity, new ProfileActivityFragment(), R.id.editProfileContainer, false, false);

            }

            @Override
            public void onFailure(Boolean status) {
                progressDialog.dismiss();
                Timber.d("Form is stored unsuccessfully " + status);
            }
        });

        saveTask.execute();

    }

    /**
     * Both phone fields start with "+", then the getCountryName() value of the entry found for the
     * site country, then a space. The cursor moves to the end so typing appends after the prefix.
     */
    private void initMobileCountryCode() {

        final String lowerCased = AppCache.getCountrySite(context).toLowerCase();
        // The resource name is "flag_" plus the lower-cased site code, so site "XX" looks up
        // "flag_xx"; the result is null when no such drawable exists.
        final Drawable image = MerciUtilities.getDrawableByName("flag_" + lowerCased, context);
        editViewMobileNoInput.setText("+"+ MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppCache.getCountrySite(context)).getCountryName()+ " ");
        editViewMobileNoInput.setSelection(editViewMobileNoInput.getText().length());
        // The tag keeps the bare prefix so an untouched number can be recognised
        editViewMobileNoInput.setTag(editViewMobileNoInput.getId(),"+"+ MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppCache.getCountrySite(context)).getCountryName()+ " ");


        // The emergency number gets the same prefix text and tag as the mobile number.
        editEmgMobileNoInput.setText("+"+ MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppCache.getCountrySite(context)).getCountryName()+ " ");
        editEmgMobileNoInput.setSelection(editEmgMobileNoInput.getText().length());
        editEmgMobileNoInput.setTag(editEmgMobileNoInput.getId(),"+"+ MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppCache.getCountrySite(context)).getCountryName()+ " ");

        // When no flag drawable exists, the two country selectors keep their layout text and get
        // no icon.
        if (image != null) {
            setFlagCountry(image, edtMobileCountry, AppCache.getCountrySite(context));
            setFlagCountry(image, edtEmgMobileCountry, AppCache.getCountrySite(context));
        }


    }
    /**
     * Sets the country code as the selector's text, with the flag on the left (or a question-mark
     * image when the flag is null) and an arrow on the right, padded by 10 pixels.
     */
    private void setFlagCountry(Drawable drawable, EditText edt,String code) {


        edt.setText(code);
        if (drawable != null) {
            edt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, ContextCompat.getDrawable(context, R.drawable.img_arrow_right), null);
            edt.setCompoundDrawablePadding(10);

        }else {

            edt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.img_question), null, ContextCompat.getDrawable(context, R.drawable.img_arrow_right), null);
            edt.setCompoundDrawablePadding(10);
        }
    }
    // Stored dates are yyyyMMdd followed by a four-character suffix
    private void populateForm(BookingForm savedProfile) {

        // First and last name come from descriptionText and buttonText, the same properties
        // buildProfile fills.
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getDescriptionText(), null, editFNameInput);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getButtonText(), null, editLNameInput);
        // Example: "199001150000" loses its last four characters to become "19900115", which is
        // parsed as yyyyMMdd and shown in the display pattern as 15 Jan 1990.
        if( savedProfile.getErrorMessage() != null) {
            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    displayDateFormat.format(MerciUtilities.parseDate("yyyyMMdd", savedProfile.getErrorMessage().substring(0, savedProfile.getErrorMessage().length() - 4))),
                    null, editDobInput);

        }
        // A missing field object makes the emergency nationality fall back to the code found for
        // AppController.countryCode.
        if( savedProfile.getField() == null) {

            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppController.countryCode).getCountryCode(),
                    null, editEmgNationalityInput);
        }else {

            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    savedProfile.getHint(), null, editEmgNationalityInput);
        }
        if( savedProfile.getCountry() == null) {

            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppController.countryCode).getCountryCode(),
                    null, editUserNationalityInput);
        }else {

            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    savedProfile.getCountry().getCountryCode(),
                    null, editUserNationalityInput);
        }

        // The position is looked up in a new adapter built from the same list, so it follows the
        // order of the spinner's rows.
        if( savedProfile.getPlaceholder() != null) {

            ArrayAdapter<String> spinnerFfProgAdapter = createSpinnerAdapter(loadFfProgrammes(context), context);
            editSpinnerFfProg.setSelection(spinnerFfProgAdapter.getPosition(savedProfile.getPlaceholder()));

        }
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getDescription(), null, editFfNumberInput);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getIconName(), null, editViewEmailInput);
        // The mobile selector changes only when a country label was stored; otherwise the value
        // from initMobileCountryCode stays.
        if( savedProfile.getPageType().getLabel() != null) {
            String lowerCased = savedProfile.getPageType().getLabel().toLowerCase();
            Drawable image = MerciUtilities.getDrawableByName("flag_" + lowerCased, context);
            setFlagCountry(image, edtMobileCountry, savedProfile.getPageType().getLabel());

        }
        // The stored number replaces the prefix text, but the tag from initMobileCountryCode is
        // kept, so a stored number that differs from the tag counts as edited.
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getPageType().getColor(), null, editViewMobileNoInput);
        // Passport values come from the header object: subtitle holds the number, iconUrl the
        // expiry, color the issuing country, imageUrl the issue date and text the nationality.
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getHeader().getSubtitle(), null, editNumberInput);
        if(savedProfile.getHeader().getIconUrl() != null ) {
            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    displayDateFormat.format(MerciUtilities.parseDate("yyyyMMdd", savedProfile.getHeader().getIconUrl().substring(0, savedProfile.getHeader().getIconUrl().length() - 4))),
                    null, editExpdtInput);


        }

        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getHeader().getColor(), null, editCountryOfIssueInput);
        if(savedProfile.getHeader().getImageUrl() != null ) {

            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    displayDateFormat.format(MerciUtilities.parseDate("yyyyMMdd", savedProfile.getHeader().getImageUrl().substring(0, savedProfile.getHeader().getImageUrl().length() - 4))),
                    null, editIssuedtInput);
        }
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getHeader().getText(), null, editNationalityInput);
        if( savedProfile.getPageType().getIcon() != null) {
            String lowerCased = savedProfile.getPageType().getIcon().toLowerCase();
            Drawable image = MerciUtilities.getDrawableByName("flag_" + lowerCased, context);
            setFlagCountry(image, edtEmgMobileCountry, savedProfile.getPageType().getIcon());
        }

        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getPageType().getStyle(), null, editEmgMobileNoInput);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getTooltip(), null, editEmgNameInput);
        // Contact address values come from the field object: name holds the city, format the
        // street, maxValue the country and options the state.
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getField().getName(), null, editCityInput);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getField().getValue(), null, editEmgNameInput);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getField().getFormat(), null, editStreetInput);
        if(savedProfile.getField() == null) {
            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppController.countryCode).getCountryCode(),
                    null, editCountryInput);

        }else {

            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    savedProfile.getField().getMaxValue(), null, editCountryInput);

        }
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getField().getOptions(), null, editStateInput);
        emailSwitchSameAdd.setChecked(savedProfile.getFooter().isVisible());

        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getFooter().getCaption(), null, editAddress1Input);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getFooter().getActionText() , null, editAddress2Input);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getFooter().getLabel(), null, editBillCityInput);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getFooter().getLink(), null, editBillStateInput);
        MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                savedProfile.getFooter().getNote(), null, editBillPincodeInput);
        if(savedProfile.getFooter() == null) {

            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, AppController.countryCode).getCountryCode(),
                    null, editBillCountryInput);

        }else {
            MerciUtilities.setStyledText(styleHelper.getFontStyle("inputText"),
                    savedProfile.getFooter().getSecondaryText() , null, editBillCountryInput);
        }

        editLNameInput.setText(savedProfile.getButtonText());
        // The stored subtitle is matched against the translated salutation labels to check a radio
        // button.
        selectSalutation(savedProfile.getSubtitle());
    }

    /**
     * Builds one BookingForm with nested Button2, Header, Field and Footer objects, using the same
     * property mapping that populateForm reads, and returns it in a one-element list for
     * SaveListTask.
     */
    private ArrayList<BookingForm> buildProfile() {
        ArrayList<BookingForm> bookingFormList = new ArrayList<>();
        BookingForm savedBookingForm = new BookingForm();
        // These are inner classes, so each one is created through the outer BookingForm instance.
        BookingForm.Button2 button2 = savedBookingForm.new Button2();
        BookingForm.Header header = savedBookingForm.new Header();
        BookingForm.Field fieldBean = savedBookingForm.new Field();
        BookingForm.Footer footerBean = savedBookingForm.new Footer();
        savedBookingForm.setActive(true);
        savedBookingForm.setSubtitle(getSelectedSalutation());
        savedBookingForm.setDescriptionText(editFNameInput.getText().toString());
        savedBookingForm.setButtonText(editLNameInput.getText().toString());
        // Dates are stored as yyyyMMdd plus "0000"; an empty field leaves the property unset.
        if (!editDobInput.getText().toString().isEmpty())
            savedBookingForm.setErrorMessage(apiDateFormat.format(MerciUtilities.parseDate("dd MMM yyyy", editDobInput.getText().toString()))+"0000");
        savedBookingForm.setHelperText(editEmgNationalityInput.getText().toString());
        // The user nationality text is looked up in the country-name column to get a full country
        // entry.
        savedBookingForm.setCountry(MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_NAME, editUserNationalityInput.getText().toString()));

        // The programme is saved only when a real row is selected, not the hint row at index 0.
        if(  !editSpinnerFfProg.getSelectedItem().toString().equals(AppUtils.translate("tx_merciapps_hint_ff_programme")))
            savedBookingForm.setPlaceholder(editSpinnerFfProg.getSelectedItem().toString());
        savedBookingForm.setInputValue(editFfNumberInput.getText().toString());
        // The frequent flyer number goes into both inputValue and description; populateForm reads
        // description.
        savedBookingForm.setDescription(editFfNumberInput.getText().toString());
        savedBookingForm.setIconName(editViewEmailInput.getText().toString());
        // When the text still equals the tag, only the untouched prefix is present, and the mobile
        // number, tooltip and country label stay unset.
        if (!editViewMobileNoInput.getTag(editViewMobileNoInput.getId()).equals(editViewMobileNoInput.getText().toString())) {
            button2.setColor(editViewMobileNoInput.getText().toString());
            button2.setTooltip(editViewMobileNoInput.getText().toString());
            button2.setLabel(edtMobileCountry.getText().toString());
        }
        header.setSubtitle(editNumberInput.getText().toString());
        if (!editExpdtInput.getText().toString().isEmpty())
            header.setIconUrl(apiDateFormat.format(MerciUtilities.parseDate("dd MMM yyyy", editExpdtInput.getText().toString())) +"0000");
        // The issuing country is looked up by its name and stored as a country code, while the
        // passport nationality below is stored as the entered text.
        header.setColor(MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_NAME,editCountryOfIssueInput.getText().toString()).getCountryCode());
        if (!editIssuedtInput.getText().toString().isEmpty())
            header.setImageUrl(apiDateFormat.format(MerciUtilities.parseDate("dd MMM yyyy", editIssuedtInput.getText().toString()))+"0000");
        header.setText(editNationalityInput.getText().toString());
        // The emergency number and its country code are stored only when the number was edited
        // beyond the prefix.
        if (!editEmgMobileNoInput.getTag(editEmgMobileNoInput.getId()).equals(editEmgMobileNoInput.getText().toString())) {
            button2.setStyle(editEmgMobileNoInput.getText().toString());
            button2.setIcon(edtEmgMobileCountry.getText().toString());
        }
        savedBookingForm.setTooltip(editEmgNameInput.getText().toString());
        fieldBean.setName(editCityInput.getText().toString());
        fieldBean.setFormat(editStreetInput.getText().toString());
        fieldBean.setMaxValue(editCountryInput.getText().toString());
        fieldBean.setOptions(editStateInput.getText().toString());
        footerBean.setVisible(emailSwitchSameAdd.isChecked());
        footerBean.setCaption(editAddress1Input.getText().toString());
        footerBean.setActionText(editAddress2Input.getText().toString());
        footerBean.setLabel(editBillCityInput.getText().toString());
        footerBean.setLink(editBillStateInput.getText().toString());
        footerBean.setNote(editBillPincodeInput.getText().toString());
        footerBean.setSecondaryText(editBillCountryInput.getText().toString());

        // The nested objects are attached only after all their properties are filled.
        savedBookingForm.setField(fieldBean);
        savedBookingForm.setFooter(footerBean);
        savedBookingForm.setPageType(button2);
        savedBookingForm.setHeader(header);
        bookingFormList.add(savedBookingForm);
        return bookingFormList;
    }


    // Returns true when the given step still has an invalid field
    private Boolean validateStep(int currentStep) {
        // isNotValid receives each check's result, which is true when the field passes, so each
        // "!isNotValid" test below catches a failure.
        Boolean isNotValid = false;
        switch (currentStep) {
            case 0:

               // Each check returns true at the first failing field, so later fields on the same
               // step show no error until that one is fixed.
               isNotValid = validateField(editFNameInput, editFNameInputLayout, 2, false, 0);
                if (!isNotValid)
                  return true;
                isNotValid = validateField(editLNameInput, editLNameInputLayout, 2, false, 1);
                if (!isNotValid)
                    return true;
                isNotValid = validateContactField(editViewEmailInput, editViewEmailInputLayout, 1, 4);
                if (!isNotValid)
                    return true;

                // With a programme selected, the number is required under filter 3. The next call
                // then runs the optional filter-3 check whether or not a programme is chosen.
                if ( !editSpinnerFfProg.getSelectedItem().toString().equals(AppUtils.translate("tx_merciapps_hint_ff_programme")) && !validateField(editFfNumberInput, editFfNumberInputLayout, 3, false, 3))
                    return true;
                if ( !validateField(editFfNumberInput, editFfNumberInputLayout, 3, true, 3))
                    return true;


                // A number typed while the spinner still shows the hint fails with a snackbar that
                // shows the hint text.
                if(!TextUtils.isEmpty(editFfNumberInput.getText().toString()) && editSpinnerFfProg.getSelectedItem().toString().equals(AppUtils.translate("tx_merciapps_hint_ff_programme"))) {
                    Snackbar.make(rootView, AppUtils.translate("tx_merciapps_hint_ff_programme") ,  Snackbar.LENGTH_LONG).show();
                    return true;
                }

                // An empty string from getSelectedSalutation means no title button is checked.
                if (TextUtils.isEmpty(getSelectedSalutation())) {
                    Snackbar.make(rootView, AppUtils.translate("tx_merci_title_invalid") ,  Snackbar.LENGTH_LONG).show();
                    return true;
                }

                // Optional field with filter 7 and error message 11.
                isNotValid = validateField(editUserNationalityInput, editUserNationalityInputLayout, 7, true, 11);
                if (!isNotValid)
                    return true;


                return false;
            case 1:
                // When the text equals the tag, only the prefix is present and the field counts as
                // passing; otherwise the phone check runs.
                if (editViewMobileNoInput.getTag(editViewMobileNoInput.getId()).equals(editViewMobileNoInput.getText().toString()))
                    isNotValid = true;
                else
                    isNotValid = validateContactField(editViewMobileNoInput, editViewMobileNoInputLayout, 4, 5);
                if (!isNotValid)
                    return true;

                if (editEmgMobileNoInput.getTag(editEmgMobileNoInput.getId()).equals(editEmgMobileNoInput.getText().toString()))
                    isNotValid = true;
                else
                    isNotValid = validateContactField(editEmgMobileNoInput, editEmgMobileNoInputLayout, 4, 6);
                if (!isNotValid)
                    return true;


                // Emergency name and nationality are checked as optional fields, against filters 2
                // and 7.
                isNotValid = validateField(editEmgNameInput, editEmgNameInputLayout, 2, true, 7);
                if (!isNotValid)
                    return true;
                isNotValid = validateField(editEmgNationalityInput, editEmgNationalityInputLayout, 7, true, 11);
                if (!isNotValid)

                    return true;
                return false;
            case 2:
                // All passport fields are checked as optional, each only against its filter
                // pattern.
                isNotValid = validateField(editNationalityInput, editNationalityInputLayout, 7, true, 14);
                if (!isNotValid)
                    return true;
                isNotValid = validateField(editNumberInput, editNumberInputLayout, 6, true, 13);
                if (!isNotValid)
                    return true;
                isNotValid = validateField(editIssuedtInput, editIssuedtInputLayout, 6, true, 14);
                if (!isNotValid)
                    return true;
                isNotValid = validateField(editExpdtInput, editExpdtInputLayout, 6, true, 14);
                if (!isNotValid)
                    return true;
                isNotValid = validateField(editCountryOfIssueInput, editCountryOfIssueInputLayout, 7, true, 14);
                if (!isNotValid)
                    return true;
                return false;


            // Any other step index counts as valid.
            default:
                break;
        }
        return false;
    }

    /**
     * Request code 12 is the mobile country; onActivityResult sends a RESULT_OK result with this
     * code to handleAirportResult.
     */
    @OnClick(R.id.edtMobileCountry)
    public void onClickMobCountry() {
        // The country list is fetched for AppController.languageCode and wrapped again each time a
        // picker opens.
        String countryNames = AppCache.getCountryNameListJson(AppController.languageCode,context);

        SnackbarHelper.openSelectionList(wrapAsArray(countryNames), AppUtils.translate("tx_merci_text_do_select_country"), 12, false, getString(R.string.CountryCodesKey),
                AppUtils.translate("tx_merci_search_here"), this);
    }

    /**
     * Request code 13 is the emergency mobile country.
     */
    @OnClick(R.id.edtEmgMobileCountry)
    public void onClickEmgMobCountry() {
        String countryNames = AppCache.getCountryNameListJson(AppController.languageCode,context);
        SnackbarHelper.openSelectionList(wrapAsArray(countryNames), AppUtils.translate("tx_merci_text_do_select_country"), 13, false, getString(R.string.CountryCodesKey),
                AppUtils.translate("tx_merci_search_here"), this);
    }

    /**
     * Request code 14 is the contact address country.
     */
    @OnClick(R.id.editCountryInput)
    public void onClickEditCountryInput() {
        String countryNames = AppCache.getCountryNameListJson(AppController.languageCode,context);
        SnackbarHelper.openSelectionList(wrapAsArray(countryNames), AppUtils.translate("tx_merci_text_do_select_country"), 14, false, getString(R.string.CountryCodesKey),
                AppUtils.translate("tx_merci_search_here"), this);
    }

    /**
     * Request code 15 is the billing country.
     */
    @OnClick(R.id.editBillCountryInput)
    public void onClickEditBillCountryInput() {
        String countryNames = AppCache.getCountryNameListJson(AppController.languageCode,context);
        SnackbarHelper.openSelectionList(wrapAsArray(countryNames), AppUtils.translate("tx_merci_text_do_select_country"), 15, false, getString(R.string.CountryCodesKey),
                AppUtils.translate("tx_merci_search_here"), this);
    }

    /**
     * Request code 17 is the emergency contact nationality.
     */
    @OnClick(R.id.editEmgNationalityInput)
    public void onClickEditEmgNationalityInput() {
        String countryNames = AppCache.getCountryNameListJson(AppController.languageCode,context);
        SnackbarHelper.openSelectionList(wrapAsArray(countryNames), AppUtils.translate("tx_merci_text_do_select_country"), 17, false, getString(R.string.CountryCodesKey),
                AppUtils.translate("tx_merci_search_here"), this);
    }

    /**
     * Request code 19 is the user nationality.
     */
    @OnClick(R.id.editUserNationalityInput)
    public void onClickEditUserNationalityInput() {
        String countryNames = AppCache.getCountryNameListJson(AppController.languageCode,context);
        SnackbarHelper.openSelectionList(wrapAsArray(countryNames), AppUtils.translate("tx_merci_text_do_select_country"), 19, false, getString(R.string.CountryCodesKey),
                AppUtils.translate("tx_merci_search_here"), this);
    }

    /**
     * Request code 18 is the passport nationality.
     */
    @OnClick(R.id.editNationalityInput)
    public void onClickEditNationalityInput() {
        String countryNames = AppCache.getCountryNameListJson(AppController.languageCode,context);
        SnackbarHelper.openSelectionList(wrapAsArray(countryNames), AppUtils.translate("tx_merci_text_do_select_country"), 18, false, getString(R.string.CountryCodesKey),
                AppUtils.translate("tx_merci_search_here"), this);
    }

    /**
     * Request code 16 is the passport issuing country.
     */
    @OnClick(R.id.editCountryOfIssueInput)
    public void onClickEditCountryOfIssueInput() {
        String countryNames = AppCache.getCountryNameListJson(AppController.languageCode,context);
        SnackbarHelper.openSelectionList(wrapAsArray(countryNames), AppUtils.translate("tx_merci_text_do_select_country"), 16, false, getString(R.string.CountryCodesKey),
                AppUtils.translate("tx_merci_search_here"), this);
    }

    /**
     * On step 0, previous is hidden and next is hidden only when both later sections are off. On
     * step 2, next is hidden. On step 1, next shows only when passport is on, and any other index
     * shows both buttons.
     */
    private void updateNavButtons() {

        if (mViewFlipper.getDisplayedChild() == 0) {
            previous.setVisibility(View.GONE);
            if (!showContactSection && !showPassportSection) {
                next.setVisibility(View.GONE);
            } else {
                next.setVisibility(View.VISIBLE);
            }
        } else if (mViewFlipper.getDisplayedChild() == 2) {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
        } else if (mViewFlipper.getDisplayedChild() == 1) {
            previous.setVisibility(View.VISIBLE);
            if (showPassportSection) {
                next.setVisibility(View.VISIBLE);
            } else {
                next.setVisibility(View.GONE);
            }
        } else {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses HintArrayAdapter with the platform's simple spinner layouts; populateForm also calls it
     * to find a stored programme's position.
     */
    public ArrayAdapter<String> createSpinnerAdapter(ArrayList<String> stringList, Context context) {
        ArrayAdapter<String> spinnerAdapter = new HintArrayAdapter(context, android.R.layout.simple_spinner_item, stringList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return spinnerAdapter;
    }

 /**
  * Index 0 is always the translated hint, which validateStep and buildProfile compare against to
  * detect "no programme". Each cached entry is itself a JSON array, and its element 1, trimmed,
  * becomes a row; ["XX","Name "] gives "Name".
  */
 public   ArrayList<String> loadFfProgrammes(Context context) {
        ArrayList<String> stringArray = new ArrayList<>();
        stringArray.add( AppUtils.translate("tx_merciapps_hint_ff_programme"));
        ffProgrammeList = new ArrayList<>();
        try {
            // The list comes from AppCache for the current AppController.languageCode.
            JSONArray airport_nameList = new JSONArray(AppCache.getFreqFlyerRestListJson(AppController.languageCode,context));
            int listSize = airport_nameList.length();
            for (int i = 0; i < listSize; i++) {
                JSONArray singleObject = airport_nameList.getJSONArray(i);
                stringArray.add(singleObject.getString(1).trim());
            }
        } catch (JSONException ex) {
            // A parse error keeps the rows added before it, which always includes the hint.
            Timber.e(ex, String.valueOf(ex));
        }
        return stringArray;
    }
    /**
     * Results other than RESULT_OK are ignored, codes 12 to 19 go to handleAirportResult, and
     * super is called in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case 12:

                    handleAirportResult(data, 12);
                    break;

                case 13:
                    handleAirportResult(data, 13);
                    break;
                case 14:
                    handleAirportResult(data, 14);
                    break;
                case 15:
                    handleAirportResult(data, 15);
                    break;
                case 16:
                    handleAirportResult(data, 16);
                    break;
                case 17:
                    handleAirportResult(data, 17);
                    break;
                case 18:
                    handleAirportResult(data, 18);
                    break;
                case 19:
                    handleAirportResult(data, 19);
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode,  data);

    }

    // The "airport" extra has the form "CODE#Name,..."
    public void handleAirportResult(Intent data, int flag) {
        Bundle b = data.getExtras();
        // A result without an "airport" extra changes nothing.
        if (b.containsKey("airport")) {

            String airport = b.getString("airport");
            // Example: "XX#Name,Other" gives code "XX" and name "Name", dropping everything after
            // the first comma of the second part.
            String[] splited = airport.split("#");
            String code = splited[0];
            String name = splited[1].split(",")[0];

            String lowerCased = code.toLowerCase();
            // The flag is looked up for every result but used only by codes 12 and 13.
            Drawable image = MerciUtilities.getDrawableByName("flag_" + lowerCased, context);

            switch (flag) {
                case 12:

                    // A new mobile country resets the number to the new prefix and updates the
                    // tag, so the field counts as untouched until more is typed.
                    editViewMobileNoInput.setText("+"+MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, code).getCountryName()+ " ");
                    editViewMobileNoInput.setTag(editViewMobileNoInput.getId(),"+"+MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, code).getCountryName()+ " ");
                    setFlagCountry(image, edtMobileCountry, code);
                    break;
                case 13:
                    editEmgMobileNoInput.setText("+"+MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, code).getCountryName()+ " ");
                    editEmgMobileNoInput.setTag(editEmgMobileNoInput.getId(),"+"+MerciUtilities.getInstance().lookupCountry(context, CountryEntry.CountryColumn.COUNTRY_CODE, code).getCountryName()+ " ");
                    setFlagCountry(image, edtEmgMobileCountry, code);
                    break;
                // Codes 14 to 19 only put the picked country name into their field.
                case 14:
                    editCountryInput.setText( name);
                    break;
                case 15:
                    editBillCountryInput.setText( name);
                    break;
                case 16:
                    editCountryOfIssueInput.setText( name);
                    break;
                case 17:
                    editEmgNationalityInput.setText( name);
                    break;
                case 18:
                    editNationalityInput.setText( name);
                    break;
                case 19:
                    editUserNationalityInput.setText( name);
                    break;
            }

        }
    }


    /**
     * Wraps the cached country list into an object under key "array" for the selection list. When
     * the input is not a JSON array, the error is logged and "{}" is returned.
     */
    private String wrapAsArray(String value) {

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArr = new JSONArray(value);
            jsonObject.put("array", jsonArr);
        } catch (JSONException jex) {
            Timber.e(jex, String.valueOf(jex));
        }
        return String.valueOf(jsonObject);
    }

    /**
     * Revalidates one field after each edit, using the rules chosen by its view id.
     */
    private class FieldTextWatcher implements TextWatcher {

        private View view;
        private TextInputLayout textInputLayout;

        private FieldTextWatcher(View view, TextInputLayout layout) {
            this.view = view;
            this.textInputLayout = layout;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * The rules mostly follow validateStep. Here, though, email uses the filter check with
         * pattern 1 instead of validateContactField, and the phone fields use the optional filter
         * check with pattern 4.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.editFNameInput:
                    validateField(view, textInputLayout, 2, false, 0);
                    break;
                case R.id.editLNameInput:
                    validateField(view, textInputLayout, 2, false, 1);
                    break;
                case R.id.editViewEmailInput:
                    validateField(view, textInputLayout, 1, false, 4);
                    break;
                case R.id.editViewMobileNoInput:
                    validateField(view, textInputLayout, 4, true, 5);
                    break;
                case R.id.editEmgMobileNoInput:
                    validateField(view, textInputLayout, 4, true, 6);
                    break;
                case R.id.editFfNumberInput:
                    validateField(view, textInputLayout, 3, true, 3);
                    break;

                case R.id.editEmgNameInput:
                    validateField(view, textInputLayout, 2, true, 7);
                    break;
                case R.id.editEmgNationalityInput:
                    // Emergency nationality shows message 14 here, while validateStep uses 11 for
                    // the same field.
                    validateField(view, textInputLayout, 7, true, 14);
                    break;

                case R.id.editNationalityInput:
                    validateField(view, textInputLayout, 7, true, 14);
                    break;
                case R.id.editNumberInput:
                    validateField(view, textInputLayout, 6, true, 13);
                    break;
                case R.id.editIssuedtInput:
                    validateField(view, textInputLayout, 6, true, 14);
                    break;
                case R.id.editExpdtInput:
                    validateField(view, textInputLayout, 6, true, 14);
                    break;
                case R.id.editCountryOfIssueInput:
                    validateField(view, textInputLayout, 7, true, 14);
                    break;


                default:
                    break;
            }

        }
    }

    // An optional field may be empty; any match of the filter pattern marks the value as invalid
    public boolean validateField(View view, TextInputLayout textInputLayout, int validationType, boolean isOptional, int type) {

        Boolean isNotValid = false;
        String value = ((TextInputEditText) view).getText().toString();
        // The pattern describes what is not allowed, so find() succeeding anywhere in the value
        // means the field fails.
        Pattern patternFilter = InputValidator.getFilterPattern(validationType);
        // For an optional field, the result depends only on the filter match; emptiness is not
        // tested.
        if (isOptional) {
            Matcher specialMatcher = patternFilter.matcher(value);
            isNotValid = specialMatcher.find();
            if (isNotValid) {
                textInputLayout.setErrorEnabled(true);
                showError(textInputLayout, type);
                return false;
            } else {
                textInputLayout.setErrorEnabled(false);
                return true;
            }

        } else if (!value.isEmpty() && !patternFilter.matcher(value).find()) {
            // A required field must be non-empty and free of filter matches. Example: an empty
            // required first name reaches the last branch, shows message type 0 and returns false.
            textInputLayout.setErrorEnabled(false);
            return true;
        } else {
            textInputLayout.setErrorEnabled(true);
            showError(textInputLayout, type);
            return false;
        }

    }

    /**
     * Only types 1 (email) and 4 (phone) are checked; any other type returns true and leaves the
     * layout's error state untouched.
     */
    public boolean validateContactField(View view, TextInputLayout textInputLayout, int validationType, int type) {

        String value = ((TextInputEditText) view).getText().toString();
        switch (validationType) {
            case 1: // email
                if (!InputValidator.isValidEmail(value)) {
                    textInputLayout.setErrorEnabled(true);
                    showError(textInputLayout, type);
                    return false;
                } else {
                    textInputLayout.setErrorEnabled(false);
                    return true;
                }


            case 4: // phone
                if (!InputValidator.isValidPhone(value)) {
                    textInputLayout.setErrorEnabled(true);
                    showError(textInputLayout, type);
                    return false;
                } else {
                    textInputLayout.setErrorEnabled(false);
                    return true;
                }

        }

        return true;

    }

    /**
     * Returns the checked button's visible, translated label, or an empty string when nothing is
     * checked (id -1).
     */
    private String getSelectedSalutation() {

        int selectedId = editRadioGrp.getCheckedRadioButtonId();
        if (selectedId == -1) {
            return "";
        } else {
            RadioButton radioButton = (RadioButton) editRadioGrp.findViewById(selectedId);
            return (String) radioButton.getText();
        }

    }

    /**
     * Compares against the current translations, so a salutation saved under another language
     * matches no button and nothing is checked. Mr needs an exact match, while Mrs and Ms ignore
     * case.
     */
    private void selectSalutation(String salutation) {
        if (!TextUtils.isEmpty(salutation)) {
            if (salutation.equals(AppUtils.translate("tx_merciapps_salutation_mr")))// Mr
                editRadioGrp.check(R.id.editRadioBntMr);
            else if (salutation.equalsIgnoreCase(AppUtils.translate("tx_merciapps_salutation_mrs")))//Mrs
                editRadioGrp.check(R.id.editRadioBntMrs);
            else if (salutation.equalsIgnoreCase(AppUtils.translate("tx_merciapps_salutation_ms")))//Ms
                editRadioGrp.check(R.id.editRadioBntMs);
        }

    }

    /**
     * Maps the type number to a translated message. Types 6 and 7 share one message, and type 2 or
     * any value outside 0 to 14 sets no message.
     */
    private void showError(TextInputLayout layout, int type) {
        switch (type) {
            case 0:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_first_name"));
                break;
            case 1:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_last_name"));
                break;
            case 3:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_ff_number"));
                break;
            case 4:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_email"));
                break;
            case 5:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_mob_number"));
                break;
            case 6:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_emergency_mobile"));
                break;
            case 7:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_emergency_mobile"));
                break;
            case 8:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_street"));
                break;
            case 9:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_city"));
                break;
            case 10:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_state"));
                break;
            case 11:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_address"));
                break;
            case 12:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_postcode"));
                break;
            case 13:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_passport_number"));
                break;
            case 14:
                layout.setError(AppUtils.translate("tx_merciapps_invalid_default"));
                break;

        }
    }
}
