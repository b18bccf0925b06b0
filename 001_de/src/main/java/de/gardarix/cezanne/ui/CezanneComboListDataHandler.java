/*
 * Wraps another ListDataListener for a combo box model. On each add, remove or change event it
 * first refreshes the combo box's cached sizing and layout, then passes the same event to the
 * wrapped listener, if one was given.
 */
package de.gardarix.cezanne.ui;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class CezanneComboListDataHandler implements ListDataListener {
  
  final CezanneComboBoxUI ui;
  protected ListDataListener listener;
  
  
  public CezanneComboListDataHandler(
      final CezanneComboBoxUI ui, final ListDataListener realListener) {
    
    this.ui = ui;
    listener = realListener;
  }
  
  
  public void intervalAdded(ListDataEvent event) {
    refreshComboBox();
    if (listener != null) {
      listener.intervalAdded( event );
    }
  }

  
  public void intervalRemoved( final ListDataEvent event ) {
    refreshComboBox();
    if (listener != null) {
      listener.intervalRemoved( event );
    }
  }
  
  
  public void contentsChanged( final ListDataEvent event ) {
    refreshComboBox();
    
    if (listener != null) {
      listener.contentsChanged( event );
    }
  }
  

  protected void refreshComboBox() {
    // The cache is cleared before revalidating so that the next layout recomputes the display size
    // from the changed items instead of reusing the old width.
    ui.cachedDisplaySize = null;
    ui.setMinimumSizeDirty(true);
    ui.getComponent2().revalidate();
  }
}
