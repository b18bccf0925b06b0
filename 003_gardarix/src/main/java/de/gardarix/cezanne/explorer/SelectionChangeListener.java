/*
 * Forwards model property changes to ExplorerController.updateSelection and ignores every event
 * whose property name differs from one constant decoded when the class loads.
 */
package de.gardarix.cezanne.explorer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Updates the controller's selection when the watched model property changes.
 *
 */
class SelectionChangeListener implements PropertyChangeListener {

	/**
	 * Calling equals on the constant means an event with a null property name is ignored instead
	 * of throwing.
	 */
	private static final String watchedProperty = decode("");
	final ExplorerController controller;

	SelectionChangeListener(ExplorerController controller) {
		this.controller = controller;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 122;
					break;
				case 1:
					key = 54;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (watchedProperty.equals(evt.getPropertyName())) {
			controller.updateSelection();
		}
	}

};
