package com.b.a.payload;

import org.json.JSONArray;
import com.app.options.ByteChunkBuilder;

/**
 * Builds a JSONArray from a NetworkInterfaceInfo: the name, a nested record of its addresses, then the MTU.
 */
final class RequestConverter {
  // Call counters, updated on every call.
  private static int step;
  private static int state = 1;

  static JSONArray convert(NetworkInterfaceInfo dataSet) {
    int current = state;
    int low = current & 0x51;
    int shifted = (current ^ 0x51 | low) << 1;
    int negated = -((current | 0x51) & ~low);
    int next = (shifted ^ negated) + ((negated & shifted) << 1);
    step = next % 128;
    int parity = next % 2;
    JSONArray query;
    ByteChunkBuilder builder = ByteChunkBuilder.create();
    // Calls get on the name, so a NetworkInterfaceInfo without a name gives a null first entry.
    builder.addText((String) dataSet.getName().get());
    query = builder.addRecord(ByteChunkBuilder.create()
    .addAllTexts(dataSet.getAddresses())
    .getInner())
      .addInt(dataSet.getMtu())
      .getInner();
    int after = step + 107;
    state = after % 128;
    int afterParity = after % 2;
    return query;
  }
}
