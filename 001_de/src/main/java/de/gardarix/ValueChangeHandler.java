/*
 * Forwards a property change from a bean to a BeanHolderModel as a value change. It takes the
 * event's new value, or the holder's current bean when that value is null. It fires the change
 * against the previously stored value and then stores the new one.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ValueChangeHandler implements PropertyChangeListener {
	final BeanHolderModel holder;
	
	private ValueChangeHandler(BeanHolderModel model) {
		holder = model;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		int count = DelegatingValueModel.eventCount;
		// A null new value falls back to the holder's bean, so the stored value is not cleared to
		// null.
		Object object = event.getNewValue() != null ? event.getNewValue(): holder.getBean();
		// The change is fired before storing, so the stored value still holds the old value when
		// it is read for the event.
		BeanHolderModel.fireValueChange(holder, BeanHolderModel.storedValue(holder), object);
		BeanHolderModel.storeValue(holder, object);
		if (DebugConfig.enabled != 0) {
			DelegatingValueModel.eventCount = count + 1;
		}
	}

	/**
	 * Package-visible constructor that delegates to the private one. The marker argument is not
	 * used.
	 */
	ValueChangeHandler(BeanHolderModel model, SyntheticMarker marker) {
		this(model);
	}
}
