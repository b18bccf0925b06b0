/*
 * A public border layout with nothing beyond ScalingBorderLayout; both constructors pass straight
 * through, and the second forwards the horizontal and vertical gaps.
 */
package de.gardarix.cezanne.lib.layout;

import de.gardarix.cezanne.scaling.layout.ScalingBorderLayout;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class CezanneBorderLayout extends ScalingBorderLayout {

	/** This class is serializable. */
	private static final long serialVersionUID = 1L;
	
	@API
    public CezanneBorderLayout() {
		super();
    }

	@API
    public CezanneBorderLayout(int hgap, int vgap) {
	    super(hgap, vgap);
    }
	
}
