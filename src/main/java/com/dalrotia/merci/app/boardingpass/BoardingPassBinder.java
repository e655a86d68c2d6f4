/*
 * Binds a detail fragment to a two-hop forwarder chain that reaches it only through a
 * WeakReference.
 */
package com.dalrotia.merci.app.boardingpass;

import com.dalrotia.merci.app.boardingpass.ui.BoardingPassDetailFragment;

import java.lang.ref.WeakReference;

public enum BoardingPassBinder {
  INSTANCE;

  public void bind(BoardingPassDetailFragment page) {
    WeakDetailForwarder weakDetailForwarder = new WeakDetailForwarder();
    weakDetailForwarder.target = new WeakReference<>(page);
    BoardingPassDetailForwarder forwarder = new BoardingPassDetailForwarder();
    forwarder.listener = weakDetailForwarder;
    // An existing callback is kept, so a second bind changes nothing.
    if (page.detailCallback == null) {
      page.detailCallback = forwarder;
    }
  }
}
