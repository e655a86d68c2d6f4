package com.dalrotia.merci.app.utilities

import com.dalrotia.merci.app.AppController
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.URI

/**
 * Bridges java.net cookie handling to the WebView cookie store, so HTTP clients and the WebView
 * share one cookie jar. The null store means the inherited store is not used for these paths.
 */
class WebViewCookieManager @JvmOverloads constructor(cookiePolicy: CookiePolicy? = null) : CookieManager(null, cookiePolicy) {
    private val setCookie2Header = "Set-Cookie2"
    private val setCookieHeader = "Set-Cookie"
    private val cookieHeader = "Cookie"
    private val webViewCookieManager: android.webkit.CookieManager = android.webkit.CookieManager.getInstance()

    // The status line comes under a null header name, so the keys are nullable.
    override fun put(uri: URI?, responseHeaders: Map<String?, List<String>>?) {
        if (uri == null || responseHeaders == null) {
            return
        }

        // Cookies arriving while no session is active are dropped rather than stored.
        if (AppController.sessionActive) {
            val url = uri.toString()

            // Header names are matched ignoring case, and both Set-Cookie and Set-Cookie2 are
            // forwarded, each value as its own setCookie call. The status line comes under a null
            // name.
            val setCookie2CollectionValues = responseHeaders.keys
                    .asSequence()
                    .filter { it.equals(setCookie2Header, ignoreCase = true) || it.equals(setCookieHeader, ignoreCase = true) }
                    .map {
                        responseHeaders.get(it)
                    }
            setCookie2CollectionValues.forEach {
                it?.forEach { value ->
                    webViewCookieManager.setCookie(url, value)
                }
            }
        }
    }

    override fun get(uri: URI?, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
        if (uri == null || requestHeaders == null) {
            // Unlike put, a null argument here fails fast instead of returning silently.
            throw IllegalArgumentException()
        }

        val url = uri.toString()
        val resultHeaders: MutableMap<String, List<String>> = HashMap()

        // Without an active session the result is an empty map, so no Cookie header is sent.
        if (AppController.sessionActive) {
            val cookie = webViewCookieManager.getCookie(url)
            if (cookie != null) {
                resultHeaders[cookieHeader] = listOf(cookie)
            }
        }
        return resultHeaders
    }
}
