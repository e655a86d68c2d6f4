/*
 * Supplies one shared Mapper that converts a TimedException into a BoundedValue through
 * ChallengeClient.failedValue. This class never writes counter after its initial 1, so the results
 * of class initialization and getInstance are fixed.
 */
package com.b.a.functions;

import com.dralafen.BoundedValue;
import com.dralafen.TimedException;
import com.app.iterables.Mapper;

final class HandlerResultMapper implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter = 1;
    private static final HandlerResultMapper instance = new HandlerResultMapper();
    private static int middleIndex;

    static {
        // 1 + 51 - 2 is 50, even, so initialization completes; an odd value would throw
        // ArithmeticException while the class initializes.
        int next = counter + 51 - 1 - 1;
        middleIndex = next % 128;
        if (next % 2 != 0) {
            int quotient = 32 / 0;
        }
    }

    private HandlerResultMapper() {
    }

    public static Mapper getInstance() {
        int common = counter & 0x1b;
        int differing = (counter | 0x1b) & ~common;
        int carry = common << 1;
        // (a & b) + (a | b) equals a + b, so next is counter + 0x1b, which is 28, even, and
        // getInstance returns the instance.
        int next = (differing & carry) + (differing | carry);
        middleIndex = next % 128;
        HandlerResultMapper result = instance;
        if (next % 2 != 0) {
            ((HandlerResultMapper) null).superHashCode();
        }
        return result;
    }

    @Override
    public final Object map(Object value) {
        // This is counter + 0x57, so middleIndex becomes 88; map has no throwing branch.
        int next = (counter ^ 0x57) - ~-(-((counter & 0x57) << 1)) - 1;
        middleIndex = next % 128;
        BoundedValue bounded = ChallengeClient.failedValue((TimedException) value);
        int common = counter & 0x2b;
        int either = -(-(counter | 0x2b));
        // Twice the OR minus the XOR is counter + 0x2b, giving 44.
        next = ((common | either) << 1) - (either ^ common);
        middleIndex = next % 128;
        return bounded;
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
