package de.gardarix.cezanne.ui;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.plaf.PanelUI;

/**
 * Panels that register this listener are able to show their rollover state.
 */
public class CezannePanelMouseHandler extends MouseAdapter {

  protected CezannePanelMouseHandler() {
    super();
  }


  /**
   * Called when the mouse enters the <code>JComponent</code>.
   */
  @Override
  public void mouseEntered(MouseEvent me) {
    // return if mouse is pressed
    if ((me.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0) {
      return;
    }
    
    updateHover(me, true);
  }
  
  /**
   * Called when the mouse exits the <code>JComponent</code>.
   */
  @Override
  public void mouseExited(MouseEvent me) {
    updateHover(me, false);
  }
  
  
  
  protected void updateHover(MouseEvent me, boolean isRollover) {
    final JPanel component = (JPanel) me.getComponent();
    
    PanelUI panelUI = component.getUI();
    
    if (!(panelUI instanceof CezannePanelUI)) {
      return;
    }
    
    ((CezannePanelUI) panelUI).setRollover(isRollover);
  }

  /** whether window title panes let the window be resized */
  public static final de.gardarix.cezanne.property.BooleanProperty RESIZABLE = new de.gardarix.cezanne.property.BooleanProperty("", true);

  /** the floppy drive icon of file choosers */
  public static final de.gardarix.cezanne.property.IconProperty ICON = new de.gardarix.cezanne.property.IconProperty("");

  /** a property of buttons */
  public static final de.gardarix.cezanne.property.Property<Object> VALUE = new de.gardarix.cezanne.property.Property<Object>("", Object.class);

  public static boolean get(de.gardarix.cezanne.ComponentStyle2<?> style) {
    Boolean value = RESIZABLE.getValue(style);
    return value == null || value.booleanValue();
  }

  public static javax.swing.Icon getIcon(de.gardarix.cezanne.ComponentStyle2<?> style) {
    return ICON.getValue(style);
  }

  public static Object getValue(de.gardarix.cezanne.ComponentStyle2<?> style) {
    return VALUE.getValue(style);
  }
}
