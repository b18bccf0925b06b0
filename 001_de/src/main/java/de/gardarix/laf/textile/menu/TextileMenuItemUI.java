package de.gardarix.laf.textile.menu;

import de.gardarix.cezanne.ui.CezanneMenuItemUI;
import de.gardarix.util.integrated.ui;

import javax.swing.JComponent;
import javax.swing.MenuSelectionManager;
import javax.swing.event.MenuDragMouseListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * The <code>UI</code> for a <code>JMenuItem</code>.
 * <p/>
 * Clicking an enabled item starts the timed click sequence; clicks while a sequence runs are dropped.
 */
@ui
public class TextileMenuItemUI extends CezanneMenuItemUI {
    @ui
    public static ComponentUI createUI(final JComponent c) {
        return new TextileMenuItemUI();
    }

    @Override
    protected void doClick(MenuSelectionManager msm) {
        // Read the flag once for the whole method.
        final int suppressDelay = MenuActionSequencer.suppressDelay;
        // Start actions.
        if (getComponent2().isEnabled()) {
            // Clicks while a sequence runs are dropped.
            if (!MenuClickRegistry.clickSequencer.isRunning()) {
                // Building the context raises activeItemCount when the flag is non-zero.
                MenuClickRegistry.clickSequencer.start(new MenuItemContext<CezanneMenuItemUI, MenuSelectionManager>(this, msm));
                // With the flag at zero the sequencer alone clicks the item.
                if (suppressDelay != 0) {
                    super.doClick(msm);
                }
            }
        } else {
            super.doClick(msm);
        }
        // Runs whether or not the item was enabled or the click was dropped.
        if (MenuClickRegistry.activeItemCount != 0) {
            // Set suppress delay.
            MenuActionSequencer.suppressDelay = suppressDelay + 1;
        }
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
