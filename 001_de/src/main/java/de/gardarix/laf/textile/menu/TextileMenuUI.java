package de.gardarix.laf.textile.menu;

import de.gardarix.cezanne.ui.CezanneMenuUI;
import de.gardarix.util.integrated.ui;

import javax.swing.JComponent;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * The <code>UI</code> for a <code>JMenu</code>.
 * <p/>
 * Mouse and drag events are ignored while a click sequence runs.
 */
@ui
public class TextileMenuUI extends CezanneMenuUI {
    /**
     * Unlike the item UIs, a menu has no click override; only its listeners are guarded.
     */
    @ui
    public static ComponentUI createUI(JComponent c) {
        return new TextileMenuUI();
    }

    @Override
    protected MouseInputListener createMouseInputListener(JComponent c) {
        // Wrapping drops mouse events while a click sequence runs, so the user cannot change the
        // selection mid-sequence.
        return new GuardedMouseListener(super.createMouseInputListener(c));
    }

    @Override
    protected MenuDragMouseListener createMenuDragMouseListener(JComponent c) {
        return new GuardedMenuDragListener(super.createMenuDragMouseListener(c));
    }
}
