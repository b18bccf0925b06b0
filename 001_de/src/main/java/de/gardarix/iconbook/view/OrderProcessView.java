/*
 * Builds the shop's order pages in a card layout whose card names are the names of the Page
 * constants. Whenever the cart table model fires a property change, it shows the card of the
 * model's current page. The pages and the status label are created in create, and the listener is
 * added only at the end of that method.
 */
package de.gardarix.iconbook.view;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import de.gardarix.iconbook.ProductSelectionModel;
import de.gardarix.iconbook.ShoppingCartPanel;

/**
 * The order process of the shop: one page per {@link de.gardarix.iconbook.Page}
 * of the cart, the cart's items and total, and the buttons that lead through
 * the pages and place the order.
 */
public class OrderProcessView implements PropertyChangeListener {

	protected final ShoppingCartPanel cart;
	/**
	 * Null until create has run.
	 */
	protected JPanel pages;
	protected JLabel statusLabel;

	public OrderProcessView(ShoppingCartPanel cart) {
		this.cart = cart;
	}

	public JComponent create() {
		OrderProcessPanel panel = new OrderProcessPanel(this, new BorderLayout());
		pages = new JPanel(new CardLayout());
		JPanel selection = new JPanel(new BorderLayout());
		selection.add(new CollectionOrderView(cart).getComponent(), BorderLayout.CENTER);
		JPanel selectionButtons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		selectionButtons.add(new JButton(cart.getAddItemAction()));
		// Buttons from this helper get a listener but no text or action.
		selectionButtons.add(button(cart.getPrimaryListener()));
		selection.add(selectionButtons, BorderLayout.SOUTH);
		pages.add(selection, de.gardarix.iconbook.Page.PRODUCT_SELECTION.name());

		JPanel customer = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		customer.add(new JButton(cart.getLicenseAction()));
		// The secondary listener serves two buttons: this one and the one on the status page.
		customer.add(button(cart.getSecondaryListener()));
		JButton order = button(cart.getTertiaryListener());
		// The order button is enabled only while the validation value is Boolean.TRUE. Null or
		// FALSE disables it, and the listener below keeps it in step.
		order.setEnabled(Boolean.TRUE.equals(cart.getValidationModel().getValue()));
		cart.getValidationModel().addValueChangeListener(
				evt -> order.setEnabled(Boolean.TRUE.equals(evt.getNewValue())));
		customer.add(order);
		pages.add(customer, de.gardarix.iconbook.Page.CUSTOMER_INFORMATION.name());

		JPanel status = new JPanel(new BorderLayout());
		statusLabel = new JLabel();
		status.add(statusLabel, BorderLayout.CENTER);
		status.add(button(cart.getSecondaryListener()), BorderLayout.SOUTH);
		pages.add(status, de.gardarix.iconbook.Page.ORDER_STATUS.name());

		panel.add(pages, BorderLayout.CENTER);
		// Added last, so propertyChange never runs before pages and statusLabel exist.
		cart.getCartTableModel().addPropertyChangeListener(this);
		return panel;
	}

	protected JButton button(ActionListener listener) {
		JButton button = new JButton();
		button.addActionListener(listener);
		return button;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		ProductSelectionModel model = cart.getCartTableModel();
		// The status text changes only for the order status property, and a null status shows an
		// empty label. Every property change, whatever its name, shows the card of the current
		// page. A page without a card leaves the shown card unchanged.
		if (ProductSelectionModel.PROPERTY_ORDER_STATUS.equals(evt.getPropertyName()))
			statusLabel.setText(model.getOrderStatus() == null ? "" : model.getOrderStatus().name());
		((CardLayout) pages.getLayout()).show(pages, model.getPage().name());
	}
}
