package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.property.CezanneProperty;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Icon;

/**
 * Marks the panel UIs of the NetBeans window system that show a styled icon (the editor panel shows it while it has
 * no documents).
 */
@CodeGroup("cezanne-netbeans")
public interface CezannePanelStyler {

	/** The style property of the panel icon. */
	CezanneProperty<Icon> PANEL_ICON = new CezanneProperty<Icon>("panelIcon", null);

	/**
	 * @return The panel icon in the style of the given context, or <code>null</code>.
	 */
	static Icon get(CezanneContext<?> context) {
		// Reads the property from the given context.
		return PANEL_ICON.get(context);
	}

}
