package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

/**
 * A UI (or region of a UI) that is told when the mouse enters or leaves it.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneRolloverAware {

	/**
	 * @param rollover The new rollover state.
	 */
	void setRollover(boolean rollover);

}
