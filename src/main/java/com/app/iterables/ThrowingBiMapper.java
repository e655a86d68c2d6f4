package com.app.iterables;

/**
 * The E parameter marks the failure type, but map itself declares no checked exception.
 */
public interface ThrowingBiMapper<A, B, T, E extends Exception> {
	T map(A a, B b);
}
