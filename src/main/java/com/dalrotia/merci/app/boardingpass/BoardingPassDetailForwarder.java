/*
 * First hop of the detail chain: each detail becomes a new BoardingPassDetailCommon holding the
 * same FlightID and goes to listener, which must be set before any call.
 */
package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;

class BoardingPassDetailForwarder implements BoardingPassDetailCallback {
  public static String TAG = "c";

  public DetailListener listener;

  @Override
  public void onDetailLoaded(BoardingPassDetailCommon detailCommon) {
    BoardingPassDetailCommon commonClone = new BoardingPassDetailCommon();
    commonClone.setFlightID(detailCommon.getFlightID());
    listener.onDetailReady(commonClone);
  }

}
