package de.gardarix.laf.textile.menu;

import de.gardarix.cezanne.ui.CezanneMenuItemUI;

import java.util.ArrayList;
import java.util.List;

import javax.swing.MenuSelectionManager;

/**
 * A static access point to the click sequencer.
 */
public class MenuClickRegistry {
    /**
     * Steps run in list order: unselect, then after 60 ms select, then after 60 ms clear, then
     * after 1 ms click. The click step's delay is unused as it is last.
     */
    protected static MenuActionSequencer<MenuSelectionAction, MenuItemContext<CezanneMenuItemUI, MenuSelectionManager>> createClickSequencer() {
        // The list built here is discarded.
        new ArrayList<TimedStep<MenuSelectionAction>>();
        List<TimedStep<MenuSelectionAction>> menuSteps = new ArrayList<TimedStep<MenuSelectionAction>>();
        menuSteps.add(new TimedStep<MenuSelectionAction>(MenuSelectionAction.UNSELECT, 60));
        menuSteps.add(new TimedStep<MenuSelectionAction>(MenuSelectionAction.SELECT, 60));
        menuSteps.add(new TimedStep<MenuSelectionAction>(MenuSelectionAction.CLEAR_SELECTION, 1));
        menuSteps.add(new TimedStep<MenuSelectionAction>(MenuSelectionAction.CLICK, 0));
        // Built once when the class loads and shared by every menu item UI.
        return new MenuActionSequencer<MenuSelectionAction, MenuItemContext<CezanneMenuItemUI, MenuSelectionManager>>(new MenuActionPerformer(), menuSteps);
    }

    /**
     * This sequence is used by custom menu items to activate themselves in the correct manner.
     */
    public static final MenuActionSequencer<MenuSelectionAction, MenuItemContext<CezanneMenuItemUI, MenuSelectionManager>> clickSequencer = createClickSequencer();
    /**
     * Counter raised by <code>MenuItemContext</code> while <code>MenuActionSequencer.suppressDelay</code> is non-zero.
     */
    public static int activeItemCount = 0;
}
