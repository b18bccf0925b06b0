/*
 * Asks its OrderModel to log initialization whenever a change event's new value is Boolean.FALSE;
 * null and every other value are ignored.
 */
package de.gardarix.iconbook;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OwnerListener implements PropertyChangeListener {

	final OrderModel owner;

	OwnerListener(OrderModel owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (Boolean.FALSE.equals(evt.getNewValue())) {
			owner.logInitialization();
		}
	}

}
