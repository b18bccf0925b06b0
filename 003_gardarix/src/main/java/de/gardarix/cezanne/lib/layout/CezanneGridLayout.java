package de.gardarix.cezanne.lib.layout;

import de.gardarix.cezanne.scaling.layout.ScalingGridLayout;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

@API
@CodeGroup("cezanne-lib")
public class CezanneGridLayout extends ScalingGridLayout {

	/** This class is serializable. */
	private static final long serialVersionUID = 1L;

	@API
	public CezanneGridLayout() {
		super();
	}

	/**
	 * Creates a grid layout manager with the specified number of rows and
	 * columns. All components in the layout are given equal size.
	 * <p>
	 * One, but not both, of <code>rows</code> and <code>cols</code> can be zero, which means
	 * that any number of objects can be placed in a row or in a column.
	 * 
	 * @param rows
	 *            the rows, with the value zero meaning any number of rows.
	 * @param cols
	 *            the columns, with the value zero meaning any number of columns.
	 */
	@API
	public CezanneGridLayout(int rows, int cols) {
		super(rows, cols);
	}

	/**
	 * Creates a grid layout manager with the specified number of rows and
	 * columns. All components in the layout are given equal size.
	 * <p>
	 * In addition, the horizontal and vertical gaps are set to the specified values. Horizontal gaps are placed between each of the columns.  
	 * Vertical gaps are placed between each of the rows.
	 * <p>
	 * One, but not both, of <code>rows</code> and <code>cols</code> can be zero, which means that any number of objects can be placed in a 
	 * row or in a column.
	 * 
	 * @param rows
	 *            the rows, with the value zero meaning any number of rows
	 * @param cols
	 *            the columns, with the value zero meaning any number of columns
	 * @param hgap
	 *            the horizontal gap.
	 * @param vgap
	 *            the vertical gap.
	 * 
	 * @throws IllegalArgumentException
	 *             if the value of both <code>rows</code> and <code>cols</code> is set to zero.
	 */
	@API
	public CezanneGridLayout(int rows, int cols, int hgap, int vgap) {
		super(rows, cols, hgap, vgap);
	}

}
