package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Implemented by UIs of third-party components that paint through a Cezanne delegate UI.
 *
 * @param <T> The <code>JComponent</code> class of the UI.
 */
@CodeGroup("cezanne-core")
public interface ParameterInfo<T extends JComponent> {

	/**
	 * @return The Cezanne UI that the UI delegates to.
	 */
	public CezanneUI<T> getDelegateUI();

}
