/*
 * Selects the field's whole text on every property change it receives; the owner is only stored.
 */
package de.gardarix;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

class SelectAllOnChangeListener implements PropertyChangeListener {
	final JTextField field;
	final FieldToolBar owner;
	SelectAllOnChangeListener(FieldToolBar owner, JTextField field) {
		this.owner = owner; this.field = field;
	}
	public void propertyChange(PropertyChangeEvent e) { field.selectAll(); }
}
