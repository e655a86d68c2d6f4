/*
 * Shows a prompt anchored to the bottom of the screen that offers either logging in or continuing
 * as a guest. onCreateView runs setup in a fixed order: window settings, then view lookup, then
 * styled texts and click listeners, which both need the views found before them. Tapping login
 * closes the prompt and shows LoginFragment as a full-screen dialog on the host's support fragment
 * manager. Tapping guest only dismisses the prompt.
 */
package com.dalrotia.merci.app.feedback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.utilities.FontLoader;
import com.dalrotia.merci.app.utilities.MerciUtilities;
import com.dalrotia.merci.hf.R;

/**
 * Serves as the click listener for both of its buttons and tells them apart by view id in onClick.
 */
public class LateLoginDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button loginButton, continueAsGuestButton;
    /**
     * dialog and context are captured once in onCreateView, then used by the later setup steps and
     * by onClick.
     */
    private Context context;
    private Dialog dialog;
    private TextView titleText, subTitleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.late_login_dialog, container, false);
        dialog = getDialog();
        context = getContext();
        configureDialog();
        bindViews(view);
        populateTexts();
        bindClickListeners();
        return view;
    }

    private void configureDialog() {
        // Requested here, before the fragment's view becomes the dialog's content, because window
        // features must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();

        if (window != null && window.getAttributes() != null) {
            window.getAttributes().windowAnimations = R.style.DialogAnimation;
            // Anchors the window to the bottom edge and stretches it across the width. The
            // setLayout call below then makes it full width and only as tall as its content.
            window.getAttributes().gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        }

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void bindClickListeners() {
        loginButton.setOnClickListener(this);
        continueAsGuestButton.setOnClickListener(this);
    }

    private void openLoginFragment(){
        // The host must be an AppCompatActivity, because any other context fails this cast.
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        LoginFragment loginFragment = new LoginFragment();
        // Uses STYLE_NORMAL with the fullScreenDialog theme. Opening it through show() also sets
        // LoginFragment's isDialog flag, so it shows its own toolbar, close button and continue
        // button.
        loginFragment.setStyle(STYLE_NORMAL, R.style.fullScreenDialog);
        loginFragment.show(fm, "fragment_login");
    }

    private void populateTexts() {
        FontLoader styles = new FontLoader(context);
        MerciUtilities.setStyledText(styles.getFontStyle("primaryButtonText"),
                AppUtils.translate("tx_merci_dl_login"),null, loginButton);
        MerciUtilities.setStyledText(styles.getFontStyle("secondaryButtonText"),
                MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_force_logout_standard_action", context),
                null, continueAsGuestButton);
        MerciUtilities.setStyledText(styles.getFontStyle("inAppMessagePrimaryText"),
                MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_late_login_title", context),
                null, titleText);
        MerciUtilities.setStyledText(styles.getFontStyle("inAppMessageSecondaryText"),
                MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_late_login_subtitle", context),
                null, subTitleText);
    }

    private void bindViews(View view){
        loginButton = view.findViewById(R.id.loginButton);
        loginButton.setText(AppUtils.translate("tx_merci_dl_login"));
        continueAsGuestButton = view.findViewById(R.id.continueAsGuestButton);
        titleText = view.findViewById(R.id.title_text);
        subTitleText = view.findViewById(R.id.sub_title_text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginButton:
                // Closes this prompt first, so that the login dialog opens in its place instead of
                // on top of it.
                if (dialog.isShowing()) dialog.dismiss();
                openLoginFragment();
                break;
            case R.id.continueAsGuestButton:
                dismiss();
        }
    }
}
