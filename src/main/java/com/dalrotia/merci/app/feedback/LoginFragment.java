/*
 * Runs a login form either embedded in an activity or as a full-screen dialog, and adapts to its
 * host: MainActivity, LaunchActivity or ProfileActivity. A login tap validates both fields, builds
 * the request through RequestBuilder and sends it with ServiceRequest, passing this fragment as
 * the receiver of the reply in setPair or setExtra. A successful reply is cached in AppCache, and
 * the password is passed to CryptoUtils under the "ENCRYPTION" key. The write callbacks then store
 * the result and call navigateAfterLogin, which routes by the host flags and isDialog. Error texts
 * come from a cached errors JSON that is loaded on first use.
 */
package com.dalrotia.merci.app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrotia.merci.app.AppController;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.callbacks.KeyValueSetter;
import com.dalrotia.merci.app.callbacks.PreferenceSink;
import com.dalrotia.merci.app.deal.BookingForm;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.navigation.ui.FragmentDrawer;
import com.dalrotia.merci.app.push.NotificationHandler;
import com.dalrotia.merci.app.service.RequestBuilder;
import com.dalrotia.merci.app.service.ServiceRequest;
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam;
import com.dalrotia.merci.app.splash.SplashFragment;
import com.dalrotia.merci.app.storage2.AppCache;
import com.dalrotia.merci.app.storage2.PreferenceStore;
import com.dalrotia.merci.app.ui.LaunchActivity;
import com.dalrotia.merci.app.ui.LoadingDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.app.ui.ProfileActivity;
import com.dalrotia.merci.app.util.AppHelper;
import com.dalrotia.merci.app.utilities.CryptoUtils;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.app.utilities.PreferenceUtils;
import com.dalrotia.merci.app.utilities.ViewUtils;
import com.dalrotia.merci.hf.R;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overridden setPair, setExtra and both write methods are the callbacks through which the
 * login request and the encryption step report back to this fragment.
 */
