package com.b.a.payload;

import com.dralafen.LabelParam;
import com.app.iterables.Mapper;

/**
 * Mapper that wraps a String input in a LabelParam.
 */
final class StringWrapper implements Mapper {
  // Call counters; several paths branch on their parity.
  private static int step;
  private static final StringWrapper INSTANCE;
  private static int state;

  @Override
  public final Object map(Object o) {
    LabelParam labelParam = new LabelParam((String) o);
    int current = state;
    int mixed = current ^ 3;
    int carry = (current & 3) << 1;
    // 2(m | c) - (m ^ c) is m + c, which makes this state + 3.
    int next = ((mixed | carry) << 1) - (carry ^ mixed);
    step = next % 128;
    int parity = next % 2;
    return labelParam;
  }

  private StringWrapper() {}

  public static Mapper getInstance() {
    int current = state;
    int low = current & 0x53;
    int high = current | 0x53;
    // (a & b) + (a | b) equals state + 0x53.
    int next = (low & high) + (high | low);
    step = next % 128;
    StringWrapper wrapper;
    if ((next % 2 != 0 ? 0 : 1) != 1) {
      wrapper = INSTANCE;
      try {
        int quotient = 67 / 0;
      } catch (Throwable e) {
        throw e;
      }
    } else {
      wrapper = INSTANCE;
    }
    int after = step;
    // Equals step + 0x21, so the parity check decides whether the return goes through the throwing
    // branch.
    int afterNext = (after & 0x21) - ~-(-(after | 0x21)) - 1;
    state = afterNext % 128;
    if ((afterNext % 2 == 0 ? 86 : 37) != 86) {
      return wrapper;
    }
    try {
      int length = ((Object[]) null).length;
      return wrapper;
    } catch (Throwable e) {
      throw e;
    }
  }

  static {
    // Set before INSTANCE, so that state is 1 during the parity step that follows.
    state = 1;
    INSTANCE = new StringWrapper();
    int current = step;
    int next = (current & 0x25) + (current | 0x25);
    state = next % 128;
    if ((next % 2 == 0 ? 1 : 0) != 0) {
      try {
        int length = ((Object[]) null).length;
      } catch (Throwable e) {
        throw e;
      }
    }
  }
}
