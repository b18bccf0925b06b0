package de.gardarix.laf.textile.menu;

/**
 * A menu item context that carries a menu item as well as its menu selection manager.
 */
public class MenuItemContext<T,U> {
    /**
     * The menu item.
     */
    protected T item;
    /**
     * The menu selection manager.
     */
    protected U manager;

    public MenuItemContext(T item, U manager) {
        final int suppressDelay = MenuActionSequencer.suppressDelay;

        this.item = item;
        this.manager = manager;

        // The flag is read once when the context is built; later changes to it do not affect this
        // count.
        if (suppressDelay != 0) {
            MenuClickRegistry.activeItemCount += 1;
        }
    }

    public T getItem() {
        return item;
    }

    public U getManager() {
        return manager;
    }
}
