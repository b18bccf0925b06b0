package de.gardarix.iconbook.view;

import de.gardarix.ListDataModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Puts the selected value at the head of the owner's item list.
 */
class ListSelectionSyncListener implements PropertyChangeListener {

  final RadioButtonGroup owner;

  /**
   * Creates a new ListSelectionSyncListener.
   *
   * @param owner the group whose items are kept in sync
   */
  ListSelectionSyncListener(RadioButtonGroup owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent event) {
    if (owner.syncing) {
      return;
    }

    owner.syncing = true;
    try {
      ListDataModel items = owner.items;
      Object selectedItem = owner.selectionHolder.getValue();
      if (0 == items.getSize()) {
        items.add(selectedItem);
        return;
      }

      if (1 == items.getSize()) {
        items.set(0, selectedItem);
        return;
      }

      if (items.getSize() > 1) {
        items.add(0, selectedItem);
        items.removeRange(1, items.getSize());
      }

    } finally {
      owner.syncing = false;
    }
  }

}
