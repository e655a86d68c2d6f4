package com.dalrotia.merci.app.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Utility methods for Android M runtime permissions
 */
public class PermissionUtils {

    /**
     * Check if the fine location permission has been granted
     */
    public static boolean hasFineLocationPermission(Context context) {
        // Uses ActivityCompat, which also works below Android M, where permissions are granted at
        // install.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check if the calendar permission has been granted
     */
    public static boolean hasCalendarPermissions(Context context) {

        // Both read and write calendar permissions must be granted; missing either one gives
        // false.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) !=
                android.content.pm.PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR)
                        != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Check if the accounts permission has been granted
     */
    public static boolean hasAccountsPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS) !=
                android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Get the state of a specific permission.
     * Returns -1 below Android M,
     * 0 if the permission was denied with never ask again,
     * 1 if the rationale should be shown or no request was made yet
     */
    public static int getPermissionState(Activity activity, String permissionName, int numTries) {
        int permissionState = -1;
        // Below M permissions are granted at install, so there is no runtime state to report.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionState = -1;
        } else {
            // numTries 0 means no request has been made yet; then the rationale flag is false even
            // though the permission was never denied, so it must not be read as "never ask again".
            if (activity.shouldShowRequestPermissionRationale(permissionName) || numTries == 0) {
                // rationale should be shown, or no request made yet
                permissionState = 1;
            } else {
                // previously denied with never ask checked
                permissionState = 0;
            }
        }

        return permissionState;
    }
}
