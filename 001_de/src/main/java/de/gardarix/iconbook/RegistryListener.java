package de.gardarix.iconbook;

import java.util.Set;

import de.gardarix.iconbook.registry.ProductIdListener;

/**
 * Refreshes the application when the set of purchased products changes.
 */
class RegistryListener implements ProductIdListener {

	final IconBookApp app;

	RegistryListener(IconBookApp app) {
		this.app = app;
	}

	@Override
	public void onIdsChanged(Set<Integer> oldIds, Set<Integer> newIds) {
		app.refresh();
	}
}
