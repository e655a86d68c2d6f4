/*
 * Handles the deny button of the calendar access dialog. It closes the dialog, shows a localized
 * access-denied message in a snackbar anchored on the fragment's web view, and records in the app
 * cache that the calendar access prompt should not be displayed again.
 */
package com.dalrotia.merci.app.web

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.webkit.WebView
import com.dalrotia.merci.app.AppResourceIds
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.utilities.SnackbarHelper

/**
 * Click listener for dialog pop upon calendar permission
 * call instance for the permission denial.
 */
internal class CalendarDenyListener(
        private val dialogBuilder: AlertDialog.Builder,
        private val fragment: DxWebFragment)
    : DialogInterface.OnClickListener {


    /**
     * Dialog dismisses on denying access.
     */
    override fun onClick(
            dialog: DialogInterface,
            whichButton: Int) {
        dialog.dismiss()
        // The fragment's view may be null, and then null is passed as the snackbar anchor.
        SnackbarHelper.showMessage(fragment.view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView), dialogBuilder.context, MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_calendar_access_denied", dialogBuilder.context))
        val appCache = AppCache.getInstance(dialogBuilder.context)
        appCache.setShouldDisplayCalendarAccess(false)
    }

}
