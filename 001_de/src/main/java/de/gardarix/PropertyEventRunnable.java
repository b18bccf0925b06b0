package de.gardarix;

import java.beans.PropertyChangeEvent;

class PropertyEventRunnable
		implements
		Runnable
{
	final PropertyChangeEvent event;
	final PropertyHandler target;
	
	PropertyEventRunnable(PropertyHandler target, PropertyChangeEvent event)
	{
		this.target = target;
		this.event = event;
	}
	
	@Override
	public void run()
	{
		PropertyHandler.dispatch(target, event);
	}
}
