/*
 * Exposes PayloadEncoder.encodeString as a Mapper through one shared instance built at class
 * initialization. seed is set once to 1 and never reassigned, so each counter computation in
 * getInstance and map writes the same value to lastResult on every call.
 */
package com.app.codec;

import com.app.iterables.Mapper;

/**
 * Stateless Mapper that turns a String into the byte array produced by
 * PayloadEncoder.encodeString; one shared instance serves all callers.
 */
final class StringEncoder implements Mapper
{
    private static int seed = 1;
    private static final StringEncoder instance = new StringEncoder();
    private static int lastResult;

    // The counter arithmetic in this class does not affect the returned values.
    static {
        // From seed 1, i is 5 and i1 is 5 + (-1) = 4. So lastResult starts at 4, and because that
        // is even, the guarded block is skipped.
        int current = seed;
        int i = ((current | 4) << 1) - (current ^ 4);
        int i1 = (i & ~0) + (i | 0xffffffff);
        lastResult = i1 % 128;
        if ((i1 % 2 != 0 ? 79 : 12) != 12) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    private StringEncoder() {
    }

    public static Mapper getInstance() {
        int current = seed;
        int i = (current & 0x1d) - ~(current | 0x1d) - 1;
        lastResult = i % 128;
        int i1 = i % 2;
        StringEncoder result = instance;
        int next = seed;
        int i2 = ((next | 0x17) << 1) - (next ^ 0x17);
        lastResult = i2 % 128;
        int i3 = i2 % 2;
        return result;
    }

    @Override
    public final Object map(final Object o) {
        int current = seed;
        int i = current & 0xf;
        int i1 = -(-(current ^ 0xf | i));
        // With seed at 1, i is 1 and i1 is 15, giving i2 = 16. Since that is even, the else branch
        // is always the one that encodes.
        int i2 = (i & i1) + (i1 | i);
        lastResult = i2 % 128;
        byte[] bs;
        if ((i2 % 2 != 0 ? 99 : 39) != 39) {
            bs = PayloadEncoder.encodeString((String) o);
            try {
                ((StringEncoder) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            bs = PayloadEncoder.encodeString((String) o);
        }
        return bs;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
