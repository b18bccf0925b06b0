package de.gardarix.cezanne.lib.layout;

import de.gardarix.cezanne.scaling.layout.ScalingGridBagLayout;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class CezanneGridBagLayout extends ScalingGridBagLayout {

	/** This class is serializable. */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new Cezanne grid bag layout.
	 */
	@API
	public CezanneGridBagLayout() {
		super();
	}
	
}
