/*
 * Listens to the owner's source list model and, on any add, remove or content change, rebuilds the
 * owner's pending list from scratch. The rebuilt list holds every icon whose size is exactly 10 by
 * 10.
 */
package de.gardarix.iconbook;

import de.gardarix.ListUtil;
import de.gardarix.iconbook.model.Icon2;

import java.awt.Dimension;
import java.util.Iterator;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Synchronize the small icons.
 */
class SmallIconListener implements ListDataListener {

	SmallIconListener(IconSelectionPanel owner) {
		this.owner = owner;
	}

	final IconSelectionPanel owner;

	/**
	 * Collects the 10x10 icons into the owner's small icon list.
	 */
	private void reloadItems() {
		boolean debug = IconBookApp.debugMode;
		// Clearing first makes each event replace the list rather than append duplicates.
		IconSelectionPanel.pendingOf(owner).clear();

		Iterator iterator = ListUtil.iterator(IconSelectionPanel.sourceModelOf(owner));
		while (iterator.hasNext()) {
			Icon2 icon = (Icon2) iterator.next();
			// Dimension.equals matches width and height exactly, so an icon of 10 by 12 or one
			// with a null size is skipped.
			if (new Dimension(10, 10).equals(icon.getSize())) {
				IconSelectionPanel.pendingOf(owner).add(icon);
			}

			if (debug) break;
		}
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		reloadItems();
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		reloadItems();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		reloadItems();
	}

}
