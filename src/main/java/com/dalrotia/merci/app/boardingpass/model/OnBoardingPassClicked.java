/*
 * Receives the FlightID of a card tapped in BoardingPassAdapter.
 */
package com.dalrotia.merci.app.boardingpass.model;

public interface OnBoardingPassClicked {

  void onCardClicked(FlightID card);
}
