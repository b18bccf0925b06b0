/*
 * Property change listener that answers every change event by calling refresh on its owning
 * FormattedValueModel, ignoring the event's contents.
 */
package de.gardarix.iconbook.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChangeTrigger implements PropertyChangeListener {
	final FormattedValueModel owner;
	
	ChangeTrigger(FormattedValueModel owner) {
		this.owner = owner;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		this.owner.refresh();
	}
}
