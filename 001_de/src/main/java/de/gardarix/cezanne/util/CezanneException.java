package de.gardarix.cezanne.util;

/**
 * Unchecked exception of the Cezanne look and feel.
 */
public class CezanneException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
