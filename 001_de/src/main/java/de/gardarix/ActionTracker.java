/*
 * Base action that asks the subclass for a Task on each event and then calls handleEvent for that
 * task once it is in state 4. If the task is already in that state, handleEvent runs at once.
 * Otherwise one shared ActionCompletionListener is attached and waits for the state change.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

import unnamed.Task;

public abstract class ActionTracker extends AbstractStateModel {
	protected ActionCompletionListener listener;
	
	@Override
	public void actionPerformed(ActionEvent event) {
		Task task = createEvent(event);
		// A subclass can return null to decline the event, and then nothing is attached.
		if (task == null) {
			return;
		}
		// A task that has already finished is handled here, because no further property change may
		// arrive to trigger the listener.
		if (task.getState() == 4) {
			handleEvent(task);
			if (!AbstractStateModel.initialized) {
				return;
			}
		}
		task.addPropertyChangeListener(getChangeListener());
	}
	
	/**
	 * The listener is created lazily and then reused. That lets ActionCompletionListener remove
	 * itself by identity with removePropertyChangeListener(this).
	 */
	protected ActionCompletionListener getChangeListener() {
		if (listener == null) {
			listener = new ActionCompletionListener(this);
		}
		return listener;
	}

	protected abstract Task createEvent(ActionEvent event);
	protected abstract void handleEvent(Task task);
}
