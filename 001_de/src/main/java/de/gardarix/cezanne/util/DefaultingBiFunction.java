package de.gardarix.cezanne.util;

/**
 * A write through code that may be missing or failing at runtime (e.g. JDK internals).
 * A failing write returns the default value, and after the first failure it is not tried again.
 *
 * @param <R> the result type of the write
 * @param <T> the type of the object
 * @param <U> the type of the value
 */
public abstract class DefaultingBiFunction<R, T, U> implements ValueWriter<R, T, U> {

    protected final R defaultValue;

    protected volatile boolean failed;

    protected DefaultingBiFunction(R defaultValue) {
        this.defaultValue = defaultValue;
    }

    protected abstract R setWindowOpaque(T target, U value) throws Exception;

    @Override
    public R write(T target, U value) {
        if (failed) {
            return defaultValue;
        }
        try {
            return setWindowOpaque(target, value);
        } catch (Throwable t) {
            // Once failed, the write is never tried again; volatile so other threads see the flag.
            failed = true;
            return defaultValue;
        }
    }
}
