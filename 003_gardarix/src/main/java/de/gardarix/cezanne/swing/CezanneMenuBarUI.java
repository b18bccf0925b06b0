/*
 * Supplies the Swing look-and-feel delegate for JMenuBar, backed by a CezanneContext that exists
 * only between installUI and uninstallUI. Style passes choose the bar's layout, but only when the
 * current layout is null or a UIResource, so a layout set by the application is never replaced.
 * The layout is either an overflow layout or a box layout, depending on OVERFLOW_LAYOUT.
 * Uninstalling releases an overflow layout's handle and removes a layout the UI installed.
 * Painting covers only the context background.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneBoxLayout;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.swing.properties.CezannePropertiesMenuBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.util.OverflowLayout;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicMenuBarUI;

/**
 * This class is the {@link javax.swing.plaf.MenuBarUI} implementation for Cezanne.
 * That includes {@link javax.swing.plaf.ComponentUI ComponentUI}, {@link CezanneUI CezanneUI}
 * and more.
 *
 * @see javax.swing.plaf.basic.BasicMenuBarUI
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezanneMenuBarUI extends BasicMenuBarUI
        implements CezanneUI<JMenuBar>, CezannePropertiesMenuBar, PropertyChangeListener {

    /**
     * Set in installUI and cleared in uninstallUI; every accessor below depends on it.
     */
    protected CezanneContext<JMenuBar> context;

/*
	 * Factory
	 */

    @ReflectionTarget
    public static ComponentUI createUI(final JComponent c) {
        return new CezanneMenuBarUI();
    }





    // LIFECYCLE

    @Override
    public void installUI(JComponent c) {
        // Created before super.installUI, whose installDefaults calls updateStyle, which uses the
        // context.
        context = CezanneUtil.createContextForComponentUI(
                this,
                (JMenuBar) c
        );
        super.installUI(c);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        context.dispose();
        context = null;
    }

    /**
     * super is not called, so BasicMenuBarUI's default layout and colors are skipped; the layout
     * comes from installStyle.
     */
    @Override
    protected void installDefaults() {
        updateStyle();
    }

    @Override
    protected void uninstallDefaults() {
        final LayoutManager layout = getJComponent().getLayout();
        // Only a missing layout or a UIResource layout is removed; replaceLayout also releases an
        // overflow layout's handle.
        if (layout == null || layout instanceof UIResource) {
            replaceLayout(null);
        }
        getContext().reset();
    }

    @Override
    protected void installListeners() {
        // Property changes on the bar go to propertyChange, which restyles when the change is
        // style-relevant.
        super.installListeners();
        getJComponent().addPropertyChangeListener(this);
    }

    @Override
    protected void uninstallListeners() {
        getJComponent().removePropertyChangeListener(this);
        super.uninstallListeners();
    }

    @Override
    public void installStyle(CezanneContext<JMenuBar> context,
                             boolean initial, boolean onlyScale) {
        if (!onlyScale) {
            final JMenuBar component = context.getComponent();
            final LayoutManager layout = component.getLayout();
            // The same null-or-UIResource test as in uninstallDefaults keeps a user-set layout, so
            // each style pass can switch the UI's own layout when OVERFLOW_LAYOUT changes.
            if (layout == null || layout instanceof UIResource) {
                if (OVERFLOW_LAYOUT.get(context)) {
                    component.setLayout(new MenuBarLayouts.OverflowMenuBarLayout(context));
                } else {
                    component.setLayout(new CezanneBoxLayout.UIResourceBoxLayout(component, 2));
                }
            }
            // On later style passes the keyboard bindings are rebuilt; the first install is left
            // to BasicMenuBarUI.installUI.
            if (!initial) {
                uninstallKeyboardActions();
                installKeyboardActions();
            }
        }
    }

    /**
     * Releases the handle of an outgoing OverflowLayout before setting the new layout, which may
     * be null.
     */
    protected void replaceLayout(final LayoutManager newLM) {
        final JMenuBar comp = getJComponent();
        final LayoutManager oldLM = comp.getLayout();
        if (oldLM instanceof OverflowLayout)
            ((OverflowLayout)oldLM).releaseHandle();
        comp.setLayout(newLM);
    }

    @UnclarifiedRequirement
    @Override
    public JMenuBar getJComponent() {
        // Throws NullPointerException while the UI is not installed, because the context is null
        // then.
        return context.getComponent();
    }

    @Override
    public CezanneContext<JMenuBar> getContext() {
        return context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    @Override
    public CezanneDirection getRegionDirection() {
        return null;
    }



    // UI

    @Override
    public void update(Graphics g, JComponent c) {
        // The refreshed context paints the background instead of ComponentUI.update's default
        // opaque fill.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    @Override
    public void paint(CezanneContext<JMenuBar> context, Graphics g) {
        // intentionally empty
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Only property changes that CezanneUtil judges style-relevant trigger a restyle.
        if (CezanneUtil.isStyleRelevant(pce, context))
            updateStyle();
    }


    // PROPERTIES

    @Override
    public boolean isRollover() {
        // Always false for menu bars.
        return false;
    }

    // STYLE
    @Override
    public boolean contains(final JComponent c, final int x, final int y) {
        // Hit-testing uses the context's shape.
        return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        return null;
    }

    @Override
    public boolean updateStyle() {
        // Returns the context's result.
        return context.updateStyle();
    }

}
