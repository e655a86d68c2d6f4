package com.dalrotia.merci.app.utilities;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Window and view helpers for the login screen.
 */
public class ViewUtils {

    public static void setStatusBarColor(Window window, int colorRes) {
        SnackbarHelper.setStatusBarColor(window, colorRes);
    }

    /** Height of the system status bar in pixels, 0 when the platform gives none. */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setHeaderColor(AppCompatActivity activity, int colorRes, Context context) {
        SnackbarHelper.setHeaderColor(activity, colorRes, context);
    }

    /** Shows the message as a toast over the activity; duration is a Toast length. */
    public static void showMessage(Activity activity, String message, int duration) {
        Toast.makeText(activity, message, duration).show();
    }

    public static void applyBackground(View view, String section, Context context) {
        SnackbarHelper.applyStyle(view, section, context);
    }
}
