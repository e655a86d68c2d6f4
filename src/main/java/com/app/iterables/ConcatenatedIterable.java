package com.app.iterables;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * An Iterable that concatenates the iteration of one or more Iterables together.
 */
public final class ConcatenatedIterable<E> implements Iterable<E> {
    private static int stateIndex = 1;
    private static int stateCursor;
	
    /**
     * Sources are walked in the order this sequence yields them. Each call to iterator() walks it
     * again, so a source that can only be iterated once supports only one full pass.
     */
    private final Iterable<Iterable<E>> sources;

    private static final Mapper concat;

    // The state counters below never change what any method returns.
    static {
        int seed = stateIndex + 32 - 1;
        stateCursor = seed % 128;
        int parity = seed % 2;
        // This concat field is the Iterable-to-Iterator mapper used by iterator(). It is not the
        // static concat method.
        concat = IteratorFunction.getInstance();
    }

    /**
     * Returns an iterable that iterates over each of the provided iterables, in the provided order.
     */
    @SafeVarargs
    public static <T> Iterable<T> concat(Iterable<T>... iterables) {
        // Arrays.asList returns a fixed-size view backed by the varargs array. Later writes to an
        // array the caller passed in show up in the concatenation. An empty array gives an
        // iterable with no elements.
        List<Iterable<T>> list = Arrays.asList(iterables);
        Iterable<T> iterable = new ConcatenatedIterable<>(list);
        int cursor = stateCursor;
        int next = (cursor & ~0x21 | ~cursor & 0x21) - ~((cursor & 0x21) << 1) - 1;
        stateIndex = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 1) {
            try {
                int trap = 74 / 0;
                return iterable;
            } catch (Throwable e) {
                throw e;
            }
        }
        return iterable;
    }

    /**
     * Returns an iterable that iterates over each of the provided iterables, in the provided order.
     */
	public static <T> Iterable<T> flatten(Iterable<Iterable<T>> iterables) {
		Iterable<T> iterable = new ConcatenatedIterable<>(iterables);
		int cursor = stateCursor;
		int merged = cursor | 0x53;
		int next = (merged << 1) - (~(cursor & 0x53) & merged);
		stateIndex = next % 128;
		int parity = next % 2;
		return iterable;
	}

    /**
     * The constructor is private, so instances come only from concat and flatten.
     */
    private ConcatenatedIterable(Iterable<Iterable<E>> sources) {
		this.sources = sources;
	}

    @Override
    public final Iterator<E> iterator() {
        int cursor = stateCursor;
        int common = cursor & 0x29;
        int merged = -(-(cursor ^ 0x29 | common));
        int next = ((common | merged) << 1) - (merged ^ common);
        stateIndex = next % 128;
		Iterator<E> iterator;
		if ((next % 2 == 0 ? 59 : 41) != 59) {
			// Each source is turned into an iterator only when the chain reaches it, so sources
			// are not touched before iteration begins.
			iterator = ChainedIterator.concat(TransformedIterable.transform(concat, sources));
		}
		else {
			iterator = ChainedIterator.concat(TransformedIterable.transform(concat, sources));
			try {
				int trap = 4 / 0;
			} catch (Throwable e) {
				throw e;
			}
		}
		return iterator;
    }

}
