package com.app.iterables;

/**
 * Supplies a result of type T on each call to get.
 */
public interface ThrowingSupplier<T, E extends Exception> {
    T get();
}
