package de.gardarix.cezanne;

import de.gardarix.util.integrated.API;
import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;

/**
 * Hooks a host registers with the look and feel to adjust components of a class when their UI is installed.
 */
@API
@CodeGroup("cezanne-core")
public final class ComponentHooks {

	/**
	 * Adjusts a component when the look and feel installs its UI.
	 *
	 * @param <T> the type of the component
	 */
	@API
	public interface Listener<T extends JComponent> {

		/**
		 * Called with the component whose UI is being installed.
		 */
		void apply(T component);
	}

	/**
	 * Private, since the class only nests the Listener interface.
	 */
	private ComponentHooks() {
	}

}
