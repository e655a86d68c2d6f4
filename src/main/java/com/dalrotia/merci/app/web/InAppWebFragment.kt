/*
 * Hosts a WebView inside MainActivity that shows a link passed in the fragment arguments, either
 * loaded directly or through a bundled local page that gets the link over a JavaScript bridge.
 * onCreateView creates helper objects and reads the external-link configuration. onViewCreated
 * then configures the WebView, chooses the page to load and shows a loading dialog that
 * onPageFinished dismisses, and updateTitleBar adjusts the activity toolbar. Every intercepted
 * navigation passes through handleUrl, which can send a link outside the WebView. The
 * view-dependent members work only between onViewCreated and onDestroyView, and onDestroyView
 * restores the toolbar.
 */
package com.dalrotia.merci.app.web

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.dalrotia.merci.app.AppResourceIds
import com.dalrotia.merci.app.AppUtils
import com.dalrotia.merci.app.NavigationHelper
import com.dalrotia.merci.app.analytics.Analytics
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.ui.LoadingDialog
import com.dalrotia.merci.app.ui.MainActivity
import com.dalrotia.merci.app.utilities.FontLoader
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.utilities.SnackbarHelper
import com.dalrotia.merci.app.visibility.hideView
import com.dalrotia.merci.app.visibility.showView
import com.dalrotia.merci.hf.R
import timber.log.Timber

/**
 * Local asset page loaded when the home custom type is "html"; isCustomPage compares the current
 * page against its scheme and path.
 */
private const val CUSTOM_PAGE_URL = "file:///android_asset/www/custom/js/custom.html"

class InAppWebFragment : Fragment() {

    private var headerManager: FontLoader? = null
    /**
     * Keywords from the comma-separated EXTERNAL_LINKS config property, so a property "a,b" yields
     * ["a","b"]; stays null when the property is missing.
     */
    private var externalLinks: Array<String>? = null
    /**
     * Link map parsed from the cached external-links JSON, in which each key maps to itself.
     */
    private var linkParams: HashMap<String, String>? = null
    private lateinit var activityForSafePassing: AppCompatActivity
    private lateinit var mainActivity: MainActivity
    private var loadingDialog: LoadingDialog? = null
    private var drawerListener: MainActivity.NavigationClickListener? = null
    /**
     * Set when the stored customWebMenu flag is not true; the navigation icon then acts as back
     * instead of opening the drawer.
     */
    private var hideMenu: Boolean = false
    private lateinit var analyticsWrapper: Analytics
    /**
     * Link and title come from the fragment arguments; each keeps its empty default when the
     * arguments lack it.
     */
    private var customLink: String? = ""
    private var customTitle: String? = ""
    /**
     * Looked up through view!! on every access, so it throws before the view exists or after it
     * has been destroyed.
     */
    private val customWebView: WebView
        get() = view!!.findViewById(R.id.customWebView)!!

