/*
 * Gives list models their listener registration. The ListDataEventSupport is created on the first
 * add or remove, so a model that is never listened to never allocates one.
 */
package de.gardarix;

import java.io.Serializable;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

/**
 * Base of the list models: keeps the listeners in a lazily created
 * {@link ListDataEventSupport}.
 */
public abstract class ListModelBase implements ListModel, Serializable {

	private static final long serialVersionUID = 1L;

	public static boolean toggled;

	protected ListDataEventSupport eventSupport;

	/**
	 * Subclasses should fire through this getter rather than the field, which stays null until
	 * first use.
	 */
	protected ListDataEventSupport getEventSupport() {
		if (eventSupport == null) {
			eventSupport = new ListDataEventSupport(this);
		}
		return eventSupport;
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		getEventSupport().addListener(l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		getEventSupport().removeListener(l);
	}
}
