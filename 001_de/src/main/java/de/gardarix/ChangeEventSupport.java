/*
 * Builds model change events for an AbstractModelAdapter on top of NestedEditSupport. The two fire
 * methods wrap either a causing event or an old/new value pair into a ModelChangeEvent for this
 * target, marked by whether no edit is in progress. They hand it to notifyListeners, and
 * notifyListener passes each event on to a ValueEventListener. deriveEvent rebuilds a received
 * ModelChangeEvent for this target, keeping its payload.
 */
package de.gardarix;

import java.util.EventListener;
import java.util.EventObject;

public class ChangeEventSupport extends NestedEditSupport
{
	private static final long serialVersionUID = 1L;

	public ChangeEventSupport(AbstractModelAdapter target) {
		super(target);
	}
	
	protected AbstractModelAdapter getTarget() {
		return (AbstractModelAdapter) getSource();
	}

	@Override
	protected EventObject createBeginEvent() {
		return new TypeSpec(getTarget(), 1);
	}
	@Override
	protected EventObject createEndEvent() {
		return new TypeSpec(getTarget(), 2);
	}
	@Override
	protected void notifyListener(EventListener listener, EventObject event) {
		((ValueEventListener) listener).onEvent((ModelChangeEvent) event);
	}
	@Override
	protected EventObject deriveEvent(EventObject original) {
		// Type 1 carries a source event and type 2 an old/new pair, matching the two constructors
		// used below; any other type yields null.
		ModelChangeEvent org = (ModelChangeEvent) original;
		switch (org.getType()) {
			case 1:
				return new ModelChangeEvent(getTarget(), !isEditing(), org.getSourceEvent());
			case 2:
				return new ModelChangeEvent(getTarget(), !isEditing(), org.getOldValue(), org.getNewValue());
			default:
				return null;
		}
	}
	
	/**
	 * Delivers a change event caused by the given event to all listeners.
	 */
	public void fireEvent(EventObject event) {
		// Nothing is built or delivered while the support is inactive.
		if (isActive()) {
			notifyListeners(new ModelChangeEvent(getTarget(), !isEditing(), event));
		}
	}
	
	/**
	 * Delivers a value change event to all listeners.
	 */
	public void fireValueChange(Object oldValue, Object newValue) {
		if (isActive()) {
			notifyListeners(new ModelChangeEvent(getTarget(), !isEditing(), oldValue, newValue));
		}
	}
}
