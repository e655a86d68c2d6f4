/*
 * Wraps a source Iterable and a Mapper without mapping anything up front; each iterator() call
 * takes a new iterator from the source and passes it, with the mapper, to MappedIterator.map.
 */
package com.app.iterables;

import java.util.Arrays;
import java.util.Iterator;

/**
 * An <code>Iterable</code> that lazily applies a mapping function to each element of a source <code>Iterable</code>.
 */
public final class TransformedIterable<F, T> implements Iterable<T> {
    private final Mapper<F, T> function;
    private final Iterable<F> source;

    public static <F, T> Iterable<T> transform(Mapper<F, T> function, Iterable<F> source) {
        return new TransformedIterable<>(source, function);
    }

    @SafeVarargs
    public static <F, T> Iterable<T> transform(Mapper<F, T> function, F... source) {
        // Arrays.asList is backed by the given array, so later writes to a caller's array show up
        // in later iterations.
        return new TransformedIterable<>(Arrays.asList(source), function);
    }

    private TransformedIterable(Iterable<F> source, Mapper<F, T> function) {
        this.source = source;
        this.function = function;
    }

    @Override
    public final Iterator<T> iterator() {
        // A fresh source iterator per call allows repeated iteration whenever the source supports
        // it.
        return MappedIterator.map(this.source.iterator(), this.function);
    }
}
