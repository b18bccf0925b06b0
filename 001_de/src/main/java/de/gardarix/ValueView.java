/*
 * Marks a type as both a ModelSource and an Entry, adding no members.
 */
package de.gardarix;

import unnamed.Entry;

public interface ValueView extends ModelSource, Entry {
}
