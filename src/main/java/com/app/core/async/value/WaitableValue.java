/*
 * Passes a single value from one thread to another. receive stores the value under the object's
 * monitor and calls notify, and get waits on the same monitor until the slot is filled.
 */
package com.app.core.async.value;

import com.app.iterables.Optional;
import com.app.iterables.Receiver;
import com.app.iterables.Supplier;

final class WaitableValue<T> implements Receiver<T>, Supplier<T> {

    private Optional<T> slot = Optional.empty();

    @Override
    public final synchronized void receive(T value) {
        slot = Optional.of(value);
        notify();
    }

    // Blocks until a value has been received, retrying after interrupts.
    @Override
    public final T get() {
        for (; ; ) {
            synchronized (this) {
                // The check repeats after every wake-up, so a spurious wake-up only leads to
                // another wait.
                if (slot.isEmpty())
                    try {
                        wait();
                    } catch (InterruptedException exception) {
                        continue;
                    }
                else
                    return slot.getOrThrow();
            }
        }
    }

}
