package de.gardarix.iconbook;

import com.jgoodies.binding.beans.Model;

import unnamed.ValueHolder2;

/**
 * The page the shopping cart shows and the state of the last order; the
 * status page is shown whenever the order state changes.
 */
public class ProductSelectionModel extends Model {

	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_PAGE = "page";
	public static final String PROPERTY_ORDER_STATUS = "orderStatus";

	protected final ValueHolder2 selectedItemModel;
	/**
	 * The cart starts on product selection.
	 */
	protected Page page = Page.PRODUCT_SELECTION;
	protected OrderStatus orderStatus;

	public ProductSelectionModel(ValueHolder2 selectedItemModel) {
		this.selectedItemModel = selectedItemModel;
	}

	public ValueHolder2 getSelectedItemModel() {
		return selectedItemModel;
	}

	public Page getPage() {
		return page;
	}

	public void show(Page newPage) {
		Page old = page;
		page = newPage;
		firePropertyChange(PROPERTY_PAGE, old, newPage);
	}

	public OrderStatus getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(OrderStatus newStatus) {
		OrderStatus old = orderStatus;
		orderStatus = newStatus;
		firePropertyChange(PROPERTY_ORDER_STATUS, old, newStatus);
		// Every status change, including one back to null, switches to the status page, after
		// listeners have seen the new status.
		show(Page.ORDER_STATUS);
	}
}
