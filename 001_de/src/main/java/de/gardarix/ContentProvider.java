/*
 * Marker interface that adds no members to ComponentProvider and only narrows the type.
 */
package de.gardarix;

public interface ContentProvider extends ComponentProvider {

}
