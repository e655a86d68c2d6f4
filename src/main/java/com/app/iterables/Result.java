package com.app.iterables;

/**
 * The outcome of a step that may fail: either a value of type T or an error of type E.
 * Later steps given to map and flatMap run only on a value; an error is passed along unchanged.
 *
 * @param <T> Type of the value on success.
 * @param <E> Type of the error on failure.
 */
public final class Result<T, E extends Exception> {
    private final T value;
    private final E error;

    private Result(T value, E error) {
        this.value = value;
        this.error = error;
    }

    public static <T, E extends Exception> Result<T, E> ofValue(T value) {
        return new Result<>(value, null);
    }

    public static <T, E extends Exception> Result<T, E> ofError(E error) {
        if (error == null) {
            throw new NullPointerException();
        }
        return new Result<>(null, error);
    }

    public final boolean isFailure() {
        return error != null;
    }

    public final <U> Result<U, E> map(Mapper<? super T, ? extends U> mapper) {
        if (error != null) {
            return ofError(error);
        }
        return ofValue(mapper.map(value));
    }

    public final <U> Result<U, E> flatMap(Mapper<? super T, Result<U, E>> mapper) {
        if (error != null) {
            return ofError(error);
        }
        return mapper.map(value);
    }

    public final <D extends Exception> Result<T, D> mapError(Mapper<? super E, D> mapper) {
        if (error != null) {
            return ofError(mapper.map(error));
        }
        return ofValue(value);
    }

    public final T orElse(T defaultValue) {
        return error != null ? defaultValue : value;
    }

    /**
     * @return The value, or throws the error.
     */
    public final T getOrThrow() throws E {
        if (error != null) {
            throw error;
        }
        return value;
    }

    /**
     * @return The value, or an empty Optional when this holds an error.
     */
    public final Optional<T> toOptional() {
        return error != null ? Optional.<T>empty() : Optional.ofNullable(value);
    }

    @Override
    public final String toString() {
        return error != null ? "Failure{" + error + "}" : "Success{" + value + "}";
    }
}
