/*
 * Wraps an Exception, together with the Supplier given to create, into a TimedException through
 * ChallengeClient.failure. create sets nextIndex from counter, and map sets counter from nextIndex
 * and then nextIndex from counter, so the two values feed each other across calls.
 */
package com.b.a.functions;

import com.dralafen.TimedException;
import com.app.iterables.Mapper;
import com.app.iterables.Supplier;

final class ExceptionMapper implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static int nextIndex = 1;
    private final Supplier supplier;

    private ExceptionMapper(final Supplier supplier) {
        this.supplier = supplier;
    }

    public static Mapper create(final Supplier supplier) {
        ExceptionMapper mapper = new ExceptionMapper(supplier);
        // From counter 0 this gives 99, odd, so the first create succeeds and nextIndex becomes
        // 99.
        int next = counter + 100 - 1;
        nextIndex = next % 128;
        if (next % 2 == 0) {
            ((ExceptionMapper) null).superHashCode();
        }
        return mapper;
    }

    @Override
    public final Object map(final Object exception) {
        int common = nextIndex & 0x11;
        // This sum equals nextIndex + 17; after that create it is 116.
        int next = ((nextIndex | 0x11) & ~common) + (common << 1);
        counter = next % 128;
        TimedException error = ChallengeClient.failure(supplier, (Exception) exception);
        // differing is counter ^ 0x33 and carry is twice counter & 0x33, so next is counter + 51;
        // with counter 116 that is 167, odd, and the error is returned.
        int differing = counter & ~0x33 | ~counter & 0x33;
        int carry = -(-((counter & 0x33) << 1));
        next = (differing ^ carry) + ((carry & differing) << 1);
        nextIndex = next % 128;
        if (next % 2 == 0) {
            ((ExceptionMapper) null).superHashCode();
        }
        return error;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
