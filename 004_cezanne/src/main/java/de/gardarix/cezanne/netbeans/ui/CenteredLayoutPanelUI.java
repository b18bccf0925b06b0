/*
 * Panel UI that, once the panel first gains an ancestor, wraps the panel's plain LayoutManager in
 * a CenteredLayout. That layout vertically centers marked children inside the cells the original
 * layout gave them. installListeners registers a LayoutWrapListener, whose ancestorAdded calls
 * wrapLayout; wrapLayout swaps the layout or logs a warning and then unregisters the listener, so
 * the swap is tried only once per install. The replaced layout is kept in originalLayout and put
 * back by uninstallUI. The warning texts and the exception message come from string tables filled
 * by static initializers at class load.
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
 * {@code CezannePanelUI} for {@code JPanel}s that use a simple {@link LayoutManager}.
 * 
 */
@CodeGroup("cezanne-netbeans")
public class CenteredLayoutPanelUI extends CezannePanelUI implements NetBeansPanel {
    protected static final CezanneLogger logger = CezanneLogger.getLogger(CenteredLayoutPanelUI.class);

    /**
     * Non-null only between installListeners and the first ancestorAdded or uninstall;
     * removeAncestorListener2 clears it.
     */
    protected AncestorListener ancestorListener;
    /**
     * The layout the panel had before wrapping. It stays null when wrapLayout found a null or
     * LayoutManager2 layout, and in that case uninstallUI leaves the layout alone.
     */
    protected LayoutManager originalLayout;

    @Override
    protected void installListeners() {
        super.installListeners();
        JPanel panel = getJComponent();
        // The wrap is deferred to the first ancestorAdded, which fires when the panel or an
        // ancestor is added or made visible. So it sees the layout the panel has at that moment,
        // not the one it had at install time.
        ancestorListener = new LayoutWrapListener(this);
        panel.addAncestorListener(ancestorListener);
    }

    /**
     * Forwards only ancestorAdded to the owning UI; the other two callbacks do nothing.
     */
    protected static class LayoutWrapListener implements AncestorListener {
        protected CenteredLayoutPanelUI panel;

        public LayoutWrapListener(CenteredLayoutPanelUI panelUI) {
            panel = panelUI;
        }

        @Override
        public void ancestorAdded(AncestorEvent event) {
            panel.wrapLayout();
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {
        }
    }

    protected void wrapLayout() {
        JPanel panel = getJComponent();
        LayoutManager layout = panel.getLayout();
        if (layout != null) {
            // CenteredLayout implements only LayoutManager, so wrapping a LayoutManager2 would
            // stop constraint-based adds, maximum sizes and invalidation from reaching it. Such
            // layouts are left as they are, and a warning is logged.
            if (!(layout instanceof LayoutManager2)) {
                originalLayout = layout;
                panel.setLayout(new CenteredLayout(layout));
            } else {
                logger.warn(this, STRINGS[1]);
            }
        } else {
            // A panel without a layout has nothing to wrap; only a warning is logged.
            logger.warn(this, STRINGS[0]);
        }
        // Runs in every branch, so later ancestor events never wrap a second time.
        removeAncestorListener2();
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Puts the wrapped layout back in place of the CenteredLayout before the superclass
        // uninstalls.
        if (originalLayout != null) {
            getJComponent().setLayout(originalLayout);
        }
        super.uninstallUI(c);
    }

    @Override
    protected void uninstallListeners() {
        // Calling this after wrapLayout has already removed the listener does nothing, because
        // removeAncestorListener2 returns early when the field is null.
        removeAncestorListener2();
        super.uninstallListeners();
    }

    protected void removeAncestorListener2() {
        if (ancestorListener == null) {
            return;
        }

        getJComponent().removeAncestorListener(ancestorListener);
        ancestorListener = null;
    }

    /**
     * Passes sizing and component bookkeeping unchanged to the wrapped layout. It only adjusts
     * positions after the delegate has laid out the container.
     */
    protected static class CenteredLayout implements LayoutManager {
        protected LayoutManager delegate;
        private static final String EXCEPTION_MESSAGE;

