/*
 * A JComboBox that skips the updateUI call made inside the JComboBox constructor, while
 * uiInitialized is still false. It sets the optional name first and then installs the UI once,
 * explicitly.
 */
package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

@CodeGroup("cezanne-core")
public class GuardedComboBox<E> extends JComboBox<E> {
	/**
	 * For serialization. 
	 */
	private static final long serialVersionUID = 1L;

	protected boolean uiInitialized;

	public GuardedComboBox(String name, ComboBoxModel<E> model) {
		super(model);

        if (name != null) {
            setName(name);
        }
        uiInitialized = true;
        updateUI();
	}

	@Override
	public void updateUI() {
		if (uiInitialized) {
			super.updateUI();
		}
	}
}
