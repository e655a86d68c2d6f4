package com.b.a.payload;

import org.json.JSONArray;
import com.app.options.ByteChunkBuilder;
import com.app.options.HexValue;
import com.app.options.SearchQuery;
import com.app.core.params.ParamsBuilder;
import com.app.iterables.Optional;
import com.app.iterables.TransformedIterable;
import com.app.options.ClientOptions;
import com.app.options.RequestOptions;
import com.dralafen.RequestPair;
import java.util.Collections;
import org.json.JSONObject;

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
  public static JSONArray buildQuery(SearchQuery query) {
    int next = state + 91;
    step = next % 128;
    int parity = next % 2;
    JSONArray q = ByteChunkBuilder.create()
      .addInt(query.getOffset())
      .addInt(query.getLimit())
      .addInt(HexValue.newBuilder()
      .combine(1, query.isAscending())
      .combine(2, query.isCached())
      .build().getValue())
      .addText(query.getTitle())
      .addBucket(ParamsBuilder.create().addAll(query.getHeaders().entrySet()).build())
      .addRecord((JSONArray) query.getItems().map(QueryFactory.getInstance()).orElseGet(EmptyResultFactory.getInstance()))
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

  /**
   * Serialises RequestOptions in its constructor's field order: the five check flags, signature
   * hashes, installer hash, size, permissions hash, stack frames, version code, version name, the
   * two install times, APK digest and locale. An absent optional value is written as JSON null.
   */
  public static JSONArray buildQuery(RequestOptions options) {
    return ByteChunkBuilder.create()
      .addInt(HexValue.newBuilder()
      .combine(1, options.isEnabled())
      .combine(2, options.isSkipMemory())
      .combine(4, options.isDiskCacheable())
      .combine(8, options.isTransparent())
      .combine(16, options.isOnlyRetained())
      .build().getValue())
      .addRecord(ByteChunkBuilder.create()
      .addAllTexts((Iterable<String>) options.getDecoders().map(IterableMapper.getInstance()).orElse(Collections.emptyList()))
      .getInner())
      .addText(options.getLabel().orElse(null))
      .addInt(options.getSize())
      .addText(options.getTag().orElse(null))
      .addRecord(ByteChunkBuilder.create()
      .addAllRecords(TransformedIterable.transform(ResponseBuilder.getInstance(), options.getTransformations()))
      .getInner())
      .addInt(options.getPriority().orElse(null))
      .addText(options.getMimeType().orElse(null))
      .addLong(options.getTimeoutMillis().orElse(null))
      .addLong(options.getTimestamp().orElse(null))
      .addText(options.getPath().orElse(null))
      .addText(options.getLocale().toString())
      .getInner();
  }

  /**
   * The plain request for a token: the challenge's session and question, the device report and,
   * when there is one, the token held so far.
   */
  public static JSONObject buildRequest(ClientOptions options, RequestPair report, Optional<AuthToken> oldToken) {
    ParamsBuilder params = ParamsBuilder.create()
      .addText("session", options.getSettings().getValue())
      .addText("question", options.getListener().getValue())
      .add("device", buildQuery(report.getSession()))
      .add("app", buildQuery(report.getParams()));
    oldToken.ifPresent(OldTokenWriter.create(params));
    return params.build();
  }
}
