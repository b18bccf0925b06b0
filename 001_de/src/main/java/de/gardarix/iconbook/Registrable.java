package de.gardarix.iconbook;

import java.awt.Component;

import unnamed.Notifier;

public interface Registrable {

	void register(Notifier notifier);

	void register(Component component);

}
