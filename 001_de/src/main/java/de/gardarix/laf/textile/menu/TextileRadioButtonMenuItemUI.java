package de.gardarix.laf.textile.menu;

import de.gardarix.cezanne.ui.CezanneMenuItemUI;
import de.gardarix.cezanne.ui.CezanneRadioButtonMenuItemUI;
import de.gardarix.util.integrated.ui;

import javax.swing.JComponent;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * The <code>UI</code> for a <code>JRadioButtonMenuItem</code>.
 * <p/>
 * Clicking an enabled item starts the timed click sequence; clicks while a sequence runs are dropped.
 */
@ui
public class TextileRadioButtonMenuItemUI extends CezanneRadioButtonMenuItemUI {
    @ui
    public static ComponentUI createUI(JComponent c) {
        return new TextileRadioButtonMenuItemUI();
    }

    @Override
    protected void doClick(MenuSelectionManager msm) {
        // Disabled items skip the sequencer and go straight to the default handling.
        if (getComponent2().isEnabled()) {
            // Drop this click while a sequence is running.
            if (MenuClickRegistry.clickSequencer.isRunning())
                return;

            // Start actions for this component.
            MenuClickRegistry.clickSequencer.start(new MenuItemContext<CezanneMenuItemUI, MenuSelectionManager>(this, msm));
            // With the flag at zero the sequencer alone clicks the item; otherwise the default
            // handling also runs.
            if (MenuActionSequencer.suppressDelay == 0)
                return;
        }

        // Default click handling.
        super.doClick(msm);
    }

    @Override
    protected MouseInputListener createMouseInputListener(JComponent c) {
        return new GuardedMouseListener(super.createMouseInputListener(c));
    }

    @Override
    protected MenuDragMouseListener createMenuDragMouseListener(JComponent c) {
        return new GuardedMenuDragListener(super.createMenuDragMouseListener(c));
    }
}
