package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box which ignores calls to updateUI() until its constructor has finished. The UI is updated once
 * at the end of the constructor.
 */
@CodeGroup("cezanne-core")
public class SafeUIComboBox<E> extends JComboBox<E> {

	private static final long serialVersionUID = 1L;

	protected boolean uiInitialized;



	public SafeUIComboBox(String name, ComboBoxModel<E> model) {
		super(model);
		if(name != null) {
			setName(name);
		}
		uiInitialized = true;
		updateUI();
	}



	@Override
	public void updateUI() {
		if(!uiInitialized) {
			// Not ready -> discard; it will be initialised later on.
			return;
		}

		super.updateUI();
	}
}
