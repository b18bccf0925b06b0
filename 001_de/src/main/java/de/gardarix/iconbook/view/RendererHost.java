package de.gardarix.iconbook.view;

import de.gardarix.iconbook.IconBookApp;
import de.gardarix.iconbook.app.Messages;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * View listing the series of the catalogue.
 */
public class RendererHost extends AbstractIconBookPanel implements GroupNavigationItem {

	public RendererHost(final IconBookApp model) {
		super(model);
	}

	public IconBookApp getModel() {
		return (IconBookApp) getModelHolder().getValue();
	}

	@Override
	protected Component createContent() {
		final JList list = new JList(getModel().getSeriesList());
		list.setTransferHandler(getModel().getTransferHandler());
		list.setDragEnabled(true);
		content = new JScrollPane(list);
		return content;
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
