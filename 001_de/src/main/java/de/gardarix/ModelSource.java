package de.gardarix;

/**
 * Marks an object that hands a model to the views created for it.
 */
public interface ModelSource {
}
