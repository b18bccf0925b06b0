/*
 * Style properties of list regions: a cell painter, centering, a fixed cell height and a custom
 * renderer flag, plus the inherited shadow properties.
 */
package de.gardarix.cezanne.property.region;

import java.awt.Component;

import de.gardarix.cezanne.property.BooleanProperty;
import de.gardarix.cezanne.property.IntegerProperty;
import de.gardarix.cezanne.property.Property;
import de.gardarix.cezanne.ui.CellPainter;
import de.gardarix.cezanne.ui.CezanneListUI;
import de.gardarix.util.integrated.UiMarker;

@UiMarker
public interface CezannePropertiesList extends CezannePropertiesComponent {

	/** leaves the cell renderers as they are */
	public static final CellPainter NO_CELL_PAINTER = new CellPainter() {
		// The empty body does nothing for any row, so the renderer keeps whatever state it already
		// has.
		@Override
		public void apply(CezanneListUI ui, Component renderer, int row) {
		}
	};

	/**
	 * Built with NO_CELL_PAINTER as its third argument, the no-op painter declared just above.
	 */
	public static final Property<CellPainter> CELL_PAINTER = new Property<CellPainter>("", CellPainter.class, NO_CELL_PAINTER);

	public static final BooleanProperty CENTERED = new BooleanProperty("", false);

	/**
	 * The Integer cast picks the IntegerProperty constructor overload that takes an Integer for
	 * the null argument.
	 */
	public static final IntegerProperty FIXED_CELL_HEIGHT = new IntegerProperty("", (Integer) null);

	public static final BooleanProperty CUSTOM_RENDERER = new BooleanProperty("", false);
}