public class LoginFragment extends DialogFragment
        implements View.OnClickListener, KeyValueSetter, PreferenceSink {

    private static final String TAG = "c";

    private TextInputEditText emailInput;
    private TextInputEditText passwordInput;
    private TextInputLayout emailInputLayout, passwordInputLayout;
    private Button loginButton;
    private Button registerButton;
    private Button continueButton;
    private TextView forgotPassText;
    /**
     * Parsed once by loadJsonMessages and reused after that. It stays null if parsing fails, and
     * the NullPointerException catches in the validators then leave the field marked as an error
     * with no text.
     */
    private JSONObject jsonMessages;
    private ServiceRequest loginService;
    private LoadingDialog loadingDialog;
    /**
     * Cleared at the start of each setPair, filled by hasErrorMessage, and shown in a snackbar
     * when the reply carries an error.
     */
    private ArrayList<String> errorMessages;
    /**
     * Becomes true only through show(). It selects the toolbar and close button, full-screen
     * sizing in onResume, and dismissal with a toast after login.
     */
    private boolean isDialog = false;
    /**
     * The username and password are captured when the request is sent, not read back from the
     * fields when the reply arrives. The password is encrypted after success, and the username is
     * stored next to it in write.
     */
    private String lastUsername;
    private String lastPassword;
    private View rootView;
    private Context context;
    private FontLoader styles;
    private MainActivity mainActivity;
    private ImageView closeButton;
    private TextView labelText, infoText;
    private RelativeLayout toolbar;
    private ImageView emailLogo, passwordLogo;
    private LaunchActivity launchActivity;
    /**
     * Set once in onCreateView from the host's type. At most one is true, and all stay false for
     * any other host.
     */
    private boolean fromMainActivity,fromLaunchActivity,fromProfileActivity;

    @Override
    public void show(FragmentManager manager, String tag) {
        // The flag is set before super.show, so it is already true when onCreateView and
        // onActivityCreated run for the shown dialog.
        isDialog = true;
        super.show(manager, tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getDialog() is null when the fragment is added as an ordinary fragment, so only the
        // dialog case gets the animation style.
        if (isDialog && getDialog() != null) {
            Window window = getDialog().getWindow();

            if (window != null && window.getAttributes() != null) {
                window.getAttributes().windowAnimations = R.style.DialogAnimation;
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        // The host is checked once here. The flags chosen decide header handling in onResume and
        // onPause, what the continue button does, and where navigateAfterLogin goes.
        if (getActivity() instanceof MainActivity){
            mainActivity = ((MainActivity)getActivity());
            fromMainActivity = true;
        }
        else if (getActivity() instanceof LaunchActivity){
            launchActivity = ((LaunchActivity)getActivity());
            fromLaunchActivity = true;}
        else if (getActivity() instanceof ProfileActivity){
            fromProfileActivity = true;
        }

        errorMessages = new ArrayList<>();
        context = getContext();
        styles = new FontLoader();
        // Applies the background registered under the "launcher" key to the whole form.
        setupViewStyle(view, "launcher", context);
        bindViews(view);
        // setupForm needs the fields found by bindViews. It also creates loginService and
        // loadingDialog, which onClick, onPause and setPair use later.
        setupForm();

        // In dialog mode the form gets its own toolbar with a title and a close button, and the
        // continue button replaces the register button.
        if (isDialog) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.pageHeaderBackground));
            closeButton.setOnClickListener(this);
            MerciUtilities.setStyledText(styles.getFontStyle("pageHeaderText"),
                    MerciUtilities.resolveLocalizedStringSecondary("tx_merci_dl_login",context),
                    null, labelText);
            ViewUtils.setStatusBarColor(getDialog().getWindow(), R.color.primaryColor);
            continueButton.setOnClickListener(this);
            registerButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.VISIBLE);
        }

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgotPassText.setOnClickListener(this);
        // Each field re-validates as the user types, so an error clears as soon as the field
        // becomes valid.
        emailInput.addTextChangedListener(new FieldTextWatcher(emailInput));
        passwordInput.addTextChangedListener(new FieldTextWatcher(passwordInput));

        View loginArea = view.findViewById(R.id.login_layout);
        // New MATCH_PARENT params replace whatever the layout set on the login area, so only the
        // top margin chosen below differs between hosts.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Under LaunchActivity the form starts at the very top and always offers continue. For
        // other hosts it is pushed down by the status bar height.
        if (fromLaunchActivity){
            relativeParams.setMargins(0,0,0,0);
            continueButton.setOnClickListener(this);
            continueButton.setVisibility(View.VISIBLE);
        }
        else {
            relativeParams.setMargins(0, ViewUtils.getStatusBarHeight(context), 0, 0);
        }

        loginArea.setLayoutParams(relativeParams);

        rootView = view;
        return view;

    }

    private void bindViews(View view) {

        emailInput = view.findViewById(R.id.emailInput);
        emailInputLayout = view.findViewById(R.id.emailInputLayout);
        passwordInput = view.findViewById(R.id.passwordInput);
        passwordInputLayout = view.findViewById(R.id.passwordInputLayout);
        loginButton = view.findViewById(R.id.loginButton);
        registerButton = view.findViewById(R.id.registerButton);
        registerButton.setText(MerciUtilities.resolveLocalizedStringSecondary("tx_merci_new_register",context));
        continueButton = view.findViewById(R.id.continueButton);
        forgotPassText = view.findViewById(R.id.forgotPassText);
        closeButton = view.findViewById(R.id.login_dialog_close_imageView);
        toolbar = view.findViewById(R.id.loginToolbar);
        labelText = view.findViewById(R.id.loginLabel);
        infoText = view.findViewById(R.id.loginInfo);
        emailLogo = view.findViewById(R.id.emailLogo);
        passwordLogo = view.findViewById(R.id.passwordLogo);

    }

    /**
     * Runs on every onResume when hosted by MainActivity. It switches the host toolbar to a titled
     * login header, and onPause undoes this through configureToolbar.
     */
    private void applyMainActivityHeader(){
        if (fromMainActivity) {
            mainActivity.setNavigationIcon(
                    ContextCompat.getDrawable(context,R.drawable.img_menu_reversed));
            mainActivity.getTitleLogo().setVisibility(View.GONE);
            mainActivity.getScreenTitle().setVisibility(View.VISIBLE);
            MerciUtilities.setStyledText(styles.getFontStyle("pageHeaderText"),
                    MerciUtilities.resolveLocalizedStringSecondary("tx_merci_dl_login",context),
                    null, mainActivity.getScreenTitle());
            ViewUtils.setHeaderColor(mainActivity, R.color.pageHeaderBackground, context);
            openDrawer();
        }
    }

    /**
     * Does not open the drawer itself. It installs a listener so that a tap on the navigation icon
     * opens the drawer from the start edge.
     */
    private void openDrawer(){
        mainActivity.setDrawerListener(new MainActivity.NavigationClickListener() {
            @Override
            public void onNavigationClick(DrawerLayout drawer) {
                drawer.openDrawer(Gravity.START);
            }
        });
    }

    public void setupForm() {
        emailInputLayout.setTypeface(styles.getFontStyle("label").getTypeface());
        emailInputLayout.setHint(MerciUtilities.resolveLocalizedStringSecondary("tx_merci_text_membershipnumber",context));
        MerciUtilities.setStyledText(styles.getFontStyle("inputText"), null, null,
                emailInput);
        passwordInputLayout.setTypeface(styles.getFontStyle("label").getTypeface());
        passwordInputLayout.setHint(MerciUtilities.resolveLocalizedStringSecondary("tx_merci_dl_password",context));
        MerciUtilities.setStyledText(styles.getFontStyle("inputText"), null, null,
                passwordInput);
        MerciUtilities.setStyledText(styles.getFontStyle("primaryButtonText"),
                MerciUtilities.resolveLocalizedStringSecondary("tx_merci_dl_login",context)
                ,null, loginButton);
        // These three helpers only style or hide their buttons. Click listeners are attached later
        // in onCreateView.
        setupForgotPassword();
        setupRegisterButton();
        setupContinueButton();
        loginService = new ServiceRequest();
        loadingDialog = new LoadingDialog(context);

        String loginInfoText = MerciUtilities
                .resolveLocalizedStringSecondary("tx_merciapps_login_info", context);
        // The info text is set only when the localized string is non-empty; otherwise the layout's
        // own content stays.
        if(!TextUtils.isEmpty(loginInfoText))
            MerciUtilities.setStyledText(styles.getFontStyle("inputText"),loginInfoText,null, infoText);
    }

    private void setupForgotPassword(){
        // The link is shown only when a "forgotPwdUrl" value is configured. onClick opens that
        // same URL.
        if (TextUtils.isEmpty(MerciUtilities.resolveLocalizedString("forgotPwdUrl", context))){
            forgotPassText.setVisibility(View.GONE);
        }
        else {
            MerciUtilities.setStyledText(styles.getFontStyle("label"),
                    MerciUtilities.resolveLocalizedStringSecondary("tx_merci_forgot_pwd",context)
                    ,null, forgotPassText);
        }
    }

    private void setupRegisterButton(){
        // Hidden when no "registerUrl" is configured. In dialog mode onCreateView hides it anyway.
        if (TextUtils.isEmpty(MerciUtilities.resolveLocalizedString("registerUrl", context))){
            registerButton.setVisibility(View.GONE);
        }
        else {
            MerciUtilities.setStyledText(styles.getFontStyle("secondaryButtonText"),
                    MerciUtilities.resolveLocalizedStringSecondary("tx_merci_new_register",context)
                    ,null, registerButton);
        }
    }

    private void setupContinueButton(){
        // Uses the same localized key as the guest button in LateLoginDialogFragment.
        MerciUtilities.setStyledText(styles.getFontStyle("secondaryCTAText"),
                MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_force_logout_standard_action",context),
                null,continueButton);
    }

    @Override
    public void onResume() {
        // The dialog window is resized here to fill the screen in both directions, overriding the
        // size the dialog would otherwise take.
        if (isDialog) {
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                dialog.getWindow()
                        .setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
            }
        }
        applyMainActivityHeader();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (fromMainActivity) {
            mainActivity.configureToolbar();
        }
        // Dismissing here keeps the loading dialog from staying up after the screen is paused.
        loadingDialog.dismiss();
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.loginButton:
                // Hides the soft keyboard so snackbars and errors are not covered.
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Because of short-circuiting, the password is checked only once the email passes,
                // so at most the email error appears first.
                if (validateEmail() && validatePassword()) {
                    if (MerciUtilities.isNetworkAvailable(context)) {
                        loadingDialog
                                .show(MerciUtilities.resolveLocalizedStringSecondary("tx_ssci_loading_processing",context)
                                        , null);
                        // RequestBuilder returns a map whose "REQ_URL" and "REQ_PARAMS" entries
                        // become the URL and JSON body below.
                        Map<String, Object> serviceResponse = RequestBuilder.getInstance()
                                .buildLoginRequest(emailInput.getText().toString(),
                                        passwordInput.getText().toString(), context);
                        lastPassword = passwordInput.getText().toString();
                        lastUsername = emailInput.getText().toString();
                        // The anonymous HashMap subclass fills itself in its initializer. The
                        // "LOGIN_REQ" tag labels the request, and LoginFragment.this receives the
                        // reply.
                        loginService.sendRequest(new HashMap<RequestParam, Object>() {
                            {
                                put(RequestParam.TYPE, "JSON");
                                put(RequestParam.METHOD, "POST");
                                put(RequestParam.URL, serviceResponse.get("REQ_URL"));
                                // Assumes "REQ_PARAMS" holds a HashMap; any other type fails this
                                // cast before the request is sent.
                                put(RequestParam.JSON_PARAM, new JSONObject(
                                        (HashMap) serviceResponse.get("REQ_PARAMS")));
                                put(RequestParam.REQ_TAG, "LOGIN_REQ");
                            }
                        }, LoginFragment.this);
                    } else {
                        // A duration of 0 equals Snackbar.LENGTH_LONG. The action opens the system
                        // settings screen.
                        Snackbar snackbar = Snackbar
                                .make(rootView, MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_no_internet",context),
                                        0)
                                .setAction(MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_settings",context),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                startActivity(
                                                        new Intent(Settings.ACTION_SETTINGS));
                                            }
                                        });
                        snackbar.setActionTextColor(ContextCompat.getColor(getContext(),R.color.secondaryColor));
                        snackbar.show();
                    }
                }
                break;
            case R.id.registerButton:
                NavigationHelper.openExternalUrl(MerciUtilities.resolveLocalizedString("registerUrl", context), context);
                break;
            case R.id.continueButton:
                // From LaunchActivity, continue clears the login-back-pressed preference and
                // replaces the launch container with the splash screen. Every other host just
                // dismisses.
                if (fromLaunchActivity){
                    PreferenceStore preferenceStore = new PreferenceStore(context);
                    preferenceStore.setLoginBackPressed(false);
                    navigateToLaunch();
                }
                else {
                    dismiss();
                }
                break;
            case R.id.forgotPassText:
                NavigationHelper.openExternalUrl(MerciUtilities.resolveLocalizedString("forgotPwdUrl", context), context);
                break;
            case R.id.login_dialog_close_imageView:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Validates only when the field is non-empty after an edit. Deleting all text leaves the
     * current error state alone, so an empty-field error shows up only on the next login tap.
     */
    private class FieldTextWatcher implements TextWatcher {
        private View watchedView;

        private FieldTextWatcher(View view) {
            watchedView = view;
        }

        public void afterTextChanged(Editable s) {
            int inputLength = s.length();

            if (inputLength > 0) {
                switch (watchedView.getId()) {
                    case R.id.emailInput:
                        validateEmail();
                        break;
                    case R.id.passwordInput:
                        validatePassword();
                        break;
                    default:
                        break;
                }
            }

        }

        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /* Validations */
    public boolean validateEmail() {
        // Loads the error texts on the first call, before an error could need one.
        loadJsonMessages();
        String email = emailInput.getText().toString();

        // In effect only an empty field fails. An empty string never matches this non-empty
        // pattern, so the second condition holds whenever the first one does.
        if (email.isEmpty() && !email.matches("a-zA-Z0-9@.-_")) {
            emailInputLayout.setErrorEnabled(true);
            try {
                // If the message entry is missing or jsonMessages is null, the exception is logged
                // at verbose level. The field stays in error without text and the method still
                // returns false.
                emailInputLayout.setError(
                        jsonMessages.getJSONObject("2016006").getString("localizedMessage"));
            } catch (JSONException | NullPointerException e) {
                Timber.v(e, String.valueOf(e));
            }
            return false;
        } else {
            emailInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    public boolean validatePassword() {
        loadJsonMessages();

        // Only emptiness is checked, so a password made only of spaces passes.
        if (passwordInput.getText().toString().isEmpty()) {
            passwordInputLayout.setErrorEnabled(true);
            try {
                passwordInputLayout.setError(jsonMessages.getJSONObject("2016023")
                        .getString("localizedMessage"));
            } catch (JSONException | NullPointerException e) {
                Timber.v(e, String.valueOf(e));
            }

            return false;
        } else {
            passwordInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    public void loadJsonMessages() {
        // The null check makes loading happen once. After a parse failure the field stays null, so
        // the next call tries again.
        if (jsonMessages == null) {
            try {
                jsonMessages = new JSONObject(
                        AppCache.getErrorsJson(AppController.languageCode, context));
            } catch (JSONException e) {
                Timber.v(e, String.valueOf(e));
            }
        }
    }

    /* end Validations */

    /* Response Handlers */

    public void showServerError() {
        // Shows one generic server error. It is wrapped in a list because the snackbar helper
        // takes a list of messages.
        loadJsonMessages();
        try {
            com.dalrotia.merci.app.dialogs.SnackbarHelper
                    .showErrorSnackbar(rootView,
                            new ArrayList<>(Collections.singletonList(jsonMessages.getJSONObject("7072")
                                    .getString("localizedMessage"))));
        } catch (JSONException | NullPointerException jE) {
            Timber.v(jE, String.valueOf(jE));
        }
    }

    /**
     * Besides answering, this adds the ERROR_MESSAGE text to errorMessages. A body that is not a
     * JSON object counts as having no error.
     */
    public boolean hasErrorMessage(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("ERROR_MESSAGE")) {
                errorMessages.add(jsonObject.getString("ERROR_MESSAGE"));
                return true;
            }
        } catch (JSONException e) {
            Timber.v(e, String.valueOf(e));
        }
        return false;
    }

    @Override
    public void setPair(String s, String response) {
        // The spinner is dismissed before anything else, so it closes on both the success and the
        // error path.
        loadingDialog.dismiss();
        // Nothing else happens while context has not been set by onCreateView.
        if (context != null) {
            errorMessages.clear();
            if (!hasErrorMessage(response)) {
                AppCache appCache = AppCache.getInstance(context);
                // The same reply is stored both as the profiles response and as the profile. The
                // two rule-engine values below come from the first profile and are saved only when
                // non-empty, so any earlier values remain otherwise.
                appCache.saveUserProfilesResponse(response);
                appCache.saveUserProfile(response);
                appCache.saveRuleEngineValue("login", "true");
                String miles = appCache.getFirstUserProfile().getValidationPattern();
                String loyaltyTier = appCache.getFirstUserProfile().getFormatPattern();
                if (!TextUtils.isEmpty(miles)) {
                    appCache.saveRuleEngineValue("miles", miles);
                }
                if (!TextUtils.isEmpty(loyaltyTier)) {
                    appCache.saveRuleEngineValue("loyaltyTier", loyaltyTier);
                }
                Log.d(TAG, "Login Response received");
                System.gc();
                // Encryption runs under the "ENCRYPTION" key with this fragment as receiver, and
                // the write overloads respond only to that key. lastPassword must have been set by
                // the login tap that sent this request.
                CryptoUtils.encrypt(context, "ENCRYPTION", lastPassword.getBytes(), LoginFragment.this, true
                        , MerciUtilities.resolveLocalizedStringSecondary("tx_merci_loading",context)
                        , MerciUtilities.resolveLocalizedStringSecondary("tx_ssci_loading_processing",context));
                BookingForm bookingForm = appCache.getFirstUserProfile();
                String welcomeMessage = MerciUtilities.resolveLocalizedStringSecondary("tx_merci_text_booking_home_welcome",context);
                // For example, a welcome string of "Welcome" and a description of "Ana" show
                // "Welcome Ana".
                Snackbar snackbar = Snackbar.make(rootView,welcomeMessage + " "
                                + bookingForm.getDescriptionText()
                        , Snackbar.LENGTH_LONG);
                snackbar.show();
                saveUserDetails(response);
                // Token registration is posted to a Handler on the current thread's looper, so it
                // runs after this method returns. It happens only when an "FCM_TOKEN" is stored.
                registerDeviceToken(bookingForm);
                // Under LaunchActivity the splash screen is shown at once. navigateAfterLogin
                // still runs later from write, but none of its host branches apply here unless
                // isDialog is true.
                if (fromLaunchActivity){
                    PreferenceStore preferenceStore = new PreferenceStore(context);
                    preferenceStore.setLoginBackPressed(false);
                    navigateToLaunch();
                }
            } else {
                com.dalrotia.merci.app.dialogs.SnackbarHelper.showErrorSnackbar(rootView, errorMessages);
            }
        }
    }

    private void registerDeviceToken(final BookingForm bookingForm) {
        new Handler().post(new Runnable() {
            public void run() {
                NotificationHandler notificationHandler = new NotificationHandler();
                HashMap<String, Object> eligibilityMap = new HashMap<>();
                eligibilityMap.put("USER_KEY", bookingForm.getDescription());
                PreferenceStore preferenceStore = new PreferenceStore(context);
                String fcmToken = preferenceStore.getString("FCM_TOKEN");
                if (!TextUtils.isEmpty(fcmToken)){
                    notificationHandler.showNotification(fcmToken, context, eligibilityMap);
                }
            }
        });

    }

    /**
     * Each value stays null when its key is missing or the reply fails to parse, and it is passed
     * on as null.
     */
    private void saveUserDetails(String response) {

        String firstName = null, lastName = null, email = null;
        try {
            JSONObject userDetails = new JSONObject(response);
            if (userDetails.has("FIRST_NAME_1"))
                firstName = userDetails.getString("FIRST_NAME_1");
            if (userDetails.has("LAST_NAME_1"))
                lastName = userDetails.getString("LAST_NAME_1");
            if (userDetails.has("CONTACT_POINT_EMAIL_1"))
                email = userDetails.getString("CONTACT_POINT_EMAIL_1");

        } catch (JSONException jE) {
            Timber.d(jE);
        }
        AppHelper.trackScreen(firstName);
        AppHelper.trackEvent(lastName);
        AppHelper.trackAction(email);
    }

    @Override
    public void setExtra(String key, String response) {
        // Handles a failed request: it logs the raw reply at debug level and shows the generic
        // server error.
        if (context != null) {
            loadingDialog.dismiss();
            Timber.d("Login Error: " + response);
            showServerError();
        }
    }

    @Override
    public void write(String s, byte[] encryptedPassword) {
        // The key comparison ignores case. The stored string keeps the line breaks that
        // Base64.DEFAULT inserts, and the username saved with it comes from the same login tap.
        if (s.equalsIgnoreCase("ENCRYPTION")) {
            SharedPreferences sharedPreferences = PreferenceUtils
                    .getPreferences(context);
            sharedPreferences.edit()
                    .putString(context.getString(R.string.user_pwd_encrypted),
                            Base64.encodeToString(encryptedPassword, Base64.DEFAULT))
                    .putString(context.getString(R.string.user_name), lastUsername)
                    .apply();
            Timber.d("Password Encryption Successful");
            navigateAfterLogin();
        }
    }

    @Override
    public void write(String key, String result) {
        // This path goes straight to navigateAfterLogin without storing anything.
        if (key.equalsIgnoreCase("ENCRYPTION")){
            navigateAfterLogin();
        }
    }

    /* end Response Handlers */

    /* Internal Navigation */

    public void navigateAfterLogin() {

        // Requests a frequent-flyer update for the first cached profile when the
        // "retrieveFFDetails" configuration value reads as true.
        if (MerciUtilities
                .isTrueString(MerciUtilities.resolveLocalizedString("retrieveFFDetails",context))){
            AppCache appCache = AppCache.getInstance(context);
            AppController.getInstance().requestFrequentFlyerUpdate
                    (appCache.getFirstUserProfile(), context);
        }
        // These checks are independent ifs, not else-ifs. A dialog shown over MainActivity
        // therefore resets MainActivity to HomeFragment and is also dismissed with a success
        // toast.
        if (fromMainActivity) {
            enableNavigationDrawer();
            NavigationHelper.popBackStack(mainActivity);
            NavigationHelper.replaceFragment(mainActivity, new HomeFragment(), R.id.container, false, false);
        }
        if (fromProfileActivity){
            NavigationHelper.startActivityWithExtra(null,null,
                    context, MainActivity.class,true);
        }
        if (isDialog){
            if (getDialog() != null && getDialog().isShowing()){
                dismiss();
            }
            if (getActivity() != null){
                ViewUtils.showMessage(getActivity()
                        , MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_late_login_success",context)
                        , android.widget.Toast.LENGTH_SHORT);
            }
        }

        // Set on every path, after all routing is done.
        AppController.loggingEnabled = true;
    }

    /**
     * Assumes the host's fragment manager holds a FragmentDrawer under this id; it is called only
     * when hosted by MainActivity.
     */
    private void enableNavigationDrawer(){
        ((FragmentDrawer) getFragmentManager().findFragmentById(R.id.fragment_navigation_drawer))
                .updateLoginState(true);
    }

    /**
     * launchActivity is set only when hosted by LaunchActivity, and both callers check
     * fromLaunchActivity first. The splash fragment replaces the launch container.
     */
    public void navigateToLaunch(){
        NavigationHelper.replaceFragment(launchActivity, SplashFragment.newInstance(),
                R.id.launchContainer, false, true);
    }
    /* end Internal Navigation */

    /* UI Helpers */
    public void setupViewStyle(View view, String bg_color, Context context){
        ViewUtils.applyBackground(view,bg_color, context);
    }
    /* end UI Helpers */
}
