package de.gardarix.laf.textile.menu;

/**
 * The menu step as used within the <code>MenuActionSequencer</code>.
 */
public class TimedStep<T> {
    protected T value;
    /**
     * Milliseconds to wait before the next step runs; zero or less, or being the last step, ends
     * the sequence.
     */
    protected int delay;

    public TimedStep(T value, int delay) {
        this.value = value;
        this.delay = delay;
    }

    public T getValue() {
        return value;
    }

    public int getDelay() {
        return delay;
    }
}
