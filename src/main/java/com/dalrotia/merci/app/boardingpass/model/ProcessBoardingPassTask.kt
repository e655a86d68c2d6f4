/*
 * Loads boarding-pass JSON off the main thread, either from the bundle or from the app cache. It
 * turns that JSON into FlightID objects, filtered to upcoming or past flights. onPostExecute then
 * runs on the main thread and reports through the listener. It may send a header call first, then
 * sends completion with the list and raw JSON, or an error when the list is null or empty.
 */
package com.dalrotia.merci.app.boardingpass.model

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import com.dalrotia.merci.app.storage2.AppCache
import com.dalrotia.merci.app.utilities.MerciUtilities

/**
 * Background task to form Boarding Pass object.
 */
class ProcessBoardingPassTask(internal var isFromTripPage: Boolean,
                              internal var isUpcomingBoardingPass: Boolean,
                              private val boardingPassObjectListener: BoardingPassObjectListener,
                              private val bundle: Bundle?,
                              private val context: Context) : AsyncTask<Void, Void, ArrayList<FlightID>>() {
    private var boardingPassList: String? = null
    private var newFlightIDObjects: ArrayList<FlightID>? = null

    override fun doInBackground(vararg params: Void): ArrayList<FlightID>? {
        if (bundle != null) {
            // The bundle overrides the constructor's isFromTripPage, and onPostExecute reads this
            // new value; a missing key gives false.
            isFromTripPage = bundle.getBoolean("isFromTripPage")
            boardingPassList = if (isFromTripPage) {
                bundle.getString("boardingPassObjectJson")
            } else {
                AppCache.getInstance(context).getSsciBoardingPass()
            }

        } else {
            boardingPassList = AppCache.getInstance(context).getSsciBoardingPass()
        }

        // A null or empty string skips parsing, so newFlightIDObjects stays null and onPostExecute
        // reports an error.
        if (!TextUtils.isEmpty(boardingPassList)) {
            newFlightIDObjects = if (isUpcomingBoardingPass) {
                MerciUtilities.filterFlightsByDeparture(boardingPassList, isFromTripPage)
            } else {
                MerciUtilities.getPastFlights(boardingPassList)
            }

        }
        return newFlightIDObjects
    }

    override fun onPostExecute(flightIdObjects: ArrayList<FlightID>?) {
        super.onPostExecute(flightIdObjects)

        // The header call is made only for upcoming passes opened from the trip page, and always
        // before the completion or error call.
        if (isFromTripPage) {
            if (isUpcomingBoardingPass) {
                boardingPassObjectListener.onBoardingObjectSetHeader(isUpcomingBoardingPass)
            }
        }

        if (flightIdObjects != null && flightIdObjects.size > 0) {
            boardingPassObjectListener.onBoardingObjectProcessingCompleted(flightIdObjects, isUpcomingBoardingPass, boardingPassList)
        } else {
            boardingPassObjectListener.onBoardingObjectProcessingError(isUpcomingBoardingPass)
        }
    }
}
