/*
 * Builds a Result for a FileDigest with ChallengeClient.tokenBody and the ChallengeClient stored
 * by create. create and map update BUFFER_SIZE and counter in turn.
 */
package com.b.a.functions;

import com.app.digest.FileDigest;
import com.app.iterables.Mapper;
import com.app.iterables.Result;

final class ModelResolver implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static int BUFFER_SIZE = 1;
    private final ChallengeClient challengeClient;

    private ModelResolver(final ChallengeClient challengeClient) {
        this.challengeClient = challengeClient;
    }

    public static Mapper create(final ChallengeClient challengeClient) {
        ModelResolver resolver = new ModelResolver(challengeClient);
        // XOR plus twice AND is counter + 3; from 0 it is 3, odd, so create returns.
        int next = (counter ^ 3) + ((counter & 3) << 1);
        BUFFER_SIZE = next % 128;
        if (next % 2 != 0) {
            return resolver;
        }
        int length = ((Object[]) null).length;
        return resolver;
    }

    @Override
    public final Object map(final Object fileDigest) {
        int either = BUFFER_SIZE | 0x63;
        int doubled = either << 1;
        int negated = -(~(BUFFER_SIZE & 0x63) & either);
        // The AND plus the OR equals doubled + negated, which is twice (BUFFER_SIZE | 0x63) minus
        // (BUFFER_SIZE ^ 0x63), that is BUFFER_SIZE + 99; after create set 3, it is 102, even, so
        // map proceeds.
        int next = (doubled & negated) + (negated | doubled);
        counter = next % 128;
        Result result = ChallengeClient.tokenBody(challengeClient, (FileDigest) fileDigest);
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        // In that trace BUFFER_SIZE becomes 102 + 23, which is 125, for the next map.
        next = counter + 24 - 1;
        BUFFER_SIZE = next % 128;
        return result;
    }

}
