/*
 * Shows a web page inside the app by posting form parameters to a URL taken from the fragment
 * arguments, then serves that page from a native HTTP POST. The POST sends the auth token, and its
 * cookies are copied into the WebView cookie store. The page talks back through the NativeBridge
 * JavaScript interface. It sends header data, which sets the toolbar title, back or hamburger
 * navigation, header colour and the rating dialog. It also sends trip data, which is merged into
 * the cached trip list, and it can ask for navigation, external links and printing. While resumed,
 * the fragment is registered with ListenerRegistry, so a trip-list notification can lead to the
 * calendar permission dialog, the account picker and a calendar sync. Order matters: onCreate sets
 * up the cookie managers, onCreateView binds the host activity, and onViewCreated configures the
 * WebView before posting.
 */
package com.dalrotia.merci.app.web

import android.Manifest
import android.accounts.AccountManager
import android.app.Activity
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.dalrotia.merci.app.AppController
import com.dalrotia.merci.app.AppResourceIds
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.DateFormatter
import com.dalrotia.merci.app.NavigationHelper
import com.dalrotia.merci.app.analytics.Analytics
import com.dalrotia.merci.app.analytics.transaction.TransactionData
import com.dalrotia.merci.app.callbacks.PreferenceWriter
import com.dalrotia.merci.app.errors.DataTrickleException
import com.dalrotia.merci.app.home.ui.HomeFragment
import com.dalrotia.merci.app.rating.RatingDialog
import com.dalrotia.merci.app.search.ui.SearchFragment
import com.dalrotia.merci.app.service.ServiceRequest
import com.dalrotia.merci.app.service.calendar.CalendarSync
import com.dalrotia.merci.app.service.calendar.CalendarSyncCallbacks
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.storage2.PreferenceStore
import com.dalrotia.merci.app.storage2.TravelJsonParser
import com.dalrotia.merci.app.trips.ui.TripsFragment
import com.dalrotia.merci.app.ui.LoadingDialog
import com.dalrotia.merci.app.ui.MainActivity
import com.dalrotia.merci.app.util.AppHelper
import com.dalrotia.merci.app.utilities.FontLoader
import com.dalrotia.merci.app.utilities.ListenerRegistry
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.utilities.PermissionUtils
import com.dalrotia.merci.app.utilities.SnackbarHelper
import com.dalrotia.merci.app.visibility.hideView
import com.dalrotia.merci.app.visibility.showView
import com.dalrotia.merci.hf.R
import com.google.android.gms.common.AccountPicker
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.DataOutputStream
import java.io.IOException
import java.net.CookieHandler
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Implements PreferenceWriter so ListenerRegistry can deliver the data keys registered in onResume
 * to the write methods below.
 */
class DxWebFragment : Fragment(), PreferenceWriter {

    /**
     * Set in setupActivity by casting the host, so the host activity must be a MainActivity.
     */
    private lateinit var mainActivity: MainActivity
    /**
     * Taken from the "id" of the page header; it keeps the previous value when a header has no id.
     * It is compared case-insensitively with popUpPageId.
     */
    internal var pageId: String = ""
    /**
     * Set by the header flags in parsePageData; it decides whether a navigation click goes back or
     * opens the drawer.
     */
    internal var backButtonEnabled: Boolean = false
    /**
     * Read once in setupActivity from the stored "enableCalendarSync" value; it gates the calendar
     * flow in write.
     */
    private var calendarSyncEnabled: Boolean = false
    internal lateinit var activityForSafePassing: AppCompatActivity
    private lateinit var webCookieManager: CookieManager
    private var pageData: JSONObject? = null
    /**
     * Filled only by NativeBridge.sendTripData; parsePageData checks isInitialized before reading
     * it.
     */
    private lateinit var tripDataJson: JSONArray
    private lateinit var webCookieSyncManager: CookieSyncManager
    private var headerHelper: FontLoader? = null
    /**
     * Comes from the EXTERNAL_LINKS config split on commas; it stays null when the property is
     * missing.
     */
    private var externalLinks: Array<String>? = null
    private lateinit var analyticsWrapper: Analytics
    private var loadingMessage: String? = null
    /**
     * Installed as the process-wide default CookieHandler, so HttpURLConnection requests made
     * anywhere in the app store their cookies here.
     */
    private lateinit var javaCookieManager: java.net.CookieManager
    /**
     * The REQ_URL argument; it is the target of the native POST and the host the bridge checks
     * against.
     */
    private var requestUrl: String = ""
    // The page the web view shows; the bridge gives the token and profile only to pages of requestUrl's host
    @Volatile private var pageUrl: String? = null
    /**
     * URL-encoded form body built from REQ_PARAMS; the same body goes to both postUrl and the
     * native POST.
     */
    private var requestParams: String = ""
    /**
     * Becomes true after the first 200 response; from then on shouldInterceptRequest returns null
     * and the WebView loads resources itself.
     */
    private var responseOk: Boolean = false
    /**
     * Shown when the page load starts and dismissed when the page first sends header data.
     */
    private var progressOverlay: LoadingDialog? = null
    private var drawerListener: MainActivity.NavigationClickListener? = null
    /**
     * Makes onTripListAdded run at most once per fragment instance, however many trip-list
     * notifications arrive.
     */
    private var tripListAdded = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Splits the config on commas without trimming; for example "a,b" gives ["a", "b"], and "
        // b" would keep its leading space.
        val links = MerciUtilities.getInstance().getConfigProperty(context, "EXTERNAL_LINKS")
        this.externalLinks = links?.split(',')?.toTypedArray()
        val appCache = AppCache.getInstance(context)
        // cookieMap lives in the companion, so every instance shares the value set by the most
        // recent onCreate.
        cookieMap = parseLinkMap(context, appCache.externalLinksJson)

