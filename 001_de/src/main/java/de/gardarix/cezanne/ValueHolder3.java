/*
 * Read and write access to a single untyped value.
 */
package de.gardarix.cezanne;

public interface ValueHolder3 {
    Object getValue();

    void setValue(Object value);
}
