package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.SwingConstants;

/**
 * Renders whether a theme property is enabled: an icon for enabled properties, nothing for the others, centred.
 */
@CodeGroup("cezanne-devtools")
public class EnabledCellRenderer extends BooleanIconRenderer {

	private static final long serialVersionUID = 1L;

	public EnabledCellRenderer() {
		super();
		// Set after super(), so the centring replaces any alignment the base renderer chose.
		setHorizontalAlignment(SwingConstants.CENTER);
	}

}
