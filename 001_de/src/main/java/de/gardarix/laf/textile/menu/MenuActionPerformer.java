/*
 * Carries out one step of the menu click sequence on a menu item and its selection manager. It
 * picks the branch through MenuActionSwitchMap's ordinal-to-case table. In order, the steps
 * disable the item and select its parent path, select the item's full path, clear the selection,
 * and then re-enable the item and fire its click. MenuActionSequencer calls perform once per step,
 * with timer delays in between.
 */
package de.gardarix.laf.textile.menu;

import de.gardarix.cezanne.ui.CezanneMenuItemUI;
import de.gardarix.cezanne.util.CezanneUtils;

import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * A menu action steps perfomer.
 */
public class MenuActionPerformer implements MenuActionHandler<MenuSelectionAction, MenuItemContext<CezanneMenuItemUI, MenuSelectionManager>> {
    protected MenuActionPerformer() {
    }

    @Override
    public void perform(TimedStep<MenuSelectionAction> step, MenuItemContext<CezanneMenuItemUI, MenuSelectionManager> context) {
        // With the flag set, each step falls through to the next one.
        final int suppressDelay = MenuActionSequencer.suppressDelay;
        
        // A step value that is missing from the map reads as 0, which matches no case, so that
        // step does nothing.
        switch (MenuActionSwitchMap.actionIndexMap[step.getValue().ordinal()]) {
            case 1:
                // The item is disabled before its parent path is selected, and it stays disabled
                // until the CLICK step.
                CezanneUtils.setClientEnabled(context.getItem().getComponent2(), false);
                context.getManager().setSelectedPath(withoutLeaf(context.getItem().getPath()));
                if (suppressDelay == 0) {
                    return;
                }
            case 2:
                context.getManager().setSelectedPath(context.getItem().getPath());
                if (suppressDelay == 0) {
                    return;
                }
            case 3:
                context.getManager().clearSelectedPath();
                if (suppressDelay == 0) {
                    return;
                }
            case 4:
                CezanneUtils.setClientEnabled(context.getItem().getComponent2(), true);
                // A press time of 0 fires the click with no pressed-look pause.
                context.getItem().getComponent2().doClick(0);
                return;
        }
    }
    
    /**
     * Returns the path without its last element. For example, a path of length 3 gives its first 2
     * elements, and null or a one-element path gives an empty array.
     */
    protected MenuElement[] withoutLeaf(MenuElement[] path) {
        if (path == null || path.length == 1)
            return new MenuElement[0];
        MenuElement[] copy = new MenuElement[path.length - 1];
        System.arraycopy(path, 0, copy, 0, copy.length);
        return copy;
    }
}
