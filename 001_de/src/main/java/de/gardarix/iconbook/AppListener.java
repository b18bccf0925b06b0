package de.gardarix.iconbook;

import java.util.EventListener;

/**
 * Listener that registers with the {@link IconBookApp}.
 */
public interface AppListener extends EventListener {
}
