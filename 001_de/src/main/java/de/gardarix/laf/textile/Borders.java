/*
 * Holds shared color and border constants, each a UIResource instance so installed values count as
 * look-and-feel defaults, plus two small helpers for narrowing components and setting borders.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.Marker;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;

public class Borders {

  private static final long serialVersionUID = 1L;
	
  // Colors
  public static final Color darkColor = new ColorUIResource(0x40485E);
  public static final Color whiteColor = new ColorUIResource(0xffffff);
	
  // Paddings
  public static final Border smallPadding = new BorderUIResource.EmptyBorderUIResource(1, 4, 1, 4);
  public static final Border mediumPadding = new BorderUIResource.EmptyBorderUIResource(1, 5, 1, 5);
  public static final Border tinyPadding = new BorderUIResource.EmptyBorderUIResource(1, 2, 1, 2);
  /**
   * A 1-pixel darkColor line outside 1 pixel of horizontal padding, giving total insets of 1, 2,
   * 1, 2.
   */
  public static final Border lineBorderPadded = new BorderUIResource.CompoundBorderUIResource(new LineBorder(darkColor, 1), new EmptyBorder(0, 1, 0, 1));
  public static final Border tinyPaddingAlt = new BorderUIResource.EmptyBorderUIResource(1, 2, 1, 2);
  public static final Border lineBorderPaddedAlt = new BorderUIResource.CompoundBorderUIResource(new LineBorder(darkColor, 1), new EmptyBorder(0, 1, 0, 1));
  public static final Border lineBorderPaddedSecond = new BorderUIResource.CompoundBorderUIResource(new LineBorder(darkColor, 1), new EmptyBorder(0, 1, 0, 1));
  public static final Border wideBorder = new BorderUIResource.EmptyBorderUIResource(2, 3, 2, 3);
  
  /**
   * Read by TextilePopupFactory: when nonzero, it cancels the 12-pixel leftward shift of
   * left-to-right popup menus.
   */
  public static int flag = 0;
  
  /**
   * Returns null for any Marker component, even one that is a JComponent, and for components that
   * are not Swing components.
   */
  public static JComponent asJComponent(Component component) {
    if (component instanceof Marker) {
      return null;
    }
    if (!(component instanceof JComponent)) {
      return null;
    }
    return (JComponent)component;
  }

  public static void setBorderIfChanged(JComponent component, Border newBorder) {
    // Compares by reference, so a distinct but equal border still triggers setBorder.
    if (component.getBorder() != newBorder) {
      component.setBorder(newBorder);
    }
  }
	
}
