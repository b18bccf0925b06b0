/*
 * Swing toolbar UI delegate that sends painting, hit testing, orientation and style handling
 * through a CezanneContext, which lives from installUI to uninstallUI. installUI creates the
 * context before BasicToolBarUI sets up defaults and listeners, because they reach the toolbar
 * through that context. A full style pass through installStyle loads the four toolbar colors and
 * picks a popup or plain layout from the style. It then replaces any UIResource border with a
 * CezanneToolBarBorder. Property changes feed back into updateStyle, and arrow-key focus moves
 * linearly through the child components without wrapping.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesToolBar;
import de.gardarix.cezanne.swing.toolbar.CezanneToolBarBorder;
import de.gardarix.cezanne.swing.toolbar.CezanneToolBarLayout;
import de.gardarix.cezanne.swing.toolbar.CezanneToolBarPopupLayout;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * CezanneUI controller of JToolBars.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToolBarUI extends BasicToolBarUI implements CezanneUI<JToolBar>,
        CezannePropertiesToolBar, PropertyChangeListener {

    /**
     * Set in installUI and cleared in uninstallUI; getJComponent and most other methods
     * dereference it, so they only work between those two calls.
     */
    protected CezanneContext<JToolBar> context;

    /**
     * Creates a new CezanneToolBarUI.
     * 
     * @param c JComponent the UI is created for.
     * @return A new CezanneToolBarUI instance.
     * @see ReflectionTarget
     */
    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneToolBarUI();
    }

    @Override
    public void installUI(final JComponent c) {
        // The context must exist before super.installUI, because BasicToolBarUI.installUI calls
        // installDefaults and installListeners, and both reach the toolbar through getJComponent.
        context = CezanneUtil.createContextForComponentUI(this, (JToolBar) c);
        super.installUI(c);

        context.setFlags(true, false);
        // installBorder only replaces a null or UIResource border, so a border set by the
        // application survives installation.
        installBorder(context, (JToolBar) c);
    }

    @Override
    public void uninstallUI(final JComponent c) {
        // super runs first so that uninstallDefaults and uninstallListeners can still use the
        // context before it is disposed and nulled.
        super.uninstallUI(c);

        context.dispose();
        context = null;
    }

    @Override
    protected void installDefaults() {
        // The basic look-and-feel defaults are not installed; colors, layout and border come from
        // the context's style instead.
        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        // Only layouts this UI could have installed are removed: a popup layout is uninstalled and
        // dropped, and any remaining UIResource layout is cleared too, while an application-set
        // layout stays in place.
        getContext().reset();

        if (getJComponent().getLayout() instanceof CezanneToolBarPopupLayout) {
            ((CezanneToolBarPopupLayout) getJComponent().getLayout()).uninstall();
            getJComponent().setLayout(null);
        }

        if (getJComponent().getLayout() instanceof UIResource) {
            getJComponent().setLayout(null);
        }
    }

    @Override
    protected void installListeners() {
        super.installListeners();

        // Registering this object lets propertyChange re-run the style whenever a relevant toolbar
        // property changes.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        // Removed before super.uninstallListeners, the reverse of the install order.
        getJComponent().removePropertyChangeListener(this);

        super.uninstallListeners();
    }

    @Override
    public void installStyle(final CezanneContext<JToolBar> context, final boolean isInit,
            final boolean onlyscale) {
        final JToolBar toolBar = getJComponent();

        // A scale-only update leaves colors, layout, keyboard actions and border unchanged.
        if (!onlyscale) {
            dockingBorderColor = (DOCKING_BORDER_COLOR.getColor(context));
            floatingBorderColor = (FLOATING_BORDER_COLOR.getColor(context));
            dockingColor = (DOCKING_COLOR.getColor(context));
            floatingColor = (FLOATING_COLOR.getColor(context));

            final LayoutManager layout = toolBar.getLayout();

            // A layout is only swapped when none is set or the current one is a UIResource, and an
            // existing layout of the wanted type is kept rather than recreated.
            if (layout == null || layout instanceof UIResource) {
                if (POPUP_LAYOUT.get(context)) {
                    if (!(layout instanceof CezanneToolBarPopupLayout)) {
                        toolBar.setLayout(new CezanneToolBarPopupLayout(this));
                    }
                } else {
                    if (!(layout instanceof CezanneToolBarLayout)) {
                        toolBar.setLayout(new CezanneToolBarLayout(toolBar));
                    }
                }
            }

            // During the initial install BasicToolBarUI has already set up keyboard actions; on
            // later restyles they are removed and installed again.
            if (!isInit) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }

            installBorder(context, toolBar);
        }
    }

    protected void installBorder(final CezanneContext<JToolBar> context, final JToolBar component) {
        final Border b = component.getBorder();

        // A non-UIResource border belongs to the application and is left untouched.
        if (b == null || b instanceof UIResource) {
            component.setBorder(new CezanneToolBarBorder(context));
        }
    }

    @Override
    @UnclarifiedRequirement
    public JToolBar getJComponent() {
        return context.getComponent();
    }

    @Override
    public CezanneContext<JToolBar> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // HORIZONTAL maps to HORIZONTAL and any other orientation value maps to VERTICAL.
        return (getJComponent().getOrientation() == SwingConstants.HORIZONTAL) ? CezanneDirection.HORIZONTAL
                : CezanneDirection.VERTICAL;
    }

    @Override
    public void update(final Graphics g, final JComponent c) {
        // update does not call the default opaque fill; the context paints the background, with a
        // different first flag than paint.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(final Graphics g, final JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    /**
     * Nothing extra is drawn here; the toolbar's visible content comes from its child components.
     */
    @Override
    public void paint(final CezanneContext<JToolBar> context, final Graphics g) {
    }

    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        // A restyle is triggered either by the generic style check or by a change of the name held
        // in toolBarPropertyName.
        if (CezanneUtil.requiresStyleUpdate(e, context) || toolBarPropertyName.equals(e.getPropertyName())) {
            updateStyle();
        }
    }

    @Override
    public boolean isRollover() {
        return false;
    }

    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit testing uses the context's shape test instead of the plain component bounds.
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

    /**
     * {@inheritDoc}
     * <p>
     * Cezanne does not support non-rollover border handling.
     */
    @Override
    protected void setBorderToNonRollover(Component c) {
        // nothing to do here
    }

    /**
     * {@inheritDoc}
     * <p>
     * Cezanne does not support rollover border handling.
     */
    @Override
    protected void setBorderToRollover(Component c) {
        // nothing to do here
    }

    /**
     * {@inheritDoc}
     * <p>
     * Cezanne does not support normal border handling.
     */
    @Override
    protected void setBorderToNormal(Component c) {
        // nothing to do here
    }

    /**
     * Moves the focus to the next focusable, visible and enabled component in
     * the given direction, honouring the component orientation.
     * <p>
     * {@inheritDoc}
     */
    @Override
    protected void navigateFocusedComp(int direction) {
        boolean ltr = getJComponent().getComponentOrientation().isLeftToRight();
        int nextIndex;

        switch (direction) {
            case EAST:
                nextIndex = ltr ? 1 : -1;
                break;
            case WEST:
                nextIndex = ltr ? -1 : 1;
                break;
            case SOUTH:
                nextIndex = 1;
                break;
            case NORTH:
                nextIndex = -1;
                break;
            // Any direction other than the four compass constants is ignored and focus stays put.
            default:
                return;
        }

        int j = getJComponent().getComponentCount();
        // The search starts one step from the focused index and stops at either end without
        // wrapping; for example, with index 2 and EAST in left-to-right it tries 3, 4 and so on,
        // and if none qualifies focus does not move.
        int i = focusedCompIndex + nextIndex;
        while (i >= 0 && i < j) {
            Component c = getJComponent().getComponentAtIndex(i);
            // Zero-sized, hidden, disabled or non-focusable children are skipped.
            if (c != null && c.isFocusable() && c.getWidth() > 0 && c.getHeight() > 0 && c.isVisible() && c.isEnabled()) {
                c.requestFocus();
                break;
            }
            i += nextIndex;
        }
    }

    /**
     * Compared against property names in propertyChange; filled by the static initializer below.
     */
    private static final String toolBarPropertyName;

    static {
        // XOR-decodes the property name; the first character is always processed
        char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its position modulo five, and the resulting
        // string is interned.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 110;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        toolBarPropertyName = new String(chars).intern();
    }

}
