/*
 * Sends a flight search from the UI to one of several backends and acts on their responses.
 * submitSearch picks the path from stored flags. One path is a DX mobile-web market request.
 * Another loads a cached or freshly downloaded search JSON and opens DxWebFragment. A third is a
 * custom-market request, sent directly or through a hidden WebView whose JavaScript bridge calls
 * back into this handler. The last is a plain availability POST. Every request reports back
 * through the KeyValueSetter methods setPair and setExtra, which dispatch on the request tag
 * string to the next step, an error snackbar or a callback. submitSearch must run before any
 * response arrives, because the response handlers read the lateinit searchPageObject.
 */
package com.dalrotia.merci.app.search

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.NavigationHelper
import com.dalrotia.merci.app.callbacks.KeyValueSetter
import com.dalrotia.merci.app.config.RemoteConfig
import com.dalrotia.merci.app.dialogs.SnackbarHelper
import com.dalrotia.merci.app.home2.saveRecentSearch
import com.dalrotia.merci.app.search.model.SearchPageObject
import com.dalrotia.merci.app.service.RequestBuilder
import com.dalrotia.merci.app.service.ServiceRequest
import com.dalrotia.merci.app.service.ServiceRequestBuilder
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.ui.ConfirmDialog
import com.dalrotia.merci.app.ui.LoadingDialog
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.web.DxWebFragment
import com.dalrotia.merci.hf.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import timber.log.Timber
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

/**
 * Context, activity and root view may all be null; most steps are skipped through ?.let or context
 * null checks, but the bridge dialogs need a non-null context.
 */
