/*
 * Copies an Integer progress value from the model into the owning binding's progress bar.
 */
package de.gardarix.iconbook.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProgressValueListener implements PropertyChangeListener {
	final ProgressBarBinding owner;
	
	ProgressValueListener(ProgressBarBinding owner) {
		this.owner = owner;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if(event.getNewValue() instanceof Integer) {
			this.owner.progressBar.setValue(((Integer)event.getNewValue()).intValue());
		}
		// Example: 40 sets value 40 in determinate mode; -1 also goes to setValue before
		// indeterminate mode is switched on; null or a non-Integer only turns indeterminate mode
		// off.
		this.owner.progressBar.setIndeterminate(new Integer(-1).equals(event.getNewValue()));
	}
}
