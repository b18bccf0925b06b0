/*
 * Selects all text in the owner's field whenever the property it listens to changes, whatever the
 * old or new value.
 */
package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SelectAllOnChangeListener implements PropertyChangeListener {
  public void propertyChange(PropertyChangeEvent evt) {
		owner.textField.selectAll();
	}
  
  SelectAllOnChangeListener(TextFieldEditor owner) {
    this.owner = owner;
  }
  
  final TextFieldEditor owner;
  
}
