/*
 * Places the shopping cart's order as a background task. extractParameter runs first: it marks the
 * cart as in progress and builds an OrderDTO from the stored customer key, the installation label,
 * the customer details, one priced item per cart entry and one discount per invoice entry.
 * doInBackground sends the DTO to the web service connector, and done stores any returned customer
 * key and sets the cart's final order status. Every service is looked up through ServiceLocator at
 * the point of use.
 */
package de.gardarix.iconbook;

import de.gardarix.AbstractTask;
import de.gardarix.ListUtil;
import de.gardarix.Request;
import de.gardarix.iconbook.app.settings.IconBookSettings;
import de.gardarix.iconbook.model.CartItem;
import de.gardarix.iconbook.model.CustomerInfo;
import de.gardarix.iconbook.model.IconCatalog;
import de.gardarix.iconbook.model.InvoiceLine;
import unnamed.Log;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PlaceOrderAction extends AbstractTask<OrderDTO, OrderResponse, Object> {

	private static final long serialVersionUID = 1L;
	
	protected ShoppingCartPanel context;
	
	private static final String nullResultMessage;
	
	static {
		nullResultMessage = decode("");
	}
	
	private static String decode(String encoded) {
		final char[] chars = encoded.toCharArray();
		int index = 0;
		// xor every character with a key cycling over five values
		while (index < chars.length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 80;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	public PlaceOrderAction(ShoppingCartPanel context) {
		super();
		this.context = context;
	}
	
	@Override
	protected OrderDTO extractParameter(ActionEvent e) {
		boolean flag = IconBookApp.debugMode;
		// Set before any lookup, so the table shows the order as running while the DTO is built.
		context.getCartTableModel().setOrderStatus(OrderStatus.ORDER_IN_PROGRESS);
		// initialize order object
		OrderDTO order = new OrderDTO();
		String customerKey = ServiceLocator.getService(IconBookSettings.class).get(IconBookSettings.CUSTOMER_KEY);
		order.setCustomerKey(customerKey);
		// extractId yields -1 whenever no id can be read, for example when no key is stored,
		// because a null key makes the reader throw and the exception is caught.
		order.setCustomerId(BrowserUtils.extractId(customerKey));
		order.setInstallationId(ServiceLocator.getService(Labeled.class).label());
		// get user info
		order.setCustomerInformation(((CustomerInfo)context.getCustomerInfoModel().getBean()).generateDTO());
		List cartItems = ListUtil.toList(context.getCartItems());
		IconModelFactory calculator = ServiceLocator.getService(IconModelFactory.class);
		// The whole cart is priced once here; this invoice's entries become the order's discounts
		// below.
		IconCatalog invoice = calculator.compute(cartItems);
		// a) iterate through items and
		// b) add them to order
		Iterator it = cartItems.iterator();
		Collection lines;
		while (true) {
			if (it.hasNext()) {
				// copy invoice item to order item
				final CartItem item = (CartItem) it.next();
				OrderItem orderItem = new OrderItem();
				orderItem.setName(item.getCode());
				// Each item is priced alone by running the calculator on a one-element list, then
				// narrowed to float.
				orderItem.setPrice((float)calculator.compute(Arrays.asList(new CartItem[] { item })).getTotal().getValue());
				lines = order.getItems();
				if (flag) break;
				// finally add to list
				lines.add(orderItem);
				if (!flag) continue;
			}
			// With debugMode off, this is reached after every cart item has been added, and the
			// invoice entries are iterated next.
			lines = invoice.getEntries();
			break;
		}
		Iterator lineIterator = lines.iterator();
		boolean subscribe;
		while (true) {
			if (lineIterator.hasNext()) {
				final InvoiceLine lineItem = (InvoiceLine) lineIterator.next();
				OrderItem deductedItem = new OrderItem();
				deductedItem.setName(lineItem.getName());
				deductedItem.setPrice((float)lineItem.getAmount().getValue());
				// The add result is not kept, since subscribe is overwritten once the loop ends.
				subscribe = order.getDiscounts().add(deductedItem);
				if (flag) break;
				if (!flag) continue;
			}
			// The subscription choice comes from the panel's busy flag value, which must hold a
			// non-null Boolean or the cast and unboxing fail.
			subscribe = (Boolean)context.getBusyFlag().getValue();
			break;
		}
		order.setSubscribingForNewsAndUpdates(subscribe);
		return order;
	}

	@Override
	protected OrderResponse doInBackground(Request<OrderDTO, OrderResponse, Object> request) throws Throwable {
		OrderDTO order = request.getParameter();
		return ServiceLocator.getService(CoreWebServiceConnector.class).processOrder(order);
	}

	@Override
	protected void done(Request<OrderDTO, OrderResponse, Object> request) {
		OrderResponse result = request.getResult();
		Throwable e = request.getError();
		// Success needs both a result and no error; otherwise the status becomes ORDER_ERROR and
		// whichever problem occurred is logged.
		if (result != null && e == null) {
			// update customer key in settings if provided
			String customerKey = result.getCustomerKey();
			// The key is saved even if the order itself is rejected, so later orders send it.
			if (customerKey != null) {
				ServiceLocator.getService(IconBookSettings.class).set(IconBookSettings.CUSTOMER_KEY, customerKey);
			}
			// validate result
			if (result.getResult() == 1) {
	        	// Result code 1 is the only success: the cart is restored and then cleared, and
	        	// without debugMode the method returns here. Any other code falls through to
	        	// ORDER_ERROR.
	        	context.getCartTableModel().setOrderStatus(OrderStatus.ORDER_SUCCESS);
	        	context.restoreCart();
				context.getCartItems().clear();
				if (!IconBookApp.debugMode) return;
			}
        	context.getCartTableModel().setOrderStatus(OrderStatus.ORDER_ERROR);
		} else {
			if (result == null) Log.warn(this, nullResultMessage);
			if (e != null) Log.info(this, e);
			context.getCartTableModel().setOrderStatus(OrderStatus.ORDER_ERROR);
		}
	}

}
