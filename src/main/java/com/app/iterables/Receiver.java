package com.app.iterables;

/**
 * Receives and processes a single data point of some sort.
 *
 * @param <T> The type of data to receive and process.
 */
public interface Receiver<T> {
	/**
	 * Processes a data point provided via {@code input}.
	 *
	 * @param input The data point to process.
	 */
	void receive(T input);
}
