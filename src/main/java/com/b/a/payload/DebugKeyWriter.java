package com.b.a.payload;

import com.dralafen.EmptyParam;
import com.app.iterables.Receiver;
import com.app.core.params.ParamsBuilder;

/**
 * Receiver that writes an EmptyParam's value to the params under "debug_key".
 */
final class DebugKeyWriter
  implements Receiver {
  // Call counters; several paths branch on their parity.
  private static int step;

  private static int state = 1;

  private final ParamsBuilder params;

  @Override
  public final void receive(Object o) {
    // With state 1 this gives 20, which is even and takes the first branch, the one that does not
    // throw.
    int next = state + 20 - 1;
    step = next % 128;
    if ((next % 2 != 0 ? 1 : 0) != 1) {
      params.addText("debug_key", ((EmptyParam) o).getValue());
    } else {
      params.addText("debug_key", ((EmptyParam) o).getValue());
      try {
        int quotient = 20 / 0;
      } catch (Throwable e) {
        throw e;
      }
    }
  }

  private DebugKeyWriter(ParamsBuilder paramsBuilder) {
    params = paramsBuilder;
  }

  public static Receiver create(ParamsBuilder paramsBuilder) {
    DebugKeyWriter receiver = new DebugKeyWriter(paramsBuilder);
    int current = step;
    int low = current & 0x11;
    // The same as step + 0x11.
    int next = low - ~-(-(current ^ 0x11 | low)) - 1;
    state = next % 128;
    int parity = next % 2;
    return receiver;
  }
}
