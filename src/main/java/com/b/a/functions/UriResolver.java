/*
 * Resolves a TypedParam against the URI given to create by calling ChallengeClient.resolve and
 * returns its Result. create sets pre from counter, and map sets counter twice from pre.
 */
package com.b.a.functions;

import com.dralafen.TypedParam;
import com.app.iterables.Mapper;
import com.app.iterables.Result;
import java.net.URI;

final class UriResolver implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static int pre = 1;
    private final URI uri;

    private UriResolver(final URI uri) {
        this.uri = uri;
    }

    public static Mapper create(final URI uri) {
        UriResolver resolver = new UriResolver(uri);
        int sum = counter + 26;
        // sum | -1 is -1, so next is -2 - ~sum, which is sum - 1; from counter 0, pre becomes 25.
        int next = ((sum | 0xffffffff) << 1) - ~sum;
        pre = next % 128;
        return resolver;
    }

    @Override
    public final Object map(final Object typedParam) {
        int common = pre & 0x73;
        int differing = (pre | 0x73) & ~common;
        int carry = common << 1;
        // XOR plus twice AND of the split parts equals pre + 0x73; after create set 25 that is
        // 140, even, so no NullPointerException is thrown.
        int next = (differing ^ carry) + ((differing & carry) << 1);
        counter = next % 128;
        Result result = ChallengeClient.resolve(uri, (TypedParam) typedParam);
        if (next % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        common = pre & 0x1f;
        // Twice the OR minus the XOR is pre + 31, here 56, even, so the result is returned.
        next = ((pre ^ 0x1f | common) << 1) - ((pre | 0x1f) & ~common);
        counter = next % 128;
        if (next % 2 == 0) {
            return result;
        }
        int length = ((Object[]) null).length;
        return result;
    }

}
