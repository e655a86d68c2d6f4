/*
 * Provides one shared Mapper that turns an Iterable into its Iterator: getInstance hands back the
 * single INSTANCE built when the class loads, and map casts its argument to Iterable and calls
 * iterator() on it.
 */
package com.app.iterables;

import java.util.Iterator;

/**
 * Maps an Iterable to its Iterator.
 */
final class IteratorFunction implements Mapper {
	private static int stateIndex;
    private static int stateCursor = 1;

	/**
	 * Created once during class initialization; the constructor is private, so callers can reach
	 * it only through getInstance.
	 */
	private static final IteratorFunction INSTANCE = new IteratorFunction();

	static {
		int cursor = stateCursor;
		int common = cursor & 0x4d;
		int merged = -(-(cursor ^ 0x4d | common));
		int next = (common ^ merged) + ((merged & common) << 1);
		stateIndex = next % 128;
		if ((next % 2 != 0 ? 69 : 15) == 69) {
			try {
				int length = ((Object[]) null).length;
			} catch (Throwable e) {
				throw e;
			}
		}
	}
	
	private IteratorFunction() {
	}
	
	public static Mapper getInstance() {
		int index = stateIndex;
		int flipped = index ^ 0x5b;
		int carry = (index & 0x5b) << 1;
		int next = (flipped & carry) + (carry | flipped);
		stateCursor = next % 128;
		IteratorFunction instance;
		if ((next % 2 != 0 ? 0 : 1) != 0) {
			instance = INSTANCE;
			try {
				((IteratorFunction) null).superHashCode();
			} catch (Throwable e) {
				throw e;
			}
		} else {
			instance = INSTANCE;
		}
		return instance;
	}
	
	@Override
	public final Object map(Object input) {
		int cursor = stateCursor;
		int common = cursor & 0x11;
		int next = common + (cursor ^ 0x11 | common);
		stateIndex = next % 128;
		Iterator iterator;
		if ((next % 2 != 0 ? 0 : 1) != 0) {
			// An input that is not an Iterable fails with ClassCastException, and a null input
			// fails with NullPointerException; each call asks the Iterable for another iterator
			// rather than reusing an earlier one.
			iterator = ((Iterable) input).iterator();
		}
		else {
			iterator = ((Iterable) input).iterator();
			try {
				((IteratorFunction) null).superHashCode();
			} catch (Throwable e) {
				throw e;
			}
		}
		return iterator;
	}

	private int superHashCode() {
		return super.hashCode();
	}
}
