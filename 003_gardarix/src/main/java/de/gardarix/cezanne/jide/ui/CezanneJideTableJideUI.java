package de.gardarix.cezanne.jide.ui;

import de.gardarix.cezanne.CezanneComponentUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JTable;

/**
 * Holds the Cezanne delegate UI of JIDE tables.
 */
@CodeGroup("cezanne-jide-grids")
public class CezanneJideTableJideUI {

	/**
	 * Cezanne delegate UI of a JIDE table: owns the table's context and its current style.
	 */
	public static class JideTableDelegate extends CezanneComponentUI<JTable> {

		/**
		 * The context of the table with its current style applied.
		 */
		protected CezanneContext<JTable> style;

		@Override
		protected void applyStyle() {
			// Refreshes the table's own context.
			refreshStyle(getContext());
		}

		/**
		 * Updates the style of the given context and keeps it as the current style.
		 */
		public void refreshStyle(CezanneContext<JTable> context) {
			context.updateStyle();
			// Kept only after updateStyle returns, so style always holds an updated context.
			style = context;
		}

		public void setPressed(boolean pressed) {
			// Does nothing while there is no context.
			if (context != null) {
				context.setPressed(pressed);
			}
		}
	}
}