        public CenteredLayout(LayoutManager orig) {
            // Rejects null up front, so every delegated call below can rely on delegate being set.
            if (orig == null) {
                throw new NullPointerException(EXCEPTION_MESSAGE);
            }

            delegate = orig;
        }

        @Override
        public void layoutContainer(Container parent) {
            // The delegate runs first and fixes each child's cell; the loop below only changes
            // children vertically, relative to the bounds the delegate set.
            delegate.layoutContainer(parent);

            for (Component c : parent.getComponents()) {
                boolean skip;
                try {
                    // Only JComponents that CezanneCoreNetBeansUtil.isVerticallyCentered accepts
                    // are adjusted; every other child keeps the delegate's bounds.
                    skip = (!(c instanceof JComponent)
                            || !de.gardarix.cezanne.util.CezanneCoreNetBeansUtil.isVerticallyCentered((JComponent) c));
                } catch (NullPointerException exception) {
                    throw exception;
                }
                if (skip) {
                    continue;
                }

                Dimension pref = c.getPreferredSize();
                Rectangle bounds = c.getBounds();

                // The height becomes the preferred height, centered in the cell: y 10, height 40
                // and preferred 20 give nTop 10 + 20 / 2 = 20. A preferred height larger than the
                // cell gives a negative offset: y 10, height 20 and preferred 30 give 5, so the
                // child spans 5 to 35 and extends past the cell on both sides.
                int nTop = bounds.y + (bounds.height - pref.height) / 2;

                // x and width stay as the delegate set them.
                c.setBounds(bounds.x, nTop, bounds.width, pref.height);
            }
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
            delegate.addLayoutComponent(name, comp);
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            delegate.removeLayoutComponent(comp);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent) {
            return delegate.preferredLayoutSize(parent);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent) {
            return delegate.minimumLayoutSize(parent);
        }

        // Decodes the exception message.
        static {
            // Fills EXCEPTION_MESSAGE once, when CenteredLayout is loaded, so the constructor's
            // null check can use it.
            char[] chars = "".toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int index = position;
                    while (index < work.length) {
                        char ch = work[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 19;
                                break;
                            case 1:
                                key = 85;
                                break;
                            case 2:
                                key = 97;
                                break;
                            case 3:
                                key = 31;
                                break;
                            default:
                                key = 9;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        position++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= position) {
                    String decoded = new String(buffer).intern();
                    int index = end;
                    EXCEPTION_MESSAGE = decoded;
                    break;
                }
                phase = 0;
            }
        }
    }

    // Decodes the string table.
    static {
        // Fills the two-entry table: the first pass stores slot 0, and the next stores slot 1 and
        // publishes the array as STRINGS.
        String[] strings = new String[2];
        String[] target = strings;
        int slot = 0;
        String encoded = "";
        int step = -1;
        decode: while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            int end = length;
            char[] buffer = chars;
            int phase;
            if (length == 1) {
                phase = 0;
            } else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int index = position;
                    while (index < work.length) {
                        char ch = work[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 16;
                                break;
                            case 1:
                                key = 99;
                                break;
                            case 2:
                                key = 104;
                                break;
                            case 3:
                                key = 115;
                                break;
                            default:
                                key = 53;
                                break;
                        }
                        work[index] = (char) (ch ^ key);
                        position++;
                        if ((end = end) != 0) {
                            break;
                        }
                        work = buffer;
                        index = end;
                    }
                    phase = 1;
                    continue;
                }
                if ((end = end) <= position) {
                    String decoded = new String(buffer).intern();
                    int index = end;
                    switch (currentStep) {
                        case 0:
                            target[slot] = decoded;
                            STRINGS = strings;
                            break decode;
                        default:
                            target[slot] = decoded;
                            target = strings;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                phase = 0;
            }
        }
    }

    /**
     * Holds the two warning texts used by wrapLayout: entry 0 for a null layout, entry 1 for a
     * LayoutManager2.
     */
    private static final String[] STRINGS;
}
