package de.gardarix.cezanne.attached;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ComponentDescriptor;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import javax.swing.JComponent;

/**
 * Interface representing an attached UI.
 * 
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public interface CezanneAttachedUI<T extends JComponent> extends ComponentDescriptor<T>, CezanneUI<T> {

	/**
	 * Install the UI.
	 * 
	 * @param comp
	 *            Host component.
	 */
	void installUI(JComponent comp);

	/**
	 * Returns the context of the attached UI (as a {@link CezanneUI}).
	 */
	@Override
	CezanneContext<T> getContext();

	/**
	 * Uninstall the UI.
	 * 
	 * @param comp
	 *            Host component.
	 */
	void uninstallUI(JComponent comp);
}
