package com.app.iterables;

/**
 * map may throw a checked exception of the failure type E.
 */
public interface ThrowingMapper<F, T, E extends Exception> {
	T map(F f) throws E;
}
