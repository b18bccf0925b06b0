package de.gardarix.cezanne.util;

/**
 * A read through code that may be missing or failing at runtime (e.g. JDK internals).
 * A failing read returns the default value, and after the first failure it is not tried again.
 *
 * @param <R> the type of the value
 * @param <T> the type of the object
 */
public abstract class DefaultingFunction<R, T> implements ValueReader<R, T> {

    protected final R defaultValue;

    protected volatile boolean failed;

    protected DefaultingFunction(R defaultValue) {
        this.defaultValue = defaultValue;
    }

    protected abstract R isWindowOpaque(T target) throws Exception;

    @Override
    public R read(T target) {
        if (failed) {
            return defaultValue;
        }
        try {
            return isWindowOpaque(target);
        } catch (Throwable t) {
            // Once failed, the read is never tried again; volatile so other threads see the flag.
            failed = true;
            return defaultValue;
        }
    }
}
