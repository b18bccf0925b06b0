/*
 * Swing delegate for JTextField that keeps one CezanneContext per component, created in installUI
 * and dropped in uninstallUI; every method that goes through getJComponent depends on that
 * context, so it works only between those two calls. installUI runs either the stock
 * BasicTextFieldUI install or a hand-built sequence that writes BasicTextUI's private state
 * through reflective handles. It then wraps the component's layout in a CezanneCaretLayout, which
 * supplies the editor rectangle used for text and placeholder painting. Painting goes through the
 * context for the background and through CezanneJVMInternals for the text. Size queries add the
 * caret width and any visible embedded direction buttons to the stock sizes.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ActionButtonHolder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneDirectionButton;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.HoverMouseListener;
import de.gardarix.cezanne.jvm.CezanneJVMInternals;
import de.gardarix.cezanne.jvm.TextPainter;
import de.gardarix.cezanne.swing.properties.CezannePropertiesTextField;
import de.gardarix.cezanne.swing.textcomponent.CezanneCaret;
import de.gardarix.cezanne.swing.textcomponent.CezanneCaretLayout;
import de.gardarix.cezanne.swing.textcomponent.CezanneDefaultKeyAction;
import de.gardarix.cezanne.swing.textcomponent.CezanneFocusHandler;
import de.gardarix.cezanne.util.CezanneClientPropertyKeys;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.SafeField;
import de.gardarix.cezanne.util.SafeMethod;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTextFieldUI;
import javax.swing.plaf.basic.BasicTextUI;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneTextFieldUI
    extends BasicTextFieldUI
    implements CaretAdjustingUI<JTextField>, TextPainter, CezannePropertiesTextField {

  /**
   * Reflective handles on BasicTextUI members, shared by all instances and resolved once in the
   * static initializer; installCezanneUI and installInputHandlers use them in place of the private
   * setup done by BasicTextUI.installUI.
   */
  protected static final SafeField<JTextComponent> textComponentValue;
  protected static final SafeField<Object> propertyListenerValue;
  protected static final SafeField<Object> mouseListenerValue;
  protected static final SafeMethod.NoArgMethod<BasicTextUI, TransferHandler> transferHandlerValue;
  /**
   * Global switch read on every installUI; it starts false, so each field takes the stock
   * super.installUI path until some caller sets it to true.
   */
  public static boolean customInstallEnabled;

  /**
   * True only when all four reflective handles resolved; installUI needs both this and
   * customInstallEnabled before it takes the custom path.
   */
  protected static final boolean canInstallCezanne;

  /**
   * Set in installUI and nulled in uninstallUI; getJComponent dereferences it, so calls that reach
   * the component outside that window throw NullPointerException.
   */
  protected CezanneContext<JTextField> context;
  /**
   * Created and registered in installListeners, then unregistered and cleared in
   * uninstallListeners.
   */
  protected CezanneFocusHandler focusHandler;
  /**
   * Rollover flag; setRollover discards the cached context state only when the value actually
   * changes.
   */
  protected boolean rollover;

  /**
   * Table of ten strings filled by the static initializer and used as property names, action-map
   * keys and reflective member names.
   */
  private static final String[] strings;

  // decodes the string constants, then sets up the reflective accessors
  static {
    String[] decoded = new String[10];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int next = -1;
    decode: while (true) {
      int current = next;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int limit = length;
      char[] buffer = chars;
      int state;
      if (length <= 1) {
        state = 0;
      } else {
        state = 1;
      }
      while (true) {
        if (state == 0) {
          char[] work = buffer;
          int offset = position;
          while (true) {
            char ch = work[offset];
            int key;
            switch (position % 5) {
              case 0:
                key = 84;
                break;
              case 1:
                key = 9;
                break;
              case 2:
                key = 46;
                break;
              case 3:
                key = 103;
                break;
              default:
                key = 126;
                break;
            }
            work[offset] = (char) (ch ^ key);
            position++;
            if ((limit = limit) != 0) {
              break;
            }
            work = buffer;
            offset = limit;
          }
          state = 1;
          continue;
        }
        if ((limit = limit) <= position) {
          String value = new String(buffer).intern();
          int end = limit;
          // Each finished string goes into the slot chosen by current: the first pass fills slot 0
          // and each case fills the next one, up to case 8, which fills slot 9. Only then is the
          // table published and are the reflective handles built, because they read their member
          // names from it.
          switch (current) {
            case 0:
              target[index] = value;
              target = decoded;
              index = 2;
              encoded = "";
              next = 1;
              continue decode;
            case 1:
              target[index] = value;
              target = decoded;
              index = 3;
              encoded = "";
              next = 2;
              continue decode;
            case 2:
              target[index] = value;
              target = decoded;
              index = 4;
              encoded = "";
              next = 3;
              continue decode;
            case 3:
              target[index] = value;
              target = decoded;
              index = 5;
              encoded = "";
              next = 4;
              continue decode;
            case 4:
              target[index] = value;
              target = decoded;
              index = 6;
              encoded = "";
              next = 5;
              continue decode;
            case 5:
              target[index] = value;
              target = decoded;
              index = 7;
              encoded = "";
              next = 6;
              continue decode;
            case 6:
              target[index] = value;
              target = decoded;
              index = 8;
              encoded = "";
              next = 7;
              continue decode;
            case 7:
              target[index] = value;
              target = decoded;
              index = 9;
              encoded = "";
              next = 8;
              continue decode;
            case 8:
              target[index] = value;
              strings = decoded;
              textComponentValue = new SafeField<>(BasicTextUI.class, CezanneTextFieldUI.strings[7]);
              propertyListenerValue = new SafeField<>(BasicTextUI.class, CezanneTextFieldUI.strings[6]);
              mouseListenerValue = new SafeField<>(BasicTextUI.class, CezanneTextFieldUI.strings[9]);
              transferHandlerValue = new SafeMethod.NoArgMethod<>(BasicTextUI.class, CezanneTextFieldUI.strings[8], null);
              customInstallEnabled = false;
              // Computed after all four handles exist; if any member is missing on BasicTextUI,
              // the custom install path stays off for as long as the class is loaded.
              canInstallCezanne = CezanneTextFieldUI.textComponentValue.isAvailable()
                  && CezanneTextFieldUI.propertyListenerValue.isAvailable()
                  && CezanneTextFieldUI.mouseListenerValue.isAvailable()
                  && CezanneTextFieldUI.transferHandlerValue.isAvailable();
              break decode;
            default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              next = 0;
              continue decode;
          }
        }
        state = 0;
      }
    }
  }

  @ReflectionTarget
  public static ComponentUI createUI(final JComponent c) {
    return new CezanneTextFieldUI();
  }

  /**
   * The context must exist before either install path runs, because both reach the component
   * through getJComponent.
   */
  @Override
  public void installUI(final JComponent c) {
    final JTextField component = (JTextField) c;
    this.context = CezanneUtil.createContextForComponentUI(this, component);
    if (canInstallCezanne && customInstallEnabled) {
      installCezanneUI();
    } else {
      super.installUI(c);
    }
    // The layout is wrapped after installation, so the caret layout delegates to whatever layout
    // the chosen install path left in place.
    final LayoutManager layout = component.getLayout();
    component.setLayout(new CezanneCaretLayout(layout));
    // Styling is applied last, once listeners, keyboard actions and the wrapped layout are in
    // place.
    updateStyle();
  }

  /**
   * Repeats the BasicTextUI install steps through reflection. The component goes into
   * BasicTextUI's private field first because the later steps read it back. The single object read
   * from the listener field is then cast to PropertyChangeListener, DocumentListener and
   * LayoutManager, so it must implement all three or a ClassCastException follows.
   */
  protected void installCezanneUI() {
    final JTextComponent component = getJComponent();
    textComponentValue.set(this, component);
    LookAndFeel.installProperty(component, strings[5], Boolean.TRUE);
    installDefaults();
    installInputHandlers();
    final Object listener = propertyListenerValue.get(this);
    if (listener != null) {
      component.addPropertyChangeListener((PropertyChangeListener) listener);
    }
    final Document doc = component.getDocument();
    // The document is attached and the view built only when both the document and the listener
    // exist.
    if (doc != null && listener != null) {
      doc.addDocumentListener((DocumentListener) listener);
      modelChanged();
    }
    installListeners();
    installKeyboardActions();
    final LayoutManager old = component.getLayout();
    // Only a missing or UI-supplied layout is replaced, so a layout set by the application is
    // kept.
    if (old == null || old instanceof UIResource) {
      component.setLayout((LayoutManager) listener);
    }
  }

  /**
   * The single object from the private mouse field serves as both mouse and motion listener. The
   * highlighter and transfer handler are replaced only when absent or a UIResource, so ones the
   * application set survive; the new transfer handler comes from BasicTextUI's private factory
   * method.
   */
  protected void installInputHandlers() {
    final JTextComponent component = getJComponent();
    final Object listener = mouseListenerValue.get(this);
    component.addMouseListener((MouseListener) listener);
    component.addMouseMotionListener((MouseMotionListener) listener);
    final Highlighter h = component.getHighlighter();
    if (h == null || h instanceof UIResource) {
      component.setHighlighter(createHighlighter());
    }
    final TransferHandler th = component.getTransferHandler();
    if (th == null || th instanceof UIResource) {
      component.setTransferHandler(transferHandlerValue.invoke(this));
    }
  }

  @Override
  public void uninstallUI(final JComponent c) {
    // super runs while the context is still set, because the overridden uninstall hooks such as
    // uninstallListeners call getJComponent.
    super.uninstallUI(c);
    // After the Swing state is gone, the action buttons are removed, and the context is reset,
    // disposed and dropped in that order.
    ActionButtonHolder.update(this, false);
    context.reset();
    context.dispose();
    context = null;
  }

  /**
   * Left empty, so neither install path applies BasicTextUI's default colours, fonts or border;
   * appearance comes from the context through updateStyle and installStyle.
   */
  @Override
  protected void installDefaults() {
  }

  /**
   * When only the scale changed, this just relayouts the parent. Otherwise it reinstalls keyboard
   * actions unless the style was already installed, adds or removes the hover exit listener
   * according to HOVER_ENABLED, reinstalls the refreshed context and updates the action buttons.
   */
  @Override
  public void installStyle(final CezanneContext<JTextField> context, final boolean wasInstalled, final boolean onlyScaleChanged) {
    final JTextField textField = getJComponent();
    if (!onlyScaleChanged) {
      if (wasInstalled) {
        // actions have already been installed
      } else {
        uninstallKeyboardActions();
        installKeyboardActions();
      }
      if (HOVER_ENABLED.get(context)) {
        textField.addMouseListener(HoverMouseListener.exitFilteredListener);
      } else {
        textField.removeMouseListener(HoverMouseListener.exitFilteredListener);
      }
      getContext().refresh().install();
      ActionButtonHolder.update(this, true);
    }
    // The style can change the field's size, so the parent is laid out again.
    final Container parent = textField.getParent();
    if (parent != null) {
      // A JComponent parent queues a revalidation; a plain AWT container is invalidated, validated
      // and repainted at once.
      if (parent instanceof JComponent) {
        ((JComponent) parent).revalidate();
      } else {
        parent.invalidate();
        parent.validate();
        parent.repaint();
      }
    }
  }

  @Override
  @UnclarifiedRequirement
  public JTextField getJComponent() {
    return this.context.getComponent();
  }

  @Override
  public CezanneContext<JTextField> getContext() {
    return this.context;
  }

  @Override
  public int getRegionState() {
    // Non-editable fields get bit 0x40 added to the shared component state, so a state of 0x01
    // becomes 0x41.
    int state = CezanneState.getComponentState(this);
    if (!this.getJComponent().isEditable()) {
      state |= 0x40;
    }
    return state;
  }

  @Override
  public CezanneDirection getRegionDirection() {
    return null;
  }

  /**
   * Draws through the freshly refreshed context rather than BasicTextUI's own update.
   */
  @Override
  public void update(final Graphics g, final JComponent c) {
    getContext().refresh().paintBackground(g, true, false);
  }

  @Override
  public void paint(final CezanneContext<JTextField> context, final Graphics g) {
    context.setFocused(false);
    final Graphics textGraphics = g.create();
    try {
      super.paint(textGraphics, context.getComponent());
    } finally {
      textGraphics.dispose();
    }
  }

  /**
   * A style change re-resolves the style first. Three named properties then trigger a context
   * reinstall; for one of them, setDot and moveDot to 0 also put the caret at the start with an
   * empty selection. ACTION_BUTTONS only refreshes the buttons, without a reinstall.
   */
  @Override
  protected void propertyChange(final PropertyChangeEvent evt) {
    if (CezanneUtil.isStyleChange(evt, this.context)) {
      updateStyle();
    }
    final String propertyName = evt.getPropertyName();
    boolean changed = false;
    if (strings[1].equals(propertyName)) {
      changed = true;
      // reset the caret to the start
      final Caret caret = getJComponent().getCaret();
      if (caret != null) {
        caret.setDot(0);
        caret.moveDot(0);
      }
    } else if (strings[0].equals(propertyName)) {
      changed = true;
    } else if (CezanneStrings.equals(propertyName, strings[2])) {
      changed = true;
    } else if (CezanneStrings.equals(propertyName, CezanneClientPropertyKeys.ACTION_BUTTONS.toString())) {
      ActionButtonHolder.update(this, true);
    }
    if (changed) {
      getContext().refresh().install();
    }
  }

  @Override
  public boolean isRollover() {
    return this.rollover;
  }

  @Override
  public void setRollover(final boolean b) {
    if (b != this.rollover) {
      this.rollover = b;
      getContext().discard();
    }
  }

  @Override
  public boolean contains(final JComponent c, final int x, final int y) {
    // Hit testing is delegated to the context, so its shape, not the bounds rectangle, decides
    // which points belong to the field.
    return getContext().containsPoint(x, y);
  }

  @Override
  public String getCustomStyleBindingValue() {
    return null;
  }

  @Override
  public boolean updateStyle() {
    return this.context.updateStyle();
  }

  /**
   * After super has built the UI action map, a CezanneDefaultKeyAction is put under one key when
   * the map has no entry for another key; if the field has no UI action map, nothing is added.
   */
  @Override
  protected void installKeyboardActions() {
    super.installKeyboardActions();
    final JTextField textField = getJComponent();
    ActionMap map;
    if ((map = SwingUtilities.getUIActionMap(textField)) != null) {
      if (map.get(strings[4]) == null) {
        map.put(strings[3], new CezanneDefaultKeyAction(textField));
      }
    }
  }

  @Override
  protected Rectangle getVisibleEditorRect() {
    final JTextField component = getJComponent();
    final LayoutManager layout = component.getLayout();
    if (layout instanceof CezanneCaretLayout) {
      Rectangle result = ((CezanneCaretLayout) layout).getEditorRect(component);
      if (result != null) {
        return result;
      }
    }
    return super.getVisibleEditorRect();
  }

  @Override
  public int getBaseline(final JComponent c, final int width, final int height) {
    int result = super.getBaseline(c, width, height);
    // The stock baseline is passed through the shared adjustment so that it matches this look.
    return CezanneJavaUtil.adjustBaseline(result, c);
  }

  @Override
  protected void modelChanged() {
    final JTextComponent component = getJComponent();
    final Document doc = component.getDocument();
    // super rebuilds the view from the document, so a null document leaves the view as it is.
    if (doc == null) {
      return;
    }
    super.modelChanged();
  }

  @Override
  protected void paintSafely(final Graphics g) {
    // Text painting is handed to the JVM internals helper, with this instance passed as the
    // TextPainter.
    final CezanneJVMInternals i = CezanneJVMInternals.get();
    i.paintText(getJComponent(), g, null, 0, 0, this);
  }

  /**
   * Ignores the text and metric arguments. The placeholder is drawn first, so any text lands on
   * top. super.paintSafely is called rather than paintSafely, because this class's override would
   * go back into paintText.
   */
  @Override
  public void paint2(final CezanneJVMInternals internals, final JComponent c, final Graphics g, final String text, int metricX, int metricY) {
    paintPlaceholder(g);
    super.paintSafely(g);
  }

  /**
   * Draws the placeholder only when the field is not the focus owner, has an empty document, has a
   * String PLACEHOLDER_TEXT client property, has an editor rectangle and has a colour it can
   * resolve; each failed check returns without drawing.
   */
  protected void paintPlaceholder(final Graphics g) {
    final JTextField component = getJComponent();
    if (component.isFocusOwner()) {
      return;
    }
    if (hasDocumentText()) {
      return;
    }
    String placeholderText = null;
    final Object placeholderObject = component.getClientProperty(CezanneClientPropertyKeys.PLACEHOLDER_TEXT);
    if (placeholderObject instanceof String) {
      placeholderText = (String) placeholderObject;
    }
    if (placeholderText == null) {
      return;
    }
    final Rectangle metricRectangle = getVisibleEditorRect();
    if (metricRectangle == null) {
      return;
    }
    final CezanneContext context = getContext();
    final CezanneGraphicsUtils graphics = context.getGraphicsUtils();
    // With no PLACEHOLDER_COLOR, the foreground is used with its alpha halved: 0xFF336699 has
    // alpha 255, which becomes 127, giving 0x7F336699. The & 0xFF undoes the sign extension of >>
    // 24.
    Color color = PLACEHOLDER_COLOR.getColor(context);
    if (color == null) {
      color = context.getColor(ColorUsage.FOREGROUND);
      if (color != null) {
        int rgb = color.getRGB();
        // halve the alpha of the foreground color
        rgb = ((rgb & 0xFFFFFF) | ((((rgb & 0xFF000000) >> 24) & 0xFF) / 2 << 24));
        color = new Color(rgb, true);
      }
    }
    if (color == null) {
      return;
    }
    // A copy of the Graphics keeps the colour and font changes local, and it is disposed even if
    // painting fails.
    Graphics texts = g.create();
    try {
      texts.setColor(color);
      texts.setFont(component.getFont());
      graphics.paintText(context, texts, placeholderText, metricRectangle.x, metricRectangle.y, metricRectangle.width, metricRectangle.height,
          2, 0, -1);
    } finally {
      texts.dispose();
    }
  }

  /**
   * A null document counts as empty, so the placeholder can still be shown.
   */
  protected boolean hasDocumentText() {
    final Document document = getJComponent().getDocument();
    if (document == null) {
      return false;
    }
    return document.getLength() > 0;
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    // Registered after Basic's listeners and kept in a field so that uninstallListeners can remove
    // this exact instance.
    this.focusHandler = new CezanneFocusHandler(getJComponent());
    getJComponent().addFocusListener(this.focusHandler);
  }

  @Override
  protected void uninstallListeners() {
    // The hover exit listener added by installStyle is removed here too, so it does not outlive
    // the UI.
    getJComponent().removeMouseListener(HoverMouseListener.exitFilteredListener);
    getJComponent().removeFocusListener(this.focusHandler);
    this.focusHandler = null;
    super.uninstallListeners();
  }

  @Override
  protected void paintBackground(final Graphics g) {
    // do nothing, we do all the background painting in #update
  }

  /**
   * The preferred, minimum and maximum sizes all start from Basic's value and then grow by the
   * caret width and the embedded buttons, in that order.
   */
  @Override
  public Dimension getPreferredSize(final JComponent c) {
    final Dimension preferredSize = super.getPreferredSize(c);
    addCaretWidth(preferredSize);
    addEmbeddedComponentSizes(preferredSize);
    return preferredSize;
  }

  @Override
  public Dimension getMinimumSize(final JComponent c) {
    final Dimension minimumSize = super.getMinimumSize(c);
    addCaretWidth(minimumSize);
    addEmbeddedComponentSizes(minimumSize);
    return minimumSize;
  }

  @Override
  public Dimension getMaximumSize(final JComponent c) {
    final Dimension maximumSize = super.getMaximumSize(c);
    addCaretWidth(maximumSize);
    addEmbeddedComponentSizes(maximumSize);
    return maximumSize;
  }

  /**
   * Adds 1 pixel, or a CezanneCaret's own width. Math.max keeps the old width if the sum
   * overflows: 100 with a caret of 2 gives 102, while Integer.MAX_VALUE stays as it is.
   */
  protected void addCaretWidth(final Dimension dimension) {
    int width = 1;
    if (getJComponent() != null) {
      final Caret caret = getJComponent().getCaret();
      if (caret instanceof CezanneCaret) {
        width = ((CezanneCaret) caret).getCaretWidth();
      }
    }
    dimension.width = Math.max(dimension.width, dimension.width + width);
  }

  /**
   * For each visible CezanneDirectionButton child, the button's preferred width is added, summed
   * as a long and capped at Integer.MAX_VALUE. The height becomes at least the button height plus
   * the top and bottom insets: a height of 20 with an 18-pixel button and 3+3 insets becomes 24.
   * The insets are fetched once, and only when such a button exists.
   */
  protected void addEmbeddedComponentSizes(final Dimension dimension) {
    Insets insets = null;
    for (Component component : getJComponent().getComponents()) {
      if (component instanceof CezanneDirectionButton) {
        final CezanneDirectionButton button = (CezanneDirectionButton) component;
        if (button.isVisible()) {
          final Dimension preferredSize = button.getPreferredSize();
          if (insets == null) {
            insets = getJComponent().getInsets();
          }
          dimension.width = (int) Math.min(Integer.MAX_VALUE, (long) dimension.width + preferredSize.width);
          dimension.height = Math.min(Integer.MAX_VALUE, Math.max(dimension.height, preferredSize.height + insets.top + insets.bottom));
        }
      }
    }
  }

  /**
   * A single-line field needs no caret adjustment, so both caret hooks return their input
   * unchanged.
   */
  @Override
  public Rectangle caretAdjustVisibility(final CezanneCaret caret, final Rectangle rectangle) {
    return rectangle;
  }

  @Override
  public Point caretSettingMagicCaretPosition(final CezanneCaret caret, final Point position) {
    return position;
  }
}
