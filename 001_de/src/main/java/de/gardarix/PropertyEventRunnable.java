/*
 * Wraps one property change event and its EdtPropertyChangeSupport as a Runnable; running it
 * passes both to the static EdtPropertyChangeSupport.fireDirectly.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;

class PropertyEventRunnable
		implements
		Runnable
{
	final PropertyChangeEvent event;
	final EdtPropertyChangeSupport target;
	
	PropertyEventRunnable(EdtPropertyChangeSupport target, PropertyChangeEvent event)
	{
		this.target = target;
		this.event = event;
	}
	
	@Override
	public void run()
	{
		EdtPropertyChangeSupport.fireDirectly(target, event);
	}
}
