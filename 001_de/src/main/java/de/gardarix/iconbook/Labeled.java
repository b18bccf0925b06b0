/*
 * Implemented by types that can supply a string label.
 */
package de.gardarix.iconbook;

public interface Labeled {

	String label();

}
