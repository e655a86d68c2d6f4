/*
 * Hosts a WebView that loads a link passed in the fragment arguments, arranges the main activity's
 * toolbar around it, and lets the loaded page drive that toolbar through a JavaScript bridge.
 * initViews creates the helpers and activity references. onViewCreated configures the WebView and
 * loads the link, and the first finished page gets an asset script injected once. Page scripts
 * call WebAppInterface to load a new URL, to send flight data that is merged into AppCache, or to
 * send header JSON that switches the title, the close icon and back/hamburger mode.
 * backNavigationEnabled is shared between that header handling and the drawer listener, which uses
 * it to choose between going back and opening the drawer.
 */
package com.dalrotia.merci.app.web

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalrotia.merci.app.AppResourceIds
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.NavigationHelper
import com.dalrotia.merci.app.analytics.Analytics
import com.dalrotia.merci.app.boardingpass.model.FlightID
import com.dalrotia.merci.app.deal.TextStyle
import com.dalrotia.merci.app.service.ServiceRequest
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.storage2.TravelJsonParser
import com.dalrotia.merci.app.ui.LoadingDialog
import com.dalrotia.merci.app.ui.MainActivity
import com.dalrotia.merci.app.utilities.FontLoader
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.visibility.hideView
import com.dalrotia.merci.app.visibility.showView
import com.dalrotia.merci.hf.R

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import timber.log.Timber

