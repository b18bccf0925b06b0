package de.gardarix.iconbook.view;

import de.gardarix.iconbook.IconBookApp;
import de.gardarix.iconbook.app.Messages;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

/**
 * View listing the icons of the catalogue in their sorted order.
 */
public class SearchPanel extends AbstractIconBookPanel {

	public SearchPanel(final IconBookApp model) {
		super(model);
	}

	public IconBookApp getModel() {
		// The model holder must hold an IconBookApp, or the cast throws.
		return (IconBookApp) getModelHolder().getValue();
	}

	@Override
	protected Component createContent() {
		// getListModel can be overridden, so subclasses choose which list is shown and dragged
		// from here.
		final JList list = new JList(getListModel());
		list.setTransferHandler(getModel().getTransferHandler());
		list.setDragEnabled(true);
		// The scroll pane is kept in content as well as being returned.
		content = new JScrollPane(list);
		return content;
	}

	/** @return The model of the list this view shows. */
	protected ListModel getListModel() {
		return getModel().getListModel();
	}

	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public String getTitle() {
		return Messages.getBundle().getString(getCardKey());
	}
}
