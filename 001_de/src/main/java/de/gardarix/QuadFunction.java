/*
 * Single-method callback that takes four values and returns an int from compare.
 */
package de.gardarix;

public interface QuadFunction {
	int compare(Object valueA, Object valueB, Object valueC, Object valueD);
}
