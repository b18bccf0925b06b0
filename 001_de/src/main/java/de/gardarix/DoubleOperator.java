/*
 * Applies a function to one double and returns the result.
 */
package de.gardarix;

public interface DoubleOperator {
	
	double apply(double number);
	
}
