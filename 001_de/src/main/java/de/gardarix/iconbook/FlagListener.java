package de.gardarix.iconbook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Reloads the icons when the category changes and localizes them again when
 * the locale changes.
 */
class FlagListener implements PropertyChangeListener {

	final IconBookApp app;
	final boolean categoryChanges;
	final boolean localeChanges;

	FlagListener(IconBookApp app, boolean categoryChanges, boolean localeChanges) {
		this.app = app;
		this.categoryChanges = categoryChanges;
		this.localeChanges = localeChanges;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// A null new value, such as a cleared selection, changes nothing.
		if (evt.getNewValue() == null)
			return;
		// With both flags set, details and files reload before the menu.
		if (categoryChanges) {
			app.getDetailHandler().execute();
			app.getFileHandler().execute();
		}
		if (localeChanges)
			app.getMenuHandler().execute();
	}
}
