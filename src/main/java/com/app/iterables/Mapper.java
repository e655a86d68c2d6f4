package com.app.iterables;

/**
 * A {@code Mapper} converts an object of one type to another.
 *
 * @param <F> The type of object that provides data to the mapping function
 * @param <T> The resulting type from the mapping function
 */
public interface Mapper<F, T> {
	/**
	 * Transforms a {@code <F> tag} object into a {@code <T>} object.
	 *
	 * @param tag The object containing data that can be transformed into another (type) object.
	 * @return The resulting new object
	 */
	T map(F tag);
}
