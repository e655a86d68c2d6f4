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
    // Ignores the detail if the target has been collected; throws NullPointerException if target was never set.
    DetailRenderer renderer = target.get();
    if (renderer != null) {
      renderer.render(commonClone);
    }
  }
}
