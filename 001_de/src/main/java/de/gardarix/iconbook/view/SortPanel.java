package de.gardarix.iconbook.view;

import de.gardarix.iconbook.IconBookApp;

import javax.swing.ListModel;

/**
 * View listing the icon sizes of the current selection.
 */
public class SortPanel extends SearchPanel {

	public SortPanel(final IconBookApp model) {
		super(model);
	}

	@Override
	protected ListModel getListModel() {
		// This lists the style model in place of the icon list.
		return getModel().getStyleModel();
	}
}
