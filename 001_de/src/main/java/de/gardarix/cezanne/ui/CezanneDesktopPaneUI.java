/*
 * Swing look-and-feel delegate for JDesktopPane that paints through a ComponentStyle2 bound to the
 * pane in installUI. When AbsoluteFlagReader reports its flag for the current scheme, it also
 * gathers desktop icons into a separate ModelContext layer run by an IconPaneDesktopManager. The
 * delegate is bound before the Basic install steps and disposed only after the Basic uninstall
 * steps, because the defaults and desktop-manager hooks all call copyScheme(). The icon pane is
 * created in installDesktopManager, wired to the desktop's component and container events in
 * installListeners, and removed in uninstallDesktopManager. Property changes re-host the delegate
 * and can trigger an icon-pane relayout.
 */
package de.gardarix.cezanne.ui;

import de.gardarix.cezanne.ComponentStateCache;
import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ComponentView;
import de.gardarix.cezanne.Orientation;
import de.gardarix.cezanne.property.region.CezannePropertiesDesktopPane;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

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

@UiMarker
public class CezanneDesktopPaneUI extends BasicDesktopPaneUI implements ComponentView<JDesktopPane>, CezannePropertiesDesktopPane, PropertyChangeListener {
    @UiMarker
    public static ComponentUI createUI(JComponent host) {
        return new CezanneDesktopPaneUI();
    }

    /**
     * Style bound to the host pane, set from the start of installUI to the end of uninstallUI;
     * every copyScheme call reads it.
     */
    protected ComponentStyle2<JDesktopPane> delegate;

    /**
     * Layer holding frame icons; null unless installDesktopManager took the icon-pane path, so
     * every use checks for null.
     */
    protected ModelContext iconPane;
    /**
     * Manager the pane had before the icon-pane wrapper was installed, restored on uninstall when
     * the application supplied it.
     */
    protected DesktopManager savedDesktopManager;

    // installation

    @Override
    public void installUI(JComponent host) {
        // Bound before super.installUI because the Basic install sequence calls installDefaults,
        // which uses delegate.
        delegate = CezanneUtils.bind((JDesktopPane)host);
        super.installUI(host);
    }

    @Override
    public void uninstallUI(JComponent host) {
        super.uninstallUI(host);
        // Disposed after super.uninstallUI so that uninstallDefaults can still call copyScheme.
        delegate.dispose();
        delegate = null;
    }

    // defaults installation

    @Override
    protected void installDefaults() {
        delegate.setComponentHost(this);
    }

    @Override
    protected void uninstallDefaults() {
        // super.installDefaults is never called, so the Basic defaults are not uninstalled here
        // either; only the scheme is released.
        copyScheme().release();
    }

    // listener installation

    @Override
    protected void installListeners() {
        super.installListeners();
        desktop.addPropertyChangeListener(this);
        // BasicDesktopPaneUI.installUI runs installDesktopManager before installListeners, so
        // iconPane is already set here when icon-pane mode is on.
        if (iconPane != null) {
            desktop.addComponentListener(iconPane);
            desktop.addContainerListener(iconPane);
        }
    }

    @Override
    protected void uninstallListeners() {
        // Removed while iconPane is still set; uninstallDesktopManager, which clears it, runs
        // after uninstallListeners in the Basic sequence.
        if (iconPane != null) {
            desktop.removeComponentListener(iconPane);
            desktop.removeContainerListener(iconPane);
        }
        desktop.removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    // active handling

    @Override
    public void setActive(ComponentStyle2<JDesktopPane> scheme, boolean active) {
        // On deactivation the keyboard actions are removed and installed again; activation leaves
        // them unchanged.
        if (!active) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }
    }

    // public interface methods

    @Override
    public JDesktopPane getComponent2() {
        return delegate.getComponent();
    }

    @Override
    public ComponentStyle2<JDesktopPane> copyScheme() {
        return delegate.forComponent(this);
    }

    @Override
    public int getFlags() {
        return ComponentStateCache.getState(getComponent2());
    }

    @Override
    public Orientation getBorder2() {
        return null;
    }

    @Override
    public void update(Graphics graphics, JComponent host) {
        // update passes true and paint passes false to the scheme; paint2 adds no drawing of its
        // own.
        copyScheme().paint(this, graphics, true);
    }

    @Override
    public void paint(Graphics graphics, JComponent c) {
        copyScheme().paint(this, graphics, false);
    }

