/*
 * A single shared mapper turns a String into a new TypedParam. The private constructor and static
 * INSTANCE leave one instance, reached through getInstance or TypedParam.createFactory, and the
 * static counters updated on each call do not touch the mapped value.
 */
package com.dralafen;

import com.app.iterables.Mapper;

final class TypedParamFactory implements Mapper {
    // Counters remixed on every call; their parity selects the branches below.
    private static int sequence = 1;
    private static final TypedParamFactory INSTANCE = new TypedParamFactory();
    private static int lastResult;

    static {
        int current = sequence;
        // The result is sequence + 109, so lastResult starts at 110.
        int next = (current & ~0x6d | ~current & 0x6d) - ~((current & 0x6d) << 1) - 1;
        lastResult = next % 128;
        int parity = next % 2;
    }

    private TypedParamFactory() {
    }

    /**
     * From lastResult 110, sequence becomes 123 and then 229 % 128 = 101; lastResult itself is
     * left unchanged.
     */
    public static Mapper getInstance() {
        int last = lastResult;
        int next = (last & 0xd) + (last | 0xd);
        sequence = next % 128;
        int parity = next % 2;
        TypedParamFactory instance = INSTANCE;
        int latest = lastResult;
        int merged = latest | 0x77;
        int step = (merged << 1) - (~(latest & 0x77) & merged);
        sequence = step % 128;
        if ((step % 2 == 0 ? 10 : 56) != 56) {
            try {
                ((TypedParamFactory) null).superHashCode();
                return instance;
            } catch (Throwable e) {
                throw e;
            }
        }
        return instance;
    }

    @Override
    public final Object map(Object value) {
        // value must be a String or the cast throws ClassCastException; a null passes the cast and
        // yields a TypedParam holding null.
        TypedParam typed = new TypedParam<>((String) value);
        int next = sequence + 97;
        lastResult = next % 128;
        int parity = next % 2;
        return typed;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
