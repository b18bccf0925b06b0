package de.gardarix;

/**
 * The owner of the values that a filter binds to its states.
 */
public interface Filter extends ValueSource {
}
