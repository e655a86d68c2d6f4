package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;

import java.lang.ref.WeakReference;

class WeakDetailForwarder implements DetailListener {
  public static String TAG = "e";

  public WeakReference<DetailRenderer> target;

  @Override
  public void onDetailReady(BoardingPassDetailCommon common) {
    BoardingPassDetailCommon commonClone = new BoardingPassDetailCommon();
    commonClone.setFlightID(common.getFlightID());
    // Throws NullPointerException if the target has been collected or target was never set.
    target.get().render(commonClone);
  }
}
