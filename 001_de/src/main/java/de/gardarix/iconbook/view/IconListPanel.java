package de.gardarix.iconbook.view;

import javax.swing.ListModel;

import de.gardarix.ListDataModel;

/**
 * List of icons whose selection is kept, by icon name, in a list of selected
 * values.
 */
public class IconListPanel extends ListPanel {

	private static final long serialVersionUID = 1L;

	protected final NameSelectionModel selectionModel;

	public IconListPanel(ListModel icons, ListDataModel selection) {
		super(icons);
		// This needs the list made by the ListPanel constructor, so it must follow super(icons).
		selectionModel = new NameSelectionModel(this, list, icons, list.getSelectionModel(), selection);
	}
}
