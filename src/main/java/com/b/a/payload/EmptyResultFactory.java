package com.b.a.payload;

import org.json.JSONArray;
import com.app.iterables.Supplier;

/**
 * Supplier that gives a fresh empty JSONArray on each call; it is used as the fallback when there are
 * no items.
 */
final class EmptyResultFactory implements Supplier {
  // Call counters; several paths branch on their parity.
  private static int step;
  private static final EmptyResultFactory INSTANCE;
  private static int state;

  @Override
  public final Object get() {
    // A new JSONArray every time, so callers never share one instance.
    JSONArray query = new JSONArray();
    int entry = step + 4;
    // Evaluates to entry - 1, which is step + 3.
    int next = ~entry + ((entry & ~0) << 1);
    state = next % 128;
    if ((next % 2 == 0 ? 1 : 0) != 1) {
      return query;
    }
    try {
      int length = ((Object[]) null).length;
      return query;
    } catch (Throwable e) {
      throw e;
    }
  }

  private EmptyResultFactory() {}

  public static Supplier getInstance() {
    int current = state;
    int low = current & 0x75;
    // Evaluates to state + 0x75 - 1.
    int next = ((current ^ 0x75 | low) << 1) - ~-((current | 0x75) & ~low) - 1;
    step = next % 128;
    EmptyResultFactory factory;
    if ((next % 2 != 0 ? 99 : 98) != 98) {
      factory = INSTANCE;
      try {
        int length = ((Object[]) null).length;
      } catch (Throwable e) {
        throw e;
      }
    } else {
      factory = INSTANCE;
    }
    return factory;
  }

  static {
    // Set before INSTANCE, so that state is 1 when the parity step below runs.
    state = 1;
    INSTANCE = new EmptyResultFactory();
    int current = step;
    int shifted = (current ^ 0x45 | current & 0x45) << 1;
    int negated = -(~current & 0x45 | current & ~0x45);
    int next = (shifted ^ negated) + ((negated & shifted) << 1);
    state = next % 128;
    if ((next % 2 == 0 ? 0 : 1) != 1) {
      try {
        int length = ((Object[]) null).length;
      } catch (Throwable e) {
        throw e;
      }
    }
  }
}
