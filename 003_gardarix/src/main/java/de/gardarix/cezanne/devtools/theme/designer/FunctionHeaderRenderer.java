package de.gardarix.cezanne.devtools.theme.designer;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.SwingConstants;

/**
 * Renders the header of the enabled column of the function table: a sortable header with its content centred.
 */
@CodeGroup("cezanne-devtools")
public class FunctionHeaderRenderer extends SortHeaderRenderer {

	private static final long serialVersionUID = 1L;

	public FunctionHeaderRenderer() {
		super();
		// Set after super(), so the centring replaces any alignment the base header renderer
		// chose.
		setHorizontalAlignment(SwingConstants.CENTER);
	}

}
