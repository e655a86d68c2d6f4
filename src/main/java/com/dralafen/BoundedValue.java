package com.dralafen;

/**
 * A value that holds for a window of clock time, from its start (inclusive) to its end
 * (exclusive), in milliseconds.
 */
public final class BoundedValue<T> {
    private final T value;
    private final long start;
    private final long end;

    public BoundedValue(T value, long start, long end) {
        this.value = value;
        this.start = start;
        this.end = end;
    }

    public final T getValue() {
        return value;
    }

    public final boolean isInRange(long now) {
        return now >= start && now < end;
    }
}
