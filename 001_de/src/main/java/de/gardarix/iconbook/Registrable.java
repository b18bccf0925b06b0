/*
 * Accepts either a change notifier or an AWT component to register.
 */
package de.gardarix.iconbook;

import java.awt.Component;

import unnamed.ValueHolder2;

public interface Registrable {

	void register(ValueHolder2 notifier);

	void register(Component component);

}
