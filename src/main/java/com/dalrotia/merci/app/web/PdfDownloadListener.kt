package com.dalrotia.merci.app.web

import android.content.ActivityNotFoundException
import android.webkit.DownloadListener
import android.webkit.WebView
import c.a.a_2
import com.dalrotia.merci.app.utilities.SnackbarHelper

/**
 * Opens PDF documents downloaded from the web view.
 */
internal class PdfDownloadListener(private val webView: WebView) : DownloadListener {

    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?,
                                 mimeType: String?, contentLength: Long) {

        a_2.b("Opening pdf : %s", url)

        if (url.endsWith(".pdf") || url.contains("dokumentTyp=PIB")) {
            try {
                SnackbarHelper.openPdf(webView.context, url)
            } catch (activityNotFound: ActivityNotFoundException) {
                a_2.b(activityNotFound)
            }

        }
    }
}
