/*
 * Makes every table header render component non-opaque; a component that
 * BorderConstants.asJComponent maps to null is left unchanged.
 */
package de.gardarix.bizlaf;

import de.gardarix.cezanne.ui.CezanneTableHeaderUI;
import de.gardarix.cezanne.swing.tableheader.CezanneTableHeaderService;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Component;

import javax.swing.JComponent;

@ReflectionTarget
public class DefaultTableHeaderService extends CezanneTableHeaderService {

	private static final long serialVersionUID = 1L;

	@Override
	public void styleRenderComponent(final CezanneTableHeaderUI ui, final Component component, final int columnIndex) {
		JComponent c = BorderConstants.asJComponent(component);
		if (c == null) {
			return;
		}

		if (c.isOpaque()) {
			c.setOpaque(false);
		}
	}
}
