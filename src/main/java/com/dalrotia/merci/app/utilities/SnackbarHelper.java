package com.dalrotia.merci.app.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dalrotia.merci.app.AppUtils;
import com.dalrotia.merci.app.NavigationHelper;
import com.dalrotia.merci.app.checkin.model.CheckInData;
import com.dalrotia.merci.app.feedback.FeedbackFormFragment;
import com.dalrotia.merci.app.home.ui.HomeFragment;
import com.dalrotia.merci.app.search.ui.AirportSearchDialog;
import com.dalrotia.merci.app.ui.MainActivity;
import com.dalrotia.merci.hf.R;

import java.lang.ref.WeakReference;

/**
 * Screen helpers shared by the fragments: snackbar and toast messages, the no-network message,
 * keyboard, status bar and header colours, the selection list, and opening the feedback form,
 * web check-in and PDF documents.
 */
public class SnackbarHelper {

    /* Messages */

    /** Shows the message in a long snackbar on the given view. */
    public static void showMessage(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void showMessage(View view, String message, Context context) {
        showMessage(view, message);
    }

    public static void showMessage(View view, Context context, String message) {
        showMessage(view, message);
    }

    public static void showContextMessage(View view, Context context, String message) {
        showMessage(view, message);
    }

    public static void show(View view, String message) {
        showMessage(view, message);
    }

    /** Without a view to attach a snackbar to, the message is shown as a long toast. */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** Toast for screens without a snackbar host; duration is a Toast length (0 = short). */
    public static void showSnackbar(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /** Shows the message in the container, until dismissed when indefinite. */
    public static void showSnackbar(FrameLayout container, String message, boolean indefinite) {
        Snackbar.make(container, message,
                indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG).show();
    }

    /**
     * Builds, without showing, an indefinite snackbar whose action only dismisses it.
     */
    public static Snackbar createSnackbar(View view, Context context, String message, String actionText) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.secondaryColor));
        return snackbar;
    }

    /**
     * Tells the user there is no internet connection, with a shortcut to the device settings.
     */
    public static void showNoNetworkMessage(View view, final Context context) {
        Snackbar.make(view, MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_no_internet", context),
                Snackbar.LENGTH_LONG)
                .setAction(MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_settings", context),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        })
                .setActionTextColor(ContextCompat.getColor(context, R.color.secondaryColor))
                .show();
    }

    public static void showNoNetworkSnackbar(View view, Context context) {
        showNoNetworkMessage(view, context);
    }

    public static void showNoConnection(View view, Context context) {
        showNoNetworkMessage(view, context);
    }

    public static void showConnectionError(View view, Context context) {
        showNoNetworkMessage(view, context);
    }

    /* Keyboard */

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Prepares a newly created screen: a keyboard left open by the previous screen is closed.
     */
    public static void setupView(Bundle arguments, View view) {
        hideKeyboard(view, view.getContext());
    }

    /* Colours */

    /** Colours the window's status bar with the colour resource. */
    public static void setStatusBarColor(Window window, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
        }
    }

    public static void applyStatusBarColor(Window window, int colorRes) {
        setStatusBarColor(window, colorRes);
    }

    public static void setWindowColor(Window window, int colorRes) {
        setStatusBarColor(window, colorRes);
    }

    public static void setStatusBarColor(AppCompatActivity activity, int colorRes, Context context) {
        setStatusBarColor(activity.getWindow(), colorRes);
    }

    /** Colours the activity's toolbar (its support action bar) and status bar. */
    public static void setHeaderColor(AppCompatActivity activity, int colorRes, Context context) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, colorRes)));
        }
        setStatusBarColor(activity.getWindow(), colorRes);
    }

    /**
     * Gives the view the background colour of the screen section, the colour resource named
     * section + "Background" (e.g. "launcherBackground"). Without one the view is left as is.
     */
    public static void applyStyle(View view, String section, Context context) {
        int colorId = context.getResources().getIdentifier(section + "Background", "color",
                context.getPackageName());
        if (colorId != 0) {
            view.setBackgroundColor(ContextCompat.getColor(context, colorId));
        }
    }

    /**
     * The home background image cached by MainActivity, or else the packaged "background"
     * drawable; null when neither is a bitmap.
     */
    public static BitmapDrawable getBackgroundDrawable(Activity activity, Context context) {
        if (activity instanceof MainActivity) {
            WeakReference<BitmapDrawable> cached = ((MainActivity) activity).getCachedDrawable();
            if (cached != null && cached.get() != null) {
                return cached.get();
            }
        }
        Drawable packaged = MerciUtilities.getDrawableByName("background", context);
        return packaged instanceof BitmapDrawable ? (BitmapDrawable) packaged : null;
    }

    /* Navigation */

    /**
     * Clears the back stack and shows the home screen in the container, e.g. after logout.
     */
    public static void resetContainer(AppCompatActivity activity, int containerId) {
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        NavigationHelper.replaceFragment(activity, new HomeFragment(), containerId, false, false);
    }

    /** Opens the feedback form over the current screen; the context must be the activity. */
    public static void openFeedback(Context context) {
        FeedbackFormFragment.Companion.newInstance()
                .show(((FragmentActivity) context).getSupportFragmentManager(), "feedback_form");
    }

    /**
     * Opens the PDF at the url in a PDF viewer app. Throws ActivityNotFoundException when there is
     * none.
     */
    public static void openPdf(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the airline's web check-in in the browser. The site parameter "webCheckinUrl" holds the
     * address with a query template ("name=param&..."), filled in from the check-in data for the
     * given type ("type_my_trips" or "type_native_checkin").
     */
    public static void openWebCheckIn(CheckInData data, Context context, String type) {
        String checkInUrl = AppUtils.getStoredValue("webCheckinUrl");
        if (TextUtils.isEmpty(checkInUrl)) {
            return;
        }
        String[] urlParts = checkInUrl.split("\\?", 2);
        String query = urlParts.length > 1 ? CheckInUtils.buildQueryString(urlParts[1], data, type) : "";
        NavigationHelper.openExternalUrl(query.isEmpty() ? urlParts[0] : urlParts[0] + "?" + query, context);
    }

    /**
     * Opens the searchable list picker over the fragment. The pick comes back to the fragment's
     * onActivityResult with the request code and the "airport" extra ("code#name,...").
     *
     * @param listJson    the entries, as {"array": [...]}
     * @param title       the picker title
     * @param requestCode the code the result is delivered with
     * @param recent      whether recently picked entries are listed first
     * @param key         the list's storage key
     * @param hint        the search field hint
     */
    public static void openSelectionList(String listJson, String title, int requestCode, boolean recent,
                                         String key, String hint, Fragment fragment) {
        AirportSearchDialog picker = AirportSearchDialog.newInstance(listJson, null, key, title, hint,
                recent, false, false);
        picker.setTargetFragment(fragment, requestCode);
        picker.show(fragment.getFragmentManager(), "selection_list");
    }

    public static void openSelectionScreen(String listJson, String title, int requestCode, boolean recent,
                                           String key, String hint, Fragment fragment) {
        openSelectionList(listJson, title, requestCode, recent, key, hint, fragment);
    }
}
