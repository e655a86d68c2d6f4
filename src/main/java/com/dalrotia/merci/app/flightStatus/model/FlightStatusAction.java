/*
 * Actions a flight status card can ask its listener to perform.
 */
package com.dalrotia.merci.app.flightStatus.model;

public enum FlightStatusAction {
    SHOW_STATUS,
    NONE
}
