package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDefaults;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesEditorPane;
import de.gardarix.cezanne.swing.textcomponent.CezanneCaret;
import de.gardarix.cezanne.swing.textcomponent.CezanneFocusListener;
import de.gardarix.cezanne.util.CezanneJavaUtil;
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

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneEditorPaneUI
    extends BasicEditorPaneUI
    implements CezanneContextComponent<JEditorPane>, TextPainter, CezannePropertiesEditorPane {

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    return new CezanneEditorPaneUI();
  }

  protected static final Boolean TRUE_VALUE;
  protected static final Boolean FALSE_VALUE;

  static {
    String[] keys = new String[7];
    String encoded = "";
    // decode the client property keys, XOR with a repeating five-value sequence
    for (int index = 0; index < keys.length; index++) {
      char[] chars = encoded.toCharArray();
      int position = 0;
      do {
        chars[position] ^= ((position % 5) == 0) ?
                               58 :
                           ((position % 5) == 1) ?
                               78 :
                           ((position % 5) == 2) ?
                               108 :
                           ((position % 5) == 3) ?
                               85 : 86;
        position++;
      } while (position < chars.length);
      keys[index] = new String(chars).intern();
    }
    KEYS = keys;
    TRUE_VALUE = new Boolean(true);
    FALSE_VALUE = new Boolean(false);
  }

  private static final String KEYS[];
  protected CezanneContext<JEditorPane> context;
  protected CezanneFocusListener focusListener;
  protected boolean rollover;

  public void installUI(JComponent c) {
    this.context = CezanneUtil.createContextForComponentUI(this, (JEditorPane) c);

    super.installUI(c);

    this.updateStyle();
    Object clientProperty = this.getJComponent().getClientProperty(KEYS[3]);
    if (clientProperty == null || clientProperty == FALSE_VALUE) {
      this.getJComponent().putClientProperty(KEYS[2], TRUE_VALUE);
    }
  }

  public void uninstallUI(JComponent c) {
    if (this.getJComponent().getClientProperty(KEYS[0]) == TRUE_VALUE) {
      this.getJComponent().putClientProperty(KEYS[1], FALSE_VALUE);
    }

    super.uninstallUI(c);

    this.context.uninstall();
    this.context.dispose();
    this.context = null;
  }

  protected void installDefaults() {
    // no defaults are installed
  }

  protected void installListeners() {
    super.installListeners();

    this.focusListener = new CezanneFocusListener(this.getJComponent());
    this.getJComponent().addFocusListener(focusListener);
  }

  protected void uninstallListeners() {
    this.getJComponent().removeMouseListener(CezanneDefaults.mouseListener);

    this.getJComponent().removeFocusListener(this.focusListener);
    this.focusListener = null;

    super.uninstallListeners();
  }

  public void installStyle(CezanneContext<JEditorPane> context, boolean initial, boolean onlyScale) {
    if (!onlyScale) {
      if (!initial) {
        this.uninstallKeyboardActions();
        this.installKeyboardActions();
      }
      if (ROLLOVER_ENABLED.get(context).booleanValue()) {
        this.getJComponent().addMouseListener(CezanneDefaults.mouseListener);
      }
      else {
        this.getJComponent().removeMouseListener(CezanneDefaults.mouseListener);
      }
      this.getContext().refresh().repaint();
    }
  }

  @UnclarifiedRequirement
  public JEditorPane getJComponent() {
    return this.context.getComponent();
  }

  public CezanneContext<JEditorPane> getContext() {
    return this.context;
  }

  public int getRegionState() {
    int componentState = CezanneState.getComponentState(this);
    if (!this.getJComponent().isEditable()) {
      componentState |= 0x40;
    }
    return componentState;
  }

  public CezanneDirection getRegionDirection() {
    return null;
  }

  public void update(Graphics graphics, JComponent c) {
    this.getContext().refresh().paint(graphics, true, false);
  }

  public void paint(CezanneContext<JEditorPane> context, Graphics graphics) {
    CezanneUtil.paintComponent(this, context, graphics);
  }

  protected void paintBackground(Graphics graphics) {
    // the background is painted by the context in #update
  }

  protected void propertyChange(PropertyChangeEvent pce) {
    if (CezanneUtil.isStyleChange(pce, this.context)) {
      this.updateStyle();
    }
    String propertyName = pce.getPropertyName();
    boolean changed = false;
    if ((KEYS[5]).equals(propertyName)) {
      changed = true;
      Caret caret = this.getJComponent().getCaret();
      if (caret != null) {
        caret.setDot(0);
        caret.moveDot(0);
      }
    }
    else if ((KEYS[6]).equals(propertyName)) {
      changed = true;
    }
    else if (CezanneStrings.equals(propertyName, KEYS[4])) {
      changed = true;
    }
    if (changed) {
      this.getContext().refresh().repaint();
    }
    super.propertyChange(pce);
  }

  public boolean isRollover() {
    return rollover;
  }

  @Override
  public void setRollover(boolean aRollover) {
    if (aRollover == rollover) {
      return;
    }
    rollover = aRollover;
    getJComponent().repaint();
  }

  public boolean contains(JComponent c, int x, int y) {
    return this.getContext().contains(x, y);
  }

  public String getCustomStyleBindingValue() {
    return null;
  }

  public boolean updateStyle() {
    return this.context.updateStyle();
  }

  public int getBaseline(JComponent c, int width, int height) {
    return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
  }

  protected void paintSafely(Graphics graphics) {
    CezanneJVMInternals.get().paintText(this.getJComponent(), graphics, null, 0, 0, this);
  }

  @Override
  public void paintText(CezanneJVMInternals internals, JComponent component, Graphics graphics, String text,
                        int x, int y) {
    super.paintSafely(graphics);
  }

  public Rectangle caretAdjustVisibility(CezanneCaret caret, Rectangle bounds) {
    return bounds;
  }

  public Point caretSettingMagicCaretPosition(CezanneCaret caret, Point position) {
    return position;
  }
}
