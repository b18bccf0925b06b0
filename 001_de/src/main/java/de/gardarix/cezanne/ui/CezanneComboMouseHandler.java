package de.gardarix.cezanne.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public class CezanneComboMouseHandler extends MouseAdapter {

  final CezanneComboBoxUI ui;
  
  
  protected CezanneComboMouseHandler(final CezanneComboBoxUI ui) {
    this.ui = ui;
  }
  
  
  /**
   * Called when the mouse enters the comboBox
   */
  public void mouseEntered( final MouseEvent me ) {
    // no actions required if left mouse button is used
    if (SwingUtilities.isLeftMouseButton(me)) {
      return;
    }
    
    ui.armed = true;
    
    // set rollover on arrow button
    if (ui.arrowButtonListening) {
      ui.getArrowButton().getModel().setRollover(true);
    }
    ui.getComponent2().repaint();
  }
  

  /**
   * Called when the mouse exits the comboBox
   */
  public void mouseExited( final MouseEvent me ) {
    ui.armed = false;
    
    if (ui.arrowButtonListening) {
      ui.getArrowButton().getModel().setRollover(false);
    }
    ui.getComponent2().repaint();
  }
  

  /**
   * Called when mouse pressed in combo box
   */
  public void mousePressed( final MouseEvent me ) {
    final JComboBox comboBox = ui.getComponent2();
    
    if (!comboBox.isEnabled() || !SwingUtilities.isLeftMouseButton( me ) ) {
      return; // Check if combo box is disabled.
    }
    
    ui.popupVisible = true;
    
    if (ui.arrowButtonListening) {
      final ButtonModel bm = ui.getArrowButton().getModel();
      if (bm.isEnabled()) {
        if (!bm.isArmed()) {
          bm.setArmed(true);
        }
        bm.setPressed(true);
      }
    }
    comboBox.repaint();
  }
  

  /**
   * Called when mouse released in combo box
   */
  public void mouseReleased( final MouseEvent me ) {
    final JComboBox comboBox = ui.getComponent2();
    
    if ( !comboBox.isEnabled() ||
         !SwingUtilities.isLeftMouseButton( 
             me ) ) {
      return;
    }    

    ui.popupVisible = false;
    if (ui.arrowButtonListening) {
      final ButtonModel bm = ui.getArrowButton().getModel();
      if (bm.isEnabled()) {
        bm.setArmed( false );
        bm.setPressed( false );
      }
    }
    
    comboBox.repaint();
  }
}
