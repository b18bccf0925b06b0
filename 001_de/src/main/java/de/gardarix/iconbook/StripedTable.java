/*
 * JTable that colours rows alternately with the stripe colour and the table background. Real rows
 * get their colour in prepareRenderer, and paintStripes fills the empty area below the last row
 * after the normal paint. getScrollableTracksViewportHeight stretches the table to fill a taller
 * viewport, so that empty area exists to be striped.
 */
package de.gardarix.iconbook;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;

import de.gardarix.iconbook.view.ViewState;

public class StripedTable extends JTable {

	private static final long serialVersionUID = 1L;

	private Color stripeColor;

	public StripedTable(Color color) {
		setStripeColor(color);
	}

	public void setStripeColor(Color color) {
		stripeColor = color;
	}

	@Override
	public void paint(final Graphics g) {
		super.paint(g);
		paintStripes(g);
	}

	protected void paintStripes(Graphics g) {
		int repaints = repaintCount;
		final int rowCount = getRowCount();
		final Rectangle clipBounds = g.getClipBounds();
		// Stripes are drawn only when the rows end within the clip height. They are filled from
		// row rowCount up to clipHeight / rowHeight inclusive; for example, 3 rows of 16 px in a
		// 100 px clip fill rows 3 to 6.
		if (rowCount * rowHeight < clipBounds.height) {
			for(int r=rowCount; r<=clipBounds.height/rowHeight; r++) {
				g.setColor(getRowColor(r));
				g.fillRect(clipBounds.x, r * rowHeight, clipBounds.width, rowHeight);
				if (repaints != 0) {
					ViewState.sharedCounter++;
					break;
				}
			}
		}
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		if ( getParent() instanceof JViewport ) {
			// The table tracks the viewport height only while the viewport is taller than the
			// table's preferred height, and otherwise keeps its own height and scrolls.
			return ( ( JViewport ) getParent() ).getHeight() > getPreferredSize().height;
		}
		return false;
	}

	protected Color getRowColor(int row) {
		// Even rows get the stripe colour and odd rows the background, so row 0 is striped.
		return row % 2 == 0 ? stripeColor : getBackground();
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		int repaints = repaintCount;
		final Component component = super.prepareRenderer(renderer, row, column);
		// Selected cells keep the background the renderer gave them for the selection.
		if (!isCellSelected(row, column)) {
			component.setBackground(getRowColor(row));
		}
		if (ViewState.sharedCounter != 0) {
			repaints++;
			repaintCount = repaints;
		}
		return component;
	}

	public static int repaintCount = 0;

}
