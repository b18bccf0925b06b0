/*
 * Keeps a scroll pane's viewport border in step with the component shown in its viewport.
 * onInstalled and onUninstalled hand the pane to a CezanneScrollPaneTracker, which is constructed
 * with this service; onPropertyChanged then works out a border and applies it. A viewport border
 * that is not a UIResource is left alone. Otherwise the border is taken from the viewport's
 * Cezanne component style, picked by the view's type and by its enabled, editable and focus state.
 * The border is replaced only when CezanneUtils.deepEquals reports a difference from the current
 * one.
 */
package de.gardarix.laf.textile;

import de.gardarix.cezanne.ComponentStyle2;
import de.gardarix.cezanne.ui.CezanneScrollPaneListenerAdapter;
import de.gardarix.cezanne.ui.CezanneScrollPaneTracker;
import de.gardarix.cezanne.ui.CezanneScrollPaneUI;
import de.gardarix.cezanne.ui.CezanneViewportUI;
import de.gardarix.cezanne.util.CezanneUtils;
import de.gardarix.util.integrated.UiMarker;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.ViewportUI;
import javax.swing.text.JTextComponent;

/**
 * Sets the viewport border of scroll panes depending on the component
 * shown in the viewport.
 */
@UiMarker
public class TextileScrollPaneService
    extends CezanneScrollPaneListenerAdapter
{

    private static final long serialVersionUID = 1L;

    /**
     * Fallback for view types that chooseBorder does not handle. It is a zero-thickness line
     * border inside BorderWrapper, so its insets are zero.
     */
    protected static final Border borderStyle = new BorderWrapper(
            new BorderUIResource.LineBorderUIResource(
                    new Color(0xCAFE00), 0));

    /**
     * One tracker per service instance, created with this object, so installing and uninstalling
     * go through the same helper.
     */
    protected CezanneScrollPaneTracker   paneHelper = new CezanneScrollPaneTracker(this);

    @Override
    public void onInstalled(CezanneScrollPaneUI scrollPane) {
        JScrollPane c = scrollPane.getComponent2();

        paneHelper.installScrollPane(c);
    }

    @Override
    public void onUninstalled(CezanneScrollPaneUI scrollPane) {
        JScrollPane c = scrollPane.getComponent2();

        paneHelper.uninstallScrollPane(c);
    }

    @Override
    public void onPropertyChanged(JScrollPane c, String propertyName) {
        {
            // A non-UIResource viewport border counts as set by the application and must survive
            // look-and-feel updates, so the method stops before touching it. Only null borders and
            // UIResource borders are managed here.
            final Border b = c.getViewportBorder();

            if ((b != null) && !(b instanceof UIResource))
                return;
        }

        // Stays null when there is no viewport, no view, the view opts out, or the viewport UI is
        // not a CezanneViewportUI. Applying null then removes any border that was managed before.
        Border b = null;

        final JViewport v = c.getViewport();

        if (v != null) {
            final Component  vc = v.getView();

            if (vc != null) {
                boolean needsBorder = true;

                // a view marked with this client property leaves the viewport without border
                if (vc instanceof JComponent)
                    if (Boolean.TRUE.equals(((JComponent) vc).getClientProperty(strings[2])))
                        needsBorder = false;

                if (needsBorder) {
                    // A missing Cezanne style leaves b null rather than falling back to
                    // borderStyle.
                    final ComponentStyle2<JViewport> cs = findBorderSource(v);

                    if (cs != null)
                        b = chooseBorder(vc, cs);
                }
            }
        }

        applyViewportBorder(c, b);
    }

    /**
     * This method evaluates the inner component of the scrollpane.
     * The outer border is determined by checking own enabled/editable state.
     *
     * If no matching border can be determined the general style is returned.
     *
     * @param vc   JViewport content component
     * @param cs   ComponentStyle of the JViewport
     *
     * @return     Border
     */
    protected Border chooseBorder(Component vc, ComponentStyle2<JViewport> cs) {
        // Each matched branch wraps the style border in a new BorderWrapper. JTable views, and
        // JList views backed by a ComboBoxModel, return null, so the viewport is left without a
        // border.
        if (vc instanceof JTree) {
            final JTree t = (JTree) vc;

            if (!t.isEnabled())
                return new BorderWrapper(getDisabledBorder(cs));
            else
                return new BorderWrapper(getNormalBorder(cs));
        }
        else if (vc instanceof JList) {
            final JList     l = (JList) vc;

            if (l.getModel() instanceof ComboBoxModel)
                return null;
            else if (!l.isEnabled())
                return new BorderWrapper(getDisabledBorder(cs));
            else
                return new BorderWrapper(getNormalBorder(cs));
        }
        else if (vc instanceof JTable) {
            // no own border for tables
            return null;
        }
        else if (vc instanceof JTextComponent) {
            final JTextComponent t = (JTextComponent) vc;

            // The checks run in priority order: disabled beats read-only, and read-only beats
            // focus. For example, a disabled, non-editable text area gets the disabled border.
            if (!t.isEnabled())
                return new BorderWrapper(getDisabledBorder(cs));
            else if (!t.isEditable())
                return new BorderWrapper(getReadOnlyBorder(cs));
            else if (t.isFocusOwner())
                return new BorderWrapper(getFocusedBorder(cs));
            else
                return new BorderWrapper(getNormalBorder(cs));
        }

        // Reached for any other view, such as a JPanel. These share the static border, so no style
        // lookup happens for them.
        return borderStyle; // default style
    }

    protected ComponentStyle2<JViewport>    findBorderSource(JViewport v) {
        // Returns null when the viewport's UI is not a CezanneViewportUI, which makes
        // onPropertyChanged clear the border.
        final ViewportUI     ui = v.getUI();
        ComponentStyle2<JViewport> cs = null;

        if (ui instanceof CezanneViewportUI)
            cs = ((CezanneViewportUI) ui).getComponentStyle();

        return cs;
    }

    /**
     * Sets the given border as viewport border if it differs from the current one.
     * This method also ensures a repaint of the changed border.
     */
    protected void applyViewportBorder(JScrollPane c, Border b) {
        final Border ov = c.getViewportBorder();

        // Compared with deepEquals rather than identity, because chooseBorder builds a new
        // BorderWrapper on each call. When the comparison reports a match, the set and the repaint
        // are both skipped.
        if (CezanneUtils.deepEquals(ov, b))
            return;

        c.setViewportBorder(b);
        // Repaints only the viewport border area, not the whole scroll pane.
        c.repaint(c.getViewportBorderBounds());
    }

    /**
     * Each of these four getters casts a style value to Border. A value of another type under its
     * key throws ClassCastException.
     */
    protected Border getFocusedBorder(ComponentStyle2<JViewport> cs) {
        return (Border) cs.getValue(strings[1]);
    }

    protected Border getNormalBorder(ComponentStyle2<JViewport> cs) {
        return (Border) cs.getValue(strings[4]);
    }

    protected Border getReadOnlyBorder(ComponentStyle2<JViewport> cs) {
        return (Border) cs.getValue(strings[3]);
    }

    protected Border getDisabledBorder(ComponentStyle2<JViewport> cs) {
        return (Border) cs.getValue(strings[0]);
    }

    // Obfuscated style and client property keys
    private static final String[] strings;
    static {
        final String[] saptr = new String[5];

        saptr[0] = strings2("");
        saptr[1] = strings2("");
        saptr[2] = strings2("");
        saptr[3] = strings2("");
        saptr[4] = strings2("");

        strings = saptr;
    }

    /**
     * Each character is XORed with one of five masks, cycled by index modulo 5, and the result is
     * interned. The same key string therefore comes back as one shared instance.
     */
    private static String strings2(String enc)
    {
        final char[] chars = enc.toCharArray();

        for (int k = 0; k < chars.length; k++) {
            int c = chars[k];

            switch (k%5) {
            case 0:
                c ^= 49;
                break;
            case 1:
                c ^= 11;
                break;
            case 2:
                c ^= 7;
                break;
            case 3:
                c ^= 126;
                break;
            default:
                c ^= 49;
                break;
            }

            chars[k] = (char)c;
        }

        return new String(chars).intern();
    }
}
