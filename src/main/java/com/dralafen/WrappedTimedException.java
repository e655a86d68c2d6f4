/*
 * A TimedException for any Exception cause, passing the elapsed time and the caller's clock
 * through; a null cause throws NullPointerException.
 */
package com.dralafen;

import com.app.iterables.Optional;

import java.util.Objects;

public final class WrappedTimedException extends TimedException {
    public WrappedTimedException(Exception cause, long elapsedMillis, Optional<Long> clock) {
        super(Objects.requireNonNull(cause), elapsedMillis, clock);
    }
}
