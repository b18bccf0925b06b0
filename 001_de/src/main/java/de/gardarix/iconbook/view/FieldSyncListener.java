/*
 * Copies the owner dialog's key field text into the model's search text whenever the changed
 * property's name equals either entry of propertyNames.
 */
package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FieldSyncListener implements PropertyChangeListener {
  final ActivationDialog owner;
  private static final String[] propertyNames = { "", "" };
FieldSyncListener(final ActivationDialog w) { this.owner = w; }
  public void propertyChange(final PropertyChangeEvent evt) { if (propertyNames[ 0 ].equals(evt.getPropertyName()) || propertyNames[ 1 ].equals(evt.getPropertyName())) {
       this.owner.getModel().getSearchText().setValue(this.owner.keyField.getText());
    }
  }
}
