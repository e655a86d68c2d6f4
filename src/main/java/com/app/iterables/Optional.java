package com.app.iterables;

import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Represents an optional value.
 *
 * @param <T> Type of reference that an object of this class could hold.
 */
public final class Optional<T> implements Iterable<T> {
    /**
     * The only instance whose value is null: of and map reject null, so every other instance holds
     * a value and every empty Optional is this one.
     */
    private static final Optional<?> EMPTY = new Optional<Object>(null);
    /**
     * One shared instance is thrown by every getOrThrow call on an empty Optional.
     */
    private static final NoSuchElementException NO_SUCH_ELEMENT = new NoSuchElementException();
    private final T value;

    public static <T> Optional<T> of(T value) {
        if(value == null) {
            throw new NullPointerException();
        }
        return new Optional<>(value);
    }

    public static <T> Optional<T> empty() {
        // Sound for any T because EMPTY holds no value of any type.
        @SuppressWarnings("unchecked")
        final Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    private Optional(T value) {
        this.value = value;
    }

    /**
     * Indicating whether some other object is "equal to" this Optional.
     * The other object is considered equal if:<pre>
     *      it is also an Optional and;</pre>
     *          both instances have no value present or;
     *          the present values are "equal to" each other via equals().
     *
     * @param obj an object to be tested for equality.
     * @return `true` if the other object is "equal to" this object otherwise `false`.
     */
    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        // The class is final, so comparing classes matches an instanceof check.
        if(obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Optional<?> optional = (Optional<?>) obj;
        if(value != null) {
            return value.equals(optional.value);
        }
        // Both values null means both are EMPTY.
        return optional.value == null;
    }

    /**
     * Returns the hash code of the present value, or <code>0</code> if no value is present.
     *
     * @return a hash code value for this object.
     */
    @Override
    public final int hashCode() {
        // Empty gives 0, matching equals, where two empties are equal.
        return value == null ? 0 : value.hashCode();
    }

    /**
     * @return return <code>true</code> if the value set, otherwise <code>false</code>.
     */
    public final boolean isPresent() {
        return value != null;
    }

    /**
     * @return return <code>true</code> if no value is set, otherwise <code>false</code>.
     */
    public final boolean isEmpty() {
        return value == null;
    }

    /**
     * If a value is present in this Optional, returns an Optional describing (as if by of(Object)) the result of applying the given mapping function to the value, otherwise returns an empty Optional.
     *
     * @param mapper a function which for a given value `t of type T` produces a value `u of type U`.
     * @param <U>    Type of value the new Optional contains, if any.
     * @return an <code>Optional</code> that contains the mapped value or <code>Optional.empty()</code>.
     * @throws NullPointerException In case applying <code>mapper</code> to underlying reference would result in <code>null</code>.
     */
    @SuppressWarnings("unchecked")
    public final <U> Optional<U> map(Mapper<? super T, ? extends U> mapper) {
        if(this.value != null) {
            final U result = mapper.map(value);
            // A mapper returning null is an error here rather than an empty result.
            if(result == null) {
                throw new NullPointerException();
            }
            return new Optional<>(result);
        } else {
            // Empty holds no T, so the same instance is reused as the empty Optional of U.
            return (Optional<U>) this;
        }
    }

    /**
     * If a value is present in this <code>Optional</code>, returns an <code>Optional</code> describing the result
     * of applying the given <code>Optional</code>-bearing mapping function to the value, otherwise returns an empty <code>Optional</code>.
     * <p>
     * This method is similar to <code>map(Mapper)</code>, but the mapping function is one whose result is already an <code>Optional</code>,
     * and if invoked, <code>flatmap</code> does not wrap it with an additional <code>Optional</code>.
     *
     * @param mapper a function which for a given value `t of type T` produces an <code>Optional</code> of type U.
     * @param <U>    Type of value the new Optional contains, if any.
     * @return the <code>Optional</code> produced by <code>mapper</code> or <code>Optional.empty()</code>.
     */
    @SuppressWarnings("unchecked")
    public final <U> Optional<U> flatMap(Mapper<? super T, Optional<U>> mapper) {
        // The mapper's result is returned as is, so a null from mapper comes back as null, not as
        // empty.
        return this.value != null ? mapper.map(this.value) : (Optional<U>) this;
    }

    /**
     * If a value is present in this <code>Optional</code> return that value, otherwise return <code>defaultValue</code>.
     *
     * @param defaultValue a default value to be returned if the value is not present in this <code>Optional</code>.
     * @return return value, if present, otherwise <code>defaultValue</code>.
     */
    public final T orElse(T defaultValue) {
        // defaultValue may itself be null, and is then returned.
        return this.value != null ? this.value : defaultValue;
    }

    /**
     * If a value is present in this <code>Optional</code> return that value in case it's not <code>null</code> otherwise
     * return the result produced by the supplying function.
     *
     * @param supplier producing the value returned by this method in case underlying value is <code>null</code>.
     * @return <ul>
     * <li>the underlying value in case it's present and not <code>null</code>. <u>Or</u></li>
     * <li>The value produced by <code>supplier</code>.</li>
     * </ul>
     */
    public final T orElseGet(Supplier<? extends T> supplier) {
        // supplier is called only when empty; its result is returned unchecked and may be null.
        return this.value != null ? this.value : supplier.get();
    }

    /**
     * Obtain the underlying value for this <code>Optional</code>.
     *
     * @return <ul>
     * <li>The underlying value in case its present.</li> <u>OR:</u>
     * <li><code>null</code> otherwise.</li>
     * </ul>
     */
    public final T get() {
        // Returns null when empty, unlike getOrThrow.
        return this.value;
    }

    /**
     * If a value is present in this <code>Optional</code>, receives this value via the supplied mutator <code>receiver</code>, otherwise it does nothing.
     *
     * @param receiver receiving side effect that should be applied to the `value` in case it's present an not null, otherwise do nothing.
     * @return Reference back to this <code>Optional</code> after applying the receiving side effect.
     */
    public final Optional<T> ifPresent(Receiver<? super T> receiver) {
        if(this.value != null) {
            receiver.receive(this.value);
        }
        // Returning this lets calls be chained whether or not receiver ran.
        return this;
    }

    /**
     * Obtain the underlying value in case it is present and not null, otherwise throws <code>NoSuchElementException</code>.
     *
     * @return the underlying value that this <code>Optional</code> contains.
     * @throws NoSuchElementException in case <code>Optional.empty</code> - <code>Optional</code> with either no value or null value inside.
     */
    public final T getOrThrow() {
        if(this.value == null) {
            // Throws only when empty; a present value is never null.
            throw NO_SUCH_ELEMENT;
        }
        return this.value;
    }

    /**
     * @return String representation of the <code>Optional</code> object.
     */
    @Override
    public final String toString() {
        return value != null ? "Some{" + value + "}" : "None";
    }

    /**
     * Acts as `Optional.empty` in case `value` is `null`, and returns `Optional.of( value )` otherwise.
     *
     * @param value value might be null.
     * @return Optional.empty in case `value` is null, otherwise Some in case `value` isn't null.
     */
    public static <T> Optional<T> ofNullable(T value) {
        // Empty input reuses the shared EMPTY instance instead of allocating.
        return value == null ? Optional.<T>empty() : of(value);
    }

    /**
     * Iterates over the present value, if any.
     *
     * @return `Iterator<T>` over zero or one element.
     */
    @Override
    public final Iterator<T> iterator() {
        // Gives zero or one element; both list iterators reject remove.
        final Iterable<T> iterable = this.value == null ? Collections.<T>emptyList() : Collections.singletonList(this.value);
        return iterable.iterator();
    }
}
