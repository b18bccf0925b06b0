package de.gardarix;

import java.beans.PropertyChangeEvent;

import javax.swing.JToolBar;

/**
 * Applies the owner's current mode to the tool bar on property changes.
 */

class ToolBarUpdater extends NoOpPropertyChangeListener
{
	final JToolBar toolBar;
	final FieldToolBar owner;
	
	ToolBarUpdater(FieldToolBar owner, JToolBar toolBar)
	{
		this.owner = owner;
		this.toolBar = toolBar;
	}

	/*
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		ActionRegistry.getInstance().apply(toolBar, owner.modeName());
	}
}
