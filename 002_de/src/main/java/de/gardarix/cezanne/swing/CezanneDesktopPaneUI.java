/*
 * Styles a JDesktopPane through a CezanneContext and can optionally host the icons of iconified
 * internal frames in a separate icon panel. If the style enables the icon panel,
 * installDesktopManager builds the panel, moves the existing desktop icons into it and installs an
 * IconDesktopManager over it, remembering the manager that was there before.
 * uninstallDesktopManager restores that manager when appropriate and then takes the panel down,
 * returning the icons of still-iconified frames to the desktop. While installed, the panel
 * receives the desktop's component and container events, and a change of the icon-panel property
 * re-lays out the icons.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesDesktopPane;
import de.gardarix.cezanne.util.CezanneStrings;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JInternalFrame.JDesktopIcon;
import javax.swing.JLayeredPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicDesktopPaneUI;

/** UI delegate for the {@link javax.swing.JDesktopPane} component. */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneDesktopPaneUI extends BasicDesktopPaneUI implements CezanneUI<JDesktopPane>,
    CezannePropertiesDesktopPane, PropertyChangeListener {
  /**
   * Created in installUI before the superclass install and disposed in uninstallUI after the
   * superclass teardown. Every accessor relies on it in between.
   */
  protected CezanneContext<JDesktopPane> context;

  @ReflectionTarget
  public static ComponentUI createUI(JComponent c) {
    return new CezanneDesktopPaneUI();
  }

  /** {@inheritDoc} */
  @Override
  public void installUI(JComponent c) {
    context = CezanneUtil.createContext(this, (JDesktopPane) c);
    super.installUI(c);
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
    // Only the context styles the desktop; the superclass defaults are not installed.
    context.updateStyle();
  }

  /** {@inheritDoc} */
  @Override
  protected void uninstallDefaults() {
    getContext().uninstallStyle();
  }

  /** {@inheritDoc} */
  @Override
  protected void installListeners() {
    super.installListeners();
    // BasicDesktopPaneUI.installUI calls installDesktopManager before installListeners, so by this
    // point iconPanel already exists if the style enabled it. If not, it is null.
    desktop.addPropertyChangeListener(this);
    if (iconPanel != null) {
      desktop.addComponentListener(iconPanel);
      desktop.addContainerListener(iconPanel);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void uninstallListeners() {

    // The panel listeners are removed before the superclass teardown, in reverse of the install
    // order.
    if (iconPanel != null) {
      desktop.removeComponentListener(iconPanel);
      desktop.removeContainerListener(iconPanel);
    }
    desktop.removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  /** {@inheritDoc} */
  @Override
  public void installStyle(CezanneContext<JDesktopPane> context, boolean isInit) {
    // On a restyle (isInit false), the keyboard actions are rebuilt so they reflect the new style.
    // On first styling, the superclass install already installs them.
    if (!isInit) {
      uninstallKeyboardActions();
      installKeyboardActions();
    }
  }

  /**
   * Creates the icon panel, moves the icons of the desktop's internal frames into it and adds it
   * to the desktop above the palette layer.
   */
  protected void installIconPanel() {
    boolean flowFlag = CezannePanelUI.flowFlag;
    { /* create the desktop icon host panel and move the existing icons into it */
      iconPanel = new DesktopIconPanel();
      boolean iconVisible = false;
      boolean aborted = false;
      // A child counts if it is a desktop icon itself or an internal frame, in which case that
      // frame's icon is taken. Any other child is skipped.
      for (Component iconBearer : desktop.getComponents()) {
        iconVisible = iconBearer instanceof JDesktopIcon;
        if (flowFlag) {
          aborted = true;
          break;
        }
        JDesktopIcon dicon;
        if (iconVisible) {
          dicon = (JDesktopIcon) iconBearer;
        } else if (iconBearer instanceof JInternalFrame) {
          dicon = ((JInternalFrame) iconBearer).getDesktopIcon();
        } else {
          continue;
        }
        // The icon is removed from the desktop first so that it ends up with a single parent, the
        // icon panel.
        if (dicon.getParent() == desktop) {
          desktop.remove(dicon);
        }
        // This check keeps an icon that is already in the panel from being added, and its frame
        // from being registered, a second time. uninstallIconPanel removes the frame listener
        // again.
        if (dicon.getParent() != iconPanel) {
          iconPanel.add(dicon);
          dicon.getInternalFrame().addComponentListener(iconPanel);
        }
      }
      if (!aborted) {
        // The panel takes the desktop's background so that it blends in with the desktop.
        iconPanel.setBackground(desktop.getBackground());
        // JLayeredPane.PALETTE_LAYER is 100, so the panel goes on layer 101. That is above
        // palettes and below the modal layer at 200.
        desktop.add(iconPanel, new Integer(JLayeredPane.PALETTE_LAYER.intValue() + 1));
        // iconVisible is reused here so that icons are laid out immediately only when the desktop
        // is already on screen.
        iconVisible = desktop.isShowing();
      }
      if (iconVisible) {
        iconPanel.layoutIcons();
      }
    }
  }

  /**
   * Removes the icon panel and returns the icons of iconified frames to the desktop.
   */
  protected void uninstallIconPanel() {
    boolean flowFlag = CezannePanelUI.flowFlag;
    if (iconPanel == null) {
      return;
    }
    // The loop walks a snapshot array, so removing children from the panel inside the loop does
    // not disturb the iteration.
    final Component[] comps = iconPanel.getComponents();
    for (Component comp : comps) {
      // The cast relies on installIconPanel having put only desktop icons into the panel.
      JDesktopIcon dicon = (JDesktopIcon) comp;
      iconPanel.remove(dicon);
      // Clearing the preferred size lets the icon fall back to the size its UI computes once it is
      // back on the desktop.
      dicon.setPreferredSize(null);
      JInternalFrame iframe = dicon.getInternalFrame();
      if (flowFlag) {
        return;
      }
      // Only icons of frames that are still iconified go back onto the desktop; icons of restored
      // frames stay detached.
      if (iframe.isIcon()) {
        desktop.add(dicon);
      }
      iframe.removeComponentListener(iconPanel);
    }
    // After this, iconPanel is null, so later calls and the listener code treat the panel as
    // absent.
    desktop.remove(iconPanel);
    iconPanel = null;
  }

  // -------------------------------------
  // Advanced property accessor methods
  // -------------------------------------

  @Override
  @UnclarifiedRequirement
  public JDesktopPane getJComponent() {
    return context.getComponent();
  }

  /** {@inheritDoc} */
  @Override
  public CezanneContext<JDesktopPane> getContext() {
    return context;
  }

  /** {@inheritDoc} */
  @Override
  public int getRegionState() {
    return CezanneState.getComponentState(this);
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
  public void paint(Graphics g, JComponent c) {
    getContext().refresh().paint(g, false, false);
  }

  /** {@inheritDoc} */
  @Override
  public void paint(CezanneContext<JDesktopPane> context, Graphics g) {}

  /** {@inheritDoc} */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (CezanneUtil.isStyleChange(evt)) {
      context.updateStyle();
    }

    // Icons are re-laid out only while a panel exists and the event carries the icon-panel
    // property name.
    if (iconPanel != null && CezanneStrings.isEqual(ICON_PANEL_PROPERTY, evt.getPropertyName())) {
      iconPanel.layoutIcons();
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean isRollover() {
    return false;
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

  // -------------------------------------
  // Theme method overrides
  // -------------------------------------

  /** {@inheritDoc} */
  @Override
  protected void installDesktopManager() {
    // ICON_PANEL_ENABLED is read from the style that the context currently holds.
    if (ICON_PANEL_ENABLED.get(getContext())) {
      /* remember the desktop manager now in use and install our own. */
      installIconPanel();
      // The manager found on the desktop is remembered so that uninstallDesktopManager can put it
      // back.
      desktopManager = originalDesktopManager = desktop.getDesktopManager();
      // An existing IconDesktopManager is kept as is instead of being wrapped in another one.
      if (desktopManager instanceof IconDesktopManager) {
        /* we are done. */
        return;
      }
      desktopManager = new IconDesktopManager(iconPanel);
      desktop.setDesktopManager(desktopManager);
      if (!CezannePanelUI.flowFlag) {
        return;
      }
    }
    // This is reached when the icon panel is disabled, so the superclass installs its usual
    // manager.
    super.installDesktopManager();
  }

  /** {@inheritDoc} */
  @Override
  protected void uninstallDesktopManager() {
    // Only a manager that is not a UIResource, that is, one set by application code, is a
    // candidate for restoring. It is restored only if the desktop's current manager is null or a
    // UIResource.
    if (originalDesktopManager != null && !(originalDesktopManager instanceof UIResource)) {
      desktopManager = desktop.getDesktopManager();
      if (desktopManager == null || desktopManager instanceof UIResource) {
        /* if no manager is active then restore the last active. */
        desktop.setDesktopManager(originalDesktopManager);
      }
    }
    originalDesktopManager = null;
    // The superclass uninstalls its manager before the icon panel is taken down and its icons are
    // returned to the desktop.
    super.uninstallDesktopManager();
    uninstallIconPanel();
  }

  /** Decodes an encoded string constant. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 52;
          break;
        case 1:
          key = 7;
          break;
        case 2:
          key = 113;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 71;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * Compared against event property names in propertyChange to decide when to re-lay out the
   * icons.
   */
  private static final String ICON_PANEL_PROPERTY = decode("");
  /**
   * Null whenever the icon panel is disabled or uninstalled. Every use checks for null first.
   */
  protected DesktopIconPanel iconPanel;
  /**
   * Holds the manager replaced by installDesktopManager. It is cleared on uninstall whether or not
   * it was restored.
   */
  protected DesktopManager originalDesktopManager;

}
