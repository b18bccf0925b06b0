package de.gardarix.cezanne.swing;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.DefaultListCellRenderer;
import javax.swing.plaf.UIResource;

/**
 * Renderer of the items of the lists and combo boxes a Cezanne UI installs.
 */
@CodeGroup("cezanne-core")
public class ListItemRenderer extends DefaultListCellRenderer implements UIResource {

	/**
	 * Adds only the UIResource marker, so a UI change can tell this renderer from one the
	 * application set.
	 */
	private static final long serialVersionUID = 1L;
}
