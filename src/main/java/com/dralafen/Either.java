package com.dralafen;

import com.app.iterables.Optional;

/**
 * Holds either a left value or a right value, never both.
 */
public final class Either<L, R> {
    private final Optional<L> left;
    private final Optional<R> right;

    private Either(Optional<L> left, Optional<R> right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> ofLeft(L left) {
        return new Either<>(Optional.of(left), Optional.<R>empty());
    }

    public static <L, R> Either<L, R> ofRight(R right) {
        return new Either<>(Optional.<L>empty(), Optional.of(right));
    }

    public final boolean isLeftPresent() {
        return left.isPresent();
    }

    public final Optional<L> getLeft() {
        return left;
    }

    public final Optional<R> getRight() {
        return right;
    }
}
