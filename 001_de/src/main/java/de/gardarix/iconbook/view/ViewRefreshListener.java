/*
 * Opens the view's settings dialog when a property change names a fixed property and its new value
 * equals BooleanValueModel.trueValue; other names and values are ignored.
 */
package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.BooleanValueModel;

public class ViewRefreshListener implements PropertyChangeListener {
	protected IconBookView view;

	/**
	 * Decoded once when the class loads and then compared against each event's property name.
	 */
	private static final String targetPropertyName = decode("");

	// Decodes the string constants of this class.
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 19;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ViewRefreshListener(final IconBookView view) {
		this.view = view;
	}

	public void propertyChange(final PropertyChangeEvent evt) {
		// Calling equals on the constant means a null property name simply fails the test instead
		// of throwing.
		if (!targetPropertyName.equals(evt.getPropertyName()))
			return;
		// Comparing from the constant side lets a null new value fall through without opening the
		// dialog.
		if (BooleanValueModel.trueValue.equals(evt.getNewValue())) {
			view.showSettingsDialog();
		}
	}
}
