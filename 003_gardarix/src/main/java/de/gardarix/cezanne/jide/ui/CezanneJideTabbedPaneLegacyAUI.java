package de.gardarix.cezanne.jide.ui;

import com.jidesoft.swing.JideTabbedPane;

import de.gardarix.util.integrated.CodeGroup;

/**
 * The attached UI of JIDE tabbed panes with the old Windows tab shape; they are styled like the others.
 */
@CodeGroup("cezanne-jide")
public class CezanneJideTabbedPaneLegacyAUI extends CezanneJideTabbedPaneAUI {

	public CezanneJideTabbedPaneLegacyAUI(JideTabbedPane component) {
		// Adds nothing to the parent UI, so legacy panes are styled the same way.
		super(component);
	}

}
