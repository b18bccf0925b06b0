package de.gardarix.cezanne.util;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A button which ignores calls to updateUI() until its constructor has finished. The UI is updated once
 * at the end of the constructor.
 */
@CodeGroup("cezanne-core")
public class SafeUIButton extends JButton {

	private static final long serialVersionUID = 1L;

	protected boolean uiInitialized;



	public SafeUIButton(String name, String text, Icon icon) {
		super(text, icon);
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
