package de.gardarix.cezanne.jvm;

import de.gardarix.util.integrated.CodeGroup;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * A helper interface for UI delegate property lookup.
 */
@CodeGroup("cezanne-util")
public interface DefaultLookup2
{
	Object lookup(JComponent comp, ComponentUI delegate, String property);
}
