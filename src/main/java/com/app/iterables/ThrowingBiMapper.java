package com.app.iterables;

/**
 * map may throw a checked exception of the failure type E.
 */
public interface ThrowingBiMapper<A, B, T, E extends Exception> {
	T map(A a, B b) throws E;
}
