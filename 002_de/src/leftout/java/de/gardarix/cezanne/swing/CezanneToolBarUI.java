/*
 * Toolbar delegate that keeps a CezanneContext for styling, hit-testing and painting, and
 * registers itself as a property listener on the toolbar. installStyle copies the drag colors from
 * the style, picks a layout, refreshes key bindings and sets a border. Layouts and borders are
 * replaced only when they are null or UIResource instances, so values an application sets itself
 * survive. Keyboard focus navigation moves through the toolbar's children in the arrow direction
 * without wrapping, and the children's borders are never touched.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesToolBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Component;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicToolBarUI;

@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneToolBarUI extends BasicToolBarUI implements CezanneUI<JToolBar>, CezannePropertiesToolBar,
        PropertyChangeListener {

    /**
     * Created first in installUI and cleared after the basic uninstall, because the install and
     * uninstall steps reach the toolbar through it.
     */
    protected CezanneContext<JToolBar> context;

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneToolBarUI();
    }

    @Override
    public void installUI(JComponent c) {
        // BasicToolBarUI.installUI calls installDefaults and installListeners, and both use the
        // context, so it must be created before the super call.
        this.context = CezanneUtil.createContext(this, (JToolBar) c);
        super.installUI(c);

        this.context.initialize();
        // The border is checked after initialization, and again in every installStyle.
        applyBorder(this.context, (JToolBar) c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);

        this.context.dispose();
        this.context = null;
    }

    // Defaults

    @Override
    protected void installDefaults() {
        // super.installDefaults is not called, so the defaults here come from the context's style
        // update instead.
        context.updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        getContext().uninstall();

        // A CezanneToolBarLayout is told to uninstall before being detached; any remaining
        // UIResource layout is cleared too, so the next delegate starts without one.
        if ((getJComponent().getLayout()) instanceof CezanneToolBarLayout) {
            ((CezanneToolBarLayout) getJComponent().getLayout()).uninstall();
            getJComponent().setLayout(null);
        }

        if ((getJComponent().getLayout()) instanceof UIResource) {
            getJComponent().setLayout(null);
        }
    }

    @Override
    protected void installListeners() {
        super.installListeners();
        // This listener is added on top of the basic toolbar's own property listener and is
        // removed before the basic ones.
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    // Updates / styling

    @Override
    public void installStyle(CezanneContext<JToolBar> ctx, boolean defaultRead) {
        JToolBar c = getJComponent();

        // These four inherited BasicToolBarUI fields hold the colors used when the toolbar is
        // dragged and floated.
        dockingBorderColor = SplitPaneDivider.getColor(ctx);
        floatingBorderColor = ProgressBarPainter.getColor(ctx);
        dockingColor = ThumbPainter.getColor(ctx);
        floatingColor = BooleanStyleProperty.getColor(ctx);

        // only replace a missing or UI-resource layout, a user-set layout is kept
        if (c.getLayout() == null || c.getLayout() instanceof UIResource) {
            // The style flag chooses the layout class, and an instance already of the chosen class
            // is kept instead of rebuilt; for example, switching the flag off replaces a
            // CezanneToolBarLayout with a DefaultToolBarLayout.
            if (ToolBarLayoutProperty.get(ctx)) {
                if (!((c.getLayout() instanceof CezanneToolBarLayout))) {
                    c.setLayout(new CezanneToolBarLayout(this));
                }
            } else {
                if (!(c.getLayout() instanceof DefaultToolBarLayout)) {
                    c.setLayout(new DefaultToolBarLayout(c));
                }
            }
        }

        // When defaultRead is false the key bindings are removed and installed again.
        if (!defaultRead) {
            uninstallKeyboardActions();
            installKeyboardActions();
        }

        applyBorder(ctx, c);
    }

    protected void applyBorder(CezanneContext<JToolBar> ctx, JToolBar c) {
        // A null border or a UIResource border is replaced with a new CezanneToolBarBorder for
        // this context, while any other border is left in place.
        Border b = c.getBorder();

        if (b == null || b instanceof UIResource) {
            c.setBorder(new CezanneToolBarBorder(ctx));
        }
    }


    // CezanneUI

    @Override
    @UnclarifiedRequirement
    public JToolBar getJComponent() {
        return this.context.getComponent();
    }

    @Override
    public CezanneContext<JToolBar> getContext() {
        return this.context;
    }

    @Override
    public int getRegionState() {
        int state = CezanneState.getComponentState(this);

        return state;
    }

    @Override
    public CezanneDirection getRegionDirection() {
        // Orientation maps directly: HORIZONTAL gives HORIZONTAL, and any other value gives
        // VERTICAL.
        return getJComponent().getOrientation() == JToolBar.HORIZONTAL ? CezanneDirection.HORIZONTAL : CezanneDirection.VERTICAL;
    }

    // Painting

    @Override
    public void update(Graphics graphics, JComponent c) {
        // update and paint differ only in the first flag they pass to the context.
        getContext().refresh().paint(graphics, true, false);
    }

    /** {@inheritDoc} */
    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paint(g, false, false);
    }

    /** {@inheritDoc} */
    @Override
    public void paint(CezanneContext<JToolBar> c, Graphics g) {
    }

    // PropertyChangeEvent

    /** {@inheritDoc} */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The style is updated on a style change or on the one named property; other properties
        // are left to the basic toolbar's own listener.
        if (CezanneUtil.isStyleChange(evt)
                || updateProperty.equals(evt.getPropertyName())) {
            this.context.updateStyle();
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean isRollover() {
        // A toolbar never reports rollover.
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        return getContext().contains(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    // Borders of the toolbar's children are left unchanged

    @Override
    protected void setBorderToNonRollover(Component c) {
    }

    @Override
    protected void setBorderToRollover(Component c) {
    }

    @Override
    protected void setBorderToNormal(Component c) {
    }

    // BasicToolBarUI

    @Override
    protected void navigateFocusedComp(int direction) {
        // East and west depend on component orientation: east steps forward in left-to-right order
        // and backward in right-to-left order, and west does the reverse.
        boolean leftToRight = getJComponent().getComponentOrientation().isLeftToRight();
        int incr;

        switch (direction) {
            case SwingConstants.NORTH:
                incr = -1;
                break;
            case SwingConstants.SOUTH:
                incr = 1;
                break;
            case SwingConstants.EAST:
                incr = (leftToRight ? 1 : -1);
                break;
            case SwingConstants.WEST:
                incr = (leftToRight ? -1 : 1);
                break;
            default:
                // Any other direction value leaves focus where it is.
                return;
        }

        int compCount = getJComponent().getComponentCount();
        // Starts at the neighbor of the child that currently has focus, as recorded by the basic
        // toolbar in focusedCompIndex.
        int focusIndex = focusedCompIndex + incr;
        Component component;

        // The scan stops at either end without wrapping: with focusedCompIndex 2, step 1 and 5
        // children it tries 3 and then 4, and if neither qualifies focus stays put.
        while (focusIndex >= 0 && focusIndex < compCount) {
            component = getJComponent().getComponentAtIndex(focusIndex);

            // A child gets focus only if it is focusable, visible, enabled and has nonzero width
            // and height, so hidden or zero-sized children are skipped.
            if ((component != null) && component.isFocusable()
                    && (component.getWidth() > 0) && (component.getHeight() > 0)
                    && component.isVisible() && component.isEnabled()) {
                component.requestFocus();
                return;
            }

            focusIndex += incr;
        }
    }

    // string constant is stored masked and decoded once at class load
    private static final String updateProperty = decode("");

    /**
     * Uses the cycling XOR scheme with keys 95, 115, 60, 89 and 70 by index mod 5; for example
     * index 9 uses 70.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 89;
                    break;
                default:
                    mask = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

}
