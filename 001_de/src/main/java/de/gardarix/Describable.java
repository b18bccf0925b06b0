/*
 * Supplies a text description of the implementing object through describe.
 */
package de.gardarix;

public interface Describable {
	String describe();
}
