/*
 * Styles a JEditorPane through a CezanneContext. Text is painted by CezanneUtil.paintText, and the
 * superclass background painting is left empty so that the context draws the background.
 * installDefaults marks a client property with this class's own Boolean instance, and
 * uninstallDefaults resets it only if that instance is still there. A focus handler is always
 * attached; the shared HoverListener is attached only when the style enables hover, and rollover
 * changes trigger a repaint. Changes to certain properties invalidate the context, and one of them
 * also moves the caret back to the start.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.HoverListener;
import de.gardarix.cezanne.property.region.CezannePropertiesEditorPane;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.Caret;

/** UI delegate for the {@link javax.swing.JEditorPane} component. */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneEditorPaneUI extends BasicEditorPaneUI implements RegionGeometry<JEditorPane>,
    CezannePropertiesEditorPane {
  protected CezanneContext<JEditorPane> context;
  /**
   * Rollover flag set through setRollover; a change of its value repaints the component.
   */
  protected boolean rollover;
  /**
   * Created per install and released in uninstallListeners, so each installed component has its
   * own handler.
   */
  protected FocusHandler focusListener;

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    return new CezanneEditorPaneUI();
  }

  /** {@inheritDoc} */
  @Override
  public void installUI(JComponent c) {
    context = CezanneUtil.createContext(this, (JEditorPane) c);
    super.installUI(c);
    // Invalidating after the superclass install discards anything the context computed before the
    // component was fully set up.
    getContext().refresh().invalidate();
  }

  /** {@inheritDoc} */
  @Override
  public void uninstallUI(JComponent c) {
    super.uninstallUI(c);
    context.dispose();
    context = null;
  }

  /** {@inheritDoc} */
  @Override
  protected void installDefaults() {
    super.installDefaults();
    context.updateStyle();

    // set the client property to our own true flag unless it is already set otherwise
    Object bindStyles = getJComponent().getClientProperty(propertyKeys[0]);
    // The comparison is by identity. trueFlag and falseFlag are separate instances, distinct from
    // Boolean.TRUE and Boolean.FALSE, so a value that application code put there survives. For
    // example, a stored Boolean.FALSE is not == falseFlag and is therefore kept.
    if (bindStyles == null || bindStyles == falseFlag) {
      getJComponent().putClientProperty(propertyKeys[0], trueFlag);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void uninstallDefaults() {
    Object bindStyles = getJComponent().getClientProperty(propertyKeys[0]);
    // The client property is reset only while it still holds this class's own trueFlag.
    if (bindStyles == trueFlag) {
      getJComponent().putClientProperty(propertyKeys[0], falseFlag);
    }

    getContext().uninstallStyle();
    super.uninstallDefaults();
  }

  /** {@inheritDoc} */
  @Override
  protected void installListeners() {
    super.installListeners();
    focusListener = new FocusHandler(getJComponent());
    getJComponent().addFocusListener(focusListener);
  }

  /** {@inheritDoc} */
  @Override
  protected void uninstallListeners() {
    // installStyle may have added the shared hover listener. Removing a listener that is absent
    // does nothing, so this call is harmless either way.
    getJComponent().removeMouseListener(HoverListener.INSTANCE);
    getJComponent().removeFocusListener(focusListener);
    focusListener = null;
    super.uninstallListeners();
  }

  /** {@inheritDoc} */
  @Override
  public void installStyle(CezanneContext<JEditorPane> context, boolean isInit) {
    // On a restyle (isInit false), the keyboard actions are rebuilt to match the new style.
    if (!isInit) {
      uninstallKeyboardActions();
      installKeyboardActions();
    }

    if (HOVER_ENABLED.get(context)) {
      getJComponent().addMouseListener(HoverListener.INSTANCE);
      if (CezannePanelUI.flowFlag) {
        getJComponent().removeMouseListener(HoverListener.INSTANCE);
      }
    } else {
      // With hover disabled, the listener is taken off so that mouse movement no longer affects
      // this component's state.
      getJComponent().removeMouseListener(HoverListener.INSTANCE);
    }

    // The invalidation makes the next refresh recompute values using the style just applied.
    getContext().refresh().invalidate();
  }

  //--------------------------------------------------------------------------------------------
  // Cezanne UI Methods
  //--------------------------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  @UnclarifiedRequirement
  public JEditorPane getJComponent() {
    return context.getComponent();
  }

  /** {@inheritDoc} */
  @Override
  public CezanneContext<JEditorPane> getContext() {
    return context;
  }

  /** {@inheritDoc} */
  @Override
  public int getRegionState() {
    int state = CezanneState.getComponentState(this);
    if (!getJComponent().isEditable()) {
      // A non-editable pane adds the READONLY bit on top of the component's other state bits, so
      // styles can target read-only panes.
      state |= CezanneState.READONLY;
    }
    return state;
  }

  /** {@inheritDoc} */
  @Override
  public CezanneDirection getRegionDirection() {
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public void update(Graphics g, JComponent c) {
    getContext().refresh().paint(g, true, false);
  }

  /** {@inheritDoc} */
  @Override
  public void paint(CezanneContext<JEditorPane> context, Graphics g) {
    // All text painting goes through the shared CezanneUtil helper, which receives this delegate
    // and the context.
    CezanneUtil.paintText(this, context, g);
  }

  /** {@inheritDoc} */
  @Override
  protected void propertyChange(PropertyChangeEvent evt) {
    if (CezanneUtil.isStyleChange(evt)) {
      context.updateStyle();
    }

    boolean doUpdates = false;
    String change = evt.getPropertyName();

    if (propertyKeys[2].equals(change)) {
      doUpdates = true;
      // move the caret back to the start
      Caret caret = getJComponent().getCaret();
      if (caret != null) {
        // setDot(0) followed by moveDot(0) leaves the caret at offset 0 with an empty selection.
        caret.setDot(0);
        caret.moveDot(0);
      }
    } else if (propertyKeys[1].equals(change)) {
      doUpdates = true;
    } else if (CezanneStrings.isEqual(change, propertyKeys[3])) {
      doUpdates = true;
    }

    // The context is invalidated at most once per event, even though several keys can request it.
    if (doUpdates) {
      getContext().refresh().invalidate();
    }
    // The superclass still receives every event, including those handled above.
    super.propertyChange(evt);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isRollover() {
    return rollover;
  }

  /** {@inheritDoc} */
  @Override
  public void setRollover(boolean rollover) {
    // Setting the same value returns early, avoiding a needless repaint.
    if (rollover == this.rollover) {
      return;
    }
    this.rollover = rollover;
    getJComponent().repaint();
  }

  /** {@inheritDoc} */
  @Override
  public boolean contains(JComponent c, int x, int y) {
    return getContext().contains(x, y);
  }

  /** {@inheritDoc} */
  @Override
  public String getCustomStyleBindingValue() {
    return null;
  }

  @Override
  protected void paintBackground(Graphics g) {}

  /** {@inheritDoc} */
  @Override
  public Rectangle getRegionBounds(CezanneCaret region, Rectangle bounds) {
    // The bounds pass through unchanged; this delegate applies no caret-specific adjustment.
    return bounds;
  }

  /** {@inheritDoc} */
  @Override
  public Point getRegionLocation(CezanneCaret region, Point location) {
    return location;
  }

  /** Decodes an encoded string constant. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 11;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 127;
          break;
        case 3:
          key = 120;
          break;
        default:
          key = 83;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * Index 0 is the client property key managed in installDefaults and uninstallDefaults. Indexes 1
   * to 3 are the property names that invalidate the context in propertyChange.
   */
  private static final String[] propertyKeys = new String[] {decode(""),
      decode(""),
      decode(""),
      decode(""),
      };
  /**
   * Created with new Boolean rather than taken from Boolean.TRUE and Boolean.FALSE, so identity
   * checks can tell this class's values apart from anyone else's.
   */
  protected static final Boolean trueFlag = new Boolean(true);
  protected static final Boolean falseFlag = new Boolean(false);
}
