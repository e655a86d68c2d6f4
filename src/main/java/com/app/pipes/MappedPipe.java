/*
 * Joins two separate directions: received values are mapped and pushed to the consumer, while get
 * pulls an Optional from the supplier and flat-maps it through the binder.
 */
package com.app.pipes;

import com.app.iterables.Mapper;
import com.app.iterables.Optional;
import com.app.iterables.Receiver;
import com.app.iterables.Supplier;

public final class MappedPipe<T, S, D> implements Receiver<T>, Supplier {
    private final Supplier<Optional<D>> supplier;
    private final Receiver<S> consumer;
    private final Mapper<T, S> mapper;
    private final Mapper<D, Optional<T>> binder;

    public MappedPipe(Supplier<Optional<D>> supplier, Receiver<S> consumer,
                      Mapper<T, S> mapper, Mapper<D, Optional<T>> binder) {
        this.supplier = supplier;
        this.consumer = consumer;
        this.mapper = mapper;
        this.binder = binder;
    }

    @Override public final void receive(T t) {
        consumer.receive(mapper.map(t));
    }

    /**
     * Returns Object because Supplier is implemented without a type argument.
     */
    @Override public final Object get() {
        Optional<D> outer = supplier.get();
        return outer.flatMap(binder);
    }
}
