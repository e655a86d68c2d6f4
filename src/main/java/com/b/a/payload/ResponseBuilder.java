package com.b.a.payload;

import org.json.JSONArray;
import com.app.iterables.Mapper;
import com.app.options.ByteChunkBuilder;

/**
 * Mapper that serialises a Payload as key, value, count and type, in that fixed order.
 */
final class ResponseBuilder implements Mapper {
  // Call counters; several paths branch on their parity.
  private static int step;
  private static final ResponseBuilder INSTANCE;
  private static int state;

  @Override
  public final Object map(Object o) {
    // Even values take the first branch, which throws ArithmeticException after building the
    // query.
    int next = step + 82 - 1;
    state = next % 128;
    JSONArray query;
    if ((next % 2 == 0 ? 1 : 0) != 0) {
      Payload payload = (Payload) o;
      // Field order is part of the encoding; a reader has to take the fields back in this same
      // order.
      query = ByteChunkBuilder.create().addText(payload.getKey())
              .addText(payload.getValue())
              .addInt(payload.getCount())
              .addText(payload.getType())
              .getInner();
      try {
        int quotient = 81 / 0;
      } catch (Throwable e) {
        throw e;
      }
    } else {
      Payload payload = (Payload) o;
      query = ByteChunkBuilder.create().addText(payload.getKey())
              .addText(payload.getValue())
              .addInt(payload.getCount())
              .addText(payload.getType())
              .getInner();
    }
    int after = state + 117 - 1;
    // -after - 1 + 2 * after, which is after - 1.
    int afterNext = ~after + ((after & ~0) << 1);
    step = afterNext % 128;
    if ((afterNext % 2 != 0 ? 0 : 1) != 1) {
      try {
        int quotient = 81 / 0;
        return query;
      } catch (Throwable e) {
        throw e;
      }
    }
    return query;
  }

  private ResponseBuilder() {}

  public static Mapper getInstance() {
    int current = state;
    // state + 0x63: with state 1 this gives 100, which is even and takes the first branch.
    int next = (current & 0x63) + (current | 0x63);
    step = next % 128;
    ResponseBuilder instance;
    if ((next % 2 != 0 ? 0 : 1) != 0) {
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
    // Set before INSTANCE, so that state is 1 when the parity step below runs.
    state = 1;
    INSTANCE = new ResponseBuilder();
    int current = step;
    int low = current & 0x77;
    int high = current ^ 0x77 | low;
    int next = ((low | high) << 1) - (high ^ low);
    state = next % 128;
    if ((next % 2 != 0 ? 0 : 1) != 0) {
      try {
        int quotient = 33 / 0;
      } catch (Throwable e) {
        throw e;
      }
    }
  }
}
