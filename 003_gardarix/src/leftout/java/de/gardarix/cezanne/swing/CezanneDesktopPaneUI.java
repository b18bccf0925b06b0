/*
 * Swing delegate for JDesktopPane that sends styling, painting and hit-testing through a
 * CezanneContext, which lives from installUI until uninstallUI. The base installUI calls the
 * install hooks below, and those hooks read the context, so it must exist first. When
 * USE_ICON_LAYER is set in the context, desktop icons are moved into a separate CezanneIconLayer
 * and a CezanneDesktopManager bound to that layer is installed. Uninstalling reverses both steps
 * and may restore the manager the application had set. Property changes on the pane trigger style
 * updates and, for the icon property, a relayout of the icon layer.
 */
package de.gardarix.cezanne.swing;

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
import javax.swing.JLayeredPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicDesktopPaneUI;

/**
 * UI for JDesktopPanes.
 * 
 */
@SuppressWarnings({ "PMD.CommentSize" })
@CodeGroup("cezanne-core")
@ReflectionTarget
public class CezanneDesktopPaneUI extends BasicDesktopPaneUI implements CezanneUI<JDesktopPane>, CezannePropertiesDesktopPane, PropertyChangeListener {
    // Called reflectively by the look and feel; each pane gets its own instance because the
    // context and icon layer are per component.
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent comp) {
        return new CezanneDesktopPaneUI();
    }

    // Null before installUI and after uninstallUI, so every method that dereferences it works only
    // while installed.
    protected CezanneContext<JDesktopPane> context;

    @Override
    public void installUI(final JComponent comp) {
        // Created before super.installUI because the base install calls installDefaults, which
        // calls updateStyle on this context.
        context = CezanneUtil.createContextForComponentUI(this, (JDesktopPane) comp);
        super.installUI(comp);
    }

    @Override
    public void uninstallUI(final JComponent comp) {
        // The super call runs first so uninstallDefaults can still reset the context before it is
        // disposed.
        super.uninstallUI(comp);
        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        // Replaces the base defaults: style values come from the context rather than from
        // UIManager.
        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        getContext().reset();
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        desktop.addPropertyChangeListener(this);
        // iconLayer is non-null here only if installDesktopManager has already built it; the layer
        // then follows pane resizes and child additions and removals.
        if (iconLayer != null) {
            desktop.addComponentListener(iconLayer);
            desktop.addContainerListener(iconLayer);
        }
    }

    @Override
    protected void uninstallListeners() {
        // Detached while iconLayer is still set, because uninstallDesktopManager clears it and the
        // listeners could then no longer be removed.
        if (iconLayer != null) {
            desktop.removeComponentListener(iconLayer);
            desktop.removeContainerListener(iconLayer);
        }
        desktop.removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(final CezanneContext<JDesktopPane> context, final boolean firstInstall, final boolean scaleOnly) {
        // Keyboard actions are reinstalled only on later, non-scaling style changes; the first
        // install gets them from the base installUI.
        if (!scaleOnly && !firstInstall) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    @UnclarifiedRequirement
    @Override
    public JDesktopPane getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JDesktopPane> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null; // default direction
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        // refresh runs before painting so the context state is current; update passes true as the
        // first flag and paint passes false, so the context can tell the two paths apart.
        getContext().refresh().paint(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent component) {
        getContext().refresh().paint(g, false, false);
    }

    @Override
    public void paint(final CezanneContext<JDesktopPane> ctx, final Graphics g) {
        // no painting
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // The two checks are independent, so a single event can both restyle the pane and relayout
        // the icons.
        if (CezanneUtil.isStyleChange(evt, context)) {
            updateStyle();
        }
        if (iconLayer != null) {
            if (CezanneStrings.equals(iconPropertyName, evt.getPropertyName())) {
                iconLayer.updateLayout();
            }
        }
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @SuppressWarnings({ "BooleanMethodIsAlwaysInverted", "PMD.SimpleMethodName" })
    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit-testing uses the context's shape rather than the plain bounds rectangle.
        return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        return context.updateStyle();
    }

    @Override
    protected void installDesktopManager() {
        // The flag is read from the context, so style must already be applied by installDefaults.
        if (USE_ICON_LAYER.get(getContext()).booleanValue()) {
            installIconLayer();
            // The current manager is saved for uninstall; an existing CezanneDesktopManager is
            // kept, and any other manager is replaced by one bound to the icon layer.
            desktopManager = desktop.getDesktopManager();
            previousDesktopManager = desktopManager;
            if (!(desktopManager instanceof CezanneDesktopManager)) {
                desktopManager = new CezanneDesktopManager(iconLayer);
                desktop.setDesktopManager(desktopManager);
            }
        } else {
            super.installDesktopManager();
        }
    }

    @Override
    protected void uninstallDesktopManager() {
        // Restores only a manager the application set, meaning one that is not a UIResource. It
        // does so only if the pane now has no manager or a UIResource one, so a manager set by the
        // application in the meantime is kept.
        if (previousDesktopManager != null && !(previousDesktopManager instanceof UIResource)) {
            desktopManager = desktop.getDesktopManager();
            if (desktopManager == null || desktopManager instanceof UIResource) {
                desktop.setDesktopManager(previousDesktopManager);
            }
        }
        previousDesktopManager = null;
        super.uninstallDesktopManager();
        // Runs after the manager is detached; if no layer was ever built, the null check in
        // uninstallIconLayer turns this into a no-op.
        uninstallIconLayer();
    }

    /** The desktop manager that was set before this UI installed its own; restored on uninstall. */
    protected DesktopManager previousDesktopManager;

    /** Non-null while this desktop pane is using a CezanneIconLayer. */
    protected CezanneIconLayer iconLayer;

    /** Moves the JDesktopIcons into a separate icon layer. */
    protected void installIconLayer() {
        // Each child is a desktop icon or a frame resolved to its icon. Icons sitting directly in
        // the pane are removed from it, and every icon not yet in the layer is added, including
        // icons of frames that were never iconified. The layer also listens to each icon's frame.
        iconLayer = new CezanneIconLayer();
        for (final Component c : desktop.getComponents()) {
            JInternalFrame.JDesktopIcon di = null;
            if (c instanceof JInternalFrame.JDesktopIcon) {
                di = (JInternalFrame.JDesktopIcon) c;
            } else if (c instanceof JInternalFrame) {
                di = ((JInternalFrame) c).getDesktopIcon();
            }
            if (di != null) {
                if (di.getParent() == desktop) {
                    desktop.remove(di);
                }
                if (di.getParent() != iconLayer) {
                    iconLayer.add(di);
                    di.getInternalFrame().addComponentListener(iconLayer);
                }
            }
        }
        iconLayer.setBackground(desktop.getBackground());
        // The layer index is one above PALETTE_LAYER, which is 100, so the icon layer sits at 101,
        // above palettes.
        desktop.add(iconLayer, new Integer(JLayeredPane.PALETTE_LAYER.intValue() + 1));
        // Layout is computed at once only if the pane is on screen.
        if (desktop.isShowing()) {
            iconLayer.updateLayout();
        }
    }

    /** Undo changes done by installIconLayer. */
    protected void uninstallIconLayer() {
        if (iconLayer == null) {
            return;
        }
        for (final Component c : iconLayer.getComponents()) {
            // The cast holds because installIconLayer adds only desktop icons to the layer.
            final JInternalFrame.JDesktopIcon di = (JInternalFrame.JDesktopIcon) c;
            iconLayer.remove(di);
            di.setPreferredSize(null);
            final JInternalFrame jif = di.getInternalFrame();
            // Only icons of iconified frames go back into the pane, matching plain Swing, where an
            // icon is a child of the desktop only while its frame is iconified.
            if (jif.isIcon()) {
                desktop.add(di);
            }
            jif.removeComponentListener(iconLayer);
        }
        desktop.remove(iconLayer);
        iconLayer = null;
    }

    // Compared in propertyChange to decide when the icon layer needs a new layout.
    private static final String iconPropertyName;

    static {
        // XOR-decode the property name with a five-value key
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        // Built once per class load and interned, so every instance shares one String.
        iconPropertyName = new String(chars).intern();
    }
}
