package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

@CodeGroup
( "cezanne-core")
public interface Weighted extends Serializable {

	/**
	 * Returns the weight to associate with this cell.
	 */
	public double getWeight();

}
