/*
 * Combines two ints into one; IntFolder takes it as its operator.
 */
package de.gardarix;

public interface IntBinaryOperator {
	int apply(int left, int right);
}
