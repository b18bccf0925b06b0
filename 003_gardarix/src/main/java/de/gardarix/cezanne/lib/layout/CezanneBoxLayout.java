/*
 * A public box layout for a target container and axis, passing both unchanged to ScalingBoxLayout
 * and adding no state or behaviour.
 */
package de.gardarix.cezanne.lib.layout;

import de.gardarix.cezanne.scaling.layout.ScalingBoxLayout;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Container;

@API
@CodeGroup("cezanne-lib")
public class CezanneBoxLayout extends ScalingBoxLayout {

	/** This class is serializable. */
	private static final long serialVersionUID = 1L;
	
	@API
	public CezanneBoxLayout(Container target, int axis) {
		super(target, axis);
	}

}
