/*
 * Builds an HttpRequest for a TypedParam by passing the stored BiMapper and base URL to
 * ChallengeClient.request. This class never writes COMPRESSION_FLAG, so it stays 1 and both parity
 * checks have fixed outcomes.
 */
package com.b.a.functions;

import com.dralafen.TypedParam;
import com.net.http.HttpRequest;
import com.app.iterables.BiMapper;
import com.app.iterables.Mapper;
import java.net.URL;

final class UrlResolver implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static int COMPRESSION_FLAG = 1;
    private final BiMapper biMapper;
    private final URL uRL;

    private UrlResolver(final BiMapper biMapper, final URL uRL) {
        this.biMapper = biMapper;
        this.uRL = uRL;
    }

    public static Mapper create(final BiMapper biMapper, final URL uRL) {
        UrlResolver resolver = new UrlResolver(biMapper, uRL);
        // 1 + 45 - 2 is 44, even, so create returns without an ArithmeticException.
        int next = COMPRESSION_FLAG + 45 - 1 - 1;
        counter = next % 128;
        if (next % 2 != 0) {
            int quotient = 68 / 0;
        }
        return resolver;
    }

    @Override
    public final Object map(final Object typedParam) {
        // XOR plus twice AND is COMPRESSION_FLAG + 0x17, which is 24, even, so map returns the
        // request.
        int next = (COMPRESSION_FLAG ^ 0x17) + ((COMPRESSION_FLAG & 0x17) << 1);
        counter = next % 128;
        HttpRequest httpRequest = ChallengeClient.request(biMapper, uRL, (TypedParam) typedParam);
        if (next % 2 != 0) {
            ((UrlResolver) null).superHashCode();
        }
        return httpRequest;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
