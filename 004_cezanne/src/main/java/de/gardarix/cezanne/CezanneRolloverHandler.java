package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;

/**
 * Is told when the rollover state of a component changes.
 */
@CodeGroup("cezanne-core")
public interface CezanneRolloverHandler {

	/**
	 * This receives the component whose state changed and its new rollover flag.
	 */
	void rolloverChanged(Component component, boolean rollover);
}
