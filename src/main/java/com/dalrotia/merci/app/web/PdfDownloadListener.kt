/*
 * Opens a web view download in a PDF viewer when its URL ends in ".pdf" or contains the PIB
 * document type parameter. Other downloads are ignored.
 */
package com.dalrotia.merci.app.web

import android.content.ActivityNotFoundException
import android.webkit.DownloadListener
import android.webkit.WebView
import com.dalrotia.merci.app.utilities.SnackbarHelper
import timber.log.Timber

/**
 * Opens PDF documents downloaded from the web view.
 */
internal class PdfDownloadListener(private val webView: WebView) : DownloadListener {

    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?,
                                 mimeType: String?, contentLength: Long) {

        Timber.d("Opening pdf : %s", url)

        if (url.endsWith(".pdf") || url.contains("dokumentTyp=PIB")) {
            try {
                SnackbarHelper.openPdf(webView.context, url)
            } catch (activityNotFound: ActivityNotFoundException) {
                Timber.d(activityNotFound)
            }

        }
    }
}
