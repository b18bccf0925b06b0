package de.gardarix.cezanne.swing.rootpane;

import de.gardarix.util.integrated.CodeGroup;

import java.awt.Toolkit;

import javax.swing.JRootPane;

/**
 * Keeps the layout of a window up to date while the user resizes it and the platform does not do so (dynamic
 * layout is off): while installed on the root pane, dynamic layout is switched on; uninstalling restores it.
 */
@CodeGroup("cezanne-core")
public class MinimalisticResizeSupport {

	/** The client property of the root pane that holds the installed support. */
	protected static final Object CLIENT_PROPERTY_KEY = MinimalisticResizeSupport.class;

	protected final boolean previousDynamicLayout;

	/**
	 * Installs the support on the root pane.
	 */
	public MinimalisticResizeSupport(JRootPane rootPane) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		// Remembered so that uninstall can restore the toolkit setting that was active before this
		// support was installed.
		previousDynamicLayout = toolkit.isDynamicLayoutActive();
		// Dynamic layout is a toolkit-wide setting, so it affects every window of the application,
		// not only this root pane.
		toolkit.setDynamicLayout(true);
		// The client property is what isInstalled and uninstall look for on the root pane.
		rootPane.putClientProperty(CLIENT_PROPERTY_KEY, this);
	}

	public static boolean isInstalled(JRootPane rootPane) {
		return rootPane.getClientProperty(CLIENT_PROPERTY_KEY) instanceof MinimalisticResizeSupport;
	}

	/**
	 * Removes the support from the root pane, if installed.
	 */
	public static void uninstall(JRootPane rootPane) {
		Object support = rootPane.getClientProperty(CLIENT_PROPERTY_KEY);
		if (support instanceof MinimalisticResizeSupport) {
			// Cleared before the setting is restored, so a second uninstall finds nothing and
			// leaves the toolkit alone.
			rootPane.putClientProperty(CLIENT_PROPERTY_KEY, null);
			Toolkit.getDefaultToolkit().setDynamicLayout(((MinimalisticResizeSupport) support).previousDynamicLayout);
		}
	}
}
