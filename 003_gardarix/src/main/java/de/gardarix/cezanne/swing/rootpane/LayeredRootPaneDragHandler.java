package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.cezanne.swing.CezanneRootPaneUI;
import de.gardarix.util.integrated.CodeGroup;

/**
 * The mouse handler that moves and resizes a shaped (undecorated) window by its root pane: the
 * {@link WindowMouseHandler} of the root pane UI.
 */
@CodeGroup("cezanne-core")
public class LayeredRootPaneDragHandler extends WindowMouseHandler {

	/**
	 * Adds nothing to WindowMouseHandler and passes the UI on unchanged.
	 */
	public LayeredRootPaneDragHandler(CezanneRootPaneUI ui) {
		super(ui);
	}

}