class MarketSearchHandler(
    private val context: Context?,
    private val activity: AppCompatActivity?,
    private val rootView: View?) : KeyValueSetter {

    /**
     * Supplied by setRecentSearches and changed in place by saveRecentSearch, which inserts at the
     * front, trims and persists. While it is null, no recent search is compared or added.
     */
    private var recentSearches: ArrayList<SearchPageObject>? = null
    /**
     * Set by submitSearch and read by every request builder and response handler, so any of them
     * running earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var searchPageObject: SearchPageObject
    /**
     * Search JSON built on the custom-market path; MarketWebViewClient passes it to the page's
     * getMarketWebService once the page has loaded.
     */
    private var marketUrl: String? = null
    private var webView: WebView? = null
    /**
     * Set by loadSearchVersion when the stored search management version is outdated compared with
     * the dynamic search parameter.
     */
    public var isVersionChanged = false; private set
    /**
     * Result of SearchRestrictions.loadConfig, recomputed after a search management download
     * succeeds.
     */
    public var isDxJsonValid = false; private set
    private var callBacks: SearchCallbacks? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Extra parameters passed to buildRequestWithParams on the non-JavaScript market path.
     */
    var requestParams = HashMap<String, String>()
    /**
     * Market value passed to both market request builders.
     */
    var market = ""
    /**
     * When true, a search still sets the "recentSearch" rule value but is not added to the list.
     */
    var recentSearchDisabled: Boolean = false

    /**
     * Filled by handleSearchResponse and shown as a snackbar for SEARCH_REQ and MKT_AVAIL_REQ
     * responses that carry errors.
     */
    private val errorMessages = ArrayList<String>()
    /**
     * Loaded lazily on the first getErrorMessage call; an empty object means nothing has been
     * loaded yet.
     */
    private var errorObject = JSONObject()
    /**
     * Key into the errors JSON used when a request fails or yields nothing usable;
     * genericErrorCode is used when a search response cannot be parsed.
     */
    private val fallbackErrorCode = "7072"
    private val genericErrorCode = "2130404"

    interface SearchCallbacks {
        fun onSearchSettingsUpdated()
        fun onLoginRequired()
    }

    fun setCallBacks(callBacks: SearchCallbacks) {
        this.callBacks = callBacks
    }

    /**
     * Chooses the path from the flags. On DX mobile web, allowCustomMkt "TRUE" calls
     * requestDxMarketSearch and any other value calls applyDxSearchVersion. Off DX, allowCustomMkt
     * "TRUE" builds marketUrl, then uses the WebView when enableJsMkt is true or
     * requestMarketSearch when it is not. Otherwise a plain availability POST is sent.
     */
    fun submitSearch(searchPgObj: SearchPageObject) {
        searchPageObject = searchPgObj
        // The companion restriction is checked only when the localized enableCompanionFlow string
        // is true; otherwise the flag is false whatever the restrictions say.
        val isCompanionFlow = if (MerciUtilities.isTrueString(MerciUtilities.resolveLocalizedString("enableCompanionFlow", context))) {
            SearchRestrictions.instance.isCompanionRestricted(searchPageObject)
        } else {
            false
        }
        searchPageObject.isCompanionFlowEnabled = isCompanionFlow
        if (MerciUtilities.isDxMobileWeb()) {
            if (AppUtils.getStoredValue("allowCustomMkt") == "TRUE") {
                requestDxMarketSearch()
            } else {
                applyDxSearchVersion()
            }
        } else if (AppUtils.getStoredValue("allowCustomMkt") == "TRUE") {
            marketUrl = RequestBuilder.getInstance().buildSearchJson(searchPageObject, context)
            if (MerciUtilities.isTrueString(AppUtils.getStoredValue("enableJsMkt"))) {
                createWebView()
            } else {
                requestMarketSearch()
            }
        } else {
            // Marks the session active and clears cookies before posting; handleSearchResponse
            // sets sessionActive back to false when the reply arrives.
            AppController.sessionActive = true
            MerciUtilities.clearCookies()
            val reqParams = RequestBuilder.getInstance().buildAvailabilityRequest(context, searchPageObject)
            // The builder's map must hold a String under REQ_URL and a HashMap under REQ_PARAMS,
            // or these casts throw ClassCastException.
            val reqUrl = reqParams["REQ_URL"] as String
            val  reqParamsMap = reqParams["REQ_PARAMS"] as HashMap<String, String>
            // The reply arrives in setPair under SEARCH_REQ; a failure arrives in setExtra, which
            // shows the fallback error.
            ServiceRequest.sendPostRequest(context, reqUrl, reqParamsMap, AppUtils.translate("tx_merci_flights_search"), rootView, "SEARCH_REQ", this)
        }
    }

    /**
     * The loading dialog shown here is dismissed only in the DX_MKT_SERVICE_REQ branches of
     * setPair and setExtra.
     */
    private fun requestDxMarketSearch() {
        loadingDialog = LoadingDialog(context)
        loadingDialog?.show(AppUtils.translate("tx_ssci_loading_processing"), null)
        val marketRequest = ServiceRequestBuilder.buildDealMarketRequest(searchPageObject, market, context)
        val reqParams = DxMarketServiceRequest(marketRequest)
        // The body is either a JSON object built from REQ_PARAMS (TYPE "JSON") or REQ_PARAMS as
        // form post parameters (TYPE "FORM", the only type that reads POST_PARAM).
        if (AppUtils.getStoredValue("customMarketRequestType").equals("json", true)) {
            reqParams[ServiceRequest.RequestParam.JSON_PARAM] = JSONObject(marketRequest["REQ_PARAMS"] as HashMap<String, String>)
            reqParams[ServiceRequest.RequestParam.TYPE] = "JSON"
        } else {
            reqParams[ServiceRequest.RequestParam.TYPE] = "FORM"
            reqParams[ServiceRequest.RequestParam.POST_PARAM] = marketRequest["REQ_PARAMS"]
        }
        // Saved before the request goes out, so the search is recorded even if the request fails.
        saveRecentSearchIfNeeded()
        ServiceRequest().sendRequest(reqParams, this)
    }

    /**
     * Does nothing unless a dynamic search parameter exists. It loads restrictions from the cached
     * search management JSON, or from the bundled copy when the cache is empty. It then compares
     * the parameter's "version" pair with that JSON and downloads a new copy when it is outdated.
     */
    fun loadSearchVersion() {
        if (getDynamicSearchParam().isNotEmpty()) {
            val storageManager = AppCache.getInstance(context)
            var searchManagement = storageManager.searchManagement
            if (TextUtils.isEmpty(searchManagement)) {
                // Fall back to the bundled search management settings
                searchManagement = AppCache.getSearchManagementJson(context)
                if (!searchManagement.isNullOrEmpty()) {
                    val o = JSONObject(searchManagement)
                    o.put("version", "0")
                    AppCache.getInstance(context).saveSearchManagement(searchManagement)
                }
            }
            // Loading the local config first keeps restrictions available while any download is
            // pending.
            isDxJsonValid = SearchRestrictions.instance.loadConfig(searchManagement)
            isVersionChanged = SearchRestrictions.instance.isVersionOutdated(MerciUtilities.findPairIntValue(getDynamicSearchParam(), "version"), searchManagement)
            if (isVersionChanged) {
                // The download reports under SEARCH_MANAGEMENT_REQ; setExtra ignores its failures,
                // so the local config stays in use.
                fetchSearchManagement()
            }
        }
    }

    private fun fetchSearchManagement() {
        val reqMgr = ServiceRequest()
        val url = RequestBuilder.getInstance().buildCssUrl(context, "searchmanagement")
        reqMgr.sendRequest(SearchManagementRequest(url), this)
    }

    /**
     * The cached version is the stored searchDx "version", or -1 when nothing is stored or the
     * JSON cannot be parsed. The new version is the SEARCH pair of dxJsonVersion. A new version of
     * -1 opens results without JSON, while 0 or a mismatch downloads again. For example, cached 3
     * with stored SEARCH=4 downloads; 4 and 4 reuses the cached object.
     */
    private fun applyDxSearchVersion() {
        val storageManager = AppCache.getInstance(context)
        val  search = storageManager.searchDx
        var  searchObj: JSONObject? = null
        val cachedSearchVersion = try {
            if (!search.isNullOrEmpty()) {
                val storageManager = AppCache.getInstance(context)
                searchObj = JSONObject(storageManager.searchDx)
                searchObj.optInt("version", -1)
            } else -1
        } catch (e: JSONException) {
            Timber.e(e)
            -1
        }
        val newSearchVersion = MerciUtilities.findPairIntValue(AppUtils.getStoredValue("dxJsonVersion"), "SEARCH")
        if (newSearchVersion == -1) {
            openResultsFragment(null)
        } else if (newSearchVersion == 0 || cachedSearchVersion != newSearchVersion) {
            requestDxSearch()
        } else {
            openResultsFragment(searchObj)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun createWebView(){
        activity?.let {
            webView = WebView(it.applicationContext)
            webView?.apply {
                loadUrl("file:///android_asset/www/native_index.html")
                settings?.apply {
                    javaScriptEnabled = true
                }
                addJavascriptInterface(NativeBridge(), "NativeBridge")
                webViewClient = MarketWebViewClient()
            }
            // On API 24 and above, the stored locale key is applied again after the WebView is
            // created.
            if(Build.VERSION.SDK_INT >= 24){
                AppController.getInstance().saveLocale(AppController.localeKey)
            }
        }
    }

    /**
     * Methods called from page JavaScript run on a WebView background thread, which is why the
     * dialog callbacks post their loadUrl calls with runOnUiThread.
     */
    inner class NativeBridge {
        /**
         * Result passed to the page as a quoted string: 1 for positive, 2 for positive on a SENIOR
         * popup, 0 for negative, and -1 until a button is clicked.
         */
        var dialogResult: Int = -1
        @JavascriptInterface
        fun showConfirmationDialog(title: String, msg: String, positiveButton: String, negativeButton: String) {
            showDialog(title, msg, positiveButton, negativeButton)
        }

        @JavascriptInterface
        fun showPopUp(title: String, msg: String, positiveButton: String, negativeButton: String, typeOfPopUp:String) {
            showDialog(title, msg, positiveButton, negativeButton, typeOfPopUp)
        }

        /**
         * Both buttons report back through the page's callbackConfirmationDialogButtonClicked.
         * Plain confirmation dialogs pass an empty typeOfPopUp, so their positive button yields 1.
         */
        private fun showDialog(title: String, message: String, ok: String, cancel: String, typeOfPopUp:String = "") {
            ConfirmDialog(context!!).show(DialogParams(title, message, ok, cancel), object : ConfirmDialog.DialogListener {
                override fun onPositiveClick(dialogId: Int) {
                    dialogResult = 1
                    // The comparison ignores case, so "senior" also yields 2.
                    if(typeOfPopUp.equals("SENIOR",true)){
                        dialogResult = 2
                    }
                    activity?.runOnUiThread {
                        webView?.loadUrl("javascript:callbackConfirmationDialogButtonClicked('" + dialogResult + "')")
                    }
                }
                override fun onNegativeClick(dialogId: Int) {
                    dialogResult = 0
                    activity?.runOnUiThread {
                        webView?.loadUrl("javascript:callbackConfirmationDialogButtonClicked('" + dialogResult + "')")
                    } }
            })
        }

        @JavascriptInterface
        fun getMarketWebService(data:String) {
            val marketRequest = RequestBuilder.getInstance().buildRequestFromJson(context, data)
            val url = marketRequest["REQ_URL"] as String
            val requestType = marketRequest["REQ_TYPE"] as String
            when(requestType) {
                "POST_BODY" -> {
                    val postData = marketRequest["BODY_DATA"] as String
                    ServiceRequest.sendCustomRequest(context, url, postData, AppUtils.translate("tx_merci_flights_search"), rootView, "MKT_SERVICE_REQ", this@MarketSearchHandler)
                }
                "POST" -> sendMarketRequest(marketRequest)
                "GET" -> ServiceRequest.sendGetRequest(context, url, AppUtils.translate("tx_merci_flights_search"), rootView, "MKT_SERVICE_REQ", this@MarketSearchHandler)
            }
        }

        @JavascriptInterface
        fun getMarketAvailability(data:String) {
            val marketRequest = RequestBuilder.getInstance().buildJsonRequest(data, context)
            sendMarketAvailability(marketRequest)
        }

        /**
         * Every dialog built here uses dialog id 1.
         */
        inner class DialogParams(title:String, message:String,
                                 ok:String, cancel:String)
            : HashMap<ConfirmDialog.DialogKey, Any>() {
            init {
                this[ConfirmDialog.DialogKey.DIALOG_ID] = 1
                this[ConfirmDialog.DialogKey.TITLE] = title
                this[ConfirmDialog.DialogKey.MESSAGE] = message
                this[ConfirmDialog.DialogKey.OK] = ok
                this[ConfirmDialog.DialogKey.CANCEL] = cancel
            }
        }
    }

    /**
     * Runs on every page finish and calls the page's getMarketWebService with marketUrl wrapped in
     * single quotes.
     */
    inner class MarketWebViewClient : WebViewClient(){
        override fun onPageFinished(view: WebView, url: String) {
            view.loadUrl("javascript:getMarketWebService('$marketUrl')")
        }
    }

    /**
     * Native market path with no WebView; the reply arrives under MKT_SERVICE_REQ.
     */
    private fun requestMarketSearch() {
        val marketRequest = RequestBuilder.getInstance().buildRequestWithParams(searchPageObject, requestParams, market, context)
        sendMarketRequest(marketRequest)
    }

    /**
     * Saves the recent search and replaces the container with a DxWebFragment whose PARAMS hold
     * the built request map. A null jsonObject means no search JSON is configured. Nothing at all
     * happens when context is null, and the cast to HashMap is required by putSerializable.
     */
    private fun openResultsFragment(jsonObject: JSONObject?) {
        context?.let {
            saveRecentSearchIfNeeded()
            val dxRequest = ServiceRequestBuilder.buildSearchRequest(it, searchPageObject, jsonObject)
            val bd = Bundle()
            bd.putString("LOADING_MSG",AppUtils.translate("tx_merci_flights_search"))
            bd.putSerializable("PARAMS", dxRequest as HashMap<*, *>)
            val dxWebFragment = DxWebFragment()
            dxWebFragment.arguments = bd
            NavigationHelper.replaceFragment(activity, dxWebFragment, R.id.container, true, true)
        }
    }

    /**
     * GET request expecting a JSON reply, tagged so setPair stores it as search management.
     */
    class SearchManagementRequest(url:String): HashMap<ServiceRequest.RequestParam, Any>() {
        init {
            this[ServiceRequest.RequestParam.TYPE] = "JSON"
            this[ServiceRequest.RequestParam.METHOD] = "GET"
            this[ServiceRequest.RequestParam.URL] = url
            this[ServiceRequest.RequestParam.REQ_TAG] = "SEARCH_MANAGEMENT_REQ"
        }
    }

    private fun requestDxSearch() {
        context?.let {
            val reqParams = DxSearchRequest(it)
            val reqMgr = ServiceRequest()
            reqMgr.sendRequest(reqParams, this)
        }
    }

    /**
     * GET request for the static "search" CSS URL; setPair stores the reply, stamped with its
     * version, before opening results.
     */
    class DxSearchRequest(context: Context): HashMap<ServiceRequest.RequestParam, Any>() {
        init {
            this[ServiceRequest.RequestParam.TYPE] = "JSON"
            this[ServiceRequest.RequestParam.METHOD] = "GET"
            this[ServiceRequest.RequestParam.URL] = ServiceRequestBuilder.buildStaticCssUrl(context, "search")
            this[ServiceRequest.RequestParam.REQ_TAG] = "DX_SEARCH_REQ"
        }
    }

    /**
     * Sets only the method, URL and tag; requestDxMarketSearch adds TYPE and the body.
     */
    class DxMarketServiceRequest(marketRequest: Map<String, Any?>): HashMap<ServiceRequest.RequestParam, Any?>() {
        init {
            this[ServiceRequest.RequestParam.METHOD] = "POST"
            this[ServiceRequest.RequestParam.URL] = marketRequest["REQ_URL"]
            this[ServiceRequest.RequestParam.REQ_TAG] = "DX_MKT_SERVICE_REQ"
        }
    }

    /**
     * With customMarketRequestType "json" (any case), REQ_PARAMS {a=1} is sent as the JSON body
     * {"a":"1"}; any other value posts the map as form fields. Both variants report back under
     * MKT_SERVICE_REQ.
     */
    private fun sendMarketRequest(marketRequest: Map<String, Any?>) {
        if (AppUtils.getStoredValue("customMarketRequestType").equals("json", true)) {
            val url = marketRequest["REQ_URL"] as String
            val postData = marketRequest["REQ_PARAMS"] as HashMap<String, String>
            ServiceRequest.sendCustomRequest(context, url, JSONObject(postData).toString(), AppUtils.translate("tx_merci_flights_search"), rootView, "MKT_SERVICE_REQ", this)
        } else {
            val url = marketRequest["REQ_URL"] as String
            val postData = marketRequest["REQ_PARAMS"] as HashMap<String, String>
            ServiceRequest.sendPostRequest(context, url, postData, AppUtils.translate("tx_merci_flights_search"), rootView, "MKT_SERVICE_REQ", this)
        }
    }

    /**
     * A non-empty map marks the session active, clears cookies and posts under MKT_AVAIL_REQ; an
     * empty map shows the fallback error.
     */
    private fun sendMarketAvailability(marketRequest: Map<String, Any?>) {
        if (marketRequest.isNotEmpty()) {
            AppController.sessionActive = true
            MerciUtilities.clearCookies()
            val url = marketRequest["REQ_URL"] as String
            val postData = marketRequest["REQ_PARAMS"] as HashMap<String, String>
            ServiceRequest.sendPostRequest(context, url, postData, AppUtils.translate("tx_merci_flights_search"), rootView, "MKT_AVAIL_REQ", this)
        } else {
            showErrors(fallbackErrorCode)
        }
    }

    /**
     * Failure callback; it does nothing when context is null. SEARCH_MANAGEMENT_REQ failures are
     * ignored, LOGIN_REQ asks the callbacks for a login, and every other tag shows the fallback
     * error. DX_MKT_SERVICE_REQ also dismisses its loading dialog.
     */
    override fun setExtra(reqTag:String?, extra:String?) {
        Timber.tag(reqTag).e(extra)
        if (context != null) {
            when(reqTag) {
                "MKT_SERVICE_REQ" -> showErrors(fallbackErrorCode)
                "DX_MKT_SERVICE_REQ" -> {
                    loadingDialog?.dismiss()
                    showErrors(fallbackErrorCode) }
                "SEARCH_MANAGEMENT_REQ" -> { }
                "LOGIN_REQ" -> callBacks?.onLoginRequired()
                else -> showErrors(fallbackErrorCode)
            }
        }
    }

    /**
     * Success callback; it passes each response to setCurrentUser before dispatching on the tag,
     * and does nothing when context is null.
     */
    override fun setPair(reqTag: String?, data: String) {
        Timber.tag(reqTag).d(reqTag)
        if (context != null) {
            val appController = AppController.getInstance()
            appController.setCurrentUser(data)
            when (reqTag) {
                "SEARCH_REQ" -> {
                    // false means no errors were found, so the search is saved and the hybrid
                    // results activity opens with a slide-up transition.
                    if(!handleSearchResponse(data, context)) {
                        saveRecentSearchIfNeeded()
                        val appController = AppController.getInstance()
                        appController.setCurrentUser(data)
                        NavigationHelper.startHybridActivity(searchPageObject.tripType, "intentDataSearchType", context)
                        activity?.overridePendingTransition(R.anim.slide_up, R.anim.no_change)
                    } else{
                        errorMessages?.let {
                            SnackbarHelper.showErrorSnackbar(rootView, it) }
                    }
                }
                "MKT_AVAIL_REQ" -> {
                    // The WebView is destroyed before the reply is checked, so the JavaScript flow
                    // ends here whether or not the reply has errors.
                    destroyWebView()
                    if(!handleSearchResponse(data, context)) {
                        saveRecentSearchIfNeeded()
                        val appController = AppController.getInstance()
                        appController.setCurrentUser(data)
                        NavigationHelper.startHybridActivity(searchPageObject.tripType, "intentDataSearchType", context)
                        activity?.overridePendingTransition(R.anim.slide_up, R.anim.no_change)
                    } else{
                        errorMessages?.let { SnackbarHelper.showErrorSnackbar(rootView, it) }
                    }
                }
                "MKT_SERVICE_REQ" -> {
                    // With enableJsMkt, the reply is inserted unquoted as a JavaScript expression
                    // for the page, which later calls the bridge's getMarketAvailability.
                    // Otherwise the availability request is built natively.
                    if(MerciUtilities.isTrueString(AppUtils.getStoredValue("enableJsMkt"))) {
                        webView?.loadUrl("javascript:getMarketAvailability($data)")
                    } else {
                        val build = RequestBuilder.getInstance().buildJsonRequest(data, context)
                        sendMarketAvailability(build)
                    }
                }
                "DX_MKT_SERVICE_REQ" -> {
                    // If buildRequestFromJson returns null, only the loading dialog is dismissed
                    // and no screen opens.
                    loadingDialog?.dismiss()
                    ServiceRequestBuilder.buildRequestFromJson(data,context )?.let {
                        val bd = Bundle()
                        bd.putString("LOADING_MSG", AppUtils.translate("tx_merci_flights_search"))
                        bd.putSerializable("PARAMS", it)
                        val dxWebFragment = DxWebFragment()
                        dxWebFragment.arguments = bd
                        NavigationHelper.replaceFragment(activity, dxWebFragment, R.id.container, true, true)
                    }
                }
                "DX_SEARCH_REQ" -> {
                    if (TextUtils.isEmpty(data)) {
                        showErrors(fallbackErrorCode)
                    } else {
                        try {
                            val obj = JSONObject(data)
                            // Stamps the stored copy with the SEARCH version from dxJsonVersion,
                            // so the next applyDxSearchVersion finds equal versions and reuses the
                            // cache. For example, SEARCH=4 stores version 4.
                            obj.put("version", MerciUtilities.findPairIntValue(AppUtils.getStoredValue("dxJsonVersion"), "SEARCH"))
                            val storageManager = AppCache.getInstance(context)
                            storageManager.saveSearchDx(obj.toString())
                            openResultsFragment(obj)
                        } catch (e: JSONException) {
                            Timber.e(e)
                            showErrors(fallbackErrorCode)
                        }
                    }
                }
                "SEARCH_MANAGEMENT_REQ" -> {
                    try {
                        val obj = JSONObject(data)
                        // Stamps the stored copy with the dynamic search version so that the next
                        // loadSearchVersion compares against it. It then reloads the restrictions
                        // and notifies the callbacks; a parse failure is only logged.
                        obj.put("version", MerciUtilities.findPairIntValue(getDynamicSearchParam(), "version"))
                        val storageManager = AppCache.getInstance(context)
                        storageManager.saveSearchManagement(obj.toString())
                        isDxJsonValid = SearchRestrictions.instance.loadConfig(obj.toString())
                        callBacks?.onSearchSettingsUpdated()
                    } catch (e: JSONException) {
                        Timber.w(e)
                    }
                }
            }
        }
    }

    /**
     * Always sets the "recentSearch" rule value, but adds the search only when it is not a
     * duplicate and saving is not disabled.
     */
    private fun saveRecentSearchIfNeeded() {
        val storageManager = AppCache.getInstance(context)
        storageManager.saveRuleEngineValue("recentSearch", "true")
        if (!hasSameRecentSearch() && !recentSearchDisabled) {
            saveRecentSearch(storageManager)
        }
    }

    /**
     * Clears history and child views, then destroys the WebView; the webView field keeps its
     * reference.
     */
    private fun destroyWebView(){
        webView?.apply {
            clearHistory()
            removeAllViews()
            destroy()
        }
    }

    /**
     * Resets sessionActive, then returns true (errors) unless the reply parses and either
     * homePageId is not "merci_book_search" or requestParam has no reply.listMsgs. For example, a
     * reply with listMsgs fills errorMessages and returns true. Unparseable JSON or a missing
     * nested object adds the generic message and also returns true.
     */
    fun handleSearchResponse(e:String?, context: Context):Boolean{
        AppController.sessionActive = false
        var hasErrors = true
        try{
            val response = JSONObject(e)
            if(response.getString("homePageId")=="merci_book_search"){
                val data = response.getJSONObject("data")
                val booking = data.getJSONObject("booking")
                val searchArray = booking.getJSONObject("search")
                val requestParam = searchArray.getJSONObject("requestParam")
                if(requestParam.has("reply") && requestParam.getJSONObject("reply").has("listMsgs")){
                    // Earlier messages are cleared only when a new listMsgs array is present.
                    errorMessages.clear()
                    val errorsJsonArray = requestParam.getJSONObject("reply").getJSONArray("listMsgs")
                    MerciUtilities.getInstance().appendHtmlTexts(errorsJsonArray, errorMessages)
                }else{
                    hasErrors = false
                }
            }else{
                hasErrors = false
            }
        }catch (je: JSONException){
            Timber.e(je)
            errorMessages.add(getErrorMessage(genericErrorCode, context))
        }catch (ne: NullPointerException){
            Timber.e(ne)
            errorMessages.add(getErrorMessage(genericErrorCode, context))
        }

        return hasErrors
    }

    /**
     * Shows a single localized message for the code; with a null context nothing is shown.
     */
    private fun showErrors(errorCode: String) {
        context?.let {
            SnackbarHelper.showErrorSnackbar(rootView, arrayListOf(getErrorMessage(errorCode, it))) }
    }

    /**
     * Returns "" when the errors JSON cannot be parsed or has no entry for the key. The errors are
     * loaded once in the current language code; if parsing fails, errorObject stays empty and the
     * next call tries again.
     */
    private fun getErrorMessage(errorKey:String, context: Context):String{
        var msg = ""
        try{
            if(errorObject.length() == 0) {
                errorObject = JSONObject(AppCache.getErrorsJson(AppController.languageCode, context))
            }
            val errJson = errorObject.getJSONObject(errorKey)
            msg = errJson.getString("localizedMessage")
        }catch (jex:JSONException){
            jex.printStackTrace()
        }
        return msg
    }

    /**
     * Prefers siteParam.dynamicSearch from the cached app launch params. If those params parse but
     * have no dynamicSearch, it returns "" without checking the stored value. It reads the stored
     * "dynamicSearch" value only when Gson returns null, as it does for null or empty input.
     */
    private fun getDynamicSearchParam(): String {
        val gson = GsonBuilder().create()
        val storageManager = AppCache.getInstance(context)
        val remoteConfig = gson.fromJson<RemoteConfig>(storageManager.appLaunchParams, RemoteConfig::class.java)
        remoteConfig?.let {
            return if (remoteConfig.siteParam?.dynamicSearch != null) {
                remoteConfig.siteParam!!.dynamicSearch!!
            } else {
                ""
            }
        } ?: run {
            val dynamicSearchString = AppUtils.getStoredValue("dynamicSearch")
            return if (!TextUtils.isEmpty(dynamicSearchString)) {
                dynamicSearchString
            } else {
                ""
            }
        }
    }

    /**
     * When siteSearchCount is an integer equal to the list size, the last entry is removed first.
     * For example, a count of 5 with 5 entries drops the oldest and inserts the new one at index
     * 0, leaving 5. The live searchPageObject loses its offerId before it is copied. The copy gets
     * the current time, and both the list and the separate recent-search store are saved.
     */
    private fun saveRecentSearch(storageManager: AppCache) {
        recentSearches?.let { searches ->
            val searchCountStr = AppUtils.getStoredValue("siteSearchCount")
            if (MerciUtilities.isInteger(searchCountStr)) {
                val searchCount = Integer.parseInt(searchCountStr)
                if (searches.size == searchCount) {
                    searches.removeAt(searches.size - 1)
                }
            }
            searchPageObject.offerId = null
            val recentSearchObject = MerciUtilities.copySearchPage(searchPageObject)
            recentSearchObject.lastSearchTime = Date().time
            searches.add(0, recentSearchObject)
            storageManager.saveRuleEngineValue("recentSearch", "true")
            storageManager.saveRuleEngineValue("searchResultedInBooking", "false")
            storageManager.saveRuleEngineValue("recentSearchResultedInBooking", "false")
            saveRecentSearch(storageManager, searchPageObject)
            AppCache.saveRecentSearches(searches, context)
        }
    }

    /**
     * Gson serializes each entry and the current search with both lastSearchTime values set to -1,
     * then restores them. Any identical JSON string counts as a duplicate, and the loop keeps
     * checking after a match.
     */
    private fun hasSameRecentSearch(): Boolean {
        var sameSearchFound = false
        if (recentSearches != null && recentSearches!!.size > 0) {
            for (recentSearchObject in recentSearches!!) {
                // Compare both searches as JSON while ignoring their search times
                val recentSearchTmpLastSearchTime = recentSearchObject.lastSearchTime
                val searchPageObjectTmpLastSearchTime = searchPageObject.lastSearchTime
                recentSearchObject.lastSearchTime = -1
                searchPageObject.lastSearchTime = -1
                val gson = Gson()
                val recentSearch = gson.toJson(recentSearchObject, SearchPageObject::class.java)
                val searchPage = gson.toJson(searchPageObject, SearchPageObject::class.java)
                recentSearchObject.lastSearchTime = recentSearchTmpLastSearchTime
                searchPageObject.lastSearchTime = searchPageObjectTmpLastSearchTime
                if (recentSearch == searchPage) {
                    sameSearchFound = true
                }
            }
        }
        return sameSearchFound
    }

    /**
     * The list is kept by reference, so additions made by saveRecentSearch are visible to the
     * caller.
     */
    fun setRecentSearches(recentSearches: ArrayList<SearchPageObject>) {
        this.recentSearches = recentSearches
    }
}
