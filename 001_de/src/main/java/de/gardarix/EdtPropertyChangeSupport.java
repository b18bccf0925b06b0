package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;

import javax.swing.SwingUtilities;

/**
 * Same as java.beans.PropertyChangeSupport but dispatches
 * events fired outside the EDT via invokeLater on the EDT.
 */

public class EdtPropertyChangeSupport extends PropertyChangeSupport
{
	private static final long serialVersionUID = 1L;

	protected EdtPropertyChangeSupport(Object sourceBean) {
		super(sourceBean);
	}

	public void firePropertyChange(PropertyChangeEvent event)
	{
		boolean dispatchThread = SwingUtilities.isEventDispatchThread();
		if (dispatchThread) {
			super.firePropertyChange(event);
		} else {
			SwingUtilities.invokeLater(new PropertyEventRunnable(this, event));
		}
	}

	/** Fires the event on the current thread. */
	static void fireDirectly(EdtPropertyChangeSupport support, PropertyChangeEvent event) {
		support.superFirePropertyChange(event);
	}

	private void superFirePropertyChange(PropertyChangeEvent event) {
		super.firePropertyChange(event);
	}
}
