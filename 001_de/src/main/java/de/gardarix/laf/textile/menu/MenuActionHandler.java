package de.gardarix.laf.textile.menu;

/**
 * T is the step value type and U the context each step acts on.
 */
public interface MenuActionHandler<T, U> {
    /**
     * Perform the specified step in the menu action sequence.
     *
     * @param step The action step in the menu action sequence.
     * @param context The context the step is performed on.
     */
    void perform(TimedStep<T> step, U context);
}
