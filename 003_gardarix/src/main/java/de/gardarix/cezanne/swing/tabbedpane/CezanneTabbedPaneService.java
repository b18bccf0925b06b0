package de.gardarix.cezanne.swing.tabbedpane;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JComponent;

/**
 * The per-theme service of tabbed panes (and of the tabbed panels of other libraries): hooks to style the tab
 * components a theme replaces. The default service leaves them as they are.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class CezanneTabbedPaneService implements Serializable {

	/**
	 * Subclasses must keep any state they add serializable as well.
	 */
	private static final long serialVersionUID = 1L;

	/** Called when a tabbed pane gets its UI. */
	@PrivateAPI
	public void install(JComponent tabbedPane) {
	}

	/** Called when a tabbed pane loses its UI. */
	@PrivateAPI
	public void uninstall(JComponent tabbedPane) {
	}
}
