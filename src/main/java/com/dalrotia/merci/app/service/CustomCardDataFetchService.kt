/*
 * Fetches custom card data in the background. onHandleIntent reads a URL, an id and a parameter
 * map from the intent, then starts a request through RequestHelper with this service as the
 * callback. When the request succeeds with tag "DHP_DEAL_REQ", storeCustomCardData validates the
 * payload, stores it in AppCache under the id and broadcasts that id to listeners. Errors are only
 * logged.
 */
package com.dalrotia.merci.app.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import timber.log.Timber
import com.dalrotia.merci.app.home2.DealsCallback
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.storage2.TravelJsonParser
import com.dalrotia.merci.app.utilities.ListenerRegistry
import com.dalrotia.merci.app.utilities.RequestHelper
import com.dalrotia.merci.app.utilities.buildStorageJson

class CustomCardDataFetchService : IntentService(serviceName), DealsCallback {

    override fun onHandleIntent(intent: Intent?) {
        // The cast is to a nullable map, so an intent without this extra yields a null map rather
        // than an exception.
        val params = intent?.getSerializableExtra("basefactsMap") as HashMap<String, String>?
        val url = intent?.getStringExtra("url")
        val id = intent?.getStringExtra("id")

        // With an empty or missing URL no request is made, and the intent is dropped without any
        // log.
        if (!TextUtils.isEmpty(url)) {
            RequestHelper.requestDhpDeals(id, url, params, this)
        }
    }

    override fun onRequestSuccess(reqTag: String, data: String, params: Array<Any?>) {
        when(reqTag) {
          "DHP_DEAL_REQ" ->  storeCustomCardData(params, data, applicationContext)
        }
    }

    /**
     * Expects params[0] to be the id, params[1] the url and params[2] a nullable map; a different
     * order or type throws ClassCastException.
     */
    public fun storeCustomCardData(params: Array<Any?>, data: String, context: Context) {
        val id = params[0] as String
        val url = params[1] as String
        val basefactsMap = params[2] as Map<String, String>?

        if (TravelJsonParser.isCardValid(data)) {
            val preparedData = buildStorageJson(url, basefactsMap, data)
            AppCache.getInstance(context).addCustomCard(id, preparedData)
            // Listeners receive the card id encoded as UTF-8 bytes.
            ListenerRegistry.notifyListenersWithBytes("CUSTOM_CARD_DATA_UPDATED",
                    id.toByteArray())
        }
    }

    override fun onRequestError(reqTag: String, error: String, params: Array<Any?>) {
        Timber.e(error)
    }

    companion object {
        private val serviceName: String = "CustomCardFetchService"
    }
}
