/*
 * Turns every property change into a call to the target's notifyChange, ignoring which property
 * changed and its old and new values.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ChangeForwarder implements PropertyChangeListener {

	final ChangeTarget target; 

	protected ChangeForwarder(ChangeTarget target) {
		super();
		this.target = target;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		target.notifyChange();
	}

}
