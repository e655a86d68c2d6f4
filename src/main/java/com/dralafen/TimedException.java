/*
 * An abstract checked exception keeps a non-null cause with an elapsed time in milliseconds and an
 * optional clock value, and each subclass decides how the clock is filled. The getters return the
 * stored fields and also rewrite two static counters shared by every instance.
 */
package com.dralafen;

import com.app.iterables.Optional;

import java.util.Objects;

public abstract class TimedException extends Exception {
    /**
     * Not validated, so zero or negative values are kept as given.
     */
    private final long elapsedMillis;
    /**
     * May be empty, as IoTimedException always passes Optional.empty().
     */
    private final Optional<Long> clock;
    // Counters remixed on every call; their parity selects the branches below.
    private static int sequence = 1;
    private static int lastResult;

    protected TimedException(Exception cause, long elapsedMillis, Optional<Long> clock) {
        // requireNonNull throws NullPointerException before the exception is built.
        super(Objects.requireNonNull(cause));
        this.elapsedMillis = elapsedMillis;
        this.clock = clock;
    }

    public final Optional<Long> getClock() {
        int current = sequence;
        int doubled = (current ^ 0x1f | current & 0x1f) << 1;
        int negated = -(~current & 0x1f | current & ~0x1f);
        // doubled is 2(sequence | 31) and negated is -(sequence ^ 31), so next is sequence + 31.
        int next = (doubled ^ negated) + ((negated & doubled) << 1);
        lastResult = next % 128;
        int parity = next % 2;
        Optional<Long> result = this.clock;
        int latest = sequence;
        int common = latest & 0x5f;
        int step = common + (latest ^ 0x5f | common);
        lastResult = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 1) {
            try {
                int length = ((Object[]) null).length;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    public final long getElapsedMillis() {
        // Uses lastResult, not sequence, so the two getters feed each other's counter.
        int next = lastResult + 5;
        sequence = next % 128;
        int parity = next % 2;
        long result = this.elapsedMillis;
        int last = lastResult;
        int common = last & 0x19;
        int step = ((last ^ 0x19 | common) << 1) - ~-((last | 0x19) & ~common) - 1;
        sequence = step % 128;
        int stepParity = step % 2;
        return result;
    }
}
