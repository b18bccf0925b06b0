package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDefaults;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneGraphicsUtils;
import de.gardarix.cezanne.CezanneLayoutCache;
import de.gardarix.cezanne.CezanneRolloverHandler;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.ColorUsage;
import de.gardarix.cezanne.RolloverAware;
import de.gardarix.cezanne.RotatableTextLayout;
import de.gardarix.cezanne.swing.properties.CezannePropertiesLabel;
import de.gardarix.cezanne.util.CezanneJavaUtil;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * ComponentUI for the Labels.
 * 
 * @see JLabel
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneLabelUI
    extends BasicLabelUI
    implements RolloverAware, CezanneUI<JLabel>, CezannePropertiesLabel
{

  /** Encoded string table, decoded on class initialization. */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /** The logger of this class. */
  protected static final CezanneLogger logger = CezanneLogger.getLogger(CezanneLabelUI.class);

  /** The context, managing the style. */
  protected CezanneContext<JLabel> context;

  /** If the {@link CezanneContext} of this {@link CezanneLabelUI} listens to hover-events. */
  protected boolean hoverListening;

  /** If the {@link JLabel} is hovered. */
  protected boolean rollover;

  /**
   * Decodes an entry of the string table.
   * 
   * @param encoded
   *          the encoded string
   * @return the decoded, interned string
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 73;
          break;
        case 1:
          key = 11;
          break;
        case 2:
          key = 94;
          break;
        case 3:
          key = 62;
          break;
        default:
          key = 43;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Creates an UI for the given {@link JComponent}.
   * 
   * @param c
   *          the {@link JComponent}
   * @return the UI delegate for the component
   */
  @ReflectionTarget
  public static ComponentUI createUI(JComponent c)
  {
    return new CezanneLabelUI();
  }

  @Override
  public void installUI(JComponent c)
  {
    installContext((JLabel) c);
    super.installUI(c);
    CezanneUtil.registerContext(context);
  }

  /**
   * Creates a {@link CezanneContext} for the given {@link JLabel}.
   * 
   * @param c
   *          The {@link JLabel} to create a {@link CezanneContext} for.
   */
  @PrivateAPI
  protected void installContext(JLabel c)
  {
    context = CezanneUtil.createContextForComponentUI(this, c);
  }

  @Override
  public void uninstallUI(JComponent c)
  {
    super.uninstallUI(c);
    context.detachProperties(context.getComponent(), STRINGS[3], STRINGS[2]);
    CezanneUtil.unregisterContext(context);
    context.dispose();
    context = null;
  }

  @Override
  protected void installDefaults(JLabel c)
  {
    updateStyle();
  }

  @Override
  protected void uninstallDefaults(JLabel c)
  {
    getContext().uninstallStyle();
  }

  /** {@ineritDoc} */
  @Override
  public void installStyle(CezanneContext<JLabel> context, boolean initial, boolean onlyScale)
  {
    JLabel label = getJComponent();

    Integer integer = ICON_TEXT_GAP.get(context);
    if (integer != null) {
      label.setIconTextGap(integer);
    }

    if (!onlyScale) {
      integer = HORIZONTAL_ALIGNMENT.get(context);
      if (integer != null) {
        label.setHorizontalAlignment(integer);
      }
      integer = VERTICAL_ALIGNMENT.get(context);
      if (integer != null) {
        label.setVerticalAlignment(integer);
      }
      integer = HORIZONTAL_TEXT_POSITION.get(context);
      if (integer != null) {
        label.setHorizontalTextPosition(integer);
      }
      integer = VERTICAL_TEXT_POSITION.get(context);
      if (integer != null) {
        label.setVerticalTextPosition(integer);
      }
      if (initial) {
        this.context.attachProperties(label, STRINGS[0], STRINGS[1]);
      }

      setHoverListening(HOVER_LISTENING.get(context));
    }
  }

  protected void setHoverListening(boolean listening)
  {
    if (hoverListening == listening) {
      return;
    }

    rollover = false;
    hoverListening = listening;

    JComponent c = getJComponent();
    try {
      if (hoverListening) {
        c.addMouseListener(CezanneDefaults.ROLLOVER_MOUSE_LISTENER);
      }
      else {
        c.removeMouseListener(CezanneDefaults.ROLLOVER_MOUSE_LISTENER);
      }
    }
    catch (Exception e) {
      logger.warn(this, STRINGS[4] + c + STRINGS[5], e);
    }
  }

  /** {@ineritDoc} */
  @UnclarifiedRequirement
  @Override
  public JLabel getJComponent()
  {
    return context.getComponent();
  }

  /** {@ineritDoc} */
  @Override
  public CezanneContext<JLabel> getContext()
  {
    return context;
  }

  /** {@ineritDoc} */
  @Override
  public int getRegionState()
  {
    int result = CezanneState.getComponentState(this);
    if ((result & CezanneState.DISABLED) == 0) {
      JLabel label = getJComponent();
      // take over the state of the component this label is for
      Component labelFor = label.getLabelFor();
      if ((labelFor != null) && (labelFor != label) && (labelFor instanceof JComponent)) {
        CezanneUI ui = CezanneUtil.getCezanneUI((JComponent) labelFor);
        if (ui != null) {
          result = ui.getRegionState();
        }
      }
    }
    return result;
  }

  /** {@ineritDoc} */
  @Override
  public CezanneDirection getRegionDirection()
  {
    return null;
  }

  /** {@ineritDoc} */
  @Override
  public void update(Graphics g, JComponent c)
  {
    getContext().refresh().paint(g, true, false);
  }

  /** {@ineritDoc} */
  @Override
  public void paint(Graphics g, JComponent c)
  {
    getContext().refresh().paint(g, false, false);
  }

  /**
   * {@ineritDoc}
   * 
   * @param g
   *          {@inheritDoc}
   * @param context
   *          {@inheritDoc}
   * @see de.gardarix.cezanne.CezanneUI#paint(de.gardarix.cezanne.CezanneContext, java.awt.Graphics)
   */
  @Override
  public void paint(CezanneContext<JLabel> context, Graphics g)
  {
    JLabel label = getJComponent();

    Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
    Icon scaledIcon = context.getImageUtil().scaleIcon(context, icon);

    g.setColor(context.getColor(ColorUsage.FOREGROUND));
    g.setFont(context.getFont());
    context.getGraphicsUtils().paintCompound(context, g, label.getText(), scaledIcon, label.getHorizontalAlignment(),
                              label.getVerticalAlignment(), label.getHorizontalTextPosition(),
                              label.getVerticalTextPosition(), label.getIconTextGap(),
                              label.getDisplayedMnemonicIndex(), 0, 0);
  }

  /**
   * {@ineritDoc}
   * 
   * @param pce
   *          {@ineritDoc}
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  @Override
  public void propertyChange(PropertyChangeEvent pce)
  {
    if (CezanneUtil.isStyleChange(pce, context)) {
      updateStyle();
    }
    super.propertyChange(pce);
  }

  /** {@ineritDoc} */
  @Override
  public boolean isRollover()
  {
    return rollover;
  }

  /**
   * Sets the rollover flag.
   * 
   * @param trigger
   *          the trigger.
   */
  @Override
  public void setRollover(boolean trigger)
  {
    if (trigger == rollover) {
      return;
    }
    else {
      rollover = trigger;
      JLabel label = getJComponent();
      CezanneRolloverHandler h = CezanneUtil.getRolloverHandler(label);
      if (h != null) {
        h.rolloverChanged(label, rollover);
      }
      getJComponent().repaint();
    }
  }

  /**
   * Checks if the given coordinates are inside the component, as decided by the context.
   * 
   * @param c
   *          a {@link JComponent}
   * @param x
   *          The X-Korrdinate.
   * @param y
   *          The Y-Koordinate.
   * 
   * @return The check result.
   */
  @Override
  public boolean contains(JComponent c, int x, int y)
  {
    return getContext().contains(x, y);
  }

  @Override
  public String getCustomStyleBindingValue()
  {
    return null;
  }

  @Override
  public boolean updateStyle()
  {
    return context.updateStyle();
  }

  // -------------------------------------------------------------------------

  /** {@ineritDoc} */
  @Override
  public int getBaseline(JComponent c, int width, int height)
  {
    return CezanneJavaUtil.adjustBaseline(super.getBaseline(c, width, height), c);
  }

  /**
   * Forwards the call to {@link CezanneGraphicsUtils#layoutCompoundLabel(CezanneContext, String, Icon, int, int, int, int, Rectangle, CezanneLayoutCache, RotatableTextLayout, int)} using the context as primary parameter.
   * 
   * {@inheritDoc}
   */
  @Override
  protected String layoutCL(JLabel label, FontMetrics fontMetrics, String text, Icon icon, Rectangle rectViewIn,
      Rectangle rectIconOut, Rectangle rectTextOut)
  {
    CezanneContext context = getContext();
    CezanneGraphicsUtils g = context.getGraphicsUtils();

    CezanneLayoutCache layout = g.obtainLayoutCache();
    RotatableTextLayout text2d = g.obtainTextLayout();
    g.layoutCompoundLabel(context, text, icon, label.getHorizontalAlignment(), label.getVerticalAlignment(),
        label.getHorizontalTextPosition(), label.getVerticalTextPosition(), rectViewIn, layout, text2d,
        label.getIconTextGap());
    rectIconOut.setBounds(layout.getBounds());
    rectTextOut.setBounds(text2d.getBounds());
    String clippedString = text2d.getText();

    g.releaseLayoutCache(layout);
    g.releaseTextLayout(text2d);

    return clippedString;
  }

  /**
   * Forwards the call to {@link CezanneGraphicsUtils#getPreferredSize(CezanneContext, String, Icon, int, int, int, int, int)} using the context as primary parameter.
   * 
   * {@inheritDoc}
   */
  @Override
  public Dimension getPreferredSize(JComponent c)
  {
    JLabel label = getJComponent();
    if (label instanceof DefaultTreeCellRenderer) {
      updateStyle();
    }

    Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
    CezanneContext context = getContext();
    return context.getGraphicsUtils().getPreferredSize(context, label.getText(), icon, label.getHorizontalAlignment(),
                                      label.getVerticalAlignment(), label.getHorizontalTextPosition(),
                                      label.getVerticalTextPosition(), label.getIconTextGap());

  }

  /**
   * Forwards the call to {@link CezanneGraphicsUtils#getMinimumSize(CezanneContext, String, Icon, int, int, int, int, int)} using the context as primary parameter.
   * 
   * {@inheritDoc}
   */
  @Override
  public Dimension getMinimumSize(JComponent c)
  {
    JLabel label = getJComponent();

    Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
    CezanneContext context = getContext();
    return context.getGraphicsUtils().getMinimumSize(context, label.getText(), icon, label.getHorizontalAlignment(),
                                      label.getVerticalAlignment(), label.getHorizontalTextPosition(),
                                      label.getVerticalTextPosition(), label.getIconTextGap());
  }

  /**
   * Forwards the call to {@link CezanneGraphicsUtils#getMaximumSize(CezanneContext, String, Icon, int, int, int, int, int)} using the context as primary parameter.
   * 
   * {@inheritDoc}
   */
  @Override
  public Dimension getMaximumSize(JComponent c)
  {
    JLabel label = getJComponent();

    Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
    CezanneContext context = getContext();
    return context.getGraphicsUtils().getMaximumSize(context, label.getText(), icon, label.getHorizontalAlignment(),
                                      label.getVerticalAlignment(), label.getHorizontalTextPosition(),
                                      label.getVerticalTextPosition(), label.getIconTextGap());
  }

  // -------------------------------------------------------------------------

}
