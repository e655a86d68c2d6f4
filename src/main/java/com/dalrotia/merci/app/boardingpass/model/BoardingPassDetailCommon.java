/*
 * Wrapper around one FlightID, passed and re-copied along the detail callback chain.
 */
package com.dalrotia.merci.app.boardingpass.model;

public class BoardingPassDetailCommon {

  public FlightID flightID;

  public FlightID getFlightID() {
    return flightID;
  }

  public void setFlightID(FlightID flightID) {
    this.flightID = flightID;
  }
}
