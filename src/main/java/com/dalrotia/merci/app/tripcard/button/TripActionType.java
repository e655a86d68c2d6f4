package com.dalrotia.merci.app.tripcard.button;

/**
 * Actions a trip card button can trigger. NONE marks a slot that carries no action.
 */
public enum TripActionType {
    DELETE,
    REFRESH,
    ADD_SERVICES,
    DETAILS,
    BOARDING_PASS,
    CHECK_IN,
    WEB_CHECK_IN,
    PAY_NOW,
    NONE
}
