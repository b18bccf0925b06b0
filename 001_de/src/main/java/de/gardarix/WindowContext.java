package de.gardarix;

import java.util.EventObject;

/**
 * Event support that fires single events on behalf of an owner.
 */
public abstract class WindowContext extends NestedEditSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * The owner becomes the event source and is returned by getOwner.
	 */
	public WindowContext(Object owner) {
		super(owner);
	}

	protected Object getOwner() {
		return getSource();
	}

	protected boolean hasListeners() {
		return getListeners().length > 0;
	}

	protected void fireEvent(EventObject event) {
		process(event);
	}
}
