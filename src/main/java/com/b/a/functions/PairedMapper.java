/*
 * Produces a Triple for ClientOptions by passing the stored Mapper and Optional to
 * ChallengeClient.tokenRequest. This class never writes invCheckVal, so it stays 1 and the values
 * in both methods are fixed.
 */
package com.b.a.functions;

import com.dralafen.Triple;
import com.app.iterables.Mapper;
import com.app.iterables.Optional;
import com.app.options.ClientOptions;

final class PairedMapper implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static int invCheckVal = 1;
    private final Mapper mapper;
    private final Optional mapper2;

    private PairedMapper(final Mapper mapper, final Optional mapper2) {
        this.mapper = mapper;
        this.mapper2 = mapper2;
    }

    public static Mapper create(final Mapper mapper, final Optional mapper2) {
        PairedMapper paired = new PairedMapper(mapper, mapper2);
        int common = invCheckVal & 0x55;
        // common plus (XOR or common) is invCheckVal + 0x55, giving 86.
        int next = common + (invCheckVal ^ 0x55 | common);
        counter = next % 128;
        return paired;
    }

    @Override
    public final Object map(final Object options) {
        int common = invCheckVal & 5;
        // The same sum with 5 gives next 6, even, so map does not throw ArithmeticException.
        int next = common + (invCheckVal ^ 5 | common);
        counter = next % 128;
        Triple triple = ChallengeClient.tokenRequest(mapper, mapper2, (ClientOptions) options);
        if (next % 2 != 0) {
            int quotient = 5 / 0;
        }
        // counter ends at 1 + 89, which is 90.
        next = invCheckVal + 90 - 1;
        counter = next % 128;
        return triple;
    }

}
