package com.app.iterables;

/**
 * A {@code BiMapper} converts two objects into one resulting object.
 *
 * @param <A> The type of the first object involved in transforming to a resulting type
 * @param <B> The type of the second object involved in transforming to a resulting type
 * @param <R> The type of the resulting object from the transformation
 */
public interface BiMapper<A, B, R> {
	/**
	 * Transforms {@code tag1 <A>} and {@code tag2 <B>} into a {@code <R>} object.
	 *
	 * @param tag1 The first object containing data that can be transformed into another (type) object.
	 * @param tag2 The second object containing data that can be transformed into another (type) object (in coordination with {@code tag1}).
	 * @return The resulting new object
	 */
	R map(A tag1, B tag2);
}
