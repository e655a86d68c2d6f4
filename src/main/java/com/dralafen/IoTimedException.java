/*
 * A TimedException with an IOException cause and an empty clock; a null cause throws
 * NullPointerException.
 */
package com.dralafen;

import com.app.iterables.Optional;

import java.io.IOException;
import java.util.Objects;

public final class IoTimedException extends TimedException {
    public IoTimedException(IOException cause, long elapsedMillis) {
        super(Objects.requireNonNull(cause), elapsedMillis, Optional.empty());
    }
}
