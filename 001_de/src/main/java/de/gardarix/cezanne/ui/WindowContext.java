package de.gardarix.cezanne.ui;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shared state of the window title panes: the guard against nested layout
 * passes and a log of the actions run on each title pane.
 */
public class WindowContext {

    public static boolean loopGuard;

    public static final WindowContext log = new WindowContext();

    /**
     * Weak keys let title panes be collected while they are still logged.
     */
    protected final Map<Object, String> entries = new WeakHashMap<Object, String>();

    protected boolean enabled;

    /**
     * @return true if the log records the actions of the given source
     */
    public boolean accepts(Object source) {
        // The source is ignored: one flag decides for every source.
        return enabled;
    }

    public synchronized String get(Object key) {
        String text = entries.get(key);
        // Unknown keys read as an empty string, never null.
        return text == null ? "" : text;
    }

    public synchronized void put(Object key, String text) {
        entries.put(key, text);
    }
}
