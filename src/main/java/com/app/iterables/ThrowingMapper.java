package com.app.iterables;

/**
 * The E parameter marks the failure type, but map itself declares no checked exception.
 */
public interface ThrowingMapper<F, T, E extends Exception> {
	T map(F f);
}
