/*
 * Collects JSON values of several kinds into one JSONArray through chained calls, and separately
 * offers a static routine that combines byte arrays. Each add method appends to the same array in
 * call order and returns this builder, and getInner returns that same array, not a copy.
 */
package com.app.options;

import org.json.JSONObject;
import org.json.JSONArray;

public final class ByteChunkBuilder {
    private final JSONArray inner;
    private ByteChunkBuilder() { inner = new JSONArray(); }
    public static ByteChunkBuilder create() { return new ByteChunkBuilder(); }
    // XOR-folds all segments into one array as long as the longest segment;
    // shorter segments repeat cyclically, empty ones are skipped.
    public static byte[] concat(Iterable<byte[]> segments) {
        int max = 0;
        for (byte[] chunk : segments)
        {
            max = java.lang.Math.max(max, chunk.length);
        }
        // With no segments, or only empty ones, max stays 0 and a zero-length array is returned.
        byte[] out = new byte[max];
        int pos = 0;
        while (pos < max)
        {
            byte acc = 0;
            // The segments are walked once more for each output position, so the Iterable must
            // yield the same sequence on every pass.
            for (byte[] src : segments)
            {
                if (0 != src.length) {
                    // For segments {1,2,3} and {0xF0}, position 2 reads index 2 % 1 = 0 of the
                    // short one, giving 3 ^ 0xF0.
                    acc = (byte) (acc ^ src[pos % src.length]);
                }
            }
            out[pos] = acc;
            pos++;
        }
        return out;
    }
    public final ByteChunkBuilder addBucket(JSONObject t) {
        inner.put(t);
        return this;
    }
    public final ByteChunkBuilder addRecord(JSONArray r) {
        inner.put(r);
        return this;
    }
    public final ByteChunkBuilder addAllRecords(Iterable<JSONArray> r) {
        for (JSONArray item : r)
        {
            inner.put(item);
        }
        return this;
    }
    public final ByteChunkBuilder addText(String s) {
        inner.put(s);
        return this;
    }
    public final ByteChunkBuilder addAllTexts(Iterable<String> s) {
        for (String item : s)
        {
            inner.put(item);
        }
        return this;
    }
    public final ByteChunkBuilder addInt(Integer s) {
        inner.put(s);
        return this;
    }
    public final ByteChunkBuilder addLong(Long v) {
        inner.put(v);
        return this;
    }
    public final JSONArray getInner() { return inner; }
}
