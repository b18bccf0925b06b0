/*
 * Popup-menu delegate that binds a style context to the menu, forces a vertical menu box layout
 * and sends all painting through that context. installUI sets up the context and a lifecycle
 * helper before the basic UI runs its install steps, because those steps reach the component
 * through the context. Property changes re-attach this delegate as host of the context. The
 * environment manager holds the delegate while it is installed. Uninstalling reverses these steps
 * and disposes the context last.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.EnvironmentManager;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Cezanne PopupMenuUI implementation.
 *
 * @see BasicPopupMenuUI
 */
@UiMarker
public class CezannePopupMenuUI extends BasicPopupMenuUI
  implements ComponentView<JPopupMenu>, CezannePropertiesPopupMenu, PropertyChangeListener {

  protected ComponentStyle2<JPopupMenu> context;
  protected UiLifecycle listener;

  @UiMarker public static ComponentUI createUI(final JComponent c) {
    return new CezannePopupMenuUI();
  }

  @Override
  public void installUI(final JComponent x) {
    // This has to come before super.installUI, because the superclass calls installDefaults and
    // installListeners, and both reach the menu through getComponent2, which reads context.
    context = CezanneUtils.bind((JPopupMenu) x);
    listener = new UiLifecycle(this);
    super.installUI(x);
    listener.install();
    EnvironmentManager.getInstance().register(this);
  }

  @Override
  public void uninstallUI(final JComponent c) {
    // The superclass runs first because uninstallDefaults still calls copyScheme. Only after that
    // is the context disposed and cleared.
    super.uninstallUI(c);
    listener.uninstall();
    listener = null;
    EnvironmentManager.getInstance().unregister(this);
    context.dispose();
    context = null;
  }

  @Override
  public void installDefaults() {
    final JPopupMenu popup = getComponent2();
    LayoutManager layout = popup.getLayout();
    // An application layout is kept. Only a missing layout or a UI-supplied one is replaced by the
    // vertical menu box layout.
    if (layout == null || layout instanceof UIResource) {
      popup.setLayout(new MenuBoxLayout(popup, BoxLayout.Y_AXIS));
    }
    context.setComponentHost(this);
  }

  @Override
  protected void uninstallDefaults() {
    copyScheme().release();
    final LayoutManager layout = getComponent2().getLayout();
    // A layout that the application set after installation is left alone; only a UIResource layout
    // is removed.
    if (layout instanceof UIResource) {
      getComponent2().setLayout(null);
    }
  }

  @Override
  protected void installListeners() {
    super.installListeners();
    getComponent2().addPropertyChangeListener(this);
  }

  @Override
  protected void uninstallListeners() {
    // Removal mirrors installListeners in reverse order, so this delegate stops listening before
    // the basic listeners are taken down.
    getComponent2().removePropertyChangeListener(this);
    super.uninstallListeners();
  }

  @Override
  public void setActive(final ComponentStyle2<JPopupMenu> context, final boolean b) {
    // Only deactivation rebuilds the keyboard actions, by removing and then re-installing them.
    // Activation does nothing here.
    if (!b) {
      uninstallKeyboardActions();
      installKeyboardActions();
    }
  }

  @Override
  public JPopupMenu getComponent2() {
    return context.getComponent();
  }

  @Override
  public ComponentStyle2<JPopupMenu> copyScheme() {
    return context.forComponent(this);
  }

  @Override
  public int getFlags() {
    return ComponentStateCache.getState(getComponent2());
  }

  @Override
  public Orientation getBorder2() {
    // Popup menus report no orientation to the style context.
    return null;
  }

  @Override
  public void update(final Graphics g, final JComponent c) {
    // update and paint both go through the style context; they differ only in the flag they pass,
    // true for update and false for paint.
    copyScheme().paint(this, g, true);
  }

  @Override
  public void paint(final Graphics g, final JComponent c) {
    copyScheme().paint(this, g, false);
  }

  @Override
  public void paint2(final ComponentStyle2<JPopupMenu> context, final Graphics g) {
     // The actual menu drawing is left to the handler that CezanneUtils picks for this component.
     CezanneUtils.getPopupMenuHandler(getComponent2()).paintMenu(this, g);
  }

  @Override
  public void propertyChange(final PropertyChangeEvent e) {
    // Only changes that CezanneUtils marks as relevant make the context re-read its host.
    if (CezanneUtils.isRelevantChange(e)) {
      context.setComponentHost(this);
    }
  }

  public UiLifecycle getListener() {
    return listener;
  }
}
