/*
 * Popup menu UI that keeps a CezanneContext for styling and painting and adds a PopupMenuHandler,
 * a scrollable layout, and registrations with CezanneUtil and the platform layer. installUI sets
 * these up around the basic install, and uninstallUI tears them down, clearing the context last
 * because getJComponent reads through it. Property changes that affect the style go through
 * updateStyle to the context. paint renders through the context, whose paint callback hands
 * drawing to the component's painter.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.platform.PlatformUtil;
import de.gardarix.cezanne.swing.popupmenu.CezanneScrollablePopupMenuLayout;
import de.gardarix.cezanne.swing.popupmenu.PopupMenuHandler;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPopupMenuUI;

@ReflectionTarget
@CodeGroup(value="cezanne-core")
public class CezannePopupMenuUI extends BasicPopupMenuUI implements CezanneUI<JPopupMenu>, CezannePropertiesPopupMenu, PropertyChangeListener {
   protected CezanneContext<JPopupMenu> context;
   protected PopupMenuHandler popupMenuHandler;

   @ReflectionTarget
   public static ComponentUI createUI(final JComponent c) {
      return new CezannePopupMenuUI();
   }

   public void installUI(final JComponent c) {
      this.context = CezanneUtil.createContextForComponentUI(this, (JPopupMenu)c);
      // The handler is created before super.installUI but installed only after it, once the basic
      // UI's defaults and listeners are in place.
      this.popupMenuHandler = new PopupMenuHandler(this);
      super.installUI(c);
      this.popupMenuHandler.install();
      CezanneUtil.registerContext(this.context);
      // Registered with the platform last, after the context has been registered with CezanneUtil.
      PlatformUtil.getInstance().register(this.getJComponent(), this);
   }

   public void uninstallUI(final JComponent c) {
      super.uninstallUI(c);
      this.popupMenuHandler.uninstall();
      this.popupMenuHandler = null;
      // This must run before the context is cleared, since getJComponent reads the component from
      // it.
      PlatformUtil.getInstance().unregister(this.getJComponent(), this);
      CezanneUtil.unregisterContext(this.context);
      this.context.dispose();
      this.context = null;
   }

   public void installDefaults() {
      JPopupMenu popupMenu = this.getJComponent();
      // A layout set by application code is kept; only a missing layout or one that is a
      // UIResource is replaced by the scrollable layout.
      if (popupMenu.getLayout() == null || popupMenu.getLayout() instanceof UIResource) {
         popupMenu.setLayout(new CezanneScrollablePopupMenuLayout(popupMenu, 1));
      }

      this.updateStyle();
   }

   protected void uninstallDefaults() {
      this.getContext().reset();
      // Only a UIResource layout is removed, so a layout the application installed survives
      // uninstall.
      if (this.getJComponent().getLayout() instanceof UIResource) {
         this.getJComponent().setLayout(null);
      }

   }

   protected void installListeners() {
      super.installListeners();
      this.getJComponent().addPropertyChangeListener(this);
   }

   protected void uninstallListeners() {
      this.getJComponent().removePropertyChangeListener(this);
      super.uninstallListeners();
   }

   public void installStyle(final CezanneContext<JPopupMenu> context, final boolean initial, final boolean onlyScale) {
      // Nothing is cached from the style; only a full, non-initial restyle reinstalls the keyboard
      // actions.
      if (!onlyScale && !initial) {
         this.uninstallKeyboardActions();
         this.installKeyboardActions();
      }

   }

   @UnclarifiedRequirement
   public JPopupMenu getJComponent() {
      return this.context.getComponent();
   }

   public CezanneContext<JPopupMenu> getContext() {
      return this.context;
   }

   public int getRegionState() {
      return CezanneState.getComponentState(this);
   }

   public CezanneDirection getRegionDirection() {
      return null;
   }

   public void update(final Graphics g, final JComponent c) {
      this.getContext().refresh().render(g, true, false);
   }

   public void paint(final Graphics g, final JComponent c) {
      this.getContext().refresh().render(g, false, false);
   }

   public void paint(final CezanneContext<JPopupMenu> context, final Graphics g) {
      // Drawing is handed to the painter that CezanneUtil returns for this component.
      CezanneUtil.getPainter(this.getJComponent()).paint(this, g);
   }

   public void propertyChange(final PropertyChangeEvent pce) {
      if (CezanneUtil.requiresStyleUpdate(pce, this.context)) {
         this.updateStyle();
      }

   }

   public boolean isRollover() {
      return false;
   }

   public boolean contains(final JComponent c, final int x, final int y) {
      return this.getContext().containsPoint(x, y);
   }

   public String getCustomStyleBindingValue() {
      return null;
   }

   public boolean updateStyle() {
      return this.context.updateStyle();
   }

   public PopupMenuHandler getPopupMenuHandler() {
      return this.popupMenuHandler;
   }

   /**
    * Called by the popup menu layout before it is invalidated: the style is looked up again on the next paint.
    */
   public void invalidateLayout(JPopupMenu menu) {
      // Guards against calls that arrive after uninstallUI has cleared the context.
      if (this.context != null) {
         this.context.setStale(true);
      }
   }
}
