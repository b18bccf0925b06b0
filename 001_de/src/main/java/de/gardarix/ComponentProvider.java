package de.gardarix;

import java.awt.Component;

/**
 * Provides a GUI component.
 */

public interface ComponentProvider
{
	public Component getComponent();
}
