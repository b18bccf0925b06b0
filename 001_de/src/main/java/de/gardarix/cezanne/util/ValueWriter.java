package de.gardarix.cezanne.util;

/**
 * Writes a value to an object.
 *
 * @param <R> the result type of the write
 * @param <T> the type of the object
 * @param <U> the type of the value
 */
public interface ValueWriter<R, T, U> {

    /**
     * R is the result of the write, e.g. NoResult when there is none.
     */
    public R write(T target, U value);
}
