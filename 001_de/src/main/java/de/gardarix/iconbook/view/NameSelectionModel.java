/*
 * Selection adapter that identifies items by their Icon2 name rather than by the objects
 * themselves; every element reaching keyAt must be an Icon2.
 */
package de.gardarix.iconbook.view;

import de.gardarix.ListModelAdapter2;
import de.gardarix.ListDataModel;

class NameSelectionModel extends ListModelAdapter2 {
  final IconListPanel owner;

  NameSelectionModel(IconListPanel owner, javax.swing.JList target, javax.swing.ListModel source, javax.swing.ListSelectionModel selectionModel, ListDataModel selectionList) {
    super(target, source, selectionModel, selectionList);
    this.owner = owner;
  }

  @Override
  protected Object keyAt(int index) {
      return ((de.gardarix.iconbook.model.Icon2)super.keyAt(index)).getName();
  }


}
