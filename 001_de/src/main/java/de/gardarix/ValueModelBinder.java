/*
 * Feeds the current value of a sink's value model into that sink's accept method, both at
 * construction and on every later change. The listener is registered before the first push, so a
 * change made during setup is also delivered.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ValueModelBinder implements PropertyChangeListener {

	protected EventSink model;

	public ValueModelBinder(EventSink model) {
		this.model = model;
		this.model.getValueModel().addValueChangeListener(this);
		// A synthetic event with a null new value pushes the current value once, but only when
		// that value is non-null.
		if (this.model.getValueModel().getValue() != null) { 
			propertyChange(new PropertyChangeEvent(this.model, null, null, null)); 
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		Object newValue = evt.getNewValue();
		// A null new value, from the synthetic event or from a change to null, is replaced by
		// whatever the model holds now.
		if (newValue == null)
			newValue = model.getValueModel().getValue();
		model.accept(newValue);
	}

}
