package com.b.a.payload;

import com.app.iterables.ThrowingMapper;
import com.example.task.ExecutorTask;

/**
 * Mapper that turns a String into its UTF-8 bytes; the input must be a String, or the cast fails.
 */
final class StringEncoder implements ThrowingMapper {
  // Call counters; several paths branch on their parity.
  private static int state = 1;
  /**
   * Shared stateless instance, created during class initialisation.
   */
  private static final StringEncoder INSTANCE = new StringEncoder();
  private static int step;

  @Override
  public final Object map(Object o) {
    int current = state;
    int low = current & 0x77;
    int high = -(-(current ^ 0x77 | low));
    // The same as state + 0x77: with state 1 this gives 120.
    int next = ((low | high) << 1) - (high ^ low);
    step = next % 128;
    int parity = next % 2;
    // A non-String input throws ClassCastException before any encoding.
    byte[] bytes = ExecutorTask.encodeUtf8((String) o);
    int after = step;
    int afterLow = after & 0x2f;
    int shifted = (after ^ 0x2f | afterLow) << 1;
    int negated = -((after | 0x2f) & ~afterLow);
    int afterNext = (shifted ^ negated) + ((negated & shifted) << 1);
    state = afterNext % 128;
    int afterParity = afterNext % 2;
    return bytes;
  }

  public static ThrowingMapper getInstance() {
    int current = step;
    int next = (current & ~0x55 | ~current & 0x55) + ((current & 0x55) << 1);
    state = next % 128;
    StringEncoder instance;
    if ((next % 2 == 0 ? 0 : 1) != 1) {
      instance = INSTANCE;
      try {
        int length = ((Object[]) null).length;
      } catch (Throwable e) {
        throw e;
      }
    } else {
      instance = INSTANCE;
    }
    return instance;
  }

  private StringEncoder() {}

  static {
    int current = state;
    // Computes state + 0x74; the next line then subtracts 1 from that sum.
    int sum = (current & 0x74) + (current | 0x74);
    int next = ((sum | 0xffffffff) << 1) - ~sum;
    step = next % 128;
    int parity = next % 2;
  }
}
