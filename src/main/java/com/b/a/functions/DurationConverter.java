/*
 * Converts a Long amount in the TimeUnit given to create into milliseconds, returned as a Long.
 */
package com.b.a.functions;

import com.app.iterables.Mapper;
import java.util.concurrent.TimeUnit;

final class DurationConverter implements Mapper {

    // Call counters; the parity of each new value decides whether a call deliberately fails.
    private static int counter;
    private static int skippedCount = 1;
    private final TimeUnit timeUnit;

    private DurationConverter(final TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }

    public static Mapper create(final TimeUnit timeUnit) {
        DurationConverter converter = new DurationConverter(timeUnit);
        int next = counter + 1;
        skippedCount = next % 128;
        return converter;
    }

    @Override
    public final Object map(final Object aLong) {
        int next = counter + 51;
        skippedCount = next % 128;
        // Unboxing throws NullPointerException on null input and ClassCastException on a non-Long
        // value.
        Long millis = timeUnit.toMillis(((Long) aLong).longValue());
        if (next % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        int common = counter & 0x13;
        int either = counter | 0x13;
        // (common ^ either) plus twice (either & common) is counter + 19. Since this class never
        // assigns counter, it stays 0, so next is 51 and then 19, both odd, and map returns
        // millis.
        next = (common ^ either) + ((either & common) << 1);
        skippedCount = next % 128;
        if (next % 2 != 0) {
            return millis;
        }
        int length = ((Object[]) null).length;
        return millis;
    }

}
