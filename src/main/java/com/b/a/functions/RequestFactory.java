/*
 * Shared Mapper that wraps a String in a new TypedParam. Class initialization sets counter from
 * nextPosition, and getInstance and map alternate their writes to counter and nextPosition.
 */
package com.b.a.functions;

import com.dralafen.TypedParam;
import com.app.iterables.Mapper;

final class RequestFactory implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int nextPosition;
    private static final RequestFactory instance;
    private static int counter;

    static {
        counter = 1;
        instance = new RequestFactory();
        int common = nextPosition & 0x3d;
        // common - ~x - 1 is nextPosition + 0x3d; with nextPosition 0, counter starts at 61.
        int next = common - ~(nextPosition ^ 0x3d | common) - 1;
        counter = next % 128;
    }

    private RequestFactory() {
    }

    public static Mapper getInstance() {
        // From nextPosition 0 this is 41, odd, so getInstance returns and counter becomes 41.
        int next = nextPosition + 42 - 1;
        counter = next % 128;
        RequestFactory factory = instance;
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return factory;
    }

    @Override
    public final Object map(Object value) {
        TypedParam typedParam = new TypedParam<>((String) value);
        // XOR plus twice AND is counter + 0x61; with counter 41 that is 138, even, so map returns
        // the TypedParam.
        int next = (counter ^ 0x61) + ((counter & 0x61) << 1);
        nextPosition = next % 128;
        if (next % 2 != 0) {
            int quotient = 93 / 0;
        }
        return typedParam;
    }

}
