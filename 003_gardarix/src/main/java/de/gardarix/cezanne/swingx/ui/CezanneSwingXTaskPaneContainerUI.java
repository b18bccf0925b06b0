/*
 * Paints and lays out a JXTaskPaneContainer through a CezanneContext that installUI creates before
 * the base class installs and uninstallUI resets and disposes after the base class uninstalls. The
 * context supplies background painting, hit testing and the gap between task panes. The gap is
 * pushed into the container's VerticalLayout at install time and again whenever a style is
 * installed. A property change listener on the component re-runs the style update when CezanneUtil
 * judges a change relevant. getJComponent, updateStyle and the painting methods go through the
 * context, so they work only between installUI and uninstallUI.
 */
package de.gardarix.cezanne.swingx.ui;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneContainer;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.plaf.basic.BasicTaskPaneContainerUI;

/**
 * CezanneUI for <code>JXTaskPaneContainer</code>.
 * <p/>
 * Extends {@link org.jdesktop.swingx.plaf.basic.BasicTaskPaneContainerUI}.
 *
 * @noinspection javadoc
 */
@ReflectionTarget
@CodeGroup("cezanne-swingx")
public class CezanneSwingXTaskPaneContainerUI extends BasicTaskPaneContainerUI
        implements CezanneUI<JXTaskPaneContainer>, CezannePropertiesCollapsiblePaneContainer, PropertyChangeListener {

    /**
     * Null before installUI and after uninstallUI, and it is the only link from this UI to its
     * component.
     */
    protected CezanneContext<JXTaskPaneContainer> context;

    private static final String customStyleBinding;

    static {
        // Decodes the obfuscated binding value character by character
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            // The key is chosen by index % 5, the same position-based cycle used for the library's
            // other prefixes.
            switch (index % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        customStyleBinding = new String(chars).intern();
    }

    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezanneSwingXTaskPaneContainerUI();
    }

    //------ Setup and shutdown ----------------------------------------------------------------------------------------

    @Override
    public void installUI(JComponent c) {
        JXTaskPaneContainer taskPaneContainer = (JXTaskPaneContainer)c;

        // The context must exist before super.installUI runs, because installDefaults here calls
        // updateStyle, which dereferences it.
        context = CezanneUtil.<JXTaskPaneContainer>createContextForComponentUI(this, taskPaneContainer);

        super.installUI(taskPaneContainer);

        // Added after the base install, so property changes fired during that install do not reach
        // this listener or trigger updateStyle.
        addListeners();

        // Applied last, once the base class has set up the layout, since applyGap only touches a
        // VerticalLayout that is also a UIResource.
        applyGap(getContext());
    }

    @Override
    public void uninstallUI(JComponent c) {
        // Removed first so no style update runs during the base uninstall, and getJComponent still
        // works here because the context is not yet cleared.
        removeListeners();

        super.uninstallUI(c);

        // The reset must come before dispose and before the field is cleared, because
        // uninstallDefaults reaches the context through getContext.
        if (context != null) {
            uninstallDefaults();
            context.dispose();
            context = null;
        }
    }

    protected void installDefaults() {
        updateStyle();
    }

    @Override
    public boolean updateStyle() {
        // The context's result is passed through unchanged.
        return context.updateStyle();
    }

    protected void uninstallDefaults() {
        getContext().reset();
    }

    protected void addListeners() {
        getJComponent().addPropertyChangeListener(this);
    }

    protected void removeListeners() {
        getJComponent().removePropertyChangeListener(this);
    }

    /**
     * The initial and onlyScale flags are ignored, so every style installation, including one that
     * only rescales, re-applies the gap.
     */
    @Override
    public void installStyle(CezanneContext<JXTaskPaneContainer> context, boolean initial, boolean onlyScale) {
        // Reapply the gap from the new style:
        applyGap(context);
    }

    @Override
    protected LayoutManager createDefaultLayout() {
        // Returns the base class's default layout unchanged, and applyGap can later adjust it only
        // if it is a VerticalLayout implementing UIResource.
        return super.createDefaultLayout();
    }

    /**
     * Applies the context's {@link de.gardarix.cezanne.versatile.properties.CezannePropertiesCollapsiblePaneContainer#gapProperty}
     * property to this UI's layout manager's gap property, provided the current layout manager is a
     * {@link org.jdesktop.swingx.VerticalLayout} and a {@link javax.swing.plaf.UIResource}. A gap of <code>-1</code>
     * is ignored.
     *
     * @param context the context from which to take the desired gap value.
     */
    protected void applyGap(CezanneContext<JXTaskPaneContainer> context) {
        int gap = gapProperty.get(context);
        // Only -1 is skipped, leaving the layout's current gap, while 0 is applied and removes the
        // spacing between task panes.
        if (gap == -1) {
            return;
        }
        LayoutManager layout = getJComponent().getLayout();
        // Requiring UIResource leaves a layout the application installed, with its own gap,
        // untouched.
        if (layout instanceof VerticalLayout && layout instanceof UIResource) {
            ((VerticalLayout)layout).setGap(gap);
        }
    }

    /**
     * Returns this UI's associated <code>JXTaskPaneContainer</code>.
     *
     * @return this UI's associated <code>JXTaskPaneContainer</code>
     */
    @Override
    public JXTaskPaneContainer getJComponent() {
        return context.getComponent();
    }

    /**
     * Returns this UI's context (of type <code>CezanneContext<JXTaskPaneContainer></code>).
     *
     * @return the context.
     */
    @Override
    public CezanneContext<JXTaskPaneContainer> getContext() {
        return context;
    }

    /**
     * Returns the current component state.
     *
     * @return the current component state.
     */
    @Override
    public int getRegionState() {
        // Computed from this UI by CezanneState on every call rather than cached.
        return CezanneState.getComponentState(this);
    }

    /**
     * Returns the current direction.
     *
     * @return <code>null</code>.
     */
    @Override
    public CezanneDirection getRegionDirection() {
        // This region has no direction, so the result is always null.
        return null;
    }


    //------ Style-related painting functionality ----------------------------------------------------------------------

    @Override
    public void update(Graphics g, JComponent c) {
        // super.update is not called, so the context's background painting replaces the base fill,
        // and the context is refreshed before each paint.
        getContext().refresh().paintBackground(g, true, false);
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        getContext().refresh().paintBackground(g, false, false);
    }

    /**
     * Left empty because the background is painted in update and paint, and the container's child
     * components paint themselves.
     */
    @Override
    public void paint(CezanneContext<JXTaskPaneContainer> context, Graphics g) {
    }

    //------ Property change listener ----------------------------------------------------------------------------------

    /**
     * Updates the style upon relevant property changes.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only changes CezanneUtil accepts for this context cause a restyle, so unrelated property
        // events do not re-run the style update.
        if (CezanneUtil.isRelevantChange(evt, context)) {
            updateStyle();
        }
    }

    //------ Misc. -----------------------------------------------------------------------------------------------------

    @Override
    public boolean isRollover() {
        // Always false, so this container never reports a rollover state.
        return false;
    }

    @Override
    public boolean contains(JComponent c, int x, int y) {
        // Hit testing is delegated to the context instead of the base class's bounds check.
        return getContext().containsPoint(x, y);
    }

    @Override
    public String getCustomStyleBindingValue() {
        // Returns the string built in the static initializer, the same instance on every call.
        return customStyleBinding;
    }
}
