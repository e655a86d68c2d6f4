/*
 * Callbacks for taps on a flight status card or on its action button.
 */
package com.dalrotia.merci.app.flightStatus.model;

public interface FlightStatusListener {
    void onItemSelected(FlightStatusItem item);

    void onActionSelected(FlightStatusItem item, FlightStatusAction action);
}
