package de.gardarix;

/**
 * Provides input validation.
 * 
 */
public interface Checkable {

    /**
     * Returns if the checked input is valid.
     */
    boolean isValid();

}
