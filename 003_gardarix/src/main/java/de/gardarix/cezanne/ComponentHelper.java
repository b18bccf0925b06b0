/*
 * A no-op helper: reset and update do nothing, and accepts returns false for every component.
 */
package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class ComponentHelper {

	public void reset() {
	}

	public void update(JComponent component, boolean styleUpdated) {
	}

	public boolean accepts(JComponent component) {
		return false;
	}
}
