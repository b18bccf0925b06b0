package de.gardarix.cezanne.infonode;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTabbedPane;
import de.gardarix.cezanne.swing.tabbedpane.CezanneTabbedPaneService;
import de.gardarix.util.integrated.CodeGroup;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;

/**
 * Helpers of the InfoNode tabbed panel UI.
 */
@CodeGroup("cezanne-infonode")
final class TabbedPaneSupport {

	/** Repaints a tab when the mouse enters or leaves it, so that its hover state shows. */
	protected static final HoverListener HOVER_LISTENER = new HoverListener() {
		@Override
		public void mouseEntered(HoverEvent event) {
			// Repainting on both enter and exit draws the hover look and also clears it.
			event.getSource().repaint();
		}

		@Override
		public void mouseExited(HoverEvent event) {
			event.getSource().repaint();
		}
	};

	private TabbedPaneSupport() {
	}

	/**
	 * One shared listener without state, so the same instance can be added to any number of tabs.
	 */
	static HoverListener getHoverListener() {
		return HOVER_LISTENER;
	}

	/** @return The tabbed pane service of the style of the context, or <code>null</code>. */
	static CezanneTabbedPaneService get(CezanneContext<?> context) {
		// The result can be null when the style has no service, so callers must check.
		return CezannePropertiesTabbedPane.TABBED_PANE_SERVICE.get(context);
	}
}
