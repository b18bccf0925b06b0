package de.gardarix.iconbook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Checks the entered key again whenever it changes, except while the filter
 * panel loads its values.
 */
class SearchTextListener implements PropertyChangeListener {

	final FilterPanel panel;

	SearchTextListener(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Skipped while loading, so values set by the panel itself start no new check.
		if (!panel.loading)
			panel.updateSelection(panel.findSelection());
	}
}
