/*
 * Folds an int sequence with an operator that must be set first through setOperator, returning an
 * array.
 */
package de.gardarix;

public interface IntFolder {

	void setOperator(IntBinaryOperator op);

	int[] fold(int[] sequence, int count);

}
