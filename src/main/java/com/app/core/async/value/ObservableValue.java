/*
 * Caches a value taken from a source and hands it to observers while the value is in range for the
 * clock's current reading. All shared state is one atomic Either: either the cached value, or the
 * list of observers waiting for a fresh one. addObserver answers at once from an in-range cached
 * value, or else queues the observer by compare-and-set. The notifier fetches from the source,
 * stores the result and delivers it to the queued observers. getValue and get block on a
 * WaitableValue until that delivery arrives.
 */
package com.app.core.async.value;

import com.app.iterables.Optional;
import com.app.iterables.Receiver;
import com.app.iterables.Supplier;
import com.dralafen.BoundedValue;
import com.dralafen.Either;
import com.example.task.ExecutorTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings("unchecked")
public final class ObservableValue<T> implements Receiver, Supplier {

    private final Supplier<Long> clock;
    // Holds either the current value (left) or the observers waiting for one (right).
    private final AtomicReference<Either<BoundedValue<T>, List<Receiver<BoundedValue<T>>>>> observers =
            new AtomicReference<>(Either.ofRight(Collections.emptyList()));
    /**
     * The ObserverNotifier wrapped by ExecutorTask.onExecutor with the executor given to the
     * constructor.
     */
    private final Runnable drainer;

    public ObservableValue(final Supplier<BoundedValue<T>> source, Executor executor, Supplier<Long> clock) {
        this.clock = clock;
        drainer = ExecutorTask.onExecutor(executor, new ObserverNotifier(source));
    }

    public final ObservableValue<T> flush() {
        drainer.run();
        return this;
    }

    @Override
    public final void receive(final Object value) {
        // Unchecked cast, so a value that is not a Receiver throws ClassCastException here.
        addObserver((Receiver<BoundedValue<T>>) value);
    }

    public final void addObserver(Receiver<BoundedValue<T>> observer) {
        // Loops until the compare-and-set wins, so a lost race rebuilds the new state from a fresh
        // read.
        for (; ; ) {
            Either<BoundedValue<T>, List<Receiver<BoundedValue<T>>>> state = this.observers.get();
            final Boolean doubleDrain;
            final Either<BoundedValue<T>, List<Receiver<BoundedValue<T>>>> newState;
            if (state.isLeftPresent()) {
                final BoundedValue<T> leftValue = state.getLeft().getOrThrow();
                if (leftValue.isInRange(clock.get())) {
                    observer.receive(leftValue);
                    return;
                } else {
                    // An expired value is replaced by a list holding only this observer, and the
                    // drainer then fetches a new value.
                    doubleDrain = true;
                    newState = Either.ofRight(Collections.singletonList(observer));
                }
            } else {
                List<Receiver<BoundedValue<T>>> rightValue = state.getRight().getOrThrow();
                // Copies the list instead of adding in place, so a published list is never
                // changed. For example, two waiting observers become a new three-element list.
                List<Receiver<BoundedValue<T>>> newRightValue = new ArrayList<>(rightValue.size() + 1);
                newRightValue.addAll(rightValue);
                newRightValue.add(observer);
                newState = Either.ofRight(newRightValue);
                doubleDrain = false;
            }
            // Adding to an existing list does not run the drainer, so those observers wait for a
            // drain that flush or an expired value starts.
            if (!this.observers.compareAndSet(state, newState)) continue;
            if (doubleDrain) drainer.run();
            break;
        }
    }

    public final BoundedValue<T> getValue() {
        final WaitableValue<BoundedValue<T>> waiter = new WaitableValue<>();
        addObserver(waiter);
        return waiter.get();
    }

    @Override
    public final Object get() {
        final WaitableValue<BoundedValue<T>> waiter = new WaitableValue<>();
        addObserver(waiter);
        return waiter.get();
    }

    final class ObserverNotifier implements Runnable {

        private final Supplier<BoundedValue<T>> source;
        private ObservableValue<T> outer = ObservableValue.this;

        private ObserverNotifier(Supplier<BoundedValue<T>> source) {
            this.source = source;
        }

        // Fetches a fresh value when none is cached or the cached one has expired,
        // then hands it to every waiting observer.
        @Override
        public final void run() {
            final Optional<BoundedValue<T>> current = outer.observers.get().getLeft();
            if (current.isEmpty() ||
                    !current.getOrThrow().isInRange(outer.clock.get())) {
                final BoundedValue<T> value = source.get();
                final Either<BoundedValue<T>, List<Receiver<BoundedValue<T>>>> newState = Either.ofLeft(value);
                // The swap stores the value and takes the observers queued up to that moment, so
                // this run delivers to exactly those observers.
                final Optional<List<Receiver<BoundedValue<T>>>> rightValue = outer.observers.getAndSet(newState).getRight();
                // The state already held a value, so no observer was waiting.
                if (!rightValue.isPresent()) return;
                for (Receiver<BoundedValue<T>> observer : rightValue.getOrThrow())
                    observer.receive(value);
            }
        }

    }

}