class CustomWebFragment : Fragment() {
    private var pageData: JSONObject? = null
    private var loadingDialog: LoadingDialog? = null
    private var drawerListener: MainActivity.NavigationClickListener? = null
    private lateinit var mainActivity: MainActivity
    /**
     * When true, the navigation icon pops web history and then the activity back stack. When
     * false, it opens the drawer. It is set in onViewCreated and again by the header flags in
     * applyPageData.
     */
    private var backNavigationEnabled = false
    private var externalLinkParams: HashMap<String, String>? = null
    private lateinit var activityForSafePassing: AppCompatActivity
    private lateinit var analytics: Analytics
    private var headerManager: FontLoader? = null
    /**
     * Set by injectScripts so that later onPageFinished calls, including the one caused by the
     * pre-KitKat reload, do not inject the script again.
     */
    private var pageLoaded = false
    /**
     * Stays "" unless the arguments contain CUSTOM_LINK. It is used both for the first load and
     * for the header reload in injectScripts.
     */
    private var customLink: String? = ""
    private var customTitle: String? = ""
    /**
     * Keywords from the comma-separated EXTERNAL_LINKS config value. Null when the property is
     * missing.
     */
    private var externalLinks: Array<String>? = null




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_web, container, false)
        // initViews runs before the view is returned, so it may only use context and activity, not
        // view. It must set mainActivity before onViewCreated uses it.
        initViews()
        return view
    }

    private fun injectScripts() {
        val js = MerciUtilities().readAssetFile(context, "ssci.js")
        // evaluateJavascript runs the script in the current page. Older devices can't, so they
        // reload customLink with headers instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)?.evaluateJavascript(
                js,
                null
            )
        } else {
            val customWebView = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            if (customWebView != null) {
                // Without evaluateJavascript the page is reloaded with the channel and token headers
                val headers = HashMap<String, String>()
                headers["CHANNEL"] = "MRCVA"
                val authToken = ServiceRequest.getAuthToken()
                if (!TextUtils.isEmpty(authToken)){
                    headers["X-D-Token"] = authToken
                }
                customWebView.loadUrl(customLink!!, headers)
            }
        }
        // Set after either branch, so the page finishing from the fallback reload does not start
        // another reload.
        pageLoaded = true
    }

    private fun initViews() {
        headerManager = FontLoader()
        loadingDialog = LoadingDialog(context)
        analytics = Analytics.getInstance()
        // Both casts throw ClassCastException if the host activity is not a MainActivity.
        activityForSafePassing = activity as AppCompatActivity
        drawerListener = object : MainActivity.NavigationClickListener {
            override fun onNavigationClick(layout: DrawerLayout) {
                // In back mode, web history is used first, and the activity's back press is used
                // only when the WebView has nothing to go back to. For example, after two in-page
                // links, two taps walk back through the WebView and the third leaves the fragment.
                if (backNavigationEnabled && !goBackInWebView()) {
                    mainActivity.onBackPressed()
                }
                if (!backNavigationEnabled) {
                    layout.openDrawer(Gravity.START)
                }
            }
        }
        // A missing config value short-circuits to null rather than to an empty array.
        externalLinks = MerciUtilities.getInstance().getConfigProperty(
            context,
            "EXTERNAL_LINKS"
        )?.split(',')?.toTypedArray()
        // This map and externalLinks are both handed to containsAnyKeyword in
        // shouldOpenExternally.
        externalLinkParams = parseLinkMap(
            context,
            AppCache.getInstance(context).externalLinksJson
        )
        mainActivity = activityForSafePassing as MainActivity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The clients and the JavaScript interface must be attached before the loadUrl at the end
        // of this method, or the first page would load without them.
        setupWebView()

        // Dismissed by onPageFinished when the page completes.
        loadingDialog?.show(AppUtils.translate("tx_ssci_loading_processing"), null)
        // CUSTOM_TITLE is read only when CUSTOM_LINK is present. Without a link, both stay "", and
        // "" is what gets loaded and shown.
        if(arguments != null ){
            if(arguments?.get("CUSTOM_LINK")  != null) {
                customLink = arguments?.getString("CUSTOM_LINK")
                if(arguments?.get("CUSTOM_TITLE")  != null) {
                    customTitle = arguments?.getString("CUSTOM_TITLE")
                }
            }
        }

        mainActivity.setDrawerListener(drawerListener)
        // The close icon gets its listener here but is hidden just below. It becomes visible again
        // only through the cancelButtonForApp header flag or onDestroyView.
        mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)!!.setOnClickListener{
            context?.let { it1 -> showDiscardFlowDialog(it1) }
        }

        val img: ImageView = mainActivity.titleLogo
        img.showView()
        val closeIcon = mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)
        closeIcon!!.hideView()

        val actImg: TextView = mainActivity.screenTitle
        actImg.hideView()

        // Starts in back mode so the navigation icon walks web history until the page's header
        // data says otherwise.
        backNavigationEnabled = true
        mainActivity.setBackNavigation(backNavigationEnabled)


        var pageTitleStyle: TextStyle? =
            headerManager?.getFontStyle("pageHeaderText")

        MerciUtilities.setStyledText(
            pageTitleStyle,
            customTitle,
            customTitle,
            mainActivity.screenTitle
        )

        // This first load sends no CHANNEL or token headers. Only the pre-KitKat reload in
        // injectScripts adds them.
        view.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)!!.loadUrl(customLink!!)
    }

    override fun onDestroyView() {
        // Restores the toolbar and close icon that onViewCreated and applyPageData changed, before
        // the view goes away.
        mainActivity.configureToolbar()
        val closeIcon = mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)
        if(closeIcon != null) {
            closeIcon.showView()
        }
        super.onDestroyView()

    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        val webView = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
        val webSettings: WebSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        // Every page loaded in this WebView, including pages navigated to later, can call the
        // WebAppInterface methods under this name.
        webView.addJavascriptInterface(WebAppInterface(), "customWebInterface")
        webView.webChromeClient = BeforeUnloadChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning true stops the WebView from loading the URL itself, because it has
                // been handled elsewhere.
                return shouldOpenExternally(url) || super.shouldOverrideUrlLoading(view, url)
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val uri = request?.url.toString()
                Timber.d(uri)
                return shouldOpenExternally(uri) || super.shouldOverrideUrlLoading(view, uri)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Every finished page closes the dialog, including pages started by loadCustomURL.
                loadingDialog?.dismiss()
                if (!pageLoaded) {
                    injectScripts()
                }
            }
        }
    }

    /**
     * A URL containing any configured keyword is opened outside the app and reported as handled
     * (true). Otherwise openSpecialLink's result decides whether the WebView loads it.
     */
    fun shouldOpenExternally(url: String): Boolean {
        return if (MerciUtilities.getInstance().containsAnyKeyword(
                url,
                externalLinks,
                externalLinkParams
            )
        ) {
            NavigationHelper.openExternalUrl(url, activityForSafePassing)
            true
        } else openSpecialLink(
            url,
            activityForSafePassing
        )
    }

    fun goBackInWebView(): Boolean {
        // canGoBack reflects the history left after any clearHistory call made by loadCustomURL.
        if (view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)!!.canGoBack()) {
            view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)!!.goBack()
            return true
        }
        return false
    }

    /**
     * Expects a JSON string shaped like {"pageData":{"header":{...}}}. A JSONException from
     * malformed input or a missing pageData key is only logged, and nothing else changes. Without
     * a header key, nothing is applied.
     */
    private fun applyPageData(pageDataJson: String?) {
        try {
            val json = JSONObject(pageDataJson)
            pageData = json.getJSONObject("pageData")
            pageData?.let { pageDataSafe ->
                if (pageDataSafe.has("header")) pageDataSafe.getJSONObject(
                    "header"
                ) else null
            }
                ?.let { headerData ->
                    // Handle header title
                    if (headerData.has("title")) {
                        try {
                            // The page's title replaces the logo in the toolbar, which reverses
                            // what onViewCreated set up.
                            val title: String =
                                MerciUtilities.capitalizeWords(headerData.getString("title"))
                            var pageTitleStyle: TextStyle? =
                                headerManager?.getFontStyle("pageHeaderText")
                            MerciUtilities.setStyledText(pageTitleStyle, title, title, mainActivity.screenTitle)
                            mainActivity.titleLogo?.let { img -> img.hideView() }
                            mainActivity.screenTitle?.showView()
                        } catch (e: JSONException) {
                            Timber.d(e)
                        }
                    }


                    // close button
                    runIfEnabled(
                        headerData,
                        "cancelButtonForApp",
                        {
                            val closeIcon = mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)
                            if(closeIcon != null) {
                                closeIcon.showView()
                            }
                        },
                        {
                            val closeIcon = mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)
                            if(closeIcon != null) {
                                closeIcon.hideView()
                            }
                        }
                    )

                    // Handle back and hamburger button navigation
                    var hideBackButton = false
                    // hideBackButton is set true only by this step's second action and reset only
                    // by the hamburger step's first action. Because that step runs after this one,
                    // it decides the final backNavigationEnabled.
                    runIfEnabled(
                        headerData,
                        "backButtonForApp",
                        {
                            backNavigationEnabled = true
                            mainActivity.setBackNavigation(backNavigationEnabled)
                        },
                        {
                            backNavigationEnabled = false
                            hideBackButton = true
                            mainActivity.setBackNavigation(backNavigationEnabled)
                        }
                    )

                    // Example: if this step's second action runs after the back step's second
                    // action, backNavigationEnabled ends true but hideBackButton stays true.
                    // hideActionBarHome is then still called below.
                    runIfEnabled(
                        headerData,
                        "hamburgerForApp",
                        {
                            backNavigationEnabled = false
                            hideBackButton = false
                            mainActivity.setBackNavigation(backNavigationEnabled)
                        },
                        {
                            backNavigationEnabled = true
                            mainActivity.setBackNavigation(backNavigationEnabled)
                        }
                    )
                    if (hideBackButton) {
                        mainActivity.hideActionBarHome()
                    }
                }
        } catch (e: JSONException) {
            Timber.d(e)

        }
    }

    /**
     * An inner class, so bridge calls reach this fragment's view, dialog and cache. These methods
     * run on the WebView's JavaScript thread.
     */
    private inner class WebAppInterface {
        @JavascriptInterface
        fun loadCustomURL(customUrl: String) {
            val customWebView = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            // The dialog and WebView methods must run on the UI thread, not on the JavaScript bridge thread
            customWebView?.post {
                loadingDialog?.show(AppUtils.translate("tx_ssci_loading_processing"), null)
                // Clears earlier history so goBackInWebView does not return through pages from
                // before this custom URL.
                customWebView.clearHistory()
                customWebView.loadUrl(customUrl)
            }
        }
        @JavascriptInterface
        fun sendMBPData(data: String) {
            try {
                // nextValue parses an object, an array or a primitive, and toString re-serializes
                // it. Malformed or empty data throws JSONException and is only logged, so nothing
                // is saved.
                val `object` = JSONTokener(data).nextValue()
                val json = `object`.toString()
                saveFlightData(json)
            } catch (e: JSONException) {
                Timber.e(e.message)
            }
        }
        @JavascriptInterface
        fun sendHeaderData(data: String) {
            // Header changes touch activity views, so they are posted to the UI thread. If the
            // fragment's view is gone, the data is dropped.
            val postTime = view?.findViewById<WebView>(AppResourceIds.ViewIds.customWebView)
            if(postTime != null) {
                postTime.post{
                    Timber.d(data)
                    applyPageData(data)
                }
            }
        }
    }

    /**
     * Runs on the bridge thread. When both the cached and the new data are non-empty, the lists
     * are merged and stored through saveSscIBoardingPass. Otherwise the raw string is stored
     * through saveSscIBoardingPassFlights. For example, the first call with an empty cache takes
     * the second path.
     */
    private fun saveFlightData(flightDataString: String){
        val cacheData: AppCache = AppCache.getInstance(context)
        val existingFlightDataString: String? = cacheData.ssciBoardingPass
        if (!TextUtils.isEmpty(existingFlightDataString) && !TextUtils.isEmpty(flightDataString)) {
            val existingFlightList: ArrayList<FlightID>? = Gson().fromJson(
                existingFlightDataString,
                object : TypeToken<ArrayList<FlightID>>() {}.type
            )

            val newFlightId = TravelJsonParser.parseFlightIds(flightDataString, context)
            val mergedFlights: ArrayList<FlightID> =
                MerciUtilities.mergeFlightLists(existingFlightList, newFlightId)

            // Save merged data back to local storage
            val mergedFlightDataString: String = Gson().toJson(
                mergedFlights,
                object : TypeToken<ArrayList<FlightID>>() {}.type
            )
            AppCache.getInstance(context).saveSscIBoardingPass(mergedFlightDataString)
        } else {
            AppCache.getInstance(context).saveSscIBoardingPassFlights(flightDataString)
        }
    }



    private class BeforeUnloadChromeClient : WebChromeClient() {
        override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // Confirms every beforeunload prompt without showing it, and returns true to mark it
            // handled, so leaving a page never waits on a dialog.
            result?.confirm()
            return true
        }
    }
}
