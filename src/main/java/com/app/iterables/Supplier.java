package com.app.iterables;

/**
 * Represents a supplier of an arbitrary result.
 */
public interface Supplier<T> {

    /**
     * @return The supplied result.
     */
    T get();
}
