/*
 * An integer interval with min and max bounds, cloneable and serializable.
 */
package de.gardarix;

import java.io.Serializable;

public interface Range extends Cloneable, Serializable {
	public int getMin();
	public int getMax();
	public Object clone();
}
