/*
 * Helpers for feedback email: composing the message text, wrapping it in a mailto intent, and
 * checking the address the user typed.
 */
package com.dalrotia.merci.app.utilities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Patterns
import com.dalrotia.merci.app.AppUtils
import java.util.Date

fun buildMailIntent(address: String, subject: String, message: String): Intent {
    // Subject and body go through Uri.encode, so spaces, ampersands and newlines stay inside their
    // query values; the address is inserted as given.
    return Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message)))
}

/**
 * Writes the sender line first, adding the name in parentheses only when it is not empty, then the
 * comments block. If asked, it then adds the fixed version text, device maker and model, SDK level
 * and the current date, each under its translated label.
 */
fun buildFeedbackMessage(name: String, userEmail: String, comments: String, includeSystemInfo: Boolean): String {
    val sb = StringBuilder()
    sb.append(AppUtils.translate("tx_merci_from") + " : " + userEmail)
    if (!TextUtils.isEmpty(name)) {
        sb.append(" ($name)\n\n")
    } else {
        sb.append("\n\n")
    }
    sb.append(AppUtils.translate("tx_merci_app_feedback_comments") + "\n" + comments + "\n\n")
    if (includeSystemInfo) {
        sb.append(AppUtils.translate("tx_merci_text_app_system_details") + "\n")
        sb.append(AppUtils.translate("tx_merci_text_application_version") + " : 7.0\n")
        sb.append(AppUtils.translate("tx_merci_text_device_model") + " : " + Build.MANUFACTURER + " " + Build.MODEL + "\n")
        sb.append(AppUtils.translate("tx_merci_text_os_version") + " : " + Build.VERSION.SDK_INT + "\n")
        sb.append(AppUtils.translate("tx_merci_text_booking_time") + " : " + Date().toString() + "\n")
    }
    return sb.toString()
}

fun isValidEmail(emailInput: String): Boolean {
    // Empty input is rejected before the platform email pattern is tried.
    return !TextUtils.isEmpty(emailInput) && Patterns.EMAIL_ADDRESS.matcher(emailInput).matches()
}
