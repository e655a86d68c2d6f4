package com.app.iterables;

import java.util.Iterator;

/**
 * An iterator that applies a mapper to each element of another iterator as it is read.
 */
final class MappedIterator<F, T> implements Iterator<T> {
    private final Iterator<F> source;
    private final Mapper<F, T> mapper;

    private MappedIterator(Iterator<F> source, Mapper<F, T> mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    static <F, T> Iterator<T> map(Iterator<F> source, Mapper<F, T> mapper) {
        return new MappedIterator<>(source, mapper);
    }

    @Override
    public final boolean hasNext() {
        return source.hasNext();
    }

    @Override
    public final T next() {
        return mapper.map(source.next());
    }

    @Override
    public final void remove() {
        source.remove();
    }
}