  /**
   * Inflate, Initialize the view and return the root view to the fragment.
   * @param inflater used to inflate the @layout fragment_web.
   * @param container The parent view that the fragment's UI should be attached to.
   * @param savedInstanceState Returns null while loading the fragment for the first time.
   * @return root view of the fragment.
   */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_web, container, false)
        // Runs before the view is returned, so it must not touch customWebView; it only prepares
        // objects and reads configuration.
        initViews()
        return view
    }


  /**
   * Initialize views, member objects and variables.
   */
    private fun initViews() {
        headerManager = FontLoader()
        loadingDialog = LoadingDialog(context)
        analyticsWrapper = Analytics.getInstance()
        // The host must be a MainActivity, otherwise the later cast to MainActivity throws
        // ClassCastException.
        activityForSafePassing = activity as AppCompatActivity
        drawerListener = object : MainActivity.NavigationClickListener {
            override fun onNavigationClick(drawerLayout: DrawerLayout) {
                // With the menu hidden, a tap first steps back in web history and falls through to
                // the activity's back handling only when there is no history.
                if (hideMenu && !goBackInWebView())
                    mainActivity.onBackPressed()
                if (!hideMenu)
                    drawerLayout.openDrawer(Gravity.START)
            }
        }
        externalLinks = MerciUtilities.getInstance().getConfigProperty(context, "EXTERNAL_LINKS")?.split(',')?.toTypedArray()
        linkParams = parseLinkMap(context, AppCache.getInstance(context).externalLinksJson)
        mainActivity = activityForSafePassing as MainActivity
    }


  /**
   * Receive data about the view. Configure the web view and set drawer listener on main activity.
   * @param savedInstanceState Returns null while loading the fragment for the first time.
   */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureWebView()
        val customWebURLType = MerciUtilities.getInstance().getConfigProperty(context, "MC_HOME_CUSTOM_TYPE")
        if (arguments != null && arguments?.get("CUSTOM_LINK") != null) {
            customLink = arguments?.getString("CUSTOM_LINK")
            if (arguments?.get("CUSTOM_TITLE") != null)
                customTitle = arguments?.getString("CUSTOM_TITLE")
        }

        // In "html" mode the locale parameters are appended to customLink and the asset page is
        // loaded; the link reaches that page through getCustomURL on the JavaScript interface.
        if (customWebURLType.equals("html", true)) {
            customLink = appendLocaleParams(customLink)
            customWebView.loadUrl(CUSTOM_PAGE_URL)
        } else {
            // Otherwise the link is loaded as given; without a CUSTOM_LINK argument this is the
            // empty default.
            customWebView.loadUrl(customLink!!)
        }
        // Shown right after loading starts and dismissed in onPageFinished.
        loadingDialog?.show(AppUtils.translate("tx_ssci_loading_processing"), null)
        updateTitleBar()
    }

  /**
   * Updates the title bar.
   * When custom web menu(drawer), back navigation and other changes customized to the application.
   */
    private fun updateTitleBar() {
        mainActivity.let {
            // The stored customPageTitle flag picks between a styled text title built from
            // customTitle and the logo.
            val customTitleBar = MerciUtilities.isTrueString(AppUtils.getStoredValue("customPageTitle"))
            when (customTitleBar) {
                true -> {
                    headerManager?.getFontStyle("pageHeaderText").let { customTitle.let { customTitle -> MerciUtilities.setStyledText(it, customTitle, customTitle, mainActivity.screenTitle) } }
                    mainActivity.titleLogo.hideView()
                    mainActivity.screenTitle.showView()
                }
                else -> {
                    mainActivity.titleLogo.showView()
                    mainActivity.screenTitle.hideView()
                }
            }
            mainActivity.setNavigationIcon(context?.let { ctx -> ContextCompat.getDrawable(ctx, R.drawable.img_menu_reversed) })
            mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)!!.showView()
            // The close icon opens the discard-flow confirmation; onDestroyView hides it again.
            mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)!!.setOnClickListener { context?.let { it1 -> showDiscardFlowDialog(it1) } }
            if (!MerciUtilities.isTrueString(AppUtils.getStoredValue("customWebMenu"))) {
                hideMenu = true
                mainActivity.setBackNavigation(true)
            }
            // The listener reads hideMenu when it is clicked, so it follows the value set above.
            mainActivity.setDrawerListener(drawerListener)
        }
    }

    override fun onStart() {
        super.onStart()
        SnackbarHelper.setStatusBarColor(activity as AppCompatActivity?, R.color.pageHeaderBackground, context)
    }

    override fun onResume() {
        super.onResume()
        analyticsWrapper.trackActivity(activityForSafePassing)
    }

    override fun onPause() {
        super.onPause()
        analyticsWrapper.initialize(activityForSafePassing)
    }

    override fun onDestroyView() {
        // Restores the toolbar and hides the close icon before the view is torn down, undoing what
        // updateTitleBar set.
        mainActivity.configureToolbar()
        mainActivity.findViewById<RelativeLayout>(AppResourceIds.ViewIds.closeIcon)!!.hideView()
        super.onDestroyView()
    }


  /**
   * Configures the web view: JavaScript, DomStorage, the JavaScript interface, WebViewClient and WebChromeClient are enabled.
   * shouldOverrideUrlLoading passes every intercepted URL to [handleUrl] and lets the web view load it when it is not handled.
   * onPageFinished dismisses the loading dialog.
   */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        // JavaScript must be on for the asset page and the customWebInterface bridge to work.
        customWebView.settings.javaScriptEnabled = true
        customWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        customWebView.settings.domStorageEnabled = true
        customWebView.addJavascriptInterface(CustomWebInterface(), "customWebInterface")
        customWebView.webViewClient = object : WebViewClient() {
            // Overload called by older Android versions; returning true stops the WebView from
            // loading the url.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (handleUrl(url))
                    return true
                return super.shouldOverrideUrlLoading(view, url)
            }

            // Overload called by newer Android versions; the request url is turned into a string
            // and checked the same way.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                Timber.d(url)
                if (handleUrl(url))
                    return true
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                loadingDialog?.dismiss()
            }
        }
        customWebView.webChromeClient = WebChromeClient()
    }

  /**
   * Handles an intercepted url: external links are opened outside the web view, other special links go to [openSpecialLink].
   * @param url the intercepted url.
   * @return returns true when the url was handled here, otherwise false so that the web view loads it.
   */
    fun handleUrl(url: String): Boolean {
        // Matching is left to containsAnyKeyword, which gets both the configured keywords and the
        // parsed link map.
        if (MerciUtilities.getInstance().containsAnyKeyword(url, externalLinks, linkParams)) {
            NavigationHelper.openExternalUrl(url, activityForSafePassing)
            return true
        } else if (openSpecialLink(url, activityForSafePassing)) return true
        return false
    }


    /**
     * True only when the url has the asset page's scheme, ignoring case, and the same path, so
     * query strings and fragments do not matter; null gives false.
     */
    private fun isCustomPage(currentUrl: String?): Boolean {
        if (currentUrl == null) return false
        val current = Uri.parse(currentUrl)
        val expected = Uri.parse(CUSTOM_PAGE_URL)
        return expected.scheme.equals(current.scheme, true) && expected.path == current.path
    }

    /**
     * Returns false when there is no history, so the caller falls back to the activity's back
     * handling.
     */
    fun goBackInWebView(): Boolean {
        if (customWebView!!.canGoBack()) {
            customWebView.goBack()
            return true
        }
        return false
    }

    /**
     * Exposed to page scripts as customWebInterface; its methods are called from JavaScript, not
     * on the main thread.
     */
    private inner class CustomWebInterface {
        @JavascriptInterface
        fun getCustomURL(): String? {
            // In "html" mode this link already carries the locale parameters added in
            // onViewCreated.
            return customLink
        }

        @JavascriptInterface
        fun loadCustomURL(customUrl: String) {
            // Skips the call once the view is gone, since customWebView would throw; the work is
            // posted to the UI thread because the WebView must be used there.
            if (view != null)
                customWebView.post {
                    with(customWebView) {
                        // Navigates only while the asset page is showing, and clears history first
                        // so back navigation does not return to earlier pages.
                        if (isCustomPage(this.url)) {
                            this.clearHistory()
                            this.loadUrl(customUrl)
                        }
                    }
                }
        }
    }
}
