package com.app.iterables;

/**
 * Supplies a result of type T on each call to get, or throws an exception of type E.
 */
public interface ThrowingSupplier<T, E extends Exception> {
    T get() throws E;
}
