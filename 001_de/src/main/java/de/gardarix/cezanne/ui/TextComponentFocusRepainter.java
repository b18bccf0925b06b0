/*
 * Repaints the given text component whenever it gains or loses focus, so whatever it paints
 * differently with focus is redrawn; with a null component both callbacks do nothing.
 */
package de.gardarix.cezanne.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.JTextComponent;

public class TextComponentFocusRepainter implements FocusListener {
  
  protected JTextComponent tc;
  
  
  public static int count = 0;
  
  public TextComponentFocusRepainter(final JTextComponent tc) {
    this.tc = tc;
  }

  
  public void focusGained(FocusEvent fe) {
    if (tc != null) {
      tc.repaint();
    }
  }

  
  public void focusLost(FocusEvent fe) {
    if (tc != null) {
      tc.repaint();
    }
  }
}
