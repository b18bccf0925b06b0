/*
 * Styled text-field UI that binds a ComponentStyle2 delegate at install time and uses it for
 * component lookup, state flags and painting. installUI binds the delegate before the basic
 * install and registers the host after it; uninstallUI disposes the delegate only once the basic
 * uninstall has run. Painting refreshes the style, then draws the basic field onto a copied
 * Graphics. The preferred, minimum and maximum sizes are widened by the caret width so the caret
 * fits after the last character.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesTextField;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.text.Caret;

/**
 * Cezanne TextField UI.
 */
@UiMarker
public class CezanneTextFieldUI extends BasicTextFieldUI implements BoundsTranslator<JTextField>, CezannePropertiesTextField {
  /**
   * Assigned in installUI and nulled in uninstallUI; getComponent2, copyScheme and the listener
   * hooks all depend on it being set.
   */
  protected ComponentStyle2<JTextField> delegate;
  /**
   * Attached in installListeners and detached and nulled in uninstallListeners.
   */
  protected TextComponentFocusRepainter focusListener;

  /** Property names that trigger a style update, stored in masked form. */
  private static final String[] PROPERTY_NAMES = {
      decode(""), decode(""), decode("")
  };

  /** Decodes an XOR-masked string constant. */
  private static String decode(String text) {
    // Each character is XORed with a mask chosen by its index mod 5, and the decoded text is
    // interned.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 63;
          break;
        case 1:
          mask = 114;
          break;
        case 2:
          mask = 118;
          break;
        case 3:
          mask = 44;
          break;
        default:
          mask = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  @UiMarker
  public static ComponentUI createUI(JComponent c) {
    // A new instance is returned on each call, whatever component is passed.
    return new CezanneTextFieldUI();
  }

  // ComponentUI ===============================================================

  @Override
  public void installUI(JComponent c) {
    // Bound before super.installUI because the basic install calls uninstallDefaults and
    // installListeners hooks that use delegate.
    delegate = CezanneUtils.bind((JTextField) c);
    super.installUI(c);
    // The host is registered after the basic install, not in installDefaults as it is for the text
    // area.
    delegate.setComponentHost(this);
    ComponentStyle2<JTextField> scheme = copyScheme();
    scheme.update();
  }

  @Override
  public void uninstallUI(JComponent c) {
    // Basic uninstall first, since uninstallDefaults and uninstallListeners still need delegate.
    super.uninstallUI(c);
    delegate.dispose();
    delegate = null;
  }

  @Override
  protected void installDefaults() {
    super.installDefaults();
  }

  @Override
  protected void uninstallDefaults() {
    final ComponentStyle2<JTextField> scheme = copyScheme();
    // The style is released before the basic defaults are removed.
    scheme.release();
    super.uninstallDefaults();
  }

  @Override
  public void setActive(ComponentStyle2<JTextField> componentStyle, boolean active) {
    if (!active) {
      // Keyboard actions are reinstalled only when the field becomes inactive; the update below
      // always runs.
      this.uninstallKeyboardActions();
      this.installKeyboardActions();
    }
    copyScheme().update();
  }

  @Override
  public JTextField getComponent2() {
    return delegate.getComponent();
  }

  @Override
  public ComponentStyle2<JTextField> copyScheme() {
    return delegate.forComponent(this);
  }

  @Override
  public int getFlags() {
    // Setting 0x100000 on a non-editable field turns a cached state of 0x2 into 0x100002.
    int flags = ComponentStateCache.getState(getComponent2());
    if (!getComponent2().isEditable()) {
      // read-only state flag
      flags |= 0x100000;
    }
    return flags;
  }

  @Override
  public Orientation getBorder2() {
    return null;
  }

  @Override
  public void update(Graphics g, JComponent c) {
    ComponentStyle2<JTextField> scheme = copyScheme();
    // The style object paints in place of the basic update.
    scheme.paint(this, g, true);
  }

  // Painting ==================================================================

  @Override
  public void paint2(ComponentStyle2<JTextField> componentStyle, Graphics g) {
    // The style is refreshed before each paint.
    componentStyle.refresh();

    // The basic paint draws onto a copy of the Graphics, and the copy is disposed afterwards, so
    // state changes made while drawing do not reach the caller's Graphics.
    final Graphics cp = g.create();
    super.paint(cp, componentStyle.getComponent());
    cp.dispose();
  }

  @Override
  protected void paintBackground(final Graphics g) {

  }


  /**
   * Returns the given rectangle unchanged; no caret adjustment is applied.
   *
   * @param caret The caret.
   * @param rect The rectangle containing the full text line bounds.
   * @return The given rectangle.
   */
  @Override
  public Rectangle adjustCaretBounds(CaretExtension caret, Rectangle rect) {
    return rect;
  }

  // Events ====================================================================

  @Override
  protected void propertyChange(PropertyChangeEvent ev) {
    boolean control = false;
    if (CezanneUtils.isRelevantChange(ev)) {
      // Re-registers the host before the name checks so the update sees it.
      delegate.setComponentHost(this);
    }
    String n = ev.getPropertyName();
    if (PROPERTY_NAMES[1].equals(n)) {
      control = true;
      // Move the caret to the start of the text
      Caret caret = getComponent2().getCaret();
      if (caret != null) {
        // Both mark and dot end at 0, leaving the caret at the start with nothing selected.
        caret.setDot(0);
        caret.moveDot(0);
      }
    } else if (PROPERTY_NAMES[2].equals(n)) {
      control = true;
    } else if (PROPERTY_NAMES[0].equals(n)) {
      control = true;
    }
    // Only the three listed names update the style; the basic handler always runs afterwards.
    if (control) {
      copyScheme().update();
    }
    super.propertyChange(ev);
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    focusListener = new TextComponentFocusRepainter(getComponent2());
    getComponent2().addFocusListener(focusListener);
  }

  @Override
  protected void uninstallListeners() {
    getComponent2().removeFocusListener(focusListener);
    focusListener = null;
    super.uninstallListeners();
  }

  // Views =====================================================================

  @Override
  public Dimension getPreferredSize(JComponent c) {
    // Each of the three size queries adds the caret width to the basic result.
    Dimension size = super.getPreferredSize(c);
    adjustForCaretWidth(size);
    return size;
  }

  @Override
  public Dimension getMinimumSize(JComponent c) {
    Dimension size = super.getMinimumSize(c);
    adjustForCaretWidth(size);
    return size;
  }

  @Override
  public Dimension getMaximumSize(JComponent c) {
    Dimension size = super.getMaximumSize(c);
    adjustForCaretWidth(size);
    return size;
  }

  protected void adjustForCaretWidth(Dimension size) {
    // The default width of 1 is used when there is no component or the caret is not a
    // CaretExtension.
    int a = 1;
    if (getComponent2() != null) {
      Caret caret = getComponent2().getCaret();
      if (caret instanceof CaretExtension) {
        a = ((CaretExtension) caret).getCaretWidth();
      }
    }
    // The max keeps the width from shrinking: 120 with caret width 2 gives 122, a caret width of
    // -3 leaves 120, and an addition that overflows to a negative value also leaves the original
    // width.
    size.width = Math.max(size.width, size.width + a);
  }

  @Override
  public Point adjustCaretPoint(CaretExtension caret, Point p) {
    return p;
  }
}
