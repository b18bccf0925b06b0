/*
 * Turns mouse enter and exit events into rollover on and off for a component's UI delegate. It
 * only acts when CezanneUtil.getUi returns a delegate that implements CezanneRolloverAware. Two
 * flags decide whether an event is dropped while the first mouse button is held.
 */
package de.gardarix.cezanne;

import de.gardarix.cezanne.util.CezanneUtil;
import de.gardarix.util.integrated.CodeGroup;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

@CodeGroup("cezanne-core")
public class HoverMouseListener extends MouseAdapter {

    /**
     * Shared instances: the first applies exit events even while dragging, while the second drops
     * both enter and exit events during a drag.
     */
    public static final HoverMouseListener exitFilteredListener = new HoverMouseListener(false, true);
    public static final HoverMouseListener unfilteredListener = new HoverMouseListener(false, false);

    protected boolean filterEnter;
    protected boolean filterExit;

    public HoverMouseListener(final boolean filterEnter, final boolean filterExit) {
        this.filterEnter = filterEnter;
        this.filterExit = filterExit;
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // When filterEnter is false and button 1 is down, the enter event is dropped; when
        // filterEnter is true, it always goes through.
        if (!filterEnter && isButton1Down(e))
            return;
        setHover(e, true);
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        if (!filterExit && isButton1Down(e))
            return;
        setHover(e, false);
    }

    /**
     * Returns whether the first mouse button is held down, so that hover
     * changes while dragging can be filtered out.
     */
    protected boolean isButton1Down(MouseEvent e) {
        // Uses the extended modifiers, which report buttons held during the event, not just the
        // button that changed.
        return (e.getModifiersEx() & InputEvent.BUTTON1_DOWN_MASK) != 0;
    }

    protected void setHover(final MouseEvent e, final boolean status) {
        Component comp = e.getComponent();
        if (comp instanceof JComponent) {
            final ComponentUI ui = CezanneUtil.getUi((JComponent)comp);
            // Components that are not JComponents, or whose UI lacks CezanneRolloverAware, are
            // left unchanged.
            if (ui instanceof CezanneRolloverAware) {
                ((CezanneRolloverAware)ui).setRollover(status);
            }
        }
    }
}
