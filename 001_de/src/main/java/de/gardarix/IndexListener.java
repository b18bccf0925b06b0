package de.gardarix;

/**
 * Listens to the state changes of a {@link Tester}.
 */
public interface IndexListener extends TypedEventListener {
}
