package com.b.a.payload;

import com.app.iterables.Receiver;
import com.app.core.params.ParamsBuilder;

/**
 * Receiver that adds an AuthToken's value to the params under the key "old_token".
 */
final class OldTokenWriter implements Receiver {
  // Call counters; several paths branch on their parity.
  private static int step;

  private final ParamsBuilder params;

  private static int state = 1;

  @Override
  public final void receive(Object o) {
    int current = state;
    int low = current & 0x55;
    int next = ((current | 0x55) & ~low) - ~-(-(low << 1)) - 1;
    step = next % 128;
    int parity = next % 2;
    // The input must be an AuthToken; each call adds one more entry to the shared builder.
    params.addText("old_token", ((AuthToken) o).getToken());
    int after = step;
    int afterLow = after & 0x5f;
    int afterNext = afterLow + (after ^ 0x5f | afterLow);
    state = afterNext % 128;
    int afterParity = afterNext % 2;
  }

  private OldTokenWriter(ParamsBuilder paramsBuilder) {
    params = paramsBuilder;
  }

  public static Receiver create(ParamsBuilder paramsBuilder) {
    OldTokenWriter receiver = new OldTokenWriter(paramsBuilder);
    int current = step;
    // step + 0x24 - 1, so with step 0 this gives 35, which is odd.
    int next = (current & 0x24) + (current | 0x24) - 1;
    state = next % 128;
    if ((next % 2 == 0 ? 0 : 1) != 0) {
      return receiver;
    }
    try {
      ((OldTokenWriter) null).superHashCode();
      return receiver;
    } catch (Throwable e) {
      throw e;
    }
  }

  private int superHashCode() {
    return super.hashCode();
  }
}
