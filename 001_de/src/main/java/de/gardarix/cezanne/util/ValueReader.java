package de.gardarix.cezanne.util;

/**
 * Reads a value of an object.
 *
 * @param <R> the type of the value
 * @param <T> the type of the object
 */
public interface ValueReader<R, T> {

    /**
     * DefaultingFunction implements this and returns its default on failure.
     */
    public R read(T target);
}
