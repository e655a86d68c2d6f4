package com.dalrotia.merci.app.web

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.support.v7.app.AlertDialog
import com.dalrotia.merci.app.storage2.PreferenceStore
import com.dalrotia.merci.app.utilities.PermissionUtils

/**
 * Click listener for dialog pop up on calendar permission
 * call instance for allow the permission.
 */
internal class CalendarAllowListener(
        private val dialogBuilder: AlertDialog.Builder,
        private val fragment: DxWebFragment)
    : DialogInterface.OnClickListener {


    /**
     * Starts the calendar sync when the needed permissions are already granted,
     * otherwise requests them.
     *
     * @param dialog     the dialog instance.
     * @param whichbutton the click event.
     */
    override fun onClick(dialog: DialogInterface, whichbutton: Int) {
        // The dialog is closed first, whichever branch follows.
        dialog.dismiss()
        // Runtime permissions exist only from Android 6.0; below that the install-time grant is
        // enough, so sync starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // onRequestPermissionsResult reads grantResults[0], [1] and [2] in this order, so keep
            // the order.
            val permissions = arrayOf(Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CALENDAR)
            if (PermissionUtils.hasCalendarPermissions(dialogBuilder.context) && PermissionUtils.hasAccountsPermission(dialogBuilder.context)) {
                fragment.startCalendarSync()
                // Storing the choice lets onTripListAdded start later syncs without showing this
                // dialog again.
                val preferenceStore = PreferenceStore(dialogBuilder.context)
                preferenceStore.setAllowAccessCalendar(true)

            } else {
                // Permission has not been granted yet, request it.
                fragment.requestPermissions(permissions, DxWebFragment.calendarRequestCode)

            }
        } else {
            fragment.startCalendarSync()
            val preferenceStore = PreferenceStore(dialogBuilder.context)
            preferenceStore.setAllowAccessCalendar(true)
        }
    }


}
