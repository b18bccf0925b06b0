/*
 * A public flow layout whose three constructors forward alignment and gaps unchanged to
 * ScalingFlowLayout, so all layout and scaling logic lives in the superclass.
 */
package de.gardarix.cezanne.lib.layout;

import de.gardarix.cezanne.scaling.layout.ScalingFlowLayout;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class CezanneFlowLayout extends ScalingFlowLayout {

	/** This class is serializable. */
	private static final long serialVersionUID = 1L;

	@API
	public CezanneFlowLayout() {
		super();
	}

	@API
	public CezanneFlowLayout(int align) {
		super(align);
	}

	@API
	public CezanneFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

}