    @Override
    public void paint2(ComponentStyle2<JDesktopPane> scheme, Graphics graphics) {
        // empty
    }

    // component properties listeners

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Any change that isRelevantChange accepts re-hosts the delegate; if an icon pane exists
        // and the property name matches, it is also laid out again.
        if (CezanneUtils.isRelevantChange(evt))
            delegate.setComponentHost(this);
        if (iconPane != null && propertyName.equals(evt.getPropertyName())) {
            iconPane.relayout();
        }
    }

    /**
     * Name of the desktop property whose change forces an icon-pane relayout, built once in the
     * static block below.
     */
    private static final String propertyName;
    static {
        // decode the XOR-encoded string
        char[] chars = "".toCharArray();
        int index = 0;
        // Each char is XORed with one of five keys chosen by its index modulo 5, so index 5 reuses
        // the key of index 0.
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        propertyName = new String(chars).intern();
    }

    @Override
    protected void installDesktopManager() {
        // In icon-pane mode the current manager is kept as savedDesktopManager and, unless it is
        // already an IconPaneDesktopManager, replaced by one bound to the new icon pane; the Basic
        // manager installation is skipped.
        if (AbsoluteFlagReader.get(copyScheme())) {
            installIconPane();
            savedDesktopManager = desktop.getDesktopManager();
            desktopManager = savedDesktopManager;
            if (desktopManager instanceof IconPaneDesktopManager)
                return;
            desktopManager = new IconPaneDesktopManager(iconPane);
            desktop.setDesktopManager(desktopManager);
            return;
        }
        super.installDesktopManager();
    }

    @Override
    protected void uninstallDesktopManager() {
        // The saved manager is put back only when the application supplied it (not a UIResource)
        // and the pane now has no manager or only a look-and-feel one, so a manager the
        // application set in the meantime is kept.
        if (savedDesktopManager != null && !(savedDesktopManager instanceof UIResource)) {
            desktopManager = desktop.getDesktopManager();
            if (desktopManager == null || desktopManager instanceof UIResource)
                desktop.setDesktopManager(savedDesktopManager);
        }
        savedDesktopManager = null;
        super.uninstallDesktopManager();
        // Runs after super so the icon layer goes last; it returns at once when no icon pane
        // exists.
        uninstallIconPane();
    }

    /// Icon-Pane manager ///

    protected void installIconPane() {
        iconPane = new ModelContext();
        // Each icon, found directly or through its internal frame, is moved from the desktop into
        // the icon pane; the parent check skips icons already moved, and the frame gets the pane
        // as component listener.
        for (Component c : desktop.getComponents()) {
            if (c instanceof JInternalFrame.JDesktopIcon || (c instanceof JInternalFrame)) {
                JInternalFrame.JDesktopIcon icon = (c instanceof JInternalFrame.JDesktopIcon) ? (JInternalFrame.JDesktopIcon)c : ((JInternalFrame)c).getDesktopIcon();
                if (icon.getParent() == desktop)
                    desktop.remove(icon);
                if (icon.getParent() != iconPane) {
                    iconPane.add(icon);
                    JInternalFrame frame = icon.getInternalFrame();
                    frame.addComponentListener(iconPane);
                }
            }
        }
        iconPane.setBackground(desktop.getBackground());
        // Placed one layer above JLayeredPane.PALETTE_LAYER (100 + 1 = 101), so the icons sit
        // above palettes.
        desktop.add(iconPane, new Integer(JLayeredPane.PALETTE_LAYER.intValue() + 1));
        // Layout is done now only if the desktop is already on screen.
        if (desktop.isShowing()) iconPane.relayout();
    }

    protected void uninstallIconPane() {
        if (iconPane == null) return;
        // Every child is cast to JDesktopIcon, which relies on the pane holding only icons; the
        // preferred size is cleared, and the icon returns to the desktop only if its frame is
        // still iconified.
        for (Component c : iconPane.getComponents()) {
            JInternalFrame.JDesktopIcon icon = (JInternalFrame.JDesktopIcon)c;
            iconPane.remove(icon);
            icon.setPreferredSize(null);
            JInternalFrame frame = icon.getInternalFrame();
            if (frame.isIcon())
                desktop.add(icon);
            frame.removeComponentListener(iconPane);
        }
        desktop.remove(iconPane);
        iconPane = null;
    }
}
