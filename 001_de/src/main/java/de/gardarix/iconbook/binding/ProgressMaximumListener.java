/*
 * Copies an Integer maximum from the model into the owning binding's progress bar.
 */
package de.gardarix.iconbook.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProgressMaximumListener implements PropertyChangeListener {
	final ProgressBarBinding owner;
	
	ProgressMaximumListener(ProgressBarBinding owner) {
		this.owner = owner;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getNewValue() instanceof Integer) {
			this.owner.progressBar.setMaximum(((Integer)event.getNewValue()).intValue());
		}
		// Example: 100 sets maximum 100 in determinate mode; -1 sets maximum -1, then
		// indeterminate mode; null or a non-Integer only turns indeterminate mode off.
		this.owner.progressBar.setIndeterminate(new Integer(-1).equals(event.getNewValue()));
	}
}
