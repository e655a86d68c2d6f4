/*
 * Helpers for the in-app web screen: routing special link types to other apps, a discard
 * confirmation dialog, JSON flag checks, query string building, locale parameters, cookie clearing
 * and parsing the external-link map. The functions keep no state of their own and read only
 * AppController's language and country codes. openSpecialLink, runIfEnabled and clearCookies catch
 * and log their errors. parseLinkMap lets JSON errors from malformed input reach its caller.
 */
package com.dalrotia.merci.app.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.NavigationHelper
import com.dalrotia.merci.app.ui.MainActivity
import com.dalrotia.merci.app.utilities.SnackbarHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Checks in order for a mailto prefix, a tel prefix, a .pdf ending, then a /mbp or /bp path, so a
 * url matching several is handled by the first; returns true when handled.
 */
internal fun openSpecialLink(urlString: String, context: Context): Boolean {
    try {
        when {
            urlString.startsWith("mailto:") -> {
                // The recipient is the text left after removing the mailto: prefix, trimmed of
                // spaces and control characters.
                val recipient = urlString.replace("mailto:".toRegex(), "").trim { it <= ' ' }
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.setType("plain/text")
                    .putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
                context.startActivity(shareIntent)
                return true
            }
            urlString.startsWith("tel:") -> {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(urlString)))
                return true
            }
            urlString.endsWith(".pdf") -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(urlString), "application/pdf")
                context.startActivity(intent)
                return true
            }
            // These paths are not loaded; the url is shown as a snackbar message instead.
            urlString.contains("/mbp") || urlString.contains("/bp") -> {
                SnackbarHelper.showMessage(context, urlString)
                return true
            }
        }
    } catch (activityNotFound: ActivityNotFoundException) {
        Timber.e(activityNotFound.toString())
    }
    return false
}

internal fun showDiscardFlowDialog(context: Context) {
    val builder = AlertDialog.Builder(context)
    builder.setMessage(AppUtils.translate("tx_merci_discardFlow"))
    // Confirming restarts MainActivity with the DISCARDFLOW extra; cancel only closes the dialog.
    builder.setPositiveButton(AppUtils.translate("tx_merci_awd_ok")) { _, _ ->
        NavigationHelper.startActivityWithExtra("DISCARDFLOW", "DISCARDFLOW", context, MainActivity::class.java, true)
    }
    builder.setNegativeButton(AppUtils.translate("tx_merci_cancel"), NoOpClickListener)
    builder.create()
        .show()
}

/**
 * Runs executeWhenEnabled when the key is present and true, and executeWhenDisabled otherwise,
 * including when the key is missing.
 */
internal fun runIfEnabled(headerData: JSONObject, key: String, executeWhenEnabled: () -> Unit, executeWhenDisabled: () -> Unit) {
    try {
        when {
            headerData.has(key) && headerData.getBoolean(key) -> executeWhenEnabled()
            !headerData.has(key) || headerData.has(key) && !headerData.getBoolean(key) -> executeWhenDisabled()
        }
    } catch (e: JSONException) {
        Timber.d(e)
    }
}

/**
 * Joins entries as key=value pairs separated by & in HashMap iteration order, so {a=1, b=2} can
 * give "a=1&b=2"; keys and values are used as given, and an empty map gives "".
 */
internal fun buildQueryString(postData: HashMap<String, String>): String {
    var postbackURL = ""
    for ((key, value) in postData.entries) {
        postbackURL += "$key=$value&"
    }
    // Removes the trailing & added by the loop; on an empty string it changes nothing.
    postbackURL = postbackURL.dropLast(1)

    return postbackURL
}


/**
 * Adds LANGUAGE and COUNTRY_SITE, starting with ? or & depending on whether a query exists: with
 * codes en and US, page becomes page?LANGUAGE=en&COUNTRY_SITE=US and page?x=1 becomes
 * page?x=1&LANGUAGE=en&COUNTRY_SITE=US; null or empty input gives "".
 */
internal fun appendLocaleParams(externalURL: String?): String {

    return when {
        TextUtils.isEmpty(externalURL) -> ""
        externalURL?.indexOf("?") == -1 -> "$externalURL?LANGUAGE=${AppController.languageCode}&COUNTRY_SITE=${AppController.countryCode}"
        else -> "$externalURL&LANGUAGE=${AppController.languageCode}&COUNTRY_SITE=${AppController.countryCode}"
    }
}

internal fun clearCookies(context: Context) {
    try {
        // API 22 and above use removeAllCookies and flush; older versions go through
        // CookieSyncManager. Any exception is logged and not rethrown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Timber.d("Using clearCookies code for API >=" + Build.VERSION_CODES.LOLLIPOP_MR1)
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            Timber.d("Using clearCookies code for API <" + Build.VERSION_CODES.LOLLIPOP_MR1)
            val cookieSyncMngr = CookieSyncManager.createInstance(context)
            cookieSyncMngr.startSync()
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeAllCookie()
            cookieManager.removeSessionCookie()
            cookieSyncMngr.stopSync()
            cookieSyncMngr.sync()
        }
    } catch (e: Exception) {
        Timber.e(e.message)

    }

}

/**
 * Splits the pipe-separated list and looks for an exact match, so "A|B" contains "B" but not "b";
 * a null site gives false.
 */
internal fun containsSite(site: String?, siteParameter: String): Boolean {
    return siteParameter.split("|").contains(site)
}


/**
 * Returns null when context is null, when the JSON is empty, or when neither array exists;
 * malformed JSON makes the JSONObject constructor throw to the caller.
 */
internal fun parseLinkMap(context: Context?, json: String?): HashMap<String, String>? {

    if (context == null) return null
    var params: HashMap<String, String>? = null
    if (!TextUtils.isEmpty(json)) {

        val jsonObjECT = JSONObject(json)
        val commonParams = jsonObjECT.optJSONArray("COMMON")
        // The language array is keyed by the upper-cased language code, for example EN for en.
        val languageParams = jsonObjECT.optJSONArray(AppController.languageCode.toUpperCase())

        if (commonParams != null) {
            params = collectStrings(commonParams, params)
        }

        if (languageParams != null) {
            params = collectStrings(languageParams, params)
            for (index in 0..languageParams.length() - 1) {
                val string = languageParams.getString(index)
                if (params == null) {
                    params = HashMap<String, String>()
                }
                params.put(string, string)
            }
        }
    }
    return params
}

@Throws(JSONException::class)
private fun collectStrings(commonParams: JSONArray, params: HashMap<String, String>?): HashMap<String, String>? {
    var mutableParams = params
    for (index in 0..commonParams.length() - 1) {
        val string = commonParams.getString(index)
        if (mutableParams == null) {
            mutableParams = HashMap<String, String>()
        }
        mutableParams.put(string, string)
    }
    return mutableParams
}
