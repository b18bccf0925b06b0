/*
 * Runs an owner's completion handling once a task reaches state 4. It is registered as a property
 * listener on a task. On each change it reads the task's state, and on state 4 it detaches itself
 * and calls the owning ActionTracker's handleEvent.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import unnamed.Task;

public class ActionCompletionListener implements PropertyChangeListener {
	final ActionTracker owner;
	
	protected ActionCompletionListener(ActionTracker owner) {
		this.owner = owner;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		Task item = (Task) event.getSource();
		if (item.getState() == 4) {
			// Removing the listener before handleEvent means later property changes on the same
			// task cannot run the handler a second time.
			item.removePropertyChangeListener(this);
			owner.handleEvent(item);
		}
	}
}
