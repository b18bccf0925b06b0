package de.gardarix.bizlaf;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

/**
 * Helpers for the cell renderers of this look.
 */
@CodeGroup("cezanne-core")
public final class RendererSupport {

	private RendererSupport() {
	}

	/**
	 * Returns the renderer component, or the first component inside it, that is painted through a Cezanne
	 * UI; <code>null</code> if there is none.
	 */
	public static JComponent findStyledComponent(Component comp) {
		// The search is depth-first: the component itself comes before its children, and earlier
		// children before later ones.
		if (comp instanceof JComponent && CezanneUtil.getCezanneUI((JComponent) comp) != null) {
			return (JComponent) comp;
		}
		if (comp instanceof Container) {
			for (Component child : ((Container) comp).getComponents()) {
				JComponent found = findStyledComponent(child);
				if (found != null) {
					return found;
				}
			}
		}
		// The result is null when no component in the tree has a Cezanne UI.
		return null;
	}
}
