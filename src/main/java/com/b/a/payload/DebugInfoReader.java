package com.b.a.payload;

import org.json.JSONException;
import org.json.JSONObject;
import com.app.iterables.ThrowingMapper;

/**
 * Reads the "debug_information" string from a JSONObject.
 */
final class DebugInfoReader implements ThrowingMapper {
  // Call counters; several paths branch on their parity.
  private static int state = 1;
  private static final DebugInfoReader INSTANCE = new DebugInfoReader();
  private static int step;

  @Override
  public final Object map(Object o) throws JSONException {
    int current = state;
    int low = current & 0x7b;
    // Evaluates to state + 0x7b: with state 1 this gives 124.
    int next = ((current ^ 0x7b | low) << 1) - ((current | 0x7b) & ~low);
    step = next % 128;
    int parity = next % 2;
    // The input must be a JSONObject; the result is whatever getString returns for that key.
    String value = ((JSONObject) o).getString("debug_information");
    int after = state;
    int afterLow = after & 0x69;
    int afterHigh = after ^ 0x69 | afterLow;
    int afterNext = (afterLow & afterHigh) + (afterHigh | afterLow);
    step = afterNext % 128;
    int afterParity = afterNext % 2;
    return value;
  }

  private DebugInfoReader() {}

  public static ThrowingMapper getInstance() {
    int current = state;
    // Computes state + 0x19.
    int next = ((current | 0x19) << 1) - (current ^ 0x19);
    step = next % 128;
    DebugInfoReader instance;
    if ((next % 2 != 0 ? 26 : 90) != 26) {
      instance = INSTANCE;
    } else {
      instance = INSTANCE;
      try {
        int length = ((Object[]) null).length;
      } catch (Throwable e) {
        throw e;
      }
    }
    return instance;
  }

  static {
    int current = state;
    int sum = (current & 0x42) + (current | 0x42);
    // The same as sum - 1, because -x - 1 + 2x = x - 1.
    int next = ~sum + ((sum & ~0) << 1);
    step = next % 128;
    int parity = next % 2;
  }
}
