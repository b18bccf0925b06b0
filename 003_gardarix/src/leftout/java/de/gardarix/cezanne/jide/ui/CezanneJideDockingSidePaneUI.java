/*
 * Draws the items of a JIDE side pane, which is the sliding container for docked frames. createUI
 * attaches a SidePaneItemPainter to the pane before it returns the delegate. Item backgrounds are
 * then painted by that attached painter, and the basic side-pane painting is used when no painter
 * is found.
 */
package de.gardarix.cezanne.jide.ui;

import com.jidesoft.plaf.basic.BasicSidePaneUI;
import com.jidesoft.swing.SidePaneItem;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.ReflectionTarget;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI Delegate used in the sliding container
 */
@ReflectionTarget
@CodeGroup( { "cezanne-jide-common", "cezanne-jide-dock" })
public class CezanneJideDockingSidePaneUI extends BasicSidePaneUI {

    /**
     * Constructor
     */
    public CezanneJideDockingSidePaneUI() {
        super();
    }

    /**
     * Create the CezanneJideDockingSidePaneUI UI
     * 
     * @param c the side pane
     */
    @ReflectionTarget
    public static ComponentUI createUI(JComponent c) {
        // Attaching first lets paintItemBackground later find the painter through
        // CezanneUtil.getAttachedUI on the same component.
        SidePaneItemPainter.attach(c);
        return new CezanneJideDockingSidePaneUI();
    }

    @Override
    protected void paintItemBackground(SidePaneItem item, Graphics g, Rectangle rect, int tabPlacement) {
        SidePaneItemPainter cezannePainter = (SidePaneItemPainter) CezanneUtil.getAttachedUI(_sidePane);
        // If no painter is attached, for example because this UI was created without createUI, the
        // basic side-pane background is drawn instead.
        if (cezannePainter != null) {
            cezannePainter.paintItemBackground(g, _sidePane, item, rect, tabPlacement);
        }
        else {
            super.paintItemBackground(item, g, rect, tabPlacement);
        }
    }
}
