/*
 * Keeps a toolbar button's visibility in step with the list model's enabled flag: on any property
 * change it reads the flag again and shows or hides the button.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

class ButtonVisibilityListener
		implements
		PropertyChangeListener
{
	final FieldToolBar owner;
	final ListPresentationModel	model;
	final JButton button;
	
	ButtonVisibilityListener(FieldToolBar owner, JButton button, ListPresentationModel model)
	{
		this.owner=owner;
		this.button=button;
		this.model=model;
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		button.setVisible(model.getEnabled().booleanValue());
	}
}
