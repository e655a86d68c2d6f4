/*
 * Merges a trip refresh JSON into the cached trip list off the main thread and reports the
 * outcome. doInBackground takes the array stored under the JSON's first key and wraps it in an
 * outer array. It then either builds a fresh trip object when the cache is empty or merges into
 * the stored one, honouring mergeExisting. The result is saved to AppCache, and onPostExecute
 * hands the saved string, or null on failure, to the listener on the main thread.
 */
package com.dalrotia.merci.app.service

import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import timber.log.Timber
import com.dalrotia.merci.app.home.model.ItemSelectionListener
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.storage2.TravelJsonParser
import com.dalrotia.merci.app.utilities.MerciUtilities
import com.dalrotia.merci.app.util.AppHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TripRefreshTask
/**
 * Instantiates a new merge trip task async.
 *
 * @param tripRefreshJSON the trip refresh json
 * @param context         the context
 */
(private var tripRefreshJSON: String, private val tripRefreshListener: ItemSelectionListener, private val context: Context, private var mergeExisting: Boolean)
    : AsyncTask<Void, Void, String>() {


    override fun doInBackground(vararg params: Void): String? {
        try {
            val json = JSONObject(tripRefreshJSON)
            // names() is null for an empty object. Only the first name is used, and any other keys
            // are ignored.
            val name = json.names()
            if (name != null &&
                    name.length() > 0) {
                // Throws JSONException if that value is not an array; the exception is caught
                // below and the task yields null.
                val result = json.getJSONArray(name.getString(0))
                val list = JSONArray()
                // For example, {"ABC":[t1,t2]} becomes [[t1,t2]] before it is handed to the
                // parser.
                list.put(result)
                var oldTripList = AppCache.getInstance(context).tripList

                var newTripListStr: String?
                if (TextUtils.isEmpty(oldTripList)) {
                    val source = JSONObject()
                    TravelJsonParser.putTripsByRecLoc(list, source)
                    newTripListStr = source.toString()
                } else {
                    val storedTripList = JSONObject(oldTripList)
                    TravelJsonParser.mergeTrips(list, storedTripList, mergeExisting)
                    newTripListStr = storedTripList.toString()
                }

                // Save.
                if (!TextUtils.isEmpty(newTripListStr)) {
                    // Validation errors are derived from the incoming array alone, not from the
                    // merged list, and are set before the save.
                    AppHelper.setValidationErrors(MerciUtilities.parseItems(result))
                    AppCache.getInstance(context).saveTripList(newTripListStr)
                    return newTripListStr
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON is logged at debug level only, and the task then returns null.
            Timber.d(e)
        }

        return null
    }

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)

        // Receives null whenever nothing was saved, so the listener must handle a null result.
        tripRefreshListener.onItemSelected(result)
    }

}
