/*
 * Provides the look-and-feel delegate for JPopupMenu on top of BasicPopupMenuUI, adding a
 * CezannePopupMenuIconColumn helper, a vertical CezannePopupMenuLayout and registration with
 * NativeLoader. installUI creates the context, constructs the helper, runs the base install, then
 * installs the helper and registers this UI. uninstallUI runs the base teardown, uninstalls and
 * drops the helper, unregisters, and finally disposes of the context. Painting goes through the
 * context, whose paint callback draws the component's border painter.
 */
package de.gardarix.cezanne.swing;

import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.CezanneDirection;
import de.gardarix.cezanne.CezanneState;
import de.gardarix.cezanne.CezanneUI;
import de.gardarix.cezanne.NativeLoader;
import de.gardarix.cezanne.swing.popupmenu.CezannePopupMenuIconColumn;
import de.gardarix.cezanne.swing.popupmenu.CezannePopupMenuLayout;
import de.gardarix.cezanne.swing.properties.CezannePropertiesPopupMenu;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;
import de.gardarix.util.integrated.UnclarifiedRequirement;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicPopupMenuUI;

/**
 * Cezanne UI for {@link javax.swing.JPopupMenu}.
 *
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public class CezannePopupMenuUI extends BasicPopupMenuUI
        implements CezanneUI<JPopupMenu>, CezannePropertiesPopupMenu, PropertyChangeListener {

    /**
     * Exists only between installUI and uninstallUI and is exposed through getDelegate.
     */
    protected CezannePopupMenuIconColumn delegate;

    protected CezanneContext<JPopupMenu> context;

    /**
     * Creates a new instance of this UI for the given component.
     *
     * @param c associated component
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        return new CezannePopupMenuUI();
    }

    public CezannePopupMenuUI() {
    }

    /*-------------------------------------------------------------------------
       Component Installing/State Management
    -------------------------------------------------------------------------*/

    public void installUI(JComponent c) {
        // Created before super.installUI, because the base install sequence calls installDefaults,
        // which uses this field.
        this.context = CezanneUtil.createContext(this, (JPopupMenu) c);

        // Constructed before the base install so it already exists during the base callbacks. Its
        // install step runs only after the base setup has finished.
        this.delegate = new CezannePopupMenuIconColumn(this);

        super.installUI(c);

        this.delegate.install();

        NativeLoader.getInstance().registerUi(this);
    }

    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        this.delegate.uninstall();
        this.delegate = null;

        // Unregistered before the context is disposed of, reversing the order used in installUI.
        NativeLoader.getInstance().unregisterUi(this);
        this.context.dispose();
        this.context = null;
    }

    public void installDefaults() {
        JPopupMenu popupMenu = this.getJComponent();

        // The layout is replaced only when there is none or when the current one is a UIResource,
        // so a layout set by the application is kept.
        if ((popupMenu.getLayout() == null) || (popupMenu.getLayout() instanceof UIResource)) {
            popupMenu.setLayout(new CezannePopupMenuLayout(popupMenu, BoxLayout.Y_AXIS));
        }

        this.context.updateStyle();
    }

    protected void uninstallDefaults() {
        this.getContext().uninstallStyle();

        // The layout is cleared only if it is a UIResource. A layout set by the application
        // survives uninstalling.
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

    public void installStyle(CezanneContext<JPopupMenu> context, boolean updateStyleOnly) {
        // Keyboard actions are rebuilt only on a full install; a style-only update keeps the
        // current bindings.
        if (!updateStyleOnly) {
            // force keyboard bindings update
            this.uninstallKeyboardActions();
            this.installKeyboardActions();
        }
    }

    @UnclarifiedRequirement
    public JPopupMenu getJComponent() {
        // Reads through the context, so it throws a NullPointerException outside the installUI to
        // uninstallUI window.
        return this.context.getComponent();
    }

    public CezanneContext<JPopupMenu> getContext() {
        return this.context;
    }

    @Override
    public int getRegionState() {
        return CezanneState.getComponentState(this);
    }

    public CezanneDirection getRegionDirection() {
        return null;
    }

    public void update(Graphics g, JComponent c) {
        // update and paint differ only in the first flag passed to the context's paint. Both
        // refresh the context first.
        this.getContext().refresh().paint(g, true, false);
    }

    public void paint(Graphics g, JComponent c) {
        this.getContext().refresh().paint(g, false, false);
    }

    public void paint(CezanneContext<JPopupMenu> context, Graphics g) {
        // The painter is looked up for the current component on each paint call and not cached.
        CezanneUtil.getBorderPainter(this.getJComponent()).paint(this, g);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Non-style property changes are ignored.
        if (CezanneUtil.isStyleProperty(evt)) {
            this.context.updateStyle();
        }
    }

    /*-------------------------------------------------------------------------
       Special Methods
    -------------------------------------------------------------------------*/

    public boolean isRollover() {
        return false;
    }

    public boolean contains(JComponent c, int x, int y) {
        // The hit test uses the context's shape, not the component argument.
        return this.getContext().contains(x, y);
    }

    public String getCustomStyleBindingValue() {
        return null;
    }

    public CezannePopupMenuIconColumn getDelegate() {
        // Returns null before installUI and after uninstallUI.
        return this.delegate;
    }
}
