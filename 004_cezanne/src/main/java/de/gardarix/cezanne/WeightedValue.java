/*
 * Serializable rule exposing one double value, implemented by PointValue and RangeRule.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.Serializable;

@CodeGroup("cezanne-core")
public interface WeightedValue extends Serializable {

	public double getValue();

}
