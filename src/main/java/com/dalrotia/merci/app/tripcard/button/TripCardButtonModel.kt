/*
 * Mutable holder grouping a trip, its buttons and per-type button counts.
 */
package com.dalrotia.merci.app.tripcard.button

class TripCardButtonModel {
    /**
     * All fields start null until assigned, so readers must null-check.
     */
    var content: Trip? = null
    var buttons: List<TripCardButton>? = null
    var buttonCounts: Map<TripActionType, Int>? = null
}
