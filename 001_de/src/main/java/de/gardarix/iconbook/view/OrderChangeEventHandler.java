package de.gardarix.iconbook.view;

import de.gardarix.ListModelListener;

import java.util.EventObject;

/**
 * Refreshes and repaints the collection order view when the list
 * changes, unless it is being edited.
 */
class OrderChangeEventHandler extends ListModelListener {

  /** Serial Version UID */
  private static final long serialVersionUID = 1L;

  final CollectionOrderView view;

  /**
   * Creates a new OrderChangeEventHandler instance.
   *
   * @param view the view associated to the OrderChangeEventHandler
   */
  OrderChangeEventHandler(CollectionOrderView view) {
    this.view = view;
  }

  /**
   * @see de.gardarix.ListModelListener#dispatchEvent(java.util.EventObject)
   */
  @Override
  protected void dispatchEvent(EventObject event) {
    if (isEditing()) {
      return;
    }
    view.refresh();
    view.getComponent().repaint();
  }

}
