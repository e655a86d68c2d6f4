package com.b.a.payload;

import com.app.iterables.Optional;

/**
 * One network interface of the device: its name (when it has one), its addresses and its MTU.
 */
public final class DataSet {
    private final Optional<String> name;
    private final Iterable<String> values;
    private final int count;

    public DataSet(Optional<String> name, Iterable<String> values, int count) {
        this.name = name;
        this.values = values;
        this.count = count;
    }

    public final Optional<String> getName() {
        return name;
    }

    public final Iterable<String> getValues() {
        return values;
    }

    public final int getCount() {
        return count;
    }
}
