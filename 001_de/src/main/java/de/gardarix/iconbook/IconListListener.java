package de.gardarix.iconbook;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Updates the selected item of the cart when the selected series change.
 */
class IconListListener implements ListDataListener {

	final ShoppingCartPanel cart;

	IconListListener(ShoppingCartPanel cart) {
		this.cart = cart;
	}

	/**
	 * Every kind of change, whether added, removed or changed, leads to the same update.
	 */
	@Override
	public void intervalAdded(ListDataEvent e) {
		cart.updateSelection();
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
		cart.updateSelection();
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
		cart.updateSelection();
	}
}
