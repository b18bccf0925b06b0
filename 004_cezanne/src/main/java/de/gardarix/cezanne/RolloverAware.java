package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

/**
 * A UI that shows whether the mouse is over its component.
 */
@CodeGroup("cezanne-core")
public interface RolloverAware {

	boolean isRollover();

	/**
	 * Implementations keep the state that isRollover returns.
	 */
	void setRollover(boolean rollover);
}
