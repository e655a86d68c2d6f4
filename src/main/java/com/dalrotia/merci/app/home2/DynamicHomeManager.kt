/*
 * Keeps the dynamic home cards in step with versioned rule and data files from the server, and
 * runs the rule engine over them. handleDynamicHome either downloads new rules or runs the engine
 * straight away. The engine's onItems sets the trip list and then checks the data version, which
 * either downloads data or notifies "DYNAMIC_HOME_DATA_UPDATED" listeners. Downloads return
 * through setPair, routed by request tag, which stores the JSON and promotes the pending version
 * to saved. A weak context reference, replaced at each entry point, is shared by these
 * asynchronous callbacks.
 */
package com.dalrotia.merci.app.home2

import android.content.Context
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.callbacks.KeyValueSetter
import com.dalrotia.merci.app.service.ListLoadCallback
import com.dalrotia.merci.app.service.RequestBuilder
import com.dalrotia.merci.app.service.RuleEngineProcessor
import com.dalrotia.merci.app.service.ServiceRequest
import com.dalrotia.merci.app.service.ServiceRequest.RequestParam
import com.dalrotia.merci.app.storage2.PreferenceStore
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.utilities.ListenerRegistry
import com.android.rules.RuleResult
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.Date

object DynamicHomeManager : KeyValueSetter, ListLoadCallback {

    private var contextRef: WeakReference<android.content.Context>? = null

    fun handleDynamicHome(context: Context, dynamicHomeCard: String) {
        contextRef = WeakReference(context)

        val map = parseDynamicHomeCard(dynamicHomeCard)
        // An empty parse result skips everything, including storing the pending versions.
        if (!map.isEmpty()) {
            val ruleVersion = map["DynamicHomeRule"]
            val dataVersion = map["DynamicHomeData"]
            val preferenceStore = PreferenceStore(context)
            val savedRuleVersion = preferenceStore.getString("SAVED_RULE_VERSION")

            if (isVersionNewer(savedRuleVersion, ruleVersion)) {
                requestFromServer(context, "dynamichomerule", "RULE_REQUEST_TAG")
            } else {
                runRuleEngine(context)
            }
            // These are pending versions only. The SAVED_ keys change only when setPair stores a
            // download, so until then the next comparison still finds a newer version.
            preferenceStore.putString2("RULE_VERSION", ruleVersion)
            preferenceStore.putString2("DATA_VERSION", dataVersion)
        }
    }


    private fun checkDataVersion(context: Context) {
        contextRef = WeakReference(context)
        val preferenceStore = PreferenceStore(context)
        val dataVersion = preferenceStore.getString("DATA_VERSION")
        val savedDataVersion = preferenceStore.getString("SAVED_DATA_VERSION")

        if (isVersionNewer(savedDataVersion, dataVersion)) {
            requestFromServer(context, "dynamichomedata", "DATA_REQUEST_TAG")
        } else {
            ListenerRegistry.notifyListenersWithBytes("DYNAMIC_HOME_DATA_UPDATED", null)
        }
    }


    private fun requestFromServer(context: Context, resource: String, requestTag: String) {
        val request = ServiceRequest()
        val builder = RequestBuilder.getInstance()
        val url = builder.buildCssUrl(context, resource)
        val params = RequestParams(url, requestTag)
        request.sendRequest(params, this)
    }

    override fun setPair(tag: String?, response: String?) {
        Timber.v("DHData : rules response : %s", response)
        // If the context has already been collected, the response is dropped and no version is
        // promoted.
        contextRef?.get()?.let { context ->
            tag.apply {
                when(this) {
                    "RULE_REQUEST_TAG" -> {
                        val preferenceStore = PreferenceStore(context)
                        preferenceStore.putString2("RULE_JSON_STRNG", response)
                        val ruleVersion = preferenceStore.getString("RULE_VERSION")
                        preferenceStore.putString2("SAVED_RULE_VERSION", ruleVersion)
                        // Running the engine after storing new rules leads to onItems, which in
                        // turn starts the data version check.
                        runRuleEngine(context)
                    }
                    "DATA_REQUEST_TAG" -> {
                        val preferenceStore = PreferenceStore(context)
                        preferenceStore.putString2("DATA_JSON_STRNG", response)
                        val dataVersion = preferenceStore.getString("DATA_VERSION")
                        preferenceStore.putString2("SAVED_DATA_VERSION", dataVersion)
                        ListenerRegistry.notifyListenersWithBytes("DYNAMIC_HOME_DATA_UPDATED", null)
                    }
                }
            }


        }
    }

    fun clearHomeCards() {
        if (AppController.getInstance() != null) {
            val controller = AppController.getInstance()
            controller.setTripList(null)
        }
    }

    fun init(context: Context) {
        contextRef = WeakReference(context)
        runRuleEngine(context)
    }

    private fun runRuleEngine(context: Context) {
        RuleEngineProcessor(context, this).processRules()
    }

    override fun setExtra(key: String?, value: String?) {
        Timber.e(value)
    }

    /**
     * Saves the number of days since the latest recent search as "lastSearchSince". It saves "0"
     * when there is no search or no live context. It then saves the app's country and language
     * into the cache.
     */
    override fun onFinished() {
        var hasRecentSearch = false
        val context = contextRef?.get()
        context?.let {
            val recentSearchPage = latestRecentSearch(it)
            if (recentSearchPage != null) {
                val timeSince = daysBetween(recentSearchPage.lastSearchTime, Date().time).toString()
                AppCache(it).saveRuleEngineValue("lastSearchSince", timeSince)
                hasRecentSearch = true
            }
        }

        if (!hasRecentSearch) {
            AppCache(context).saveRuleEngineValue("lastSearchSince", "0")
        }

        val cache = AppCache.getInstance(context)
        saveAppCountryLanguage(cache)
    }

    override fun onItems(resultArrayList: List<RuleResult>) {
        val filteredList = filterAvailable(resultArrayList)
        val controller = AppController.getInstance()
        controller.setTripList(filteredList)

        contextRef?.get()?.let { context ->
            checkDataVersion(context)
        }

        // With an empty list, listeners are notified here instead of waiting only on the data
        // check.
        if (filteredList.isEmpty()) ListenerRegistry.notifyListenersWithBytes("DYNAMIC_HOME_DATA_UPDATED", null)
    }

    /**
     * A rule engine failure clears the trip list and still notifies listeners, so they are not
     * left waiting.
     */
    override fun onError(error: String?) {
        val controller = AppController.getInstance()
        controller.setTripList(null)
        ListenerRegistry.notifyListenersWithBytes("DYNAMIC_HOME_DATA_UPDATED", null)
    }

    /**
     * Describes a JSON GET request; the tag comes back in setPair and decides where the response
     * is stored.
     */
    internal class RequestParams(url: String, reqTag: String) : HashMap<RequestParam, Any>() {
        init {
            put(RequestParam.TYPE, "JSON")
            put(RequestParam.METHOD, "GET")
            put(RequestParam.URL, url)
            put(RequestParam.REQ_TAG, reqTag)
        }
    }
}
