/*
 * Repaints the given text field whenever it gains or loses focus, so its painting can follow the
 * focus state.
 */
package de.gardarix;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class RepaintFocusListener implements FocusListener {
  final TextFieldWithButton view;
  final FieldToolBar owner;
  RepaintFocusListener(FieldToolBar owner,TextFieldWithButton view){
	  this.owner = owner;
	  this.view = view;
  }
  @Override
  public void focusGained(FocusEvent event) {
	  view.repaint();
  }
  @Override
  public void focusLost(FocusEvent event) {
	  view.repaint();
  }
}
