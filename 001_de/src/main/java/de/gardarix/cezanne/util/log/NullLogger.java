package de.gardarix.cezanne.util.log;

/**
 * The channel handed out while logging is off: it measures and reports nothing.
 */
public class NullLogger extends LogEntry {

    public NullLogger() {
        // The null logger and id are never reached, since increment and finish do nothing.
        super(null, null);
    }

    @Override
    public void increment() {
    }

    @Override
    public void finish() {
    }
}
