/*
 * Sorts trip card buttons by priority and maps each button type to a list position.
 */
package com.dalrotia.merci.app.utilities

import com.dalrotia.merci.app.tripcard.button.TripActionType
import com.dalrotia.merci.app.tripcard.button.TripCardButton

fun sortByOrder(tripCardButtons: List<TripCardButton>): List<TripCardButton> {
    return tripCardButtons.sortedBy { it.priority }
}

fun indexByButtonType(tripCardButtons: List<TripCardButton>): Map<TripActionType, Int> {
    // A repeated button type keeps its last button's entry, and indexOf gives the first equal
    // button's position.
    return tripCardButtons.associate { it.buttonType to tripCardButtons.indexOf(it) }
}
