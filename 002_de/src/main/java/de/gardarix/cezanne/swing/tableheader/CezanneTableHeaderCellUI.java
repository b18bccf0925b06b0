package de.gardarix.cezanne.swing.tableheader;

import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.RegionUI;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.cezanne.swing.CezanneSwingRegions;
import de.gardarix.cezanne.ui.CezanneTableHeaderUI;
import de.gardarix.cezanne.property.region.CezannePropertiesTableHeaderCell;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Graphics;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * UI delegate for a single cell of a table header.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTableHeaderCellUI extends RegionUI<CezanneTableHeaderUI, JTableHeader> implements CezannePropertiesTableHeaderCell {

	/**
	 * The column index of the cell being painted, -1 for none.
	 */
	protected int column;

	//flag toggled while painting header cells
	public static boolean toggle = false;

	/**
	 * Creates a new instance of {@link CezanneTableHeaderCellUI}
	 */
	public CezanneTableHeaderCellUI(CezanneTableHeaderUI ui) {
		super(ui, CezanneSwingRegions.TABLE_HEADER_CELL);
	}

	/* (non-Javadoc)
	 * @see de.gardarix.cezanne.RegionUI#getRegionState()
	 */
	@Override
	public int getRegionState() { // per component
		final JTableHeader comp = getJComponent();

		if (!comp.isEnabled()) {
			return CezanneState.DISABLED;
		}

		int state = 0;
		if (isRollover()) {
			state = state | CezanneState.ROLLOVER;
		}

		TableColumn draggedColumn = comp.getDraggedColumn();
		if (draggedColumn != null) {
			if (ui.getColumnIndex(draggedColumn) == column) {
				state = state | CezanneState.PRESSED;
			}
		}
		return state;
	}

	@PrivateAPI
	public void paint(Graphics g, int x, int y, int w, int h, int column) {
		boolean b = CezanneTableHeaderCellUI.toggle;

		this.column = column;
		setPaintBounds(x, y, w, h);
		super.paintRegion(g);

		if (CezanneProperty.toggle) {
			CezanneTableHeaderCellUI.toggle = !b;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRollover() {
		if (column == -1) { //no specific cell
			return false;
		} else {
			if (column == ui.getRolloverColumn()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setRollover(boolean active) {
		throw new UnsupportedOperationException();
	}

}
