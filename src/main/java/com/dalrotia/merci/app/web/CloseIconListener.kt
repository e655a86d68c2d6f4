/*
 * Handles the close icon. On the pop-up page it calls the page's onCloseClicked JavaScript handler
 * and resets the header colour. On any other page it shows the discard-flow dialog. In both cases
 * it re-enables back navigation on the fragment and the activity.
 */
package com.dalrotia.merci.app.web

import android.view.View
import android.webkit.WebView
import com.dalrotia.merci.app.AppResourceIds
import com.dalrotia.merci.app.ui.MainActivity
import com.dalrotia.merci.app.utilities.SnackbarHelper
import com.dalrotia.merci.hf.R

/**
 * A click listener for the close icon of {@link MainActivity}
 */
internal class CloseIconListener(private val activity: MainActivity, private val fragment: DxWebFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The page id comparison ignores case.
        if (DxWebFragment.popUpPageId.equals(fragment.pageId, true)) {
            val merciTravel = activity.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            merciTravel?.loadUrl("javascript:nativeAppCommunication.onCloseClicked()")
            SnackbarHelper.setHeaderColor(fragment.activityForSafePassing, R.color.pageHeaderBackground, fragment.context)
        } else {
            // Without an attached context no dialog is shown, but back navigation is still
            // re-enabled below.
            fragment.context?.let { context ->
                showDiscardFlowDialog(context)
            }
        }
        fragment.backButtonEnabled = true
        activity.setBackNavigation(true)
    }
}
