package de.gardarix.visuslaf;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;

/**
 * Helpers of the Visus component services for styling renderer and editor components.
 */
final class StyleUtil {

	private StyleUtil() {
	}

	/**
	 * @return The component as a {@link JComponent}, or <code>null</code> if it is none.
	 */
	static JComponent asJComponent(Component component) {
		return component instanceof JComponent ? (JComponent) component : null;
	}

	/**
	 * Sets a border from the style, marked as a UI resource so that it is replaced on the next styling.
	 */
	static void setBorder(JComponent component, Border border) {
		// The wrapper marks the border as a UI resource, so the next styling is allowed to replace
		// it; null stays null.
		if (border != null && !(border instanceof UIResource)) {
			border = new BorderUIResource(border);
		}
		// Comparing identity skips setBorder, and with it the revalidation and repaint, when the
		// same instance is set again.
		if (component.getBorder() != border) {
			component.setBorder(border);
		}
	}

}
