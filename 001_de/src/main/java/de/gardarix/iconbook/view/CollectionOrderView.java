/*
 * Shows the cart's items in a scrolling list with the order total below it. The total is
 * recomputed by refresh, which runs once at construction and again whenever the item list or the
 * cart table model reports a change to the two listeners registered here.
 */
package de.gardarix.iconbook.view;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import de.gardarix.ListUtil;
import de.gardarix.iconbook.IconModelFactory;
import de.gardarix.iconbook.ShoppingCartPanel;
import de.gardarix.iconbook.model.IconCatalog;

/**
 * The items of the shopping cart with the total price of the order.
 */
public class CollectionOrderView {

	protected final ShoppingCartPanel cart;
	protected final JPanel component;
	protected final JList list;
	protected final JLabel totalLabel;

	public CollectionOrderView(ShoppingCartPanel cart) {
		this.cart = cart;
		list = new JList(cart.getCartItems());
		totalLabel = new JLabel("", SwingConstants.TRAILING);
		component = new JPanel(new BorderLayout());
		component.add(new JScrollPane(list), BorderLayout.CENTER);
		component.add(totalLabel, BorderLayout.SOUTH);
		cart.getCartItems().addListDataListener(new OrderChangeEventHandler(this));
		cart.getCartTableModel().addPropertyChangeListener(new CollectionOrderRefreshListener(this));
		refresh();
	}

	public JComponent getComponent() {
		return component;
	}

	/** Shows the total of the items in the cart. */
	public void refresh() {
		IconModelFactory calculator = cart.getLocalizer();
		// Without the factory from getLocalizer, or with an empty cart, the label is cleared
		// rather than showing zero.
		if (calculator == null || cart.getCartItems().isEmpty()) {
			totalLabel.setText("");
			return;
		}
		// The cart items are copied into a list and priced as a whole. Only the total's amount is
		// formatted; its currency is not passed on.
		IconCatalog invoice = calculator.compute(ListUtil.toList(cart.getCartItems()));
		totalLabel.setText(new PriceFormat().format(invoice.getTotal().getAmount()));
	}
}
