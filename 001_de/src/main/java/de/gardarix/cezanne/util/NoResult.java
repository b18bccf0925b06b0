package de.gardarix.cezanne.util;

/**
 * Result type of calls that return nothing.
 */
public final class NoResult {

    /**
     * Never called, so no instance exists; only null fits this type.
     */
    private NoResult() {
    }
}
