/*
 * A SearchPanel that works like its parent for dragging and its title, but whose list model is the
 * application's series list.
 */
package de.gardarix.iconbook.view;

import de.gardarix.iconbook.IconBookApp;

import javax.swing.ListModel;

/**
 * View listing the series of the catalogue.
 */
public class RendererHost extends SearchPanel implements GroupNavigationItem {

	public RendererHost(final IconBookApp model) {
		super(model);
	}

	@Override
	protected ListModel getListModel() {
		return getModel().getSeriesList();
	}
}
