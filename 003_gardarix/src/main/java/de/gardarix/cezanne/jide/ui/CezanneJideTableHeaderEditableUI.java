package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.tableheader.CezanneTableHeaderCellUI;
import de.gardarix.cezanne.ui.CezanneTableHeaderUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.table.JTableHeader;

/**
 * Holds the Cezanne delegate UI of editable JIDE table headers.
 */
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableHeaderEditableUI {

	/**
	 * Cezanne delegate UI of an editable JIDE table header: a Cezanne table header UI with a context of its own
	 * and the UI of its header cells.
	 */
	public static class HeaderEditableDelegate extends CezanneTableHeaderUI implements CezanneUI<JTableHeader> {

		protected CezanneContext<JTableHeader> context;

		protected CezanneTableHeaderCellUI cellUI;

		@Override
		public void installUI(JComponent c) {
			super.installUI(c);
			// The context exists only between super.installUI and super.uninstallUI.
			context = CezanneUtil.createContextForComponentUI(this, (JTableHeader) c);
			// The style is updated before the cell UI is created, so the cell UI is installed on a
			// styled context.
			context.updateStyle();
			cellUI = new CezanneTableHeaderCellUI(this);
			cellUI.install();
		}

		@Override
		public void uninstallUI(JComponent c) {
			// Uninstalls in the reverse order of installUI: the cell UI first, then the context.
			cellUI.uninstall();
			cellUI = null;
			context.dispose();
			context = null;
			super.uninstallUI(c);
		}

		public CezanneTableHeaderCellUI getCellUI() {
			return cellUI;
		}

		/**
		 * Follows the rollover column of the JIDE header.
		 */
		public void rolloverColumnUpdated(int oldColumn, int newColumn) {
			// Only the new column is kept; the old one is not needed.
			setRolloverColumn(newColumn);
		}

		@Override
		public JTableHeader getJComponent() {
			return getComponent();
		}

		@Override
		public CezanneContext<JTableHeader> getContext() {
			return context;
		}

		@Override
		public int getRegionState() {
			return CezanneState.getComponentState(this);
		}

		@Override
		public CezanneDirection getRegionDirection() {
			return null;
		}

		@Override
		public void paint(CezanneContext<JTableHeader> context, Graphics g) {
			// the JIDE header UI paints the cells
		}

		@Override
		public boolean isRollover() {
			// -1 means no column is under the mouse.
			return getRolloverColumn() != -1;
		}

		@Override
		public String getCustomStyleBindingValue() {
			return null;
		}
	}
}
