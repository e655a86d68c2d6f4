/*
 * Builds a Result for a FileDigest by calling ChallengeClient.challengeBody with the
 * ChallengeClient passed to create. create sets counter from firstNonEmptyIndex, and map sets
 * firstNonEmptyIndex from counter, so a create followed by a map decides whether map throws.
 */
package com.b.a.functions;

import com.app.digest.FileDigest;
import com.app.iterables.Mapper;
import com.app.iterables.Result;

final class ModelMapper implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static int firstNonEmptyIndex = 1;
    private final ChallengeClient challengeClient;

    private ModelMapper(final ChallengeClient challengeClient) {
        this.challengeClient = challengeClient;
    }

    public static Mapper create(final ChallengeClient challengeClient) {
        ModelMapper mapper = new ModelMapper(challengeClient);
        int common = firstNonEmptyIndex & 0x55;
        int doubled = (firstNonEmptyIndex ^ 0x55 | common) << 1;
        int negated = -((firstNonEmptyIndex | 0x55) & ~common);
        // doubled plus negated is twice the OR minus the XOR, which is firstNonEmptyIndex + 0x55;
        // from 1 that is 86, even, so create returns.
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        counter = next % 128;
        if (next % 2 == 0) {
            return mapper;
        }
        int quotient = 83 / 0;
        return mapper;
    }

    @Override
    public final Object map(final Object fileDigest) {
        // (a & b) + (a | b) - 1 is counter + 93; after that create, 86 + 93 is 179, odd, so no
        // ArithmeticException is thrown.
        int next = (counter & 0x5e) + (counter | 0x5e) - 1;
        firstNonEmptyIndex = next % 128;
        Result result = ChallengeClient.challengeBody(challengeClient, (FileDigest) fileDigest);
        if (next % 2 == 0) {
            int quotient = 13 / 0;
        }
        return result;
    }

}
