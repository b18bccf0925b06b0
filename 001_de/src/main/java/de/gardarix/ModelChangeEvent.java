/*
 * Event from an AbstractModelAdapter with an enabled flag. It takes one of two forms, told apart
 * by getType: type 1 wraps an original EventObject, and type 2 carries old and new values.
 */
package de.gardarix;

import java.util.EventObject;

public class ModelChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	protected int type;
	protected boolean enabled;
	protected EventObject sourceEvent;
	protected Object newValue;
	protected Object oldValue;

	public ModelChangeEvent(AbstractModelAdapter source, boolean enabled, EventObject event) {
		super(source);
		// In this form, getOldValue and getNewValue stay null.
		type = 1;
		this.enabled = enabled;
		this.sourceEvent = event;
	}
	
	public ModelChangeEvent(AbstractModelAdapter source, boolean enabled, Object oldValue, Object newValue) {
		super(source);
		boolean flag = AbstractModelAdapter.debug;
		// In this form, getSourceEvent stays null.
		type = 2;
		this.enabled = enabled;
		this.oldValue = oldValue;
		this.newValue = newValue;
		if (DebugConfig.enabled != 0) {
			AbstractModelAdapter.debug = !flag;
		}
	}
	
	public int getType() {
		return type;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public Object getOldValue() {
		return oldValue;
	}
	
	public Object getNewValue() {
		return newValue;
	}
	
	public EventObject getSourceEvent() {
		return sourceEvent;
	}
}
