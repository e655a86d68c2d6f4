/*
 * Callbacks through which boarding-pass processing reports its outcome: a header signal, the
 * finished flight list with its raw JSON, or an error.
 */
package com.dalrotia.merci.app.boardingpass.model

interface BoardingPassObjectListener {
    fun onBoardingObjectSetHeader(isUpcomingBoardingPass: Boolean?)

    fun onBoardingObjectProcessingCompleted(flightIdObjects: ArrayList<FlightID>, isUpcomingBoardingPass: Boolean,
                                            boardingPassObjectJsonString: String?)

    fun onBoardingObjectProcessingError(isUpcomingBoardingPass: Boolean?)
}
