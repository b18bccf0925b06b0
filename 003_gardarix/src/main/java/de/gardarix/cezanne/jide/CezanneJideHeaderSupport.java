package de.gardarix.cezanne.jide;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.ParameterInfo;
import de.gardarix.cezanne.swing.tableheader.CezanneTableHeaderCellUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.table.JTableHeader;

/**
 * Paints the cells of JIDE table headers with the style of the table header.
 */
@CodeGroup("cezanne-jide")
public final class CezanneJideHeaderSupport {

	private CezanneJideHeaderSupport() {
	}

	/**
	 * Paints the style background of a header cell in the state given by the flags; the state of the header's context
	 * is restored afterwards.
	 */
	public static void paintHeaderCell(JTableHeader header, Graphics g, Rectangle cellRect, int row, int column,
			Object value, boolean rollover, boolean selected, boolean focus) {
		// A missing header or an empty cell paints nothing.
		if (header == null || cellRect == null || cellRect.isEmpty()) {
			return;
		}
		CezanneContext<?> context = CezanneUtil.getContext(header);
		if (context == null) {
			return;
		}
		// Only the selection is put back to its earlier value; rollover and focus are always reset
		// to false afterwards.
		boolean wasSelected = context.isSelected();
		context.setRollover(rollover);
		context.setSelected(selected);
		context.setFocused(focus);
		try {
			// Refreshed after the flags are set, so the background is painted in the cell's state.
			context.refresh().paintBackgroundBounds(g, cellRect.x, cellRect.y, cellRect.width, cellRect.height);
		} finally {
			context.setRollover(false);
			context.setSelected(wasSelected);
			context.setFocused(false);
		}
	}

	/**
	 * Implemented by the UIs of JIDE table headers that paint their cells through a Cezanne header cell UI.
	 */
	public interface CezanneJideTableHeaderHost extends ParameterInfo<JTableHeader> {

		CezanneTableHeaderCellUI getHeaderCellUI(int column, int row, Object value, boolean isSelected,
				boolean hasFocus, boolean withFilterField);
	}

}
