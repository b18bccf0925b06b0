/*
 * Adds room for, and paints, a grip icon on a floatable JToolBar, on top of whatever the parent
 * border reserves and paints. getBorderInsets widens the leading inset by the icon width on a
 * horizontal bar (left in left-to-right, right otherwise), or the top inset by the icon height on
 * a vertical bar. paintBorder draws the icon in that same spot, just inside the parent's insets
 * and centered across the bar. When the bar is not floatable or no grip icon is found, both
 * methods keep the parent's result.
 */
package de.gardarix.cezanne.swing.toolbar;

import de.gardarix.cezanne.CezanneBorder;
import de.gardarix.cezanne.CezanneContext;
import de.gardarix.cezanne.swing.properties.CezannePropertiesToolBar;
import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Border for JToolBar which shows a grip icon on floatable toolbars.
 */
@CodeGroup("cezanne-core")
public class CezanneToolBarBorder extends CezanneBorder {
    private static final long serialVersionUID = 1L;

    public CezanneToolBarBorder(CezanneContext<JToolBar> context) {
        super(context);
    }

    /**
     * Returns the grip icon.
     * @param component
     */
    protected Icon getGripIcon(Component component) {
        // The icon comes from the properties of the component's context and may be null, which
        // both callers treat as no grip.
        return CezannePropertiesToolBar.GRIP_ICON.get(getContext(component));
    }

    @Override
    public Insets getBorderInsets(Component component, Insets insets) {
        Insets bi = super.getBorderInsets(component, insets);

        // Assumes the border is installed only on a JToolBar; any other component makes this cast
        // throw ClassCastException.
        JToolBar toolBar = (JToolBar)component;

        if (!toolBar.isFloatable())
            return bi;

        Icon grip = getGripIcon(component);
        if (grip == null)
            return bi;

        CezanneUtil.prepareIcon(grip, toolBar);

        if (toolBar.getOrientation() == SwingConstants.HORIZONTAL) {
            if (toolBar.getComponentOrientation().isLeftToRight())
                bi.left += grip.getIconWidth();
            else
                bi.right += grip.getIconWidth();
        } else { // VERTICAL
            bi.top += grip.getIconHeight(); // VERTICAL
        }
        return bi;
    }

    @Override
    public void paintBorder(Component component, Graphics graphics, int x, int y, int w, int h) {
        super.paintBorder(component, graphics, x, y, w, h);

        JToolBar toolBar = (JToolBar)component;

        if (!toolBar.isFloatable())
            return;

        Icon grip = getGripIcon(component);
        if (grip == null)
            return;

        int iconX = 0;
        int iconY = 0;
        // Asks the parent for its own insets, in a fresh Insets, so the icon sits just inside the
        // parent border rather than inside the space added above. For example, with a parent left
        // inset of 2, a 30-high horizontal left-to-right bar and a 16-high icon, the icon is
        // painted at x 2, y 7.
        Insets borderInsets = super.getBorderInsets(component, new Insets(0, 0, 0, 0));
        if (toolBar.getOrientation() == SwingConstants.HORIZONTAL) {
            iconY = (component.getHeight() - grip.getIconHeight()) / 2;
            if (toolBar.getComponentOrientation().isLeftToRight()) {
                iconX = borderInsets.left;
            } else {
                // In right-to-left, the icon's right edge meets the parent's right inset, which
                // matches the extra right inset reserved in getBorderInsets.
                iconX = toolBar.getWidth() - borderInsets.right - grip.getIconWidth();
            }
        } else { // VERTICAL
            iconY = borderInsets.top;
            iconX = (component.getWidth() - grip.getIconWidth()) / 2;
        }
        grip.paintIcon(toolBar, graphics, iconX, iconY);
    }
}
