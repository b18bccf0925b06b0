/*
 * Specialises the watcher to root panes inside windows, styling them through a chain of checks
 * that ends in the abstract applyOpaque. When a JRootPane's parent changes to or from a Window,
 * the root pane is either attached or detached. Attaching adds one shared ComponentListener to the
 * window and restyles; detaching removes that listener. Installing, property changes and hide
 * events on an attached window also restyle. styleRootPane stops early unless every condition
 * holds, then enforces a minimum 1x1 size and passes the root pane's opacity to applyOpaque,
 * forcing it to true when the configuration reports non-opaque windows unsupported.
 */
package de.gardarix.cezanne.util;

import de.gardarix.cezanne.CezanneLookAndFeel;
import de.gardarix.cezanne.config.CezanneConfig;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

@CodeGroup("cezanne-core")
public abstract class WindowRootPaneWatcher extends ComponentHierarchyWatcher {

  // obfuscated strings, decoded when the class is loaded
  private static final String[] messages = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
  };

  protected static final CezanneLogger log = CezanneLogger.getLogger(WindowRootPaneWatcher.class);

  /**
   * Windows whose type matches this are skipped by styleRootPane.
   */
  protected static final SafeType safeType = new SafeType(messages[8]);

  protected WindowComponentListener windowListener;

  public WindowRootPaneWatcher() {
    super();
    // One listener instance per watcher, so attachToWindow can find it by identity and removal
    // targets the same object.
    windowListener = new WindowComponentListener(this);
  }

  /**
   * Same per-position XOR scheme as the base class, with its own five values.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 13;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 84;
          break;
        default:
          key = 87;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  @Override
  public void uninstallListeners(Component component) {
    // The window listener is removed only if the component currently has a window ancestor.
    // Otherwise nothing beyond the base listeners is removed.
    super.uninstallListeners(component);

    Window window = SwingUtilities.getWindowAncestor(component);
    if (window != null) {

      if (log.isDebugEnabled(this)) {
        log.debug(this, messages[5], ComponentUtil.describe(window));
      }

      window.removeComponentListener(windowListener);
    }
  }

  protected void onInstall(Component component) {
    styleRootPane(component);
  }

  protected void onHierarchyChanged(HierarchyEvent e) {
    // Only parent changes count. Showing and displayability changes are ignored.
    if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) == 0) {
      return;
    }

    Component component = e.getChanged();
    if (!(component instanceof JRootPane)) {
      return;
    }

    Container parent = e.getChangedParent();
    if (!(parent instanceof Window)) {
      return;
    }

    if (log.isDebugEnabled(this)) {
      log.debug(this, messages[7], ComponentUtil.describe(e.getChanged()),
          ComponentUtil.describe(e.getChangedParent()));
    }

    JRootPane rootPane = (JRootPane) component;
    Window parentWindow = (Window) parent;

    // The event fires both when the root pane is added and when it is removed. If the reported
    // parent is still the actual parent, this was an addition; otherwise it was a removal.
    if (component.getParent() == parent) {
      attachToWindow(rootPane, parentWindow);
    } else {
      detachFromWindow(rootPane, parentWindow);
    }

  }

  /**
   * Only the window listener is removed. No restyling happens on detach.
   */
  protected void detachFromWindow(JRootPane rootPane, Window parentWindow) {

    if (log.isDebugEnabled(this)) {
      log.debug(this, messages[1], ComponentUtil.describe(rootPane),
          ComponentUtil.describe(parentWindow));
      log.debug(this, messages[0], ComponentUtil.describe(parentWindow));
    }

    // if a JRootPane gets removed from its parent window, we remove our ComponentListener
    parentWindow.removeComponentListener(windowListener);
  }

  protected void attachToWindow(JRootPane rootPane, Window parentWindow) {

    if (log.isDebugEnabled(this)) {
      log.debug(this, messages[3], ComponentUtil.describe(rootPane),
          ComponentUtil.describe(parentWindow));
    }

    // The identity scan keeps a root pane that is re-added to the same window from registering the
    // listener a second time.
    boolean found = false;
    ComponentListener[] listeners = parentWindow.getComponentListeners();
    for (ComponentListener listener : listeners) {
      if (listener == windowListener) {
        found = true;
        break;
      }
    }

    if (!found) {
      if (log.isDebugEnabled(this)) {
        log.debug(this, messages[2] + ComponentUtil.describe(parentWindow));
      }
      parentWindow.addComponentListener(windowListener);
    }

    // Styling runs after the listener is attached, so later hide events on the window also
    // restyle.
    styleRootPane(rootPane);
  }

  protected void styleRootPane(Component component) {
    if (!(component instanceof JRootPane)) {
      return;
    }
    JRootPane rootPane = (JRootPane) component;

    CezanneLookAndFeel lookAndFeel = CezanneUtil.getCezanneLookAndFeel(rootPane);
    // No Cezanne look and feel was found for this root pane, so there is nothing to style.
    if (lookAndFeel == null) {
      return;
    }

    CezanneConfig config = lookAndFeel.getConfig();
    if (!config.getWindowStyling().isValue()) {
      // window styling is not enabled in the configuration
      return;
    }

    Container parent = rootPane.getParent();
    if (!(parent instanceof Window)) {
      // if the parent of the JRootPane is not a window, we don't have to check any further
      return;
    }

    if (safeType.isInstance(parent)) {
      // don't handle windows of a class that's classified safe
      return;
    }

    Window window = (Window) parent;
    if (!CezanneJavaUtil.isSupportedWindow(window)) {
      // skip windows that are not accepted for styling
      return;
    }

    // make sure the window has a size of at least 1x1
    int width = window.getWidth();
    int height = window.getHeight();
    // For example, a 0x300 window becomes 1x300. Dimensions that are already positive stay
    // unchanged.
    if ((width < 1) || (height < 1)) {
      window.setSize(Math.max(width, 1), Math.max(height, 1));
    }

    boolean opaque = rootPane.isOpaque();

    // If non-opaque windows are reported as unsupported, the window is forced to be opaque.
    if (Boolean.FALSE.equals(config.getNonOpaqueSupport().getValue()) && !opaque) {
      if (log.isDebugEnabled(this)) {
        log.warn(this, messages[6] + window);
      }
      opaque = true;
    }

    applyOpaque(window, opaque);
  }

  /**
   * Called on every complete pass through styleRootPane, even when opacity is unchanged, so
   * implementations must accept repeated calls.
   */
  protected abstract void applyOpaque(Window window, boolean opaque);

  /**
   * Sources that are not JRootPane instances are dropped by styleRootPane's first check.
   */
  protected void onPropertyChanged(Component component) {
    if (log.isDebugEnabled(this)) {
      log.debug(this, messages[4], ComponentUtil.describe(component));
    }
    styleRootPane(component);
  }

  /**
   * Only hide events act. They restyle the window's root pane; the other callbacks are empty.
   */
  protected static class WindowComponentListener implements ComponentListener {

    protected WindowRootPaneWatcher owner;

    private static final String tag = decode("");

    public WindowComponentListener(WindowRootPaneWatcher owner) {
      super();
      this.owner = owner;
    }

    private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        switch (i % 5) {
          case 0:
            key = 122;
            break;
          case 1:
            key = 100;
            break;
          case 2:
            key = 28;
            break;
          case 3:
            key = 73;
            break;
          default:
            key = 119;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }

    public void componentHidden(ComponentEvent e) {

      // The cast holds because this listener is added only to windows, in attachToWindow.
      Window window = (Window) e.getSource();
      // getRootPane may give null for a window without a root pane. styleRootPane then returns at
      // its instanceof check.
      JRootPane rootPane = SwingUtilities.getRootPane(window);

      if (log.isDebugEnabled(this)) {
        log.debug(this, tag, ComponentUtil.describe(window),
            ComponentUtil.describe(rootPane));
      }

      owner.styleRootPane(rootPane);
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentResized(ComponentEvent e) {
    }

  }

}
