package com.b.a.payload;

import com.app.iterables.Mapper;
import com.app.iterables.TransformedIterable;

/**
 * Maps each element of an Iterable through TokenValueExtractor; the mapping happens through
 * TransformedIterable.
 */
final class IterableMapper implements Mapper {
  // Call counters, updated on every call.
  private static int state = 1;
  private static final IterableMapper INSTANCE = new IterableMapper();
  private static int step;

  @Override
  public final Object map(Object o) {
    int current = step;
    // Equals step + 0x49.
    int next = (current & 0x49) + (current | 0x49);
    state = next % 128;
    int parity = next % 2;
    Iterable iterable = (Iterable) o;
    // The input must be an Iterable.
    Iterable transformed = TransformedIterable.transform(TokenValueExtractor.getInstance(), iterable);
    int after = step + 59;
    state = after % 128;
    int afterParity = after % 2;
    return transformed;
  }

  private IterableMapper() {}

  public static Mapper getInstance() {
    int entry = step + 85 - 1;
    // (x | -1) is -1, so this is -2 + x + 1, which is entry - 1.
    int next = ((entry | 0xffffffff) << 1) - ~entry;
    state = next % 128;
    int parity = next % 2;
    IterableMapper instance = INSTANCE;
    int current = state;
    int low = current & 0x7d;
    int after = low - ~(current ^ 0x7d | low) - 1;
    step = after % 128;
    int afterParity = after % 2;
    return instance;
  }

  static {
    int current = state;
    int next = (current & ~0x79 | ~current & 0x79) + ((current & 0x79) << 1);
    step = next % 128;
    int parity = next % 2;
  }
}
