/*
 * Forwards list selection events to the owning binder. Once the owner is initialized, intermediate
 * adjusting events are dropped; before that, every event passes through.
 */
package de.gardarix;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListSelectionHandler
implements ListSelectionListener
{
  final AbstractSelectionBinder owner;
  
  protected ListSelectionHandler(AbstractSelectionBinder owner){this.owner = owner;}
  
  @Override
  public void valueChanged(ListSelectionEvent event) {
    if(owner.initialized && event.getValueIsAdjusting())return;
    owner.handleEvent(event);
  }
}
