/*
 * Last stop of the detail chain; WeakDetailForwarder holds implementers only weakly.
 */
package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;

public interface DetailRenderer {

  void render(BoardingPassDetailCommon detailCommon);
}
