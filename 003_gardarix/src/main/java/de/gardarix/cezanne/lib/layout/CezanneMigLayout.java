package de.gardarix.cezanne.lib.layout;

import de.gardarix.cezanne.scaling.layout.ScalableMigLayout;
import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;

@API
@CodeGroup("cezanne-lib-miglayout")
public class CezanneMigLayout extends ScalableMigLayout {

	/** This class is serializable. */
	private static final long serialVersionUID = 1L;

	@API
	public CezanneMigLayout() {
	}

	/**
	 * LayoutConstraints specified as a String.
	 * 
	 * <p>
	 * Example:<br>
	 * <code>"wrap 3, ins 10"</code>
	 * 
	 * @param layoutConstraints
	 *            The constraints that affect the whole layout or <code>null</code> for none.
	 * @see LC
	 * @throws IllegalArgumentException
	 *             If some part could not be parsed.
	 */
	@API
	public CezanneMigLayout(String layoutConstraints) {
		super(layoutConstraints);
	}

	/**
	 * LayoutConstraints and ColumnConstraints specified as Strings.
	 * 
	 * <p>
	 * Example:<br>
	 * <code>"wrap 3, ins 10", "[50px][grow, fill]"</code>
	 * 
	 * @param layoutConstraints
	 *            The constraints that affect the whole layout or <code>null</code> for none.
	 * @param colConstraints
	 *            The constraints for the columns or <code>null</code> for none.
	 * @see LC
	 * @see AC
	 * @throws IllegalArgumentException
	 *             If some part could not be parsed.
	 */
	@API
	public CezanneMigLayout(String layoutConstraints, String colConstraints) {
		super(layoutConstraints, colConstraints);
	}

	/**
	 * LayoutConstraints, ColumnConstraints and RowConstraints specified as Strings.
	 * 
	 * <p>
	 * Example:<br>
	 * <code>"wrap 3, ins 10", "[50px][grow, fill]", "[bot]10[]"</code>
	 * 
	 * @param layoutConstraints
	 *            The constraints that affect the whole layout or <code>null</code> for none.
	 * @param colConstraints
	 *            The constraints for the columns or <code>null</code> for none.
	 * @param rowConstraints
	 *            The constraints for the rows or <code>null</code> for none.
	 * @see LC
	 * @see AC
	 * @see AC
	 * @throws IllegalArgumentException
	 *             If some part could not be parsed.
	 */
	@API
	public CezanneMigLayout(String layoutConstraints, String colConstraints, String rowConstraints) {
		super(layoutConstraints, colConstraints, rowConstraints);
	}

	@API
	public CezanneMigLayout(LC layoutConstraints) {
		super(layoutConstraints);
	}

	@API
	public CezanneMigLayout(LC layoutConstraints, AC colConstraints) {
		super(layoutConstraints, colConstraints);
	}

	@API
	public CezanneMigLayout(LC layoutConstraints, AC colConstraints, AC rowConstraints) {
		super(layoutConstraints, colConstraints, rowConstraints);
	}

}
