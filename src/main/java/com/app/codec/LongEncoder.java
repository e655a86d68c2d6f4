/*
 * Wraps PayloadEncoder.encode for Long values behind the Mapper interface, handing out the single
 * instance created in the static block. getInstance and map each update the static seed and
 * lastResult counters from one another, so those values depend on call order. The encoded bytes
 * depend only on the argument.
 */
package com.app.codec;

import com.app.iterables.Mapper;

/**
 * Mapper from a Long to its byte array form via PayloadEncoder.encode, reached only through
 * getInstance.
 */
final class LongEncoder implements Mapper
{
    private static int seed;
    private static final LongEncoder instance;
    private static int lastResult;
    
    // The counter arithmetic in this class does not affect the returned values.
    static {
        LongEncoder.seed = 1;
        instance = new LongEncoder();
        // With seed at 1, i works out to 118 - (-3) - 1 = 120. That value is even, so lastResult
        // starts at 120 and the guarded block is skipped.
        int current = LongEncoder.seed;
        int i = (current ^ 0x77) - ~-(-((current & 0x77) << 1)) - 1;
        LongEncoder.lastResult = i % 128;
        if ((i % 2 != 0 ? 92 : 49) != 49) {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
    }
    
    private LongEncoder() {
    }
    
    public static Mapper getInstance() {
        int current = LongEncoder.lastResult;
        int i = ((current | 1) << 1) - (~current & 1 | current & ~1);
        LongEncoder.seed = i % 128;
        int i1 = i % 2;
        LongEncoder result = LongEncoder.instance;
        int i2 = LongEncoder.lastResult + 68 - 1;
        LongEncoder.seed = i2 % 128;
        int i3 = i2 % 2;
        return result;
    }
    
    @Override
    public final Object map(final Object o) {
        int current = LongEncoder.seed;
        int i = (current | 0x47) << 1;
        int i1 = -(~current & 0x47 | current & ~0x47);
        // i2 reduces to current + 0x47. getInstance leaves seed odd, since an even lastResult plus
        // 67 is odd, so i2 is even. For example, seed 59 gives 130 and lastResult 2, and the first
        // branch runs.
        int i2 = ((i | i1) << 1) - (i1 ^ i);
        LongEncoder.lastResult = i2 % 128;
        byte[] bs;
        if ((i2 % 2 != 0 ? 63 : 14) != 63) {
            bs = PayloadEncoder.encode((Long)o);
        } else {
            bs = PayloadEncoder.encode((Long)o);
            try {
                ((LongEncoder) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        }
        return bs;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
