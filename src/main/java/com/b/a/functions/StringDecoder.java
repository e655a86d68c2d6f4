/*
 * Shared Mapper that decodes a String with ChallengeClient.decode. The static block, getInstance
 * and map pass values between counter and IsOverlapping, so the outcome of a call depends on the
 * calls before it.
 */
package com.b.a.functions;

import com.app.iterables.Mapper;

final class StringDecoder implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int IsOverlapping;
    private static final StringDecoder INSTANCE;
    private static int counter;

    static {
        counter = 1;
        INSTANCE = new StringDecoder();
        // AND plus OR minus 1 is IsOverlapping + 49; from 0, counter starts at 49.
        int next = (IsOverlapping & 0x32) + (IsOverlapping | 0x32) - 1;
        counter = next % 128;
    }

    private StringDecoder() {
    }

    public static Mapper getInstance() {
        // (a & b) + (a | b) is counter + 37, so from 49 next is 86, even, and getInstance returns.
        int next = (counter & 0x25) - ~-(-(counter | 0x25)) - 1;
        IsOverlapping = next % 128;
        StringDecoder instance = INSTANCE;
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return instance;
    }

    @Override
    public final Object map(Object value) {
        int either = counter | 0x6f;
        // Twice the OR minus the XOR is counter + 111; with counter 49, IsOverlapping becomes 160
        // % 128, which is 32 and is read right after decoding.
        int next = (either << 1) - (~(counter & 0x6f) & either);
        IsOverlapping = next % 128;
        String decoded = ChallengeClient.decode((String) value);
        // This sum is IsOverlapping + 0x6d, 141 in that trace, odd, so the decoded string is
        // returned.
        int common = IsOverlapping & 0x6d;
        int merged = IsOverlapping ^ 0x6d | common;
        next = (common & merged) + (merged | common);
        counter = next % 128;
        if (next % 2 != 0) {
            return decoded;
        }
        int length = ((Object[]) null).length;
        return decoded;
    }

}
