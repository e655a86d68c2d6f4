/*
 * Entry point of the detail chain, called with each loaded boarding-pass detail.
 */
package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;

public interface BoardingPassDetailCallback {

  void onDetailLoaded(BoardingPassDetailCommon detailCommon);
}