        analyticsWrapper = Analytics.getInstance()

        // The CookieSyncManager instance is kept so postAndSyncCookies can sync cookies on API
        // levels below 21.
        webCookieSyncManager = CookieSyncManager.createInstance(context)
        webCookieManager = CookieManager.getInstance()
        webCookieManager.setAcceptCookie(true)

        // Share cookies of the native requests through the default cookie handler
        javaCookieManager = java.net.CookieManager()
        // Replaces the default handler for the whole process, not just this fragment.
        CookieHandler.setDefault(javaCookieManager)
        context?.let { clearCookies(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_dx_web, container, false)

        // Runs here rather than in onCreate because it needs the host activity and sets up the
        // loading dialog before onViewCreated shows it.
        setupActivity()
        return view
    }

    /*Called by onCreateView to initialize helpers and the navigation of the host activity*/
    private fun setupActivity() {
        headerHelper = FontLoader()
        progressOverlay = LoadingDialog(context)
        calendarSyncEnabled = MerciUtilities.isTrueString(AppUtils.getStoredValue("enableCalendarSync"))
        // Throws ClassCastException when the host is not an AppCompatActivity.
        activityForSafePassing = activity as AppCompatActivity
        drawerListener = object : MainActivity.NavigationClickListener {
            // With back navigation on, the toolbar button acts as back. handleBackPress returns
            // false only when the WebView has no history, and then the activity handles back. With
            // back navigation off, the drawer opens.
            override fun onNavigationClick(layout: DrawerLayout) {
                //kill navigation clicks on side panel if the page requires backbutton navigation enable
                if (backButtonEnabled && !handleBackPress()) {
                    mainActivity.onBackPressed()
                }
                if (!backButtonEnabled)
                    layout.openDrawer(Gravity.START)
            }
        }
        mainActivity = activityForSafePassing as MainActivity
        mainActivity.setDrawerListener(drawerListener)
        val appCloseIcon = mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)
        // The close icon gets a listener here but is shown or hidden later by parsePageData,
        // according to the header flags.
        appCloseIcon?.setOnClickListener(CloseIconListener(mainActivity, this@DxWebFragment))
        val logo = mainActivity.getTitleLogo()
        // The logo stays hidden while this page is up; onDestroyView resets the toolbar through
        // configureToolbar.
        logo.hideView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before postUrl below, so the client, the bridge and JavaScript are in place
        // before the first request.
        setupWebView()
        val bundle = arguments
        if (bundle != null) {
            loadingMessage = bundle.getString("LOADING_MSG")
            if (TextUtils.isEmpty(loadingMessage))
                loadingMessage = AppUtils.translate("tx_ssci_loading_processing")
            // PARAMS must be present; a missing or non-HashMap value makes this cast throw.
            val params = bundle.getSerializable("PARAMS") as HashMap<*, *>
            Timber.d(params.toString())

            // A missing REQ_URL gives the string "null", because toString is called on a null
            // value.
            requestUrl = params["REQ_URL"].toString()
            @Suppress("UNCHECKED_CAST")
            requestParams = buildQueryString(params["REQ_PARAMS"] as HashMap<String, String>).replace("+", "%2B")
            Timber.d(requestParams)

            // Load the page
            val merciTravel = view.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            // The WebView's own request is caught by shouldInterceptRequest, which answers it with
            // the native POST of the same body.
            merciTravel?.postUrl(requestUrl, requestParams.toByteArray(Charsets.UTF_8))
            progressOverlay?.showLoading(loadingMessage, null)
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android N and later only.
            AppController.getInstance().saveLocale(AppController.localeKey)
        }
        try {
            // The listener is registered under LOG_TAG only once; the two data keys are added on
            // every resume and lead to the branches in write.
            if (!ListenerRegistry.hasListener(LOG_TAG))
                ListenerRegistry.registerListener(LOG_TAG, this)
            ListenerRegistry.addDataKey(LOG_TAG, "action_added_trip_list")
            ListenerRegistry.addDataKey(LOG_TAG, "IS_DISCONNECTED")
        } catch (ex: DataTrickleException) {
            Timber.v(ex, Log.getStackTraceString(ex))
        }

    }

    /**
     * when we navigate out of the activity
     */
    override fun onPause() {
        super.onPause()
        // Unregistering stops write calls while the fragment is paused.
        if (ListenerRegistry.hasListener(LOG_TAG)) {
            try {
                ListenerRegistry.unregisterListener(LOG_TAG)
            } catch (ex: DataTrickleException) {
                Timber.v(ex, Log.getStackTraceString(ex))
            }

        }
        // TripsFragment.isActive is read in write to decide whether to parse new trip-list items.
        TripsFragment.isActive = false
    }

    /**
     * here we reset the navigation to original parameters.
     */
    override fun onDestroyView() {
        // Undoes the toolbar changes made in setupActivity and parsePageData before the view goes
        // away.
        mainActivity.configureToolbar()
        val appCloseIcon = mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)
        if (appCloseIcon != null)
            appCloseIcon.hideView()
        super.onDestroyView()
    }

    private fun setupWebView() {
        // Needs the inflated view, so it must not be called before onCreateView has returned.
        val merciTravel = view!!.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)!!
        val settings = merciTravel.settings
        // JavaScript must be on for the bridge, the injected window.print override and the
        // javascript: URLs used in handleBackPress.
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        // Listen for any PDF downloads
        merciTravel.setDownloadListener(PdfDownloadListener(merciTravel))
        // Add JS interface
        merciTravel.addJavascriptInterface(NativeBridge(), "nativeAppCommunication")
        merciTravel.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // Records the page being loaded, so the bridge host check sees the new page from
                // its start.
                pageUrl = url
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // True stops the WebView from loading the URL because handleLink has already
                // routed it.
                if (handleLink(url)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request gives the string "null" as the URL.
                val url = request?.url.toString()
                Timber.d(url)
                if (handleLink(url)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                // Make POST request to the backend with params and receive response.
                if (!responseOk) {
                    var response: WebResourceResponse? = null
                    try {
                        response = postAndSyncCookies()
                    } catch (e: IOException) {
                        Timber.d(e)
                    }

                    return response
                }
                return null
            }

            @TargetApi(21)
            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Make POST request to the backend with params and receive response.
                if (!responseOk) {
                    var response: WebResourceResponse? = null
                    try {
                        response = postAndSyncCookies()
                    } catch (e: IOException) {
                        Timber.d(e)
                    }

                    return response
                }
                return null
            }
        }
    }

    @Throws(IOException::class)
    private fun postAndSyncCookies(): WebResourceResponse? {
        // Send an HTTP POST request to the server
        val realUrl = URL(requestUrl)
        // open connection
        val connection = realUrl.openConnection() as HttpURLConnection
        // Output is enabled for the form body, and caches are off so each POST reaches the server.
        connection.doInput = true
        connection.doOutput = true
        connection.useCaches = false

        // set request parameter
        connection.requestMethod = "POST"
        connection.setRequestProperty("content-type", "application/x-www-form-urlencoded")
        connection.setRequestProperty("CHANNEL", "MRCVA")
        // The X-D-Token header is sent only when a non-empty token exists.
        val token = ServiceRequest.getAuthToken()
        if (!TextUtils.isEmpty(token)) {
            connection.setRequestProperty("X-D-Token", token)
        }

        // POST request
        val outputStream = DataOutputStream(connection.outputStream)
        // writeBytes sends one byte per char, the low eight bits, which fits the URL-encoded ASCII
        // body.
        outputStream.writeBytes(requestParams)
        outputStream.flush()
        outputStream.close()

        // A null return lets the WebView load the request on its own.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            return null
        }

        // Set before the cookies are copied, so requests that arrive during the copy are no longer
        // intercepted.
        responseOk = true

        val cookieList = connection.headerFields["Set-Cookie"]
        val cookiesList = ArrayList<HttpCookie>()
        // Sync WebView cookies with the Java instance cookies
        if (cookieList != null) {
            for (cookie in cookieList) {
                // Add set cookies to Java cookie manager
                javaCookieManager.cookieStore.add(realUrl.toURI(), HttpCookie.parse(cookie)[0])
                val item = HttpCookie.parse(cookie)[0]
                cookiesList.add(item)
            }
        }

        // Remove old cookies
        webCookieManager.removeSessionCookie()
        val cookieStore = javaCookieManager.cookieStore
        val allCookies = cookieStore.cookies
        // Copies every cookie in the Java store, not only the new ones, onto the request URL in
        // the WebView.
        for (cookie in allCookies) {
            // Add Java cookie manager cookies to WebView
            val cookieString = StringBuilder(cookie.toString()).append("; domain=").append(cookie.domain)
                    .append("; path=").append(cookie.path).toString()
            Timber.e("Adding cookie to web view ${cookie.name}")
            webCookieManager.setCookie(realUrl.toString(), cookieString)
        }

        // Flush and sync cookies
        if (Build.VERSION.SDK_INT >= 21) {
            webCookieManager.flush()
        } else {
            webCookieSyncManager.sync()
        }

        Timber.e("Cookies Added to WebView $realUrl")

        // Return the response as a WebResourceResponse object
        return WebResourceResponse("text/html",
                connection.contentEncoding,
                connection.inputStream)
    }

    /**
     *
     * @param url The url received from the web view.
     * @return true if a url routing has already been determined.
     */
    fun handleLink(url: String): Boolean {
        // intercept merci open handlers for external links
        val merciUtilities = MerciUtilities.getInstance()
        // On a keyword match the URL opens outside the WebView and true stops the in-app load.
        // Otherwise the result of openSpecialLink is returned, where false lets the WebView load
        // it.
        if (merciUtilities.containsAnyKeyword(url, externalLinks, cookieMap)) {
            NavigationHelper.openExternalUrl(url, activityForSafePassing)
            return true
        } else {
            return openSpecialLink(url, activityForSafePassing)
        }
    }

    fun handleBackPress(): Boolean {
        // Returns true in three cases: back navigation is off, the page is the popup, or the
        // WebView went back one step. It returns false only when back navigation is on, the page
        // is not the popup and the history is empty.
        if (!backButtonEnabled)//pass to next
            return true
        else if (DxWebFragment.popUpPageId.equals(pageId, true)) {//a popup is there - call popup
            val merciTravel = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            // Runs onCloseClicked on the page's nativeAppCommunication object, so the page closes
            // its popup.
            merciTravel?.loadUrl("javascript:nativeAppCommunication.onCloseClicked()")
            // Restores the normal header colour that parsePageData swapped for the popup colour.
            SnackbarHelper.setHeaderColor(activityForSafePassing, R.color.pageHeaderBackground, context)
            return true
        } else {
            val merciTravelWebView = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            // The view must exist; the !! throws after the view is destroyed.
            if (merciTravelWebView!!.canGoBack()) {
                merciTravelWebView.goBack()
                return true
            }
        }
        return false
    }

    /**
     * Applies the page header data sent by the web page.
     * @param json
     */
    private fun parsePageData(json: String) {
        // Runs on the UI thread because sendHeaderData posts it to the WebView. It expects JSON
        // such as {"pageData":{"header":{"id":..., "title":...}}}. Any JSONException skips every
        // step after the failing one.
        try {
            // Listen for print calls
            val merciTravel = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            // Reinjected each time header data arrives, so window.print on the page always routes
            // to NativeBridge.print.
            merciTravel?.loadUrl("javascript:window.print = function() {nativeAppCommunication.print();}")
            // Parse the data
            pageData = JSONObject(json).getJSONObject("pageData")
            // Extract the header object
            val header = if (pageData!!.has("header")) pageData!!.getJSONObject("header") else null
            // Check if there is a pageId
            if (header!!.has("id")) {
                //Retrieve actual page id
                pageId = header.getString("id")
            }
            // Matches any id that contains "CONF", such as "XCONF1", and only once trip data has
            // arrived. A JSONException from buildTripInfo skips the title and navigation steps
            // below.
            if (pageId.contains("CONF") && this::tripDataJson.isInitialized) {
                analyticsWrapper.setProperty("paymentConfirmation", buildTripInfo(tripDataJson))
            }
            // Set the page title
            if (header.has("title")) {
                val title = header.getString("title")
                MerciUtilities.setStyledText(headerHelper?.getFontStyle("pageHeaderText"), title,
                        title, mainActivity.getScreenTitle())
                mainActivity.getScreenTitle()?.let {
                    it.showView()
                }
            }

            var disableBackButton = false
            // The backButtonForApp actions turn back navigation on, or turn it off and mark
            // disableBackButton.
            runIfEnabled(header, "backButtonForApp",
                    {
                        backButtonEnabled = true
                        mainActivity.setBackNavigation(true)
                    },
                    {
                        backButtonEnabled = false
                        disableBackButton = true
                        mainActivity.setBackNavigation(false)
                    })
            // Runs after the back-button step, so its actions overwrite backButtonEnabled and
            // disableBackButton. The first action sets the menu icon and hides the close icon. The
            // second turns back navigation on and shows the close icon.
            runIfEnabled(header, "hamburgerForApp",
                    {
                        backButtonEnabled = false
                        disableBackButton = false
                        mainActivity.setBackNavigation(false)
                        mainActivity.setNavigationIcon(
                                context?.let { ContextCompat.getDrawable(it, R.drawable.img_menu_reversed) }
                        )
                        val appCloseIcon = mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)
                        if (appCloseIcon != null)
                            appCloseIcon.hideView()
                    },
                    {
                        backButtonEnabled = true
                        mainActivity.setBackNavigation(true)
                        val appCloseIcon = mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)
                        if (appCloseIcon != null)
                            appCloseIcon.showView()
                    })
            // The home button is hidden only if no later step cleared disableBackButton.
            if (disableBackButton) {
                mainActivity.hideActionBarHome()
            }
            // The popup header colour is used when the id equals "dxPopUp", ignoring case.
            if (DxWebFragment.popUpPageId.equals(pageId, true)) {
                SnackbarHelper.setHeaderColor(activityForSafePassing, R.color.dxPopupHeaderBackground, context)
            } else {
                SnackbarHelper.setHeaderColor(activityForSafePassing, R.color.pageHeaderBackground, context)
            }

            // Throws when the header has no id, and the JSONException catch then skips the rating
            // check.
            val siteId = header.getString("id")
            val ratingPopUpSiteId: String = AppUtils.getStoredValue("siteAppRatingPopUp")
            // containsSite checks the stored siteAppRatingPopUp value against this page id; on a
            // match the rating dialog opens.
            if (containsSite(siteId, ratingPopUpSiteId)) {
                RatingDialog.create(requireContext()).show()
            }

        } catch (e: JSONException) {
            Timber.d(e)
        }

    }


    @Throws(JSONException::class)
    private fun buildTripInfo(json: JSONArray): TransactionData {
        // Reads the shape that sendTripData stores: an array whose element 0 is the itinerary
        // list. Every get throws JSONException when a key is missing.
        val trans = TransactionData()

        val itinerariesList = json.getJSONArray(0)

        // First leg data
        val singleLeg = itinerariesList.getJSONObject(0)

        // Date formatting: yyyy-MM-dd --> 2013-01-01
        // Set Origin
        if (singleLeg.get("blocCityCode").toString().length > 0 && singleLeg.get("blocCode").toString().length > 0) {
            // For example, blocCityCode "PAR" and blocCode "CDG" give "PAR.CDG".
            trans.origin = singleLeg.get("blocCityCode").toString() + "." + singleLeg.get("blocCode").toString()
        }

        // Set Destination
        if (singleLeg.get("elocCityCode").toString().length > 0 && singleLeg.get("elocCode").toString().length > 0) {
            trans.destination = singleLeg.get("elocCityCode").toString() + "." + singleLeg.get("elocCode").toString()
        }

        // Set Start Date
        if (singleLeg.get("beginDateTimeGMT").toString().length > 0) {
            trans.startDate = formatDate(singleLeg.get("beginDateTimeGMT"))
        }

        // For trip type "R", the end date comes from the second itinerary, so at least two
        // itineraries must exist.
        if (singleLeg.get("tripType").toString() == "R") {
            // Second leg data
            // Set End Date
            trans.endDate = formatDate(itinerariesList.getJSONObject(1).get("endDateTimeGMT"))
        } else {
            // Set End Date
            trans.endDate = formatDate(singleLeg.get("endDateTimeGMT"))
        }

        // Set Currency
        if (singleLeg.get("currencyCodeOrSymbol").toString().length > 0) {
            trans.currency = singleLeg.get("currencyCodeOrSymbol").toString()
        }

        // Set Total Revenue
        if (singleLeg.get("totalAmount").toString().length > 0) {
            // totalAmount must parse as a Double.
            trans.value = singleLeg.get("totalAmount").toString().toDouble()
        }

        // Set Revenue
        if (singleLeg.get("numberOfTravellers").toString().length > 0) {
            trans.passengerCount = singleLeg.get("numberOfTravellers").toString()
        }

        // Set Booking Ref
        if (singleLeg.get("recLoc").toString().length > 0) {
            trans.transactionId = singleLeg.get("recLoc").toString()
        }

        // Set Quantity
        if (trans.passengerCount.length > 0) {
            // For example, countStops 2 and 3 travellers give quantity "6".
            trans.quantity = (countStops(itinerariesList) * trans.passengerCount.toInt()).toString()
        }

        trans.tax = ""
        trans.paymentMethod = ""
        trans.shipping = ""

        return trans
    }

    private fun formatDate(date: Any): String {
        val locale = Locale.getDefault()
        // DateFormatter uses the device default locale.
        return DateFormatter("yyyy-MM-dd", locale).format(date)
    }

    @Throws(JSONException::class)
    private fun countStops(itinerariesList: JSONArray): Int {
        // Each itinerary with a non-empty numberOfStops overwrites stops, so the result is the
        // last such value plus one. For example, "0" then "1" gives 2; an empty list or all-empty
        // values give 0.
        val count = itinerariesList.length()
        var stops = 0

        for (i in 0..(count - 1)) {
            if (itinerariesList.getJSONObject(i).get("numberOfStops").toString().length > 0) {
                stops = itinerariesList.getJSONObject(i).get("numberOfStops").toString().toInt() + 1
            }
        }

        return stops
    }

    /**
     * handles activities based on application scoped preference write
     * @param reqTag the reqTag.
     * @param message message
     */
    override fun write(reqTag: String, message: ByteArray?) {
        // The message bytes are not read; only the tag picks the action.
        when (reqTag) {
            "action_added_trip_list" -> {
                // New trip-list items are parsed only while the trips screen is inactive.
                if (!TripsFragment.isActive) {
                    val appCache = AppCache.getInstance(context)
                    AppHelper.setValidationErrors(MerciUtilities.parseNewListItems(appCache.tripList))
                }
                // The calendar flow runs only when sync is enabled and has not run yet for this
                // fragment.
                if (calendarSyncEnabled && !tripListAdded) {
                    onTripListAdded()
                    tripListAdded = true
                }
            }

            "IS_DISCONNECTED" -> {
                // Shows a connection error snackbar when disconnected.
                SnackbarHelper.showConnectionError(view, context)
            }
        }
    }

    override fun write(reqTag: String, error: String) {
        //not implemented
    }

    /**
     * onTrip list Added
     */
    private fun onTripListAdded() {
        Timber.d("Trip list added")
        val preferenceStore = PreferenceStore(context)
        // The calendar flow has two routes. When access was allowed before, Android 6 and later
        // need the listed permissions before syncing, and older versions sync at once. Otherwise
        // the dialog appears only when the cache says it should.
        val isAllowAccess = preferenceStore.isAllowAccessCalendar
        val shouldDisplayCalenderAccess = AppCache.getInstance(context).shouldDisplayCalendarAccess()
        // Check permission only if SYNC is enabled and new bookings were added
        if (isAllowAccess) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!PermissionUtils.hasCalendarPermissions(context) ||
                            !PermissionUtils.hasAccountsPermission(context) || !PermissionUtils.hasCalendarPermissions(context))) {
                showCalendarPermissionDialog()
            } else {
                startCalendarSync()
            }
        } else if (shouldDisplayCalenderAccess) {
            showCalendarPermissionDialog()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Needs at least three results, read by position. hasDeniedPermission pairs positions 0
        // and 2 with WRITE_CALENDAR and position 1 with GET_ACCOUNTS. The same code also tags the
        // account picker in onActivityResult.
        if (requestCode == DxWebFragment.calendarRequestCode && grantResults.size > 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // when permission is granted start the calendar sync
                Timber.d("Permission Granted")
                val preferenceStore = PreferenceStore(context)
                // Storing the grant means later trip-list notifications go straight to the sync
                // path in onTripListAdded.
                preferenceStore.setAllowAccessCalendar(true)
                startCalendarSync()
            } else if (hasDeniedPermission(grantResults[0], grantResults[1], grantResults[2])) {
                // If permission has been denied check for states
                Timber.d("Display Snackbar")
                SnackbarHelper.showMessage(view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView), context, MerciUtilities.resolveLocalizedStringSecondary("tx_merciapps_calendar_access_denied", context))
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun hasDeniedPermission(firstResult: Int, secondResult: Int, thirdResult: Int): Boolean {
        // True when getPermissionState returns 0 for any of the three results.
        return PermissionUtils.getPermissionState(activityForSafePassing, Manifest.permission.WRITE_CALENDAR, firstResult) == 0 || PermissionUtils.getPermissionState(activityForSafePassing, Manifest.permission.GET_ACCOUNTS, secondResult) == 0 || PermissionUtils.getPermissionState(activityForSafePassing, Manifest.permission.WRITE_CALENDAR, thirdResult) == 0
    }


    /**
     * Starts the calendar sync when some stored trips are not yet in the calendar.
     */
    internal fun startCalendarSync() {
        // Nothing happens when every flight already has a calendar event.
        if (hasUnsyncedTrips()) {
            // On Android 8 and later the user picks a Google-type account, and the result arrives
            // in onActivityResult. Older versions sync with no account name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val intent = AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"),
                        false, null, null, null, null)
                startActivityForResult(intent, calendarRequestCode)
            } else {
                syncCalendar(null)
            }
        }
    }

    /** The account picked on Android 8 and later: the trips go to its calendar. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker starts no sync; a result with no data syncs with a null account name.
        if (requestCode == calendarRequestCode && resultCode == Activity.RESULT_OK) {
            syncCalendar(data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME))
        }
    }

    private fun syncCalendar(email: String?) {
        val syncListener = object : CalendarSyncCallbacks.SyncListener {

            override fun onSuccess() {
                Timber.d("on Sync success")
                // Returns when the view is gone, because the sync can finish after the view is
                // destroyed.
                val webView = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView) ?: return
                Snackbar.make(webView,
                        MerciUtilities.resolveLocalizedStringSecondary(("tx_merciapps_calendar_your_trip_added"), context), Snackbar.LENGTH_LONG).show()
            }

            override fun onFailure() {
                Timber.d("on Sync failure")
            }
        }

        val appCache = AppCache(context)
        // Sync the stored trip list to the calendar
        CalendarSync.startSync(activityForSafePassing, syncListener,
                appCache.tripList, email)
    }

    /**
     * Checks if there are any un-synced trips in the user's trip list
     * @return true if any un-synced trips exist, else false
     */
    private fun hasUnsyncedTrips(): Boolean {
        // Becomes true on the first flight that has no matching event. break leaves only the inner
        // loop, but the result is already fixed.
        var hasUnsynced = false
        val appCache = AppCache(context)
        // Check all trips to see if they have calendar entries
        val trips = TravelJsonParser.parseWatchTrips(appCache.tripList)
        for (trip in trips) {
            // Get all flights within the trip
            try {
                val flightsStringArray = trip.getSegmentsJson()
                // Validate flights string
                if (!TextUtils.isEmpty(flightsStringArray)) {
                    val flightsArray = JSONArray(flightsStringArray)
                    // Loop through the flights
                    for (j in 0 until flightsArray.length()) {
                        // Get flight info
                        val currentFlight = flightsArray.getJSONObject(j)
                        // optString gives "" for a missing key; for example, airline "XY" and
                        // flight "123" give the key "XY123".
                        val airline = currentFlight.optString("airlineCode") + currentFlight.optString("flightNumber")
                        // Check for calendar event
                        if (!CalendarSync.eventExists(context, trip.getStartTime().toLong(),
                                        trip.getEndTime().toLong(), airline)) {
                            // at least 1 flight with no calendar entry found
                            hasUnsynced = true
                            break
                        }
                    }
                }
            } catch (ex: NumberFormatException) {
                Timber.d(ex)
            } catch (ex: JSONException) {
                Timber.d(ex)
            }

        }
        return hasUnsynced
    }

    /**
     * Displays a dialog box asking for calendar sync permissions
     */
    private fun showCalendarPermissionDialog() {
        // Without a context no builder exists, and no dialog is shown.
        val builder = context?.let { AlertDialog.Builder(it) }
        builder?.let {
            var calendarTitle = AppUtils.translate("tx_merciapps_calendar_access_title")
            // Fills the company name into the placeholders of the translated title.
            calendarTitle = MerciUtilities.formatPlaceholders(calendarTitle, AppUtils.translate("tx_merciapps_company"))
            it.setTitle(calendarTitle)
            val calendarSummary = AppUtils.translate("tx_merciapps_calendar_permission_description")
            it.setMessage(calendarSummary)
            // The dialog cannot be cancelled, so it closes only through Allow or Don't Allow; both
            // listeners get the builder and this fragment.
            it.setCancelable(false)
            it.setPositiveButton(it.context.getString(R.string.tx_merciapps_allow), CalendarAllowListener(it, this))
            it.setNegativeButton(it.context.getString(R.string.tx_merciapps_dont_allow), CalendarDenyListener(it, this))
        }
        builder?.create()?.show()
    }

    // JavaScript interface exposed to the web page as nativeAppCommunication
    inner class NativeBridge {

        private fun isRequestedHost(): Boolean {
            // False until a page has started loading. Only the hosts are compared, so scheme, port
            // and path are ignored; for example, two pages on host h match even with different
            // paths.
            val page = pageUrl ?: return false
            return Uri.parse(page).host == Uri.parse(requestUrl).host
        }

        /**
         * Fetches user profile details as json.
         */
        @JavascriptInterface
        fun getProfileData(): String {
            // Pages on any other host get an empty string.
            if (!isRequestedHost()) return ""
            val appCache = AppCache.getInstance(context)
            return appCache.userProfilesResponse
        }

        @JavascriptInterface
        fun sendTripData(tripData: String) {
            // Only the array under the first name is used; for example, {"trips":[...]} is stored
            // as [[...]], the shape buildTripInfo reads. It then starts a new trip list or merges
            // into the cached one and saves the result.
            try {
                Timber.d(tripData)
                val dataJson = JSONObject(tripData)
                val nameArray = dataJson.names()
                if (nameArray != null && nameArray.length() > 0) {
                    val itineraries = dataJson.getJSONArray(nameArray.getString(0))
                    val itinerariesArray = JSONArray()
                    itinerariesArray.put(itineraries)
                    // Save the data to the class variable
                    tripDataJson = itinerariesArray
                    val appCache = AppCache.getInstance(context)
                    var tripListState: String
                    val existingList = appCache.tripList
                    // If existing list empty start with a new Trip list else merge trips
                    if (TextUtils.isEmpty(existingList)) {
                        val newTripList = JSONObject()
                        TravelJsonParser.putTripsByRecLoc(itinerariesArray, newTripList)
                        tripListState = newTripList.toString()
                    } else {
                        val existingTripListJson = JSONObject(existingList)
                        TravelJsonParser.mergeTrips(itinerariesArray, existingTripListJson, false)
                        tripListState = existingTripListJson.toString()
                    }

                    if (!TextUtils.isEmpty(tripListState)) {
                        AppCache.getInstance(context).saveTripList(tripListState)
                    }
                }
            } catch (ex: JSONException) {
                Timber.d(ex)
            }

        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getDeviceAppInfo(): String {
            val deviceInfo = JSONObject()
            // Returns a flat JSON object of app and device details.
            deviceInfo.put("appLanguage", AppController.languageCode)
            deviceInfo.put("appCountry", AppController.countryCode)
            // With no context the value is null, and org.json's put then leaves the key out.
            deviceInfo.put("appName", context?.let { it.packageManager.getApplicationLabel(it.applicationInfo).toString() })
            deviceInfo.put("appVersion", MerciUtilities.getAppVersionName())
            deviceInfo.put("deviceModel", Build.MODEL)
            deviceInfo.put("deviceOSName", "android")
            deviceInfo.put("deviceOSVersion", Build.VERSION.RELEASE)
            deviceInfo.put("embeddedWeb", "hf")
            deviceInfo.put("installId", AppController.installId)
            deviceInfo.put("instanceId", AppController.sessionId)
            return deviceInfo.toString()
        }

        /**
         * Fetches the distil token from service requests
         */
        @JavascriptInterface
        fun getDistilToken(): String {
            // Same host check as getProfileData; a null token also gives "".
            if (!isRequestedHost()) return ""
            return ServiceRequest.getAuthToken() ?: ""
        }

        @JavascriptInterface
        fun sendHeaderData(data: String) {
            // The overlay is dismissed at once, on the bridge thread.
            if (progressOverlay != null) {
                progressOverlay?.dismissLoading()
            }
            val merciTravel = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            // Parsing is posted to the WebView's UI thread because parsePageData changes views and
            // loads a javascript: URL; with no view, the data is dropped.
            merciTravel?.post {
                Timber.d(data)
                parsePageData(data)
            }
        }

        @JavascriptInterface
        fun navigateTo(data: String) {
            try {
                Timber.d(data)
                val dataJson = JSONObject(data)
                // For example, {"pageId":"MYTRIPS","message":"m"} opens TripsFragment with "m"
                // under NAVIGATION_KEY_MESSAGE; any unknown pageId opens HomeFragment.
                if (dataJson.has("pageId")) {
                    val pageName = dataJson.getString("pageId")
                    var fragment: Fragment = when (pageName) {
                        "MYTRIPS" -> TripsFragment()
                        "SEARCH" -> SearchFragment()
                        "HOME" -> HomeFragment()
                        else -> HomeFragment()
                    }
                    // Get message if there is one
                    when {
                        dataJson.has("message") -> {
                            val args = Bundle()
                            args.putString("NAVIGATION_KEY_MESSAGE", dataJson.getString("message"))
                            fragment.arguments = args
                        }
                    }
                    // Replace the current fragment
                    NavigationHelper.replaceFragment(activityForSafePassing, fragment, R.id.container, false, true)
                }
            } catch (ex: JSONException) {
                Timber.d(ex)
            }

        }

        @JavascriptInterface
        fun openHyperlink(data: String) {
            Timber.d(data)
            try {
                if (!TextUtils.isEmpty(data)) {
                    val hyperlink = JSONObject(data)
                    // Both url and target are required; a missing key throws and is caught below.
                    // Only the target "EXTERNAL", ignoring case, leads to an action.
                    val url = hyperlink.getString("url")
                    val target = hyperlink.getString("target")
                    // Target could be "external" or how to open it
                    if (!TextUtils.isEmpty(target) && target.equals("EXTERNAL", ignoreCase = true)) {
                        NavigationHelper.openExternalUrl(url, context)
                    }

                }
            } catch (ex: JSONException) {
                Timber.d(ex)
            }

        }

        /**
         * Handles print functionality is all API levels
         * Only KitKat and above supports this (sdk -19 and above)
         */
        @JavascriptInterface
        fun print() {
            val merciTravel = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            // Posted to the UI thread because the print adapter comes from the WebView.
            merciTravel?.post {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val printManager = activity?.getSystemService(Context.PRINT_SERVICE) as? PrintManager

                    if (printManager != null) {
                        val jobName = getString(R.string.app_name) + " Document"
                        var printAdapter: PrintDocumentAdapter? = null
                        // Lollipop and later name the adapter after the job; KitKat uses the
                        // unnamed adapter.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            printAdapter = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)?.createPrintDocumentAdapter(jobName)
                        } else {
                            printAdapter = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)?.createPrintDocumentAdapter()
                        }

                        if (printAdapter != null) {
                            // Prints with default attributes under a job name such as the app name
                            // followed by " Document".
                            val printJob = printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
                            Timber.d(printJob.toString())
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Key under which this fragment registers with ListenerRegistry.
         */
        private val LOG_TAG = DxWebFragment::class.java.simpleName
        /**
         * Page id that marks a popup, compared ignoring case in handleBackPress and parsePageData.
         */
        var popUpPageId = "dxPopUp"
        /**
         * Shared by all instances and replaced in each onCreate.
         */
        private var cookieMap: HashMap<String, String>? = null

        /**
         * Tags both the account picker request and the calendar permission results.
         */
        var calendarRequestCode = 100
    }
}
