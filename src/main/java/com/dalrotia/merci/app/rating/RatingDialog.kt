package com.dalrotia.merci.app.rating

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.NavigationHelper
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.utilities.FontLoader
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.utilities.SnackbarHelper
import com.dalrotia.merci.app.visibility.hideView
import com.dalrotia.merci.hf.R
import java.util.concurrent.TimeUnit

/**
 * The RatingDialog class
 * Builds and shows the dialog based on property specifications
 * Lets the user rate the app or send feedback.
 */

class RatingDialog(private val context: Context) : Dialog(context){
    private lateinit var popUpTitle: TextView
    private lateinit var popUpMessage: TextView
    private lateinit var positiveResponse: TextView
    private lateinit var negativeResponse: TextView
    private lateinit var neutralResponse: TextView
    private lateinit var horizontalDivider3: View

    companion object {
        /**
         * Shared by every instance, so at most one rating dialog is showing process-wide until one
         * of the buttons resets it to 0.
         */
        private var count: Int = 0

        fun create(context: Context): RatingDialog = RatingDialog(context)
    }

    /**
     * Function which invokes whenever Dialog is created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_alert_popup)
        popUpTitle = findViewById<TextView>(R.id.popUpTitle)!!
        popUpMessage = findViewById<TextView>(R.id.popUpMessage)!!
        positiveResponse = findViewById<TextView>(R.id.positiveResponse)!!
        negativeResponse = findViewById<TextView>(R.id.negativeResponse)!!
        neutralResponse = findViewById<TextView>(R.id.neutralResponse)!!
        horizontalDivider3 = findViewById<View>(R.id.horizontalDivider3)!!
        applyRatingDialogCopy()
        // Must run after setContentView so the layout's own background shows through the dialog's
        // default frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        configureRatingCallbacks()
    }

    /**
     * Function to apply dialog copy from property
     */
    private fun applyRatingDialogCopy() {
        val title: String = AppUtils.translate("tx_merci_like_our_application")
        val message: String = AppUtils.translate("tx_merci_app_rating_msg")
        val labelYes: String = AppUtils.translate("tx_merci_app_feedback_good")
        val labelNo: String = AppUtils.translate("tx_merci_app_feedback_bad")
        val labelMaybeLater: String = AppUtils.translate("tx_merci_app_feedback_later")

        val fl = FontLoader()
        MerciUtilities.setStyledText(fl.getFontStyle("popupTitle"), title, "", popUpTitle)
        MerciUtilities.setStyledText(fl.getFontStyle("hintText"), message, "", popUpMessage)

        MerciUtilities.setStyledText(
            fl.getFontStyle("linkButton"),
            labelYes,
            "",
            positiveResponse
        )
        MerciUtilities.setStyledText(
            fl.getFontStyle("linkButton"),
            labelNo,
            "",
            negativeResponse
        )

        // An empty translation means the maybe-later option is switched off, so its button and the
        // divider above it are removed rather than left blank.
        if(!TextUtils.isEmpty(labelMaybeLater)) {
            MerciUtilities.setStyledText(
                fl.getFontStyle("launchHyperlink"),
                labelMaybeLater,
                "",
                neutralResponse
            )
        } else {
            neutralResponse.hideView()
            horizontalDivider3.hideView()
        }
    }

    /**
     * Function that assigns click listeners to the buttons
     */
    private fun configureRatingCallbacks() {
        // Callback associated with clicking Rate Button
        positiveResponse.setOnClickListener {
            // dismiss, taking our user off the main message
            ratingDialogCloseAction()
            val appUrl = AppUtils.getStoredValue("siteAndroidStoreLink")
            NavigationHelper.openExternalUrl(appUrl, getContext())
        }

        // Callback associated with clicking Feedback Button
        negativeResponse.setOnClickListener {
            // dismiss, taking our user off the main message
            ratingDialogCloseAction()

            SnackbarHelper.openFeedback(context)
        }

        // Callback associated with clicking Maybe Later Button
        neutralResponse.setOnClickListener {
            // Only resets the counter; unlike the other buttons it opens nothing, and the stored
            // show time already delays the next prompt.
            ratingDialogCloseAction()
        }
    }


    // Resets the counter so the dialog can be shown again, then closes it
    private fun ratingDialogCloseAction () {
        // If the dialog is dismissed any other way, count stays at 1 and later show() calls do
        // nothing for the rest of the process.
        count = 0
        dismiss()
    }

    /**
     * Count will be set to 1 when Rating Dialog is shown so it will not be shown multiple times
     * Count is set back to Zero when the dialog is closed
     */
    override fun show() {
        // Guards against stacking several copies when showIfDue is reached from more than one
        // place.
        if (count == 0){
            count += 1
            super.show()
        }
    }

    /**
     * Function to check if given time interval has passed
     * and to show the Rating Dialog when it has
     */
    fun showIfDue() {
        val appSettings = AppCache.getInstance(getContext())
        val lastSettingTime = appSettings.getAppRatingShowTime()

        val currentTime: Long = System.currentTimeMillis()
        val elapsedTimeInterval: Long = currentTime - lastSettingTime
        // A missing or non-numeric stored value becomes 0 days, which makes the check below always
        // pass.
        val elapsedTimeInDays: Long = MerciUtilities.parseIntOrZero(AppUtils.getStoredValue("appFeedbackLaterChk")).toLong()

        // Whole days are truncated: with a 3-day interval, 2 days and 23 hours elapsed still
        // waits; 3 days shows the dialog.
        if (TimeUnit.MILLISECONDS.toDays(elapsedTimeInterval) >= elapsedTimeInDays) {
            // Here we don't want to show dialog everytime, we show at particular interval that is defined in properties file
            val appSettings = AppCache.getInstance(getContext())
            // The time is saved before show(), so the interval restarts even if show() is
            // suppressed by the counter.
            appSettings.setAppRatingShowTime(System.currentTimeMillis())
            show()
        }
    }
}
