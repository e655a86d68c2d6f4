/*
 * Adapts PayloadEncoder.encodeIterable to the Mapper interface. Callers get the one shared
 * instance from getInstance and pass an Iterable of Byte to map, which returns the encoded byte
 * array. The static counters are written as a side effect but never reach a result.
 */
package com.app.codec;

import com.app.iterables.Mapper;

/**
 * Mapper from an Iterable of Byte values to a byte array via PayloadEncoder.encodeIterable; used
 * through its single shared instance.
 */
final class IterableEncoder implements Mapper
{
    /**
     * Never assigned, so it keeps its default of 0, and every computation that reads it yields a
     * fixed value.
     */
    private static int lastResult;
    private static final IterableEncoder instance;
    private static int seed;

    // The counter arithmetic in this class does not affect the returned values.
    static {
        seed = 1;
        instance = new IterableEncoder();
        int current = lastResult;
        int i = current & 0x27;
        int i1 = (current | 0x27) & ~i;
        int i2 = i << 1;
        int i3 = (i1 ^ i2) + ((i1 & i2) << 1);
        seed = i3 % 128;
        int i4 = i3 % 2;
    }

    private IterableEncoder() {
    }
    
    public static Mapper getInstance() {
        // With lastResult at 0, i is 0x7d (125), i1 is 0 and i2 is 125. That makes seed 125, and
        // the odd branch that returns instance is the one taken.
        int current = lastResult;
        int i = current & ~0x7d | ~current & 0x7d;
        int i1 = (current & 0x7d) << 1;
        int i2 = (i & i1) + (i1 | i);
        seed = i2 % 128;
        IterableEncoder result;
        if ((i2 % 2 == 0 ? 0 : 1) != 0) {
            result = IterableEncoder.instance;
        } else {
            result = IterableEncoder.instance;
            try {
                ((IterableEncoder) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }
    
    @Override
    public final Object map(final Object o) {
        int current = lastResult;
        int i = ((current | 0x26) << 1) - (current ^ 0x26) - 1;
        seed = i % 128;
        int i1 = i % 2;
        // The cast checks only that o is an Iterable, not the Byte element type, so a non-Iterable
        // argument throws ClassCastException here.
        final Iterable<Byte> list = (Iterable<Byte>)o;
        final byte[] encodeIterable = PayloadEncoder.encodeIterable(list);
        int next = lastResult;
        int i2 = (next ^ 0x35) + ((next & 0x35) << 1);
        seed = i2 % 128;
        int i3 = i2 % 2;
        return encodeIterable;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
