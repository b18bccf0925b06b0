/*
 * Declares what a component view asks of its style. It covers binding to a view (forComponent,
 * setComponentHost), state and flags, and painting of the whole component or of one part. It also
 * offers typed property lookups that take a default of the wanted type. ComponentBorder uses only
 * paintPart and adjustInsets, so a border follows whatever the style paints for its BORDER part.
 * Extending Cloneable with a public clone that returns ComponentStyle2 lets callers copy a style
 * without a cast.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.image.CezanneImageTools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * The style of one component: resolves the properties, colors, fonts and painters
 * of the component from the theme of the look and feel.
 */
public interface ComponentStyle2<T extends JComponent> extends Cloneable {
  ComponentStyle2<T> clone();
  
  void setOpaque(boolean opaque);
  
  void setComponentHost(ComponentView<T> control);
  
  DoublePoint getLayoutInfo();
  
  ComponentStyle2<T> forComponent(ComponentView<T> control);
  
  void setState(Style2 state);
  
  void setFlags(int flags);
  
  FontMetrics getFontMetrics();
  
  int getFlags();
  
  Orientation getTheme();
  
  void setTheme(Orientation t);
  
  CezanneSwingConfigurator getPainter();
  
  ScaleManager getAnimation();
  
  CezanneLookAndFeel getDecorations();
  
  T getComponent();
  
  BindingSettings getContext();
  
  boolean isOpaque();
  
  Style2 getState();
  
  void dispose();
  
  void paint(ComponentView<T> base, Graphics g, boolean background);
  
  void paintBounds(Graphics g, int x, int y, int w, int h);
  
  /**
   * ComponentBorder.paintBorder calls this with Codecs.BORDER and the border's rectangle.
   */
  void paintPart(Codecs r, Graphics g, int x, int y, int width, int height);
  
  /**
   * The untyped lookup; the overloads below also take a default value of the type they return.
   */
  Object getValue(String prop);
  
  <U> U getValue(String key, U defaultValue);
  
  Color getColor(String key, Color defaultValue);
  
  ColorScheme getInsets(String key, ColorScheme defaultValue);
  
  Insets getInsetsProperty(String key, Insets defaultValue);
  
  Integer getInteger(String key, Integer defaultValue);
  
  Integer getIntegerValue(String propertyName, Integer defaultValue);
  
  Dimension getDimension(String key, Dimension defaultValue);
  
  Point getPoint(String key, Point defaultValue);
  
  Font getFont(String key, Font defaultValue);
  
  Boolean getBoolean(String key, Boolean defaultValue);
  
  String getString(String key, String defaultValue);
  
  javax.swing.Icon getIcon(String key);
  
  LabelPainter getSizes();
  
  Font getFont();
  
  Font getAltFont();
  
  Color getStateColor(ColorRole sem);
  
  Color getStateForeground(ColorRole prop);
  
  ColorScheme getStateInsets(ColorRole prop);
  
  void invalidate();
  
  void release();
  
  void update();
  
  /**
   * ComponentBorder passes new zero insets and returns the result to Swing as its border insets.
   */
  Insets adjustInsets(Insets miscInsets);
  
  void refresh();
  
  void reset();
  
  void clearCache();
  
  void flushImage();
  
  CezanneImageTools getImage();
}
