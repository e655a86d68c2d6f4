/*
 * A generic NamedValue whose type parameter T is used by no field. createFactory hands out the
 * shared TypedParamFactory mapper, which builds a TypedParam from a String. sequence2 and
 * lastResult2 are this class's own counters, apart from NamedValue's private ones.
 */
package com.dralafen;

import com.app.iterables.Mapper;

public final class TypedParam<T> extends NamedValue {
    // Counters remixed on every call; their parity selects the branches below.
    private static int sequence2 = 1;
    private static int lastResult2;

    public TypedParam(String value) {
        super(value);
    }

    /**
     * The raw Mapper is returned as a typed one, so T is asserted by the caller and never checked.
     */
    public static <T> Mapper<String, TypedParam<T>> createFactory() {
        int current = sequence2;
        int xored = current ^ 0x7d;
        // This equals sequence2 + 125; with sequence2 1 it gives 126, which is even and takes the
        // first branch.
        int next = ((current & 0x7d | xored) << 1) - xored;
        lastResult2 = next % 128;
        Mapper factory;
        if ((next % 2 != 0 ? 11 : 67) != 11) {
            factory = TypedParamFactory.getInstance();
        } else {
            factory = TypedParamFactory.getInstance();
            try {
                int quotient = 37 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        int latest = sequence2;
        // The result is sequence2 + 41, by the identity that xor plus twice the and is the sum.
        int step = (latest ^ 0x29) + ((latest & 0x29) << 1);
        lastResult2 = step % 128;
        if ((step % 2 != 0 ? 48 : 53) != 48) {
            return factory;
        }
        try {
            ((TypedParam) null).superHashCode();
            return factory;
        } catch (Throwable e) {
            throw e;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
