package de.gardarix.cezanne.sun;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public interface UIValueLookup {
	/**
	 * Looks up for a value behind the given UI key.
	 */
	Object lookup(JComponent component, ComponentUI componentUI, String key);
}
