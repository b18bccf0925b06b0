/*
 * Lays out a JToolBar by forwarding to a box layout whose axis follows the bar's orientation: line
 * axis when horizontal, page axis when vertical. The constructor registers the layout as a
 * property listener on the bar and builds the first delegate. propertyChange replaces the delegate
 * when the watched property changes, and uninstall removes the listener again. Subclasses pick the
 * delegate through createLayout, which updateLayout calls on every rebuild.
 */
package de.gardarix.cezanne.swing.toolbar;

import de.gardarix.cezanne.CezanneBoxLayout;
import de.gardarix.cezanne.util.DelegatingLayoutManager;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * Toolbar layout which delegates to a box layout following the toolbar's orientation.
 */
@CodeGroup("cezanne-core")
public class CezanneToolBarLayout extends DelegatingLayoutManager implements PropertyChangeListener, UIResource {
    private static final long serialVersionUID = 1L;
    protected JToolBar toolBar;
    private static final String watchedProperty;

    static {
        // the property name is stored encoded
        char[] chars = "".toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        watchedProperty = new String(chars).intern();
    }

    public CezanneToolBarLayout(JToolBar toolbar) {
        // No delegate yet, because the toolbar field is still unset; updateLayout creates it once
        // the toolbar is known.
        super(null);
        this.toolBar = toolbar;
        this.toolBar.addPropertyChangeListener(this);
        updateLayout();
    }

    /**
     * Detaches this layout from its tool bar; called by the UI delegate before it replaces the layout.
     */
    public void uninstall() {
        this.toolBar.removePropertyChangeListener(this);
    }

    /**
     * Replaces the delegate outright rather than reconfiguring it, so anything the old box layout
     * held is dropped.
     */
    protected void updateLayout() {
        if (toolBar.getOrientation() == SwingConstants.VERTICAL) {
            delegate = createLayout(BoxLayout.PAGE_AXIS);
        } else {
            delegate = createLayout(BoxLayout.LINE_AXIS);
        }
    }

    /**
     * Overridable hook called from updateLayout; because it also runs from this constructor, an
     * override runs before the subclass's own fields are set.
     */
    protected LayoutManager createLayout(int axis) {
        return new CezanneBoxLayout(toolBar, axis);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (watchedProperty.equals(prop)) {
            updateLayout();
        }
    }
}
