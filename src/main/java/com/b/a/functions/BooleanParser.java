/*
 * Provides one shared Mapper that turns a String into a Boolean through
 * ChallengeClient.parseBoolean. getInstance sets counter from tGCompound, and map sets tGCompound
 * from counter, so the order of calls decides which calls throw.
 */
package com.b.a.functions;

import com.app.iterables.Mapper;

final class BooleanParser implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static final BooleanParser instance;
    private static int tGCompound;

    static {
        tGCompound = 1;
        instance = new BooleanParser();
        // With counter at its default 0, common is 0 and merged is 5, so tGCompound starts at 5.
        int common = counter & 5;
        int merged = counter ^ 5 | common;
        tGCompound = ((common & merged) + (merged | common)) % 128;
    }

    private BooleanParser() {
    }

    public static Mapper getInstance() {
        int common = tGCompound & 0x27;
        // common - ~x - 1 equals common + x, and x is tGCompound | 0x27, so next is tGCompound +
        // 39; from the initial 5 it is 44.
        int next = common - ~-(-(tGCompound ^ 0x27 | common)) - 1;
        counter = next % 128;
        BooleanParser parser = instance;
        common = tGCompound & 0x27;
        next = ((tGCompound | 0x27) & ~common) + (common << 1);
        counter = next % 128;
        if (next % 2 == 0) {
            return parser;
        }
        // An odd next ends here with a NullPointerException.
        int length = ((Object[]) null).length;
        return parser;
    }

    @Override
    public final Object map(Object value) {
        // tGCompound becomes counter + 107; when that sum is even, the null call below throws
        // NullPointerException after parsing, and the parsed value is lost.
        int next = counter + 108 - 1;
        tGCompound = next % 128;
        Boolean parsed = ChallengeClient.parseBoolean((String) value);
        if (next % 2 == 0) {
            ((BooleanParser) null).superHashCode();
        }
        return parsed;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
