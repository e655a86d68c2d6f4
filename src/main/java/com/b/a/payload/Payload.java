package com.b.a.payload;

import codec.data.model.Query;
import com.app.options.ByteChunkBuilder;
import com.app.options.HexValue;
import com.app.options.SearchQuery;
import com.app.core.params.ParamsBuilder;

/**
 * Value holder for key, value, type and count; the fields are set only by the constructor.
 */
public final class Payload {
  private String key;
  // Call counters; several paths branch on their parity.
  private static int step;

  private int count;

  private static int state = 1;

  private String type;
  private String value;

  public final String getKey() {
    int current = state;
    int low = current & 0x53;
    int high = (current | 0x53) & ~low;
    int carry = low << 1;
    // Equals state + 0x53, because high plus carry is the XOR plus twice the AND.
    int next = (high & carry) + (high | carry);
    step = next % 128;
    int parity = next % 2;

    String result = key;
    int after = state + 28 - 1;
    step = after % 128;
    // Odd values take the branch that throws NullPointerException.
    if ((after % 2 != 0 ? 71 : 47) != 47) {
      try {
        int length = ((Object[]) null).length;
        return result;
      } catch (Throwable e) {
        throw e;
      }
    }
    return result;
  }

  public final String getValue() {
    int current = step;
    // Gives step + 0x4e; the next line then subtracts 1.
    int doubled = ((current | 0x4e) << 1) - (current ^ 0x4e);
    int next = ~doubled + ((doubled & ~0) << 1);
    state = next % 128;
    int parity = next % 2;

    String v = value;
    int after = step;
    int mixed = after ^ 3;
    int carry = (after & 3) << 1;
    int afterNext = (mixed & carry) + (carry | mixed);
    state = afterNext % 128;
    int afterParity = afterNext % 2;
    return v;
  }

  public Payload() {}

  /**
   * Serialises a SearchQuery in a fixed field order: offset, limit, flags, title, headers, items,
   * tags and label.
   */
  public static Query buildQuery(SearchQuery query) {
    int next = state + 91;
    step = next % 128;
    int parity = next % 2;
    Query q = ByteChunkBuilder.create()
      .addInt(query.getOffset())
      .addInt(query.getLimit())
      .addInt(HexValue.newBuilder()
      .setFlag(1, query.isAscending())
      .setFlag(2, query.isCached())
      .build().getValue())
      .addText(query.getTitle())
      .addBucket(ParamsBuilder.create().addAll(query.getHeaders().entrySet()).build())
      .addRecord((Query) query.getItems().map(QueryFactory.getInstance()).orElseGet(EmptyResultFactory.getInstance()))
      .addText((String) query.getTags().get())
      .addText(query.getLabel())
      .getInner();
    int current = state;
    int low = current & 0x21;
    int high = current ^ 0x21 | low;
    int after = ((low | high) << 1) - (high ^ low);
    step = after % 128;
    int afterParity = after % 2;
    return q;
  }

  public Payload(String keyParam, String valueParam, String typeParam, int countParam) {
    key = keyParam;value = valueParam;type = typeParam;
    count = countParam;
  }

  public final String getType() {
    int current = state;
    int low = current & 0x1f;
    int high = (current | 0x1f) & ~low;
    int carry = -(-(low << 1));
    // Equals state + 0x1f; odd values throw ArithmeticException once the type is read.
    int next = (high & carry) + (high | carry);
    step = next % 128;

    String typeValue;
    if ((next % 2 != 0 ? 11 : 46) != 46) {
      typeValue = type;
      try {
        int quotient = 15 / 0;
      } catch (Throwable e) {
        throw e;
      }
    } else {
      typeValue = type;
    }
    int after = state;
    int mixed = after ^ 0x5d;
    int afterCarry = (after & 0x5d) << 1;
    int afterNext = (mixed & afterCarry) + (afterCarry | mixed);
    step = afterNext % 128;
    int afterParity = afterNext % 2;
    return typeValue;
  }

  public final int getCount() {
    int current = step;
    int low = current & 0xb;
    // Equals state + 0xb, with step in place of state.
    int next = low - ~(current ^ 0xb | low) - 1;
    state = next % 128;

    int countValue;
    if ((next % 2 == 0 ? 0 : 1) != 0) {
      countValue = count;
    } else {
      countValue = count;
      try {
        int length = ((Object[]) null).length;
      } catch (Throwable e) {
        throw e;
      }
    }
    return countValue;
  }
}
