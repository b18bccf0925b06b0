/*
 * A public table layout offering the three ScalingTableLayout constructors: no arguments, separate
 * column and row size arrays, or one combined size array. Each passes its arguments through
 * without checking them.
 */
package de.gardarix.cezanne.lib.layout;

import de.gardarix.cezanne.scaling.layout.ScalingTableLayout;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib-tablelayout")
public class CezanneTableLayout extends ScalingTableLayout {

	/** This class is serializable. */
    private static final long serialVersionUID = 1L;

    @API
    public CezanneTableLayout() {
	    super();
    }

    @API
    public CezanneTableLayout(double[] col, double[] row) {
	    super(col, row);
    }

    @API
    public CezanneTableLayout(double[][] size) {
	    super(size);
    }

	
}
