/*
 * Second hop of the detail chain, receiving the first hop's copy.
 */
package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.boardingpass.model.BoardingPassDetailCommon;

interface DetailListener {
  void onDetailReady(BoardingPassDetailCommon common);
}
