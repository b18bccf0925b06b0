package de.gardarix;

/**
 *  Interface for models that support primitive, editable and read-only
 *  properties. 
 * 
 */

public interface Readable {
    public boolean isReadable();
    public boolean isWritable();
}
