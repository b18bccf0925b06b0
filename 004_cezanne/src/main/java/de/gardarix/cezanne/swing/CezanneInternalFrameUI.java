package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.image.CezanneImage;
import de.gardarix.cezanne.image.ImageType;
import de.gardarix.cezanne.scaling.CezanneScaling;
import de.gardarix.cezanne.scaling.icon.frame.ScaledFrameIcon;
import de.gardarix.cezanne.swing.internalframe.CezanneInternalFrameTitlePane;
import de.gardarix.cezanne.swing.internalframe.InternalFrameLayout;
import de.gardarix.cezanne.swing.properties.CezannePropertiesInternalFrame;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.ReflectiveField;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.MouseInputAdapter;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicInternalFrameUI;

/**
 * Implementation of {@link BasicInternalFrameUI} for the Cezanne look and feel.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneInternalFrameUI
    extends BasicInternalFrameUI
    implements CezanneUI<JInternalFrame>, CezannePropertiesInternalFrame, PropertyChangeListener
{

  /** Encoded string table, decoded on class initialization. */
  private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

  /** Reflective access to a flag of {@link BasicInternalFrameUI}. */
  protected static final ReflectiveField<Boolean> listenerAttached =
      new ReflectiveField<Boolean>(BasicInternalFrameUI.class, STRINGS[3]);

  /** Reflective access to a bounds field of {@link BasicInternalFrameUI}. */
  protected static final ReflectiveField<Rectangle> lastParentBounds =
      new ReflectiveField<Rectangle>(BasicInternalFrameUI.class, STRINGS[2]);

  /** cached {@link CezanneContext} of this {@link CezanneUI}. */
  protected CezanneContext<JInternalFrame> context;

  /** If the keyboard is enabled. */
  protected boolean keyboardEnabled;

  /** The original Border, saved for later reference. */
  protected Border savedBorder;

  /**
   * Creates anew {@link CezanneInternalFrameUI}.
   * 
   * @param frame
   *          the frame to create a UI for.
   */
  public CezanneInternalFrameUI(JInternalFrame frame)
  {
    super(frame);
  }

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
          key = 111;
          break;
        case 1:
          key = 101;
          break;
        case 2:
          key = 90;
          break;
        case 3:
          key = 127;
          break;
        default:
          key = 75;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Creates the UI delegate for the specified component.
   * 
   * @param c
   *          The {@link JComponent} that will use the UI delegate.
   * @return The {@link ComponentUI} delegate for the specified component.
   */
  @ReflectionTarget
  public static ComponentUI createUI(JComponent c)
  {
    return new CezanneInternalFrameUI((JInternalFrame) c);
  }

  @Override
  public void installUI(JComponent c)
  {
    context = CezanneUtil.createContextForComponentUI(this, (JInternalFrame) c);
    super.installUI(c);
    attachParentListener();
  }

  @Override
  public void uninstallUI(JComponent c)
  {
    super.uninstallUI(c);
    context.dispose();
    context = null;
  }

  @Override
  protected void installDefaults()
  {
    internalFrameLayout = createLayoutManager();
    getJComponent().setLayout(internalFrameLayout);
    updateStyle();
  }

  @Override
  protected void uninstallDefaults()
  {
    getContext().uninstallStyle();
    if (getJComponent().getLayout() == internalFrameLayout) {
      getJComponent().setLayout(null);
    }
  }

  @Override
  protected void installListeners()
  {
    super.installListeners();
    getJComponent().addPropertyChangeListener(this);
  }

  @Override
  protected void uninstallListeners()
  {
    getJComponent().removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  /** {@ineritDoc} */
  @Override
  public void installStyle(CezanneContext<JInternalFrame> context, boolean initial, boolean onlyScale)
  {
    if (!onlyScale) {
      Icon frameIcon = getJComponent().getFrameIcon();
      if ((frameIcon == null) || (frameIcon instanceof UIResource)) {
        Object[] os = FRAME_ICONS.get(context);
        if ((os != null) && (os.length > 0)) {
          List<Image> list = new ArrayList<Image>();
          Image image;
          for (Object it : os) {
            image = null;
            if (it instanceof Image) {
              image = (Image) it;
            }
            else if (it instanceof CezanneImage) {
              image = ((CezanneImage) it).produceImage(context,
                                                       ImageType.TOOLKIT,
                                                       Boolean.TRUE,
                                                       CezanneScaling.DEFAULT,
                                                       null,
                                                       null);
            }
            if (image != null) {
              list.add(image);
            }
          }
          getJComponent().setFrameIcon(new ScaledFrameIcon(getJComponent(), list, 16, 16));
        }
      }
      keyboardEnabled = KEYBOARD_ENABLED.get(context);
      if (!initial) {
        uninstallKeyboardActions();
        installKeyboardActions();
      }
      else {
        savedBorder = context.getComponent().getBorder();
      }
    }
  }

  /** {@ineritDoc} */
  @UnclarifiedRequirement
  @Override
  public JInternalFrame getJComponent()
  {
    return context.getComponent();
  }

  /** {@ineritDoc} */
  @Override
  public CezanneContext<JInternalFrame> getContext()
  {
    return context;
  }

  /** {@ineritDoc} */
  @Override
  public int getRegionState()
  {
    int result = CezanneState.getComponentState(this);
    if (getJComponent().isSelected()) {
      result |= 0x10;
    }
    return result;
  }

  /** {@ineritDoc} */
  @Override
  public CezanneDirection getRegionDirection()
  {
    return frame.isMaximum() ? CezanneDirection.MAXIMIZED : null;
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
  public void paint(CezanneContext<JInternalFrame> context, Graphics g)
  {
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
    if (STRINGS[1].equals(pce.getPropertyName())) {
      updateStyle();
      CezanneUtil.updateComponentTree(getNorthPane());
    }
    attachParentListener();
  }

  /** Attaches a listener on the parent of the frame */
  protected void attachParentListener()
  {
    if (Boolean.FALSE.equals(listenerAttached.get(this))) {
      Container parent = getJComponent().getParent();
      if (parent == null) {
        // maybe is hidden in a desktopicon
        JInternalFrame.JDesktopIcon icon = getJComponent().getDesktopIcon();
        if (icon != null) {
          parent = icon.getParent();
        }
      }
      if (parent != null) {
        parent.addComponentListener(componentListener);
        listenerAttached.set(this, Boolean.TRUE);
        lastParentBounds.set(this, parent.getBounds());
      }
    }
  }

  /** {@ineritDoc} */
  @Override
  public boolean isRollover()
  {
    return false;
  }

  /** {@ineritDoc} */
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

  // -------------------------------------------------------------------------------------------------

  /**
   * Installs the keyboard actions and then removes an entry from the look and feel defaults.
   */
  @Override
  protected void installKeyboardActions()
  {
    super.installKeyboardActions();
    UIManager.getLookAndFeelDefaults().remove(STRINGS[0]);
  }

  /**
   * Returns the current {@link JInternalFrame}.
   * 
   * @return the {@link JInternalFrame}
   */
  public JInternalFrame getInternalFrame()
  {
    return frame;
  }

  /**
   * Returns if the Keyboard is enabled on this {@link JInternalFrame}.
   * 
   * @return if the keyboard is enabled
   */
  public boolean isKeyboardEnabled()
  {
    return keyboardEnabled;
  }

  // -------------------------------------------------------------------------------------------------

  @Override
  protected LayoutManager createLayoutManager()
  {
    return new de.gardarix.cezanne.swing.internalframe.InternalFrameLayout(this);
  }

  @Override
  protected void uninstallComponents()
  {
    if (getJComponent().getComponentPopupMenu() instanceof UIResource) {
      getJComponent().setComponentPopupMenu(null);
    }
    super.uninstallComponents();
  }

  @Override
  protected JComponent createNorthPane(JInternalFrame w)
  {
    CezanneInternalFrameTitlePane titlePane = new CezanneInternalFrameTitlePane(w);
    titlePane.installPopupMenu(titlePane);
    this.titlePane = titlePane;
    return titlePane;
  }

  /** {@inheritDoc} */
  @Override
  protected MouseInputAdapter createBorderListener(JInternalFrame w)
  {
    return new MouseFilteringBorderListener();
  }

  // -------------------------------------------------------------------------------------------------

  /** Mouse-listener for dragging the frame. */
  protected class MouseFilteringBorderListener
      extends BasicInternalFrameUI.BorderListener
  {

    /** Creates the listener. */
    protected MouseFilteringBorderListener()
    {
    }

    /**
     * Mouse pressed-event for the frame; only the first button is passed on.
     * 
     * @param me
     *          The event which has happened.
     */
    @Override
    public void mousePressed(final MouseEvent me)
    {
      if (me.getButton() == MouseEvent.BUTTON1) {
        super.mousePressed(me);
      }
    }

  }

}
