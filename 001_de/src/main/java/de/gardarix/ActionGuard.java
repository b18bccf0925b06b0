/*
 * Callback that decides whether a configurable action may handle a given event.
 */
package de.gardarix;

import java.awt.event.ActionEvent;

public interface ActionGuard {

    public boolean accepts(ConfigurableAction action, ActionEvent evt);

}
