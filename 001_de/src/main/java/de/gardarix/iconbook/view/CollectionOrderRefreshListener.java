package de.gardarix.iconbook.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Refreshes and repaints the collection order view on any
 * property change.
 */
class CollectionOrderRefreshListener implements PropertyChangeListener {

  final CollectionOrderView view;

  /**
   * Creates a new CollectionOrderRefreshListener instance.
   *
   * @param view the view to refresh
   */
  CollectionOrderRefreshListener(CollectionOrderView view) {
    this.view = view;
  }

  /**
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(PropertyChangeEvent event) {
    view.refresh();
    view.getComponent().repaint();
  }

}
