/*
 * Panel UI that waits until its panel first fires ancestorAdded, then wraps the panel's layout
 * manager in a LayoutWrapper. The wrapper forwards all layout work to the original manager. It
 * then centers vertically, at preferred height, each child that CezanneCoreNetBeansUtil marks.
 * Only a plain LayoutManager is wrapped; a null or LayoutManager2 layout is logged and left alone.
 * The ancestor listener is removed after that single attempt, whatever its outcome, and
 * uninstallUI puts the saved original layout back.
 */
package de.gardarix.cezanne.netbeans.ui;

import de.gardarix.cezanne.ui.CezannePanelUI;
import de.gardarix.cezanne.util.CezanneCoreNetBeansUtil;
import de.gardarix.cezanne.util.log.CezanneLogger;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * The first time the panel is added to the hierarchy, a LayoutWrapper around the original layout
 * manager is installed.
 */
@CodeGroup("cezanne-netbeans")
public class NetBeansPanelLayoutUI extends CezannePanelUI implements CezannePanelStyler {

    protected static final CezanneLogger logger = CezanneLogger
            .getLogger(NetBeansPanelLayoutUI.class);

    /**
     * Non-null only between installListeners and either the first ancestorAdded or uninstall.
     */
    protected AncestorListener ancestorListener;
    /**
     * Set only when the wrapper was installed, and read by uninstallUI to restore the layout.
     */
    protected LayoutManager originalLayout;

    public NetBeansPanelLayoutUI() {
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        JPanel panel = getJComponent();
        // A fresh handler is created for each install and holds a reference back to this UI.
        ancestorListener = new AncestorHandler(this);
        panel.addAncestorListener(ancestorListener);
    }

    /**
     * Install LayoutWrapper with original layout manager as delegate, if available.
     */
    protected void installLayoutWrapper() {
        JPanel panel = getJComponent();
        LayoutManager man = panel.getLayout();
        if (man == null) {
            logger.warn(this, strings[0]);
        } else if (!(man instanceof LayoutManager2)) {
            originalLayout = man;
            man = new LayoutWrapper(man);
            panel.setLayout(man);
        } else {
            logger.warn(this, strings[1]);
        }
        // Reached from all three branches, so the wrapper installation is tried once per listener
        // registration.
        uninstallAncestorListener();
    }

    @Override
    public void uninstallUI(JComponent p) {
        // Restores the delegate before the superclass teardown. Nothing is restored if no wrapper
        // was installed.
        if (this.originalLayout != null) {
            getJComponent().setLayout(this.originalLayout);
        }
        super.uninstallUI(p);
    }

    @Override
    protected void uninstallListeners() {
        uninstallAncestorListener();
        super.uninstallListeners();
    }

    /**
     * Remove registered AncestorListener from component.
     */
    protected void uninstallAncestorListener() {
        // Null-safe, so calls from both installLayoutWrapper and uninstallListeners are harmless.
        if (ancestorListener == null) {
            return;
        }
        JPanel panel = getJComponent();
        panel.removeAncestorListener(ancestorListener);
        ancestorListener = null;
    }

    protected static class LayoutWrapper implements LayoutManager {
        protected LayoutManager delegate;

        public LayoutWrapper(LayoutManager delegate) {
            if (delegate == null) {
                // A null delegate is rejected at construction rather than failing later in a
                // layout call.
                throw new NullPointerException(nullMessage);
            }
            this.delegate = delegate;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
            delegate.addLayoutComponent(name, comp);
        }

        @Override
        public void layoutContainer(Container parent) {
            // The delegate places the components first, and only their y and height are then
            // adjusted.
            delegate.layoutContainer(parent);
            // centers the matching components vertically at their preferred height
            for (Component c : parent.getComponents()) {
                if (!(c instanceof JComponent)
                        || (!CezanneCoreNetBeansUtil.needsVerticalCentering((JComponent) c))) {
                    continue;
                }

                Dimension prefDim = c.getPreferredSize();
                Rectangle r = c.getBounds();
                // Example: bounds y=10, height=30 and preferred height 20 give y=15, height 20. If
                // the preferred height is taller than the bounds, the offset is negative and the
                // component moves up. Integer division truncates, so (30 - 21) / 2 gives 4.
                c.setBounds(r.x, r.y + (r.height - prefDim.height) / 2, r.width, prefDim.height);
            }
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            // Size queries go straight to the delegate, so the centering never changes the
            // computed sizes.
            return delegate.minimumLayoutSize(parent);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return delegate.preferredLayoutSize(parent);
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            delegate.removeLayoutComponent(comp);
        }

        private static final String nullMessage = decode("");

        // Strings are stored XOR-encoded and decoded on class initialization.
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            while (index < chars.length) {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 10;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 40;
                        break;
                    case 3:
                        key = 21;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            }
            return new String(chars).intern();
        }

    }

    protected static class AncestorHandler implements AncestorListener {

        protected NetBeansPanelLayoutUI owner;

        public AncestorHandler(NetBeansPanelLayoutUI owner) {
            this.owner = owner;
        }

        @Override
        public void ancestorAdded(AncestorEvent event) {
            // Each event tries the installation, but installLayoutWrapper removes this listener,
            // so only the first event has any effect.
            owner.installLayoutWrapper();
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {
        }
    }

    /**
     * strings[0] is the warning for a missing layout, and strings[1] is the warning for a
     * LayoutManager2.
     */
    private static final String[] strings = { decode(""), decode("") };

    // Strings are stored XOR-encoded and decoded on class initialization.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}
